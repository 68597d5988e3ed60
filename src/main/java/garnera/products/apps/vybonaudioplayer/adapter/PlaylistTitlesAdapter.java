/*
 * Shows playlist names as grid tiles, each with a colour, a delete icon and a rename icon. The
 * adapter, PlayListModel and the local data list are kept in step by hand. Both delete and rename
 * first change the model's stored playlist, then edit data, then give the whole list back to the
 * model with setPlayLists and refresh. The delete icon appears only while the model's playlist
 * delete mode is on, and the last remaining playlist cannot be deleted.
 */
package garnera.products.apps.vybonaudioplayer.adapter;

import garnera.products.apps.vybonaudioplayer.R;
import garnera.products.apps.vybonaudioplayer.model.PlayListModel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class PlaylistTitlesAdapter extends ArrayAdapter<String> {

    private PlayListModel playlistModel = PlayListModel.getInstance();
    private ArrayList<String> data;
    private Context context;
    /**
     * Stored as a field rather than a local, so it always refers to the holder of the row bound
     * most recently.
     */
    private ViewHolderItem viewHolder;

    public PlaylistTitlesAdapter(Context context, int layoutResourceId, ArrayList<String> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.cell_play_list_grid_item, null);
            viewHolder = new ViewHolderItem();
            viewHolder.txt_playlistTitle = (TextView) convertView.findViewById(R.id.playListItem);
            viewHolder.deletePlayList = (ImageView) convertView.findViewById(R.id.playListItemDelete);
            viewHolder.renamePlaylist = (ImageView) convertView.findViewById(R.id.playListItemRename);
            viewHolder.playListImage = (ImageView) convertView.findViewById(R.id.playListItemIV);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }


            // Read from the shared model on each bind, so turning delete mode on or off takes
            // effect at the next notifyDataSetChanged.
            if (playlistModel.isDeleteModeEnabledPlayList()) {
                viewHolder.deletePlayList.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deletePlayList.setVisibility(View.INVISIBLE);
            }
            viewHolder.deletePlayList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a single playlist left, nothing is deleted and the grid only refreshes
                    // with delete mode kept on.
                    if (data.size() == 1) {
                        Toast.makeText(context, "Can't delete Default PlayList", Toast.LENGTH_SHORT).show();
                        playlistModel.setDeleteModeEnabledPlayList(true);
                        notifyDataSetChanged();
                    } else {
                        // The model's stored contents are removed first, while data.get(position)
                        // still names the chosen playlist.
                        playlistModel.deletePlayListContents(data.get(position));
                        data.remove(position);
                        // Pushes the shortened list back so the model's playlist names match the
                        // grid.
                        playlistModel.setPlayLists(data);
                        playlistModel.setDeleteModeEnabledPlayList(true);
                        notifyDataSetChanged();
                    }
                }
            });
            viewHolder.renamePlaylist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RenamePlaylist(data.get(position));
                }
            });

            // Tile colour depends on the position, not the name, so after a delete the tiles that
            // move up change colour.
            viewHolder.playListImage.setBackgroundColor(Color.parseColor(getColor(position)));
            viewHolder.txt_playlistTitle.setText(data.get(position));

        return convertView;
    }

    private class ViewHolderItem {
        TextView txt_playlistTitle;
        ImageView deletePlayList;
        ImageView renamePlaylist;
        ImageView playListImage;
    }

    /**
     * Cycles ten ARGB colours by position, for example position 13 gives 13 % 10 = 3, which is
     * "#A68cb33e". All ten share the same leading alpha byte, so every tile is equally
     * translucent.
     */
    private String getColor(int position) {
        switch (position % 10) {
            case 0:
                return "#A6ee1149";
            case 1:
                return "#A620555c";
            case 2:
                return "#A6d9001d";
            case 3:
                return "#A68cb33e";
            case 4:
                return "#A64c0026";
            case 5:
                return "#A6357b56";
            case 6:
                return "#A642A5F5";
            case 7:
                return "#A6151515";
            case 8:
                return "#A626A69A";
            case 9:
                return "#A6EC407A";
            default:
                return "#A69CCC65";
        }
    }

    private void RenamePlaylist(final String playlistName) {
        // Taken when the dialog opens, so the duplicate check below compares against the names
        // held at that moment.
        final ArrayList playListName = playlistModel.getPlayLists();
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle("Rename PlayList");
        alertDialog.setMessage("Enter PlayList Name");

        final EditText input = new EditText(getContext());

        alertDialog.setView(input);

        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String text = input.getText().toString();
                        // Only an empty string or a single space is rejected, so a name of two
                        // spaces is accepted.
                        if (text.equals(null) || text.equals("") || text.equals(" ")) {
                            Toast.makeText(getContext(), "Enter Some Valid Text", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
                            // The comparison is exact and case sensitive, so "Rock" and "rock"
                            // count as different names.
                            if (playListName.contains(text)) {
                                Toast.makeText(getContext(), "PlayList Already Exists", Toast.LENGTH_SHORT).show();
                            } else {
                                // Renames the model's stored playlist before the local list,
                                // mirroring the order used for deletion.
                                playlistModel.renamePlaylist(playlistName, text);
                                // Only the entry with exactly the old name is renamed.
                                for (int i = 0; i < data.size(); i++) {
                                    if (data.get(i).equals(playlistName)) {
                                        data.set(i, text);
                                        break;
                                    }
                                }
                                playlistModel.setPlayLists(data);
                                notifyDataSetChanged();
                            }
                        }
                    }
                });
        alertDialog.show();
    }
}
