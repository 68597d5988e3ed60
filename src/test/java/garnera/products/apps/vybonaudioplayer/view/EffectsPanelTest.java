/*
 * Drives the effects panel through its views and checks the audio effects and player volume it
 * leaves behind. Each test first plays a track from the Songs tab and opens the panel with the
 * player bar's button. It then turns knobs with setState, taps the power switch or picks from the
 * effects dialog, and reads the results back from the effect objects held() returns and from the
 * panel's texts. The expected numbers follow one mapping. Knob states run 0..240, bass and volume
 * scale linearly to 1000 and 1.0, loudness gain is ten times the state, and wet and dry map state
 * minus 120 to decibels and then to millibels.
 */
package garnera.products.apps.vybonaudioplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import garnera.products.apps.vybonaudioplayer.R;
import garnera.products.apps.vybonaudioplayer.utilities.Globals;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.EnvironmentalReverb;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;


import it.beppi.knoblibrary.Knob;

/**
 * The effects panel (AutoAudioFragment) acts on the player's effect chain through MainActivity.
 * Robolectric keeps each effect's parameters and enabled state, so the effects are read back as set.
 */
public class EffectsPanelTest extends AppTestBase {

    /**
     * The four effects that power and the dialog switch on and off together; assertChainEnabled
     * checks each of them by its class.
     */
    private static final Class<?>[] CHAIN = {BassBoost.class, LoudnessEnhancer.class, EnvironmentalReverb.class, PresetReverb.class};

    /** From the app's start, the first of two tracks plays from Songs and the player bar opens the panel. */
    private void playingWithPanelOpen() {
        addAudio("/sdcard/Music/a.mp3", "First", "Album", "Ann", 1);
        addAudio("/sdcard/Music/b.mp3", "Second", "Album", "Ann", 1);
        startApp();
        ListView songs = showTab(1, AllSongsFragment.class).getView().findViewById(R.id.allSongsList);
        // Clicking the adapter's row 0 starts the first track, First, which the next-track test
        // relies on to reach Second.
        songs.performItemClick(songs.getAdapter().getView(0, null, songs), 0, 0);
        idle();
        assertTrue(player().isPlaying());
        main.findViewById(R.id.playerEffects).performClick();
        idle();
        // The panel must be visible before any knob or text is used, since the tests read its
        // views from the activity.
        assertEquals(View.VISIBLE, main.findViewById(R.id.effectsPanel).getVisibility());
    }

    private void assertChainEnabled(boolean enabled) {
        // The simple class name labels a failing check with the effect that differs.
        for (Class<?> type : CHAIN)
            assertEquals(type.getSimpleName(), enabled, ((AudioEffect) held(type)).getEnabled());
    }

