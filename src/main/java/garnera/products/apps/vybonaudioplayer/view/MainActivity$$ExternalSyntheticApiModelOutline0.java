/*
 * Static helpers that call Android platform methods for MainActivity, ForegroundService and a
 * SmartTabLayout. All four overloads share the name m and are told apart only by their parameter
 * types. Each one just performs or returns the wrapped call and keeps no state.
 */
package garnera.products.apps.vybonaudioplayer.view;

import garnera.products.apps.vybonaudioplayer.Services.ForegroundService;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

public final /* synthetic */ class MainActivity$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ NotificationChannel m(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }

    /**
     * The int is passed as registerReceiver's flags argument. The returned Intent is the matching
     * sticky broadcast, or null if there is none.
     */
    public static /* synthetic */ Intent m(MainActivity mainActivity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        return mainActivity.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    /**
     * Looks up the system service by its class, but returns it as Object, so the caller must cast
     * it.
     */
    public static /* synthetic */ Object m(ForegroundService foregroundService, Class cls) {
        return foregroundService.getSystemService(cls);
    }

    public static /* synthetic */ void m(SmartTabLayout smartTabLayout, float f) {
        smartTabLayout.setTransitionAlpha(f);
    }
}
