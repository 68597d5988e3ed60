package garnera.products.apps.vybonaudioplayer.interaces;

import garnera.products.apps.vybonaudioplayer.utilities.MediaItem;

import java.util.ArrayList;

/* This is the Interface which is used for communication between Videos Fragment to Main Activity. */
public interface MessageFromVideosFragmentToMainActivity {
    /**
     * currentPosition is an index into mediaItems.
     */
    public void fromVideosPageView(ArrayList<MediaItem> mediaItems, int currentPosition);
}
