package garnera.products.apps.vybonaudioplayer.utilities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable holder of title lists, written by PlayListModel through FileOperations. The
 * playlists, effects and presets files each use their own list of one instance of this type.
 */
public class PlayListTitlesFile implements Serializable {

    /**
     * Kept fixed so files written by earlier builds still read back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The lists start empty, never null, so a fresh instance can be filled at once.
     */
    public ArrayList<String> titlesOfPlayList = new ArrayList<>();
    public ArrayList<String> titlesOfEffectsList = new ArrayList<>();
    public ArrayList<String> titlesOfPresetsList = new ArrayList<>();
}
