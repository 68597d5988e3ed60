/*
 * Turns media-button broadcasts from headsets and hardware keys into player actions on the
 * MainActivity held in Globals. Next and previous keys go to their own handlers, and the stop,
 * play/pause, headset-hook, play and pause keys all go to the one play/pause toggle.
 */
package garnera.products.apps.vybonaudioplayer.Services;

import garnera.products.apps.vybonaudioplayer.utilities.Globals;
import garnera.products.apps.vybonaudioplayer.view.MainActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

public class RemoteControlReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Each press sends a down and an up event, so acting only on ACTION_DOWN makes one
            // press trigger one action; a broadcast with no key event is ignored.
            if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
                return;
            }
            // When no activity is stored in Globals the press is dropped.
            MainActivity mainActivity = (MainActivity) Globals.mainActivity;
            if (mainActivity != null){
                // Key codes other than the seven checked below fall through with no effect.
                if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT) {
                    mainActivity.onNextClicked();
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                    mainActivity.onPreviousClicked();
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_STOP) {//86
                    mainActivity.onPlayPauseClicked();
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {//85
                    mainActivity.onPlayPauseClicked();
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK ) {
                    mainActivity.onPlayPauseClicked();
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY ) {
                    mainActivity.onPlayPauseClicked();
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                    mainActivity.onPlayPauseClicked();
                }

            }

        }
    }
}
