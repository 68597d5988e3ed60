/*
 * Shows the tracks of the current playlist from the PlayListModel singleton, with title, duration
 * and an icon tinted from preferences. The list given to the constructor is the one ArrayAdapter
 * displays and the one the delete handler shortens, so removing a track changes what the adapter
 * shows. Deleting asks the model to remove the track from the current playlist, then drops it
 * locally and refreshes.
 */
package garnera.products.apps.vybonaudioplayer.adapter;

import garnera.products.apps.vybonaudioplayer.R;
import garnera.products.apps.vybonaudioplayer.model.PlayListModel;
import garnera.products.apps.vybonaudioplayer.utilities.Globals;
import garnera.products.apps.vybonaudioplayer.utilities.SongTrack;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class PlaylistContentsAdapter extends ArrayAdapter<SongTrack> {
    private PlayListModel playlistModel = PlayListModel.getInstance();
    /**
     * The same list instance passed to super, so removing from it also lowers the adapter's count.
     */
    private ArrayList<SongTrack> data;
    private Context context;

    public PlaylistContentsAdapter(Context context, int layoutResourceId,  ArrayList<SongTrack> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolderItem viewHolder;

        // Inflates the row only when nothing is recycled and caches its views in the tag.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.cell_track_list_item, null);
            viewHolder = new ViewHolderItem();
            viewHolder.txt_playlistTitle = (TextView) convertView.findViewById(R.id.trackName);
            viewHolder.delete=(ImageView)convertView.findViewById(R.id.playlistContentDeleteIcon);
            viewHolder.menuoverflow=(ImageView)convertView.findViewById(R.id.menuoverflow);
            viewHolder.duratios=(TextView) convertView.findViewById(R.id.duration);
            viewHolder.imageView=(ImageView)convertView.findViewById(R.id.playlistIcon);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolderItem)convertView.getTag();
        }
            viewHolder.txt_playlistTitle.setText(data.get(position).getSongTitle());
            // Duration is shown exactly as the SongTrack string holds it, with no formatting.
            viewHolder.duratios.setText( data.get(position).getDuration());
        viewHolder.duratios.setVisibility(View.VISIBLE);
        viewHolder.delete.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String imageColor = sharedPreferences.getString("Color", "");

        // The "Color" preference holds an integer as text. There is no catch here, so a
        // non-numeric value throws out of getView.
        if (imageColor != null && !imageColor.equals("")) {
            viewHolder.imageView.setColorFilter(Integer.parseInt(imageColor));
        }
        // Applied on every bind because recycled rows keep the colours from their previous
        // position.
        if(Globals.darkThemeChecked){
            viewHolder.txt_playlistTitle.setTextColor( Color.WHITE);
            viewHolder.duratios.setTextColor(Color.GRAY);
            viewHolder.delete.setColorFilter(Color.WHITE);
        }else{
            viewHolder.txt_playlistTitle.setTextColor( Color.BLACK);
            viewHolder.duratios.setTextColor(Color.BLACK);
            viewHolder.delete.setColorFilter(Color.BLACK);
        }

        if (playlistModel.isDeleteModeEnableTracks() ){
                    viewHolder.delete.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.delete.setVisibility(View.GONE);
                }
            // A fresh listener is set on each bind so that it captures this row's current
            // position.
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "Can't delete Default PlayList", Toast.LENGTH_SHORT).show();
                    // The model removes the track from the file before the list is shortened: it
                    // writes nothing for an empty list, so removing the last track must still pass
                    // it one.
                    playlistModel.removePlayListsContent(data, playlistModel.getCurrentPlayListName(), position);
                    // Removes by index from the shared list, so every later row moves up by one.
                    // notifyDataSetChanged rebinds them so their listeners capture the new
                    // positions.
                    data.remove(position);
                    notifyDataSetChanged();
                }
            });
            viewHolder.delete.setVisibility(View.VISIBLE);
            viewHolder.menuoverflow.setVisibility(View.GONE);

        return convertView;
    }

    private class ViewHolderItem {
        TextView txt_playlistTitle;
        ImageView imageView;
        TextView duratios;
        ImageView menuoverflow;
        ImageView delete;
        /**
         * No code here assigns deleteTrack.
         */
        ImageView deleteTrack;
    }
}
