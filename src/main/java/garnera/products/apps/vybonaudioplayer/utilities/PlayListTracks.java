package garnera.products.apps.vybonaudioplayer.utilities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable content of one playlist file: its tracks in play order, written by PlayListModel
 * through FileOperations under the playlist's name.
 */
public class PlayListTracks implements Serializable {

    /**
     * Kept fixed so files written by earlier builds still read back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Starts empty, never null, so a fresh instance can be filled at once.
     */
    public ArrayList<SongTrack> tracks = new ArrayList<>();
}
