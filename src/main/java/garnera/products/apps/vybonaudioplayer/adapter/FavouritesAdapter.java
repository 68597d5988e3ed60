/*
 * Shows a list of radio stations in a RecyclerView, one cell_radio row per Radios entry, with
 * name, language and album art loaded through Glide. The list given to the constructor is read on
 * every bind, so the caller owns it and must call the adapter's notify methods after changing it.
 * Title colour follows the global dark-theme flag each time a row is bound.
 */
package garnera.products.apps.vybonaudioplayer.adapter;

import garnera.products.apps.vybonaudioplayer.R;
import garnera.products.apps.vybonaudioplayer.model.Radios;
import garnera.products.apps.vybonaudioplayer.utilities.Globals;
import garnera.products.apps.vybonaudioplayer.view.TinyDB;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public class FavouritesAdapter extends RecyclerView.Adapter<FavouritesAdapter.MyViewHolders>{
    private Context mContext;
    private List<Radios> radioList;
    private boolean favicnChangeMax = false;

    /**
     * Looks up each row's child views once, so rebinding a recycled row does not search the layout
     * again.
     */
    public class MyViewHolders  extends RecyclerView.ViewHolder {
        public TextView title, language;
        public ImageView thumbnail, thumbnailed, favourite;

        public MyViewHolders(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            language = (TextView) view.findViewById(R.id.language);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            thumbnailed = (ImageView) view.findViewById(R.id.thumbnailed);
            favourite = (ImageView) view.findViewById(R.id.favourite);
        }
    }


    public FavouritesAdapter(Context mContext, List<Radios> radioList) {
        this.mContext = mContext;
        this.radioList = radioList;
    }

    @Override
    public MyViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_radio, parent, false);

        return new MyViewHolders(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolders holder, int position) {
        // Position comes from RecyclerView and stays below getItemCount, which is the size of the
        // same list.
        Radios radio = radioList.get(position);
        holder.title.setText(radio.getName());
        holder.language.setText(radio.getLanguage());
        // The favourite icon is hidden on every bind, so no row in this list shows it.
        holder.favourite.setVisibility(View.INVISIBLE);

        // Glide shows the missed drawable while loading and ties the request to mContext rather
        // than to the row view.
        Glide.with(mContext)
                .load(radio.getAlbumArtPath())
                .placeholder(R.drawable.missed)
                .into(holder.thumbnail);

        // Set on every bind because a recycled row keeps the colour from its previous use.
        if(Globals.darkThemeChecked){
            holder.title.setTextColor(Color.WHITE);
        }else{
            holder.title.setTextColor(Color.BLACK);
        }
    }

    protected String append(String TILE, String DESCRIPTION){
        //For inserting into preferences.
        String inserting = TILE + "<@>" + DESCRIPTION;
        // String.split treats the delimiter as a regex, and no character in it is special. For
        // example, append("A", "B") stores ["A", "B"], while append("A", "") stores only ["A"]
        // because split drops trailing empty strings. A TILE that itself contains the delimiter
        // yields more than two values.
        String[] values = inserting.split("<@>");
        TinyDB tinyDB = new TinyDB(mContext);
        // Each call overwrites the "radioTb" entry, so only the last appended pair is kept.
        tinyDB.putListString("radioTb", values);
        return inserting;
    }

    @Override
    public int getItemCount() {
        return radioList.size();
    }

    /**
     * Returns the same value as getItemCount.
     */
    public int getCount()
    {
        return radioList.size();
    }

}
