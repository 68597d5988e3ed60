package garnera.products.apps.vybonaudioplayer.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Small key-value store over the app's default SharedPreferences. A list of strings is kept as
 * one string, its elements joined by "<@>", the separator the radio favourites already use, so
 * getString returns the same text the favourites were split from.
 */
public class TinyDB {

    private static final String LIST_SEPARATOR = "<@>";

    private SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Replaces the list stored under key. Elements must not contain "<@>".
     */
    public void putListString(String key, String[] stringList) {
        preferences.edit().putString(key, TextUtils.join(LIST_SEPARATOR, stringList)).apply();
    }

    /**
     * The list stored under key, empty elements kept; an empty list when nothing is stored.
     */
    public ArrayList<String> getListString(String key) {
        return new ArrayList<>(Arrays.asList(TextUtils.split(getString(key), LIST_SEPARATOR)));
    }

    /**
     * The raw stored text under key, "" when nothing is stored.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }
}
