/*
 * Puts playback in a foreground service that shows the playback notification. MainActivity starts
 * it after CreateNotification.createNotification has run for a new track, so the static
 * notification is normally set when onStartCommand reads it.
 */
package garnera.products.apps.vybonaudioplayer.Services;

import garnera.products.apps.vybonaudioplayer.utilities.CreateNotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Keeps playback in the foreground with the notification that CreateNotification built last.
 */
public class ForegroundService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26 on. The channel has to be registered before
        // startForeground posts under CHANNEL_ID, and low importance keeps it silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(
                    CreateNotification.CHANNEL_ID, "Playback", NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (CreateNotification.notification != null)
            startForeground(1, CreateNotification.notification);
        // The system does not restart this service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
