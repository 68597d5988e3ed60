/*
 * Binds Radios items into cell_radio rows of a RecyclerView for ShouCastRadio, with Glide artwork
 * and titles coloured by the dark-theme flag. A tap on the artwork is passed to
 * ShouCastRadio.onShoutcastClick with the row position. A tap on the heart adds or removes the
 * station in the favourites string stored under "Keysas" in the "PACKAGE" preferences file, with
 * entries joined by "<@>" and fields by "<#>". Each change also writes the split list to TinyDB
 * under "radioTb". Unlike the online-radio list, a record here holds the stream URL rather than an
 * id, and removal reloads no other screen.
 */
package garnera.products.apps.vybonaudioplayer.adapter;

import garnera.products.apps.vybonaudioplayer.R;
import garnera.products.apps.vybonaudioplayer.model.Radios;
import garnera.products.apps.vybonaudioplayer.utilities.Globals;
import garnera.products.apps.vybonaudioplayer.view.ShouCastRadio;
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

public class AdapterShoutcast  extends RecyclerView.Adapter<AdapterShoutcast.MyViewHolders>  {

    private Context mContext;
    private List<Radios> radioList;
    private ShouCastRadio shouCastRadio;
    private boolean favicnChangeMax = false;
    private ArrayList<Radios> radios = new ArrayList<>();

    public class MyViewHolders extends RecyclerView.ViewHolder {
        public TextView title, language;
        public ImageView thumbnail,thumbnailed,favourite;

        public MyViewHolders(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            language = (TextView) view.findViewById(R.id.language);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            thumbnailed = (ImageView) view.findViewById(R.id.thumbnailed);
            favourite = (ImageView) view.findViewById(R.id.favourite);
        }
    }


    /**
     * The list is kept by reference and read by position on each bind and count.
     */
    public AdapterShoutcast(Context mContext, List<Radios> radioList, ShouCastRadio shouCastRadio) {
        this.mContext = mContext;
        this.radioList = radioList;
        this.shouCastRadio = shouCastRadio;
    }

    @Override
    public MyViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_radio, parent, false);

        return new MyViewHolders(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolders holder, final int position) {
        // The position captured here is used by both click handlers, so it stays the row's
        // bind-time index.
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
                shouCastRadio.onShoutcastClick(position);

            }
        });

        holder.title.setSelected(false);
        holder.thumbnail.setSelected(false);

        // The heart icon comes from the model's isFavList flag, not from the stored string.
        if (radio.isFavList()) {
            holder.favourite.setImageResource(R.drawable.favpink);

        } else {

            holder.favourite.setImageResource(R.drawable.whiteheart);
        }
        // The global touch flag goes back to "FALSE" on every bind and becomes "TRUE" only when a
        // heart is tapped.
        Globals.GLOBALS_FAVOURITE_TOUCH = "FALSE";
        holder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Globals.GLOBALS_FAVOURITE_TOUCH = "TRUE";

                if (!radio.isFavList()) {

                    String thaKeySaver = "PACKAGE";
                    SharedPreferences prefs = mContext.getSharedPreferences
                            (thaKeySaver, Context.MODE_PRIVATE);
                    // When nothing is stored yet the default "DefaultValue" becomes the first
                    // segment, so the saved string reads "DefaultValue<@>" followed by the record.
                    String keySaver = prefs.getString("Keysas", "DefaultValue");
                    holder.favourite.setImageResource(R.drawable.favpink);
                    // The record is art path, URL, name and type joined by "<#>";
                    // removeFavoriteMethod must build the same text to match it.
                    keySaver = append(keySaver, radio.getAlbumArtPath() + "<#>" + radio.getUrl() + "<#>" + radio.getName() + "<#>" + radio.getRadioType());
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("Keysas", keySaver);
                    // The editor clears the file before applying its puts regardless of call
                    // order, so only "Keysas" survives in "PACKAGE".
                    editor.clear();
                    editor.apply();
                    favicnChangeMax = true;
                    radio.setFavList(true);

                } else {
                    holder.favourite.setImageResource(R.drawable.whiteheart);
                    // The stored record is removed before the model flag changes, and the bound
                    // position picks which radio's record to rebuild.
                    removeFavoriteMethod(position);
                    radio.setFavList(false);
                    favicnChangeMax = false;
                }
            }
        });
    }

    /**
     * Cuts a favourite out of the stored string by rebuilding its URL-based record from the radio
     * at the position.
     */
    private void removeFavoriteMethod(int position) {
        String thaKeySaver = "PACKAGE";
        SharedPreferences prefs = mContext.getSharedPreferences(thaKeySaver, Context.MODE_PRIVATE);
        SharedPreferences.Editor editors = prefs.edit();
        String favouritePref = "";
        if (position == radioList.size() - 1) {
            favouritePref = radioList.get(position).getAlbumArtPath() + "<#>" + radioList.get(position).getUrl() + "<#>" + radioList.get(position).getName() + "<#>" + radioList.get(position).getRadioType();
        } else {
            favouritePref = radioList.get(position).getAlbumArtPath() + "<#>" + radioList.get(position).getUrl() + "<#>" + radioList.get(position).getName() + "<#>" + radioList.get(position).getRadioType();
        }

        String result = prefs.getString("Keysas", "Default");
        // Every occurrence of the record is removed, but its "<@>" separators stay: "X<@>Y<@>Z"
        // minus Y becomes "X<@><@>Z", which TinyDB stores as [X, "", Z].
        result = result.replace(favouritePref, "");
        editors.putString("Keysas", result);
        editors.clear();
        editors.apply();
        new TinyDB(mContext).putListString("radioTb", result.split("<@>"));

    }


    // Entries are joined with "<@>"; the split list is mirrored into TinyDB.
    protected String append(String saved, String entry) {
        // e.g. saved "X<@>Y" and entry "Z" give "X<@>Y<@>Z", saved to TinyDB as [X, Y, Z].
        String keys = saved + "<@>" + entry;
        // String.split discards trailing empty strings, so a trailing "<@>" leaves no empty last
        // entry in TinyDB.
        String[] values = keys.split("<@>");
        new TinyDB(mContext).putListString("radioTb",values);
        return keys;
    }


    @Override
    public int getItemCount() {
        return radioList.size();
    }

}
