package garnera.products.apps.vybonaudioplayer.Services;

import garnera.products.apps.vybonaudioplayer.view.MainActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the notification's previous, play and next actions and hands them to MainActivity.
 */
public class NotificationActionService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent(MainActivity.ACTION_TRACKS).setPackage(context.getPackageName())
                .putExtra("actionname", intent.getAction()));
    }
}