    private Knob knob(int id) {
        return main.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    /** Taps a panel view that opens the effects dialog and picks the effect at index. */
    private void chooseEffect(int opener, int index) {
        tap(opener);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog must list the name at index as MainActivity.EFFECT_NAMES has it, so the index
        // clicked is the effect the test expects.
        assertEquals(MainActivity.EFFECT_NAMES[index], shadowOf(dialog).getItems()[index].toString());
        shadowOf(dialog).clickOnItem(index);
        idle();
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the final 0 is the meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void eachKnobReachesItsEffect() {
        playingWithPanelOpen();
        // State 120 of 240 is half strength: 120/240 × 1000 = 500, while the bass text shows the
        // raw state.
        knob(R.id.knob).setState(120);
        assertEquals(500, held(BassBoost.class).getRoundedStrength());
        assertEquals("120", text(R.id.basstext));
        knob(R.id.knob).setState(240);
        assertEquals(1000, held(BassBoost.class).getRoundedStrength());
        // Loudness gain is ten times the state: 30 → 300.
        knob(R.id.knob2).setState(30);
        assertEquals(300f, held(LoudnessEnhancer.class).getTargetGain(), 0f);
        // Wet maps state − 120 to dB: 110 → −10 dB, which the reverb level holds as −1000
        // millibels.
        knob(R.id.knobwet).setState(110);
        assertEquals(-1000, held(EnvironmentalReverb.class).getReverbLevel());
        assertEquals("-10", text(R.id.wetText));
        // Dry works the same way on the room level: 100 → −20 dB → −2000.
        knob(R.id.knobdry).setState(100);
        assertEquals(-2000, held(EnvironmentalReverb.class).getRoomLevel());
        assertEquals("-20", text(R.id.drytext));

        // A touch at the volume knob's left edge turns it a quarter turn left of the top: state 48 of 0..240.
        Knob volume = knob(R.id.volumeKnob);
        // The knob must have been laid out for a touch at its left edge and half height to mean a
        // position on it.
        assertTrue(volume.getWidth() > 0);
        touch(volume, MotionEvent.ACTION_DOWN, 0, volume.getHeight() / 2f);
        touch(volume, MotionEvent.ACTION_UP, 0, volume.getHeight() / 2f);
        assertEquals(48, volume.getState());
        // Volume is state/240 on both channels: 48/240 = 0.2.
        assertEquals(0.2f, shadowOf(player()).getLeftVolume(), 1e-6f);
        assertEquals(0.2f, shadowOf(player()).getRightVolume(), 1e-6f);
        // The top state gives full volume, 1.0.
        volume.setState(240);
        assertEquals(1f, shadowOf(player()).getLeftVolume(), 1e-6f);
    }

    @Test
    public void powerTurnsTheChainOnWithTheRoomEffectAndOff() {
        playingWithPanelOpen();
        // The chain starts disabled even though a track is playing.
        assertChainEnabled(false);
        tap(R.id.switch1);
        assertChainEnabled(true);
        // Power on with no effect chosen applies the medium room preset, shown as 3D MUSIC ROOM.
        assertEquals(PresetReverb.PRESET_MEDIUMROOM, held(PresetReverb.class).getPreset());
        assertEquals("3D MUSIC ROOM", text(R.id.nameeft));
        tap(R.id.switch1);
        assertChainEnabled(false);
        assertEquals("NO EFFECT", text(R.id.nameeft));
    }

    @Test
    public void choosingAnEffectInTheDialogAppliesAndNamesIt() {
        playingWithPanelOpen();
        // Index 4 of the dialog is the large hall, and choosing it enables the whole chain without
        // a power tap.
        chooseEffect(R.id.nameeft, 4);
        assertEquals(PresetReverb.PRESET_LARGEHALL, held(PresetReverb.class).getPreset());
        assertChainEnabled(true);
        assertEquals("LARGE HALL", text(R.id.nameeft));
        // The chosen name is also kept in Globals.effectChangeDynamic.
        assertEquals("LARGE HALL", Globals.effectChangeDynamic);
    }

    @Test
    public void panelPlayPauseTogglesThePlayer() {
        playingWithPanelOpen();
        tap(R.id.button_toggle_play_pause);
        assertFalse(player().isPlaying());
        tap(R.id.button_toggle_play_pause);
        assertTrue(player().isPlaying());
    }

    @Test
    public void theNextTrackKeepsEveryValue() {
        playingWithPanelOpen();
        // Each value is set away from its default so the checks after the track change show it
        // carried over: bass 48 → 200, gain 20 → 200, wet 115 → −500, dry 90 → −3000, volume 60 →
        // 0.25.
        knob(R.id.knob).setState(48);
        knob(R.id.knob2).setState(20);
        knob(R.id.knobwet).setState(115);
        knob(R.id.knobdry).setState(90);
        knob(R.id.volumeKnob).setState(60);
        // The shake view opens the same dialog as the effect name, and index 5 is the plate
        // preset.
        chooseEffect(R.id.shake, 5);
        tap(R.id.playerNext);
        // The second track must start with the same effect values, preset and volume as the first.
        assertEquals("Second", text(R.id.playerTitle));
        assertTrue(player().isPlaying());
        assertEquals(200, held(BassBoost.class).getRoundedStrength());
        assertEquals(200f, held(LoudnessEnhancer.class).getTargetGain(), 0f);
        assertEquals(-500, held(EnvironmentalReverb.class).getReverbLevel());
        assertEquals(-3000, held(EnvironmentalReverb.class).getRoomLevel());
        assertEquals(PresetReverb.PRESET_PLATE, held(PresetReverb.class).getPreset());
        assertChainEnabled(true);
        assertEquals(0.25f, shadowOf(player()).getLeftVolume(), 1e-6f);
    }

    /** Power off keeps the chosen effect for power on; "No Effect" from the dialog turns power off and on gives the room. */
    @Test
    public void powerToggleStates() {
        playingWithPanelOpen();
        // Small room, chosen from the dialog, must survive an off/on cycle of the power switch.
        chooseEffect(R.id.shake, 2);
        tap(R.id.switch1);
        assertChainEnabled(false);
        tap(R.id.switch1);
        assertChainEnabled(true);
        assertEquals("SMALL ROOM", text(R.id.nameeft));
        assertEquals(PresetReverb.PRESET_SMALLROOM, held(PresetReverb.class).getPreset());

        // Index 0, No Effect, turns the chain off, and the next power on falls back to the medium
        // room.
        chooseEffect(R.id.shake, 0);
        assertChainEnabled(false);
        assertEquals("NO EFFECT", text(R.id.nameeft));
        tap(R.id.switch1);
        assertChainEnabled(true);
        assertEquals("3D MUSIC ROOM", text(R.id.nameeft));
        assertEquals("3D MUSIC ROOM", Globals.effectChangeDynamic);
        assertEquals(PresetReverb.PRESET_MEDIUMROOM, held(PresetReverb.class).getPreset());
    }

    /** changeWettext/changeDrytext turn their knob to the text's dB + 120 without sending it back as a gain. */
    @Test
    public void wetAndDryTextsSetTheirKnobsWithoutSendingAGain() {
        playingWithPanelOpen();
        // The panel is the fragment in the effectsPanel container, and its text setters are called
        // on it directly.
        AutoAudioFragment panel = (AutoAudioFragment) main.getSupportFragmentManager().findFragmentById(R.id.effectsPanel);
        // Both knobs start at 100, that is −2000 on both reverb levels, so an unchanged −2000
        // afterwards shows that no gain was sent.
        knob(R.id.knobwet).setState(100);
        knob(R.id.knobdry).setState(100);

        // −6.50 + 120 = 113.5, and the expected state is 113, so the fraction is dropped, while
        // the text keeps the string as given.
        panel.changeWettext("-6.50 dB");
        assertEquals(113, knob(R.id.knobwet).getState());
        assertEquals("-6.50 dB", text(R.id.wetText));
        assertEquals(-2000, held(EnvironmentalReverb.class).getReverbLevel());
        // −3 + 120 = 117.
        panel.changeDrytext("-3 dB");
        assertEquals(117, knob(R.id.knobdry).getState());
        assertEquals("-3 dB", text(R.id.drytext));
        assertEquals(-2000, held(EnvironmentalReverb.class).getRoomLevel());

        // The next turn is the user's again.
        knob(R.id.knobwet).setState(114);
        // 114 − 120 = −6 dB → −600.
        assertEquals(-600, held(EnvironmentalReverb.class).getReverbLevel());
    }
}
