package garnera.products.apps.vybonaudioplayer.interaces;

import garnera.products.apps.vybonaudioplayer.utilities.SongTrack;

import java.util.ArrayList;

/*Interface is used here to have communication between FolderSontentsFrgment to Main Activity*/
public interface MessageFromFolderToMain {

/**
 * currentPosition is an index into mediaTracks.
 */
public void playMethodCall(ArrayList<SongTrack> mediaTracks, int currentPosition);
}
