package garnera.products.apps.vybonaudioplayer.adapter;

import garnera.products.apps.vybonaudioplayer.utilities.MediaItem;

import android.content.Context;

import java.util.ArrayList;

/**
 * The albums grid's adapter: the album cell adapter UserAccountAdapter, with its per-album check
 * states (albumsStatesList, resetAlbumsStatesList) and filter.
 */
public class AudioAdapter extends UserAccountAdapter {

    public AudioAdapter(Context context, int resource, int textViewResourceId,
            ArrayList<MediaItem> albumsList) {
        super(context, resource, textViewResourceId, albumsList);
    }
}
