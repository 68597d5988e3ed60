package garnera.products.apps.vybonaudioplayer.adapter;

import garnera.products.apps.vybonaudioplayer.R;
import garnera.products.apps.vybonaudioplayer.model.PlayListModel;
import garnera.products.apps.vybonaudioplayer.utilities.SongTrack;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Track list of the Songs and Search screens. Rows, the overflow menu (share, add to a playlist)
 * and the per-row check states (tracksList, setAllChecked, resetTracksStatesList) are
 * AlbumTracksAdapter's.
 *
 * allSongsList "1" marks the Songs screen's list of every track: its check boxes show while the
 * Songs checked mode is on. Any other value ("0": search results, which mix tracks, albums and
 * videos) shows no check box and shows each entry's label, its album name ("Track", "Album 12
 * Songs", "Video"), under the title. A row without a file path has no overflow menu, since there
 * is nothing to share or add.
 */
public class AllSongsAdapter extends AlbumTracksAdapter {

    private PlayListModel playListModel = PlayListModel.getInstance();
    private boolean isAllSongsList;

    public AllSongsAdapter(Context context, int resource, int textViewResourceId,
            ArrayList<SongTrack> objects, String allSongsList) {
        super(context, resource, objects);
        isAllSongsList = "1".equals(allSongsList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        SongTrack track = songsArray.get(position);

        // Set on every bind, after AlbumTracksAdapter has applied the album tracks' checked mode.
        View checkBox = row.findViewById(R.id.checkBoxOfTracks);
        if (isAllSongsList && playListModel.isCheckedModeEnabledAllSongs()) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        if (!isAllSongsList) {
            ((TextView) row.findViewById(R.id.duration)).setText(track.getAlbumName());
        }

        if (TextUtils.isEmpty(track.getSongFilePath())) {
            row.findViewById(R.id.menuoverflow).setVisibility(View.GONE);
        } else {
            row.findViewById(R.id.menuoverflow).setVisibility(View.VISIBLE);
        }
        return row;
    }
}
