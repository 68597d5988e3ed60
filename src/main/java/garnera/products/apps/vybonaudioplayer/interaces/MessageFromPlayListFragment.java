package garnera.products.apps.vybonaudioplayer.interaces;

import garnera.products.apps.vybonaudioplayer.utilities.SongTrack;

import java.util.ArrayList;

/*In this Interface we have methods which are accesed by Play List Fragment To communicate with Main Activity*/
public interface MessageFromPlayListFragment {

    public void onTrackItemClicked(ArrayList<SongTrack> mediaTracks, int currentPosition);
    /**
     * Plays from a saved playlist by name, starting at currentPosition.
     */
    public void fromPlayListFragment(String playListName, int currentPosition);
    public void closeEqualizerPanel();
    public void show3dEffect();
    public void hidePagerVeiew();
    public void showPageView();
}
