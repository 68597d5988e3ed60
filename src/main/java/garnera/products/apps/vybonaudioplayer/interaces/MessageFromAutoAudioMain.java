/*
 * Callback contract through which an audio-effects screen passes effect choices, gain, volume and
 * enhancement values, and play or pause taps to its implementer.
 */
package garnera.products.apps.vybonaudioplayer.interaces;

public interface MessageFromAutoAudioMain {

    public void changeEffectPrevious(String effectname);
    public void dialougeEnchane(int value);
    public void threedAudioBassBoost(int value);
    public void volumeChangeFromAuto(int volumecontrol);
    public void updateNativeValues();
    public void noeffectClicked();
    public void playpauseClicks();
    public void dryGainMethod(int dryGain);
    public void wetGainMethod(int wetGain);
    public void showEffectsDialog();
}
