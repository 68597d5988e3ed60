package garnera.products.apps.vybonaudioplayer.view;

import android.content.Context;

/**
 * The same store as TinyDB under the name the favourites screen reads it by.
 */
public class TinyDBPreset extends TinyDB {

    public TinyDBPreset(Context context) {
        super(context);
    }
}
