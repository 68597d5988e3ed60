/*
 * Binds Radios items into cell_radio rows of a RecyclerView, loading artwork with Glide and
 * colouring titles by the dark-theme flag. A tap on the artwork is passed to OnlineRadios with the
 * row position, and a tap on the heart toggles the station's favourite state. Favourites are kept
 * as one string under "Keysas" in the "PACKAGE" preferences file, with entries joined by "<@>" and
 * fields by "<#>". Every add or remove also writes the split list to TinyDB under "radioTb".
 * Removing a favourite casts the context to MainActivity to reload its favourites screen, so the
 * adapter needs a MainActivity context.
 */
package garnera.products.apps.vybonaudioplayer.adapter;

import garnera.products.apps.vybonaudioplayer.R;
import garnera.products.apps.vybonaudioplayer.model.Radios;
import garnera.products.apps.vybonaudioplayer.utilities.Globals;
import garnera.products.apps.vybonaudioplayer.view.FavouriteFragments;
import garnera.products.apps.vybonaudioplayer.view.MainActivity;
import garnera.products.apps.vybonaudioplayer.view.OnlineRadios;
import garnera.products.apps.vybonaudioplayer.view.TinyDB;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class AdapterRadios extends RecyclerView.Adapter<AdapterRadios.MyViewHolder> {

    private Context mContext;
    private List<Radios> radioList;
    private OnlineRadios onlineRadios;
    private FavouriteFragments favouriteFragments;
    private FavouritesAdapter favouritesAdapter;
    private boolean favicnChangeMax = false;
    private ArrayList<Radios> radios = new ArrayList<>();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, language;
        public ImageView thumbnail,thumbnailed,favourite;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            language = (TextView) view.findViewById(R.id.language);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            thumbnailed = (ImageView) view.findViewById(R.id.thumbnailed);
            favourite = (ImageView) view.findViewById(R.id.favourite);
        }
    }


    /**
     * The list is kept by reference and read on every bind, so later changes to it show only once
     * the adapter is notified.
     */
    public AdapterRadios(Context mContext, List<Radios> radioList, OnlineRadios onlineRadios) {
        this.mContext = mContext;
        this.radioList = radioList;
        this.onlineRadios = onlineRadios;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_radio, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The position is captured when the row is bound, and both click handlers below use that
        // value.
        final Radios radio = radioList.get(position);
        holder.title.setText(radio.getName());
        holder.language.setText(radio.getLanguage());
        if (Globals.darkThemeChecked) {
            holder.title.setTextColor(Color.WHITE);
        } else {
            holder.title.setTextColor(Color.BLACK);
        }
        Glide.with(mContext).load(radio.getAlbumArtPath())
                .placeholder(R.drawable.missed)
                .into(holder.thumbnail);

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              onlineRadios.onThumbnailClick(position);

            }
        });

        holder.title.setSelected(false);
        holder.thumbnail.setSelected(false);

        // The heart follows the model's in-memory isFavList flag, not the stored favourites
        // string.
        if (radio.isFavList()){
            holder.favourite.setImageResource(R.drawable.favpink);

        }else {
            holder.favourite.setImageResource(R.drawable.whiteheart);
        }
        // The global touch flag is reset to "FALSE" whenever a row is bound and set to "TRUE" only
        // by a heart tap.
        Globals.GLOBALS_FAVOURITE_TOUCH = "FALSE";
        holder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Globals.GLOBALS_FAVOURITE_TOUCH = "TRUE";

                // Removal first cuts the stored record using the bound position, then clears the
                // model flag, then asks MainActivity to reload the favourites screen.
                if (radio.isFavList()) {
                    removeFavoriteMethod(position);
                    radio.setFavList(false);
                    favicnChangeMax = true;
                    ((MainActivity) mContext).reloadFavoriteFragment();
                    holder.favourite.setImageResource(R.drawable.whiteheart);

                } else {

                    String thaKeySaver = "PACKAGE";
                            SharedPreferences prefs = mContext.getSharedPreferences
                                    (thaKeySaver, Context.MODE_PRIVATE);
                            // With nothing stored yet the read returns "DefaultValue", so the
                            // first favourite is saved as "DefaultValue<@>" followed by the
                            // record.
                            String keySaver = prefs.getString("Keysas", "DefaultValue");
                            holder.favourite.setImageResource(R.drawable.favpink);
                            // The record is art path, id, name and type joined by "<#>";
                            // removeFavoriteMethod rebuilds this exact text to find it, so the two
                            // formats must stay the same.
                            keySaver = append(keySaver ,radio.getAlbumArtPath() + "<#>" + radio.getId() + "<#>" + radio.getName() + "<#>" + radio.getRadioType());
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("Keysas", keySaver);
                            // SharedPreferences performs clear() before the puts of the same
                            // editor whatever the call order, so the file ends up holding only
                            // "Keysas".
                            editor.clear();
                            editor.apply();
                            favicnChangeMax = false;
                            radio.setFavList(true);
                }
            }
        });
    }

    /**
     * Deletes a favourite by rebuilding its record from the radio at the given position and
     * cutting that text out of the stored string.
     */
    private void removeFavoriteMethod(int position) {
        String thaKeySaver = "PACKAGE";
        SharedPreferences prefs = mContext.getSharedPreferences(thaKeySaver, Context.MODE_PRIVATE);
        SharedPreferences.Editor editors = prefs.edit();
        String favouritePref = "";
        if (position == radioList.size() - 1) {
            favouritePref = radioList.get(position).getAlbumArtPath() + "<#>" + radioList.get(position).getId() + "<#>" + radioList.get(position).getName() + "<#>" + radioList.get(position).getRadioType();
        } else {
            favouritePref = radioList.get(position).getAlbumArtPath() + "<#>" + radioList.get(position).getId() + "<#>" + radioList.get(position).getName() + "<#>" + radioList.get(position).getRadioType();
        }

        String result = prefs.getString("Keysas", "Default");
        // replace removes every match, so duplicates go too, but the separators remain: stored
        // "A<@>B<@>C" minus record B gives "A<@><@>C", which TinyDB receives as [A, "", C].
        result = result.replace(favouritePref, "");
        editors.putString("Keysas", result);
        editors.clear();
        editors.apply();
        new TinyDB(mContext).putListString("radioTb", result.split("<@>"));

    }


    // Entries are joined with "<@>"; the split list is mirrored into TinyDB.
    protected String append(String saved, String entry) {
        // e.g. saved "A<@>B" and entry "C" give "A<@>B<@>C", saved to TinyDB as [A, B, C].
        String keys = saved + "<@>" + entry;
        // String.split drops trailing empty strings, so a stored string ending in "<@>" gives no
        // empty last element.
        String[] values = keys.split("<@>");
        new TinyDB(mContext).putListString("radioTb",values);
        return keys;
    }


    @Override
    public int getItemCount() {
        return radioList.size();
    }
}
