package garnera.products.apps.vybonaudioplayer.interaces;

import garnera.products.apps.vybonaudioplayer.utilities.SongTrack;

import java.util.ArrayList;

/* Interface is used here to have communication between AlbumPageVIew Fragment to Main Activity*/
public interface MessageFromAlbumPageViewToMainActivity {

/**
 * tracksViewList is the list to play from; currentPosition is an index into it.
 */
public void onTrackItemClicked(ArrayList<SongTrack> tracksViewList, int currentPosition);
    public void closeEqualizerPanel();
    public void viewPageTabShow();
    public void viewPageTabHide();
    public void showEffectFragment();
    public void show3DEffects();
}
