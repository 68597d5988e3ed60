/*
 * Callbacks that a search screen uses to start a track or video by position, or an album track
 * from a list, and to close the equalizer panel.
 */
package garnera.products.apps.vybonaudioplayer.interaces;

import garnera.products.apps.vybonaudioplayer.utilities.MediaItem;
import garnera.products.apps.vybonaudioplayer.utilities.SongTrack;

import java.util.ArrayList;

public interface MessageFromSearchFragment {

    public void playTrackFromSearch(int position);
    public void playVideoFromSearch(ArrayList<MediaItem> videofilesList, int position);
    public void onSearchAlbumTrackItemClicked(ArrayList<SongTrack> tracksViewList, int currentPosition);
    public void closeEqualizerPanel();
}
