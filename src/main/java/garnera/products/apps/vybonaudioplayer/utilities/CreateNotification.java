/*
 * Builds and posts the media-style playback notification. Its previous, play and next buttons each
 * send a broadcast carrying one of the ACTION_ values, and tapping the body opens MainActivity.
 * The static createNotification does all the work and keeps the result in the static notification
 * field; the Service subclass itself only returns null from onBind. On versions below Android O
 * the whole body is skipped and nothing is posted.
 */
package garnera.products.apps.vybonaudioplayer.utilities;

import garnera.products.apps.vybonaudioplayer.R;
import garnera.products.apps.vybonaudioplayer.Services.NotificationActionService;
import garnera.products.apps.vybonaudioplayer.view.MainActivity;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationManagerCompat;
import androidx.media.app.NotificationCompat;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CreateNotification extends Service {

    public static final String CHANNEL_ID = "ForegroundServiceChannel";
    /**
     * Action strings put on the three button intents; whatever handles these broadcasts must
     * compare against the same values.
     */
    public static final String ACTION_PREVIUOS = "actionprevious";
    public static final String ACTION_PLAY = "actionplay";
    public static final String ACTION_NEXT = "actionnext";

    /**
     * Holds the last notification built and is replaced on each call; it stays null until the
     * first call on O or later.
     */
    public static android.app.Notification notification;

    /*
     * builds and shows the playback notification for the given track
     */
    public static void createNotification(
            Context context,
            SongTrack track,
            int playButton,
            int pos,
            int size) {

        // playButton is the drawable id for the middle action, so the caller picks its icon; pos
        // and size decide whether previous and next get an icon and an intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManagerCompat notificationManagerCompat =
                    NotificationManagerCompat.from(context);

            // The session is released at once, and no session token is set on the MediaStyle
            // below.
            MediaSessionCompat mediaSessionCompat =
                    new MediaSessionCompat(context, "tag");
            mediaSessionCompat.release();

            Bitmap picture = track.getAlbumImage();

            // When the track has no album image, the art is read from albumartPath. A missing file
            // or an unsupported URI falls back to the missed drawable. An IOException or
            // NullPointerException is caught silently, which can leave picture null, and the
            // notification then has no large icon.
            if (picture == null) {
                try {

                    InputStream inputStream =
                            context.getContentResolver().openInputStream(Uri.parse(track.albumartPath));

                    picture = BitmapFactory.decodeStream(inputStream);

                    inputStream.close();

                } catch (FileNotFoundException | UnsupportedOperationException e) {
                    picture =
                            ((BitmapDrawable) context.getResources().getDrawable(R.drawable.missed)).getBitmap();
                } catch (IOException | NullPointerException e) {
                }
            }

            PendingIntent pendingIntentPrevious = null;
            int drw_previous = 0;
            // At position 0 the previous action gets icon 0 and a null PendingIntent, so tapping
            // it sends nothing.
            if (pos == 0) {
                drw_previous = 0;
            } else {
                Intent intentPrevious = new Intent(context,
                        NotificationActionService.class).setAction(ACTION_PREVIUOS);
                // Android S and later require each PendingIntent to state its mutability, so
                // FLAG_IMMUTABLE is added there. All three broadcasts use request code 0, but
                // their different actions keep them as separate PendingIntents.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntentPrevious = PendingIntent.getBroadcast(context,
                            0, intentPrevious, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntentPrevious = PendingIntent.getBroadcast(context,
                            0, intentPrevious, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                drw_previous = R.drawable.ic_skip_previous_black_24dp;
            }

            Intent intentPlay = new Intent(context,
                    NotificationActionService.class).setAction(ACTION_PLAY);
            PendingIntent pendingIntentPlay;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntentPlay = PendingIntent.getBroadcast(context,
                        0, intentPlay, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntentPlay = PendingIntent.getBroadcast(context,
                        0, intentPlay, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            int drw_next = 0;

            PendingIntent pendingIntentNext = null;
            // Next is dropped only when pos equals size: pos 9 with size 10 still shows it, and
            // pos 10 with size 10 does not.
            if (pos == size) {
                drw_next = 0;
            } else {
                Intent intentNext = new Intent(context,
                        NotificationActionService.class).setAction(ACTION_NEXT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntentNext = PendingIntent.getBroadcast(context,
                            0, intentNext, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntentNext = PendingIntent.getBroadcast(context,
                            0, intentNext, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                drw_next = R.drawable.ic_skip_next_black_24dp;
            }

            Intent intentMain = new Intent(context, MainActivity.class);
            PendingIntent pendingIntentMain;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntentMain = PendingIntent.getActivity(context,
                        0, intentMain, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntentMain = PendingIntent.getActivity(context,
                        0, intentMain, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // setProgress(0, 0, true) shows an indeterminate bar, and setOnlyAlertOnce keeps sound
            // and vibration from repeating when the same id is updated for each track. From O on,
            // the notification shows only if a channel with CHANNEL_ID exists.
            notification =
                    new androidx.core.app.NotificationCompat.Builder(context, CHANNEL_ID)
                            .setSmallIcon(R.drawable.effecton)
                            .setContentTitle(track.songTitle)
                            .setContentText(track.getArtist())
                            .setLargeIcon(picture)
                            .setContentIntent(pendingIntentMain)
                            .setOnlyAlertOnce(true)
                            .setShowWhen(false)
                            .setProgress(0, 0, true)
                            .addAction(drw_previous, "Previous", pendingIntentPrevious)
                            .addAction(playButton, "Play", pendingIntentPlay)
                            .addAction(drw_next, "Next", pendingIntentNext)
                            .setStyle(new NotificationCompat.MediaStyle())
                            .setPriority(Notification.PRIORITY_MAX)
                            .build();

            // The fixed id 1 makes each call replace the earlier notification instead of adding
            // another.
            notificationManagerCompat.notify(1, notification);
        }
    }

    /**
     * Returning null means no client can bind to this service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
