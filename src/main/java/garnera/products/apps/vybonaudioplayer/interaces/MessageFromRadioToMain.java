/*
 * Callbacks that hand a radio stream address to the implementer.
 */
package garnera.products.apps.vybonaudioplayer.interaces;

public interface MessageFromRadioToMain {
    void playRadioItem(String radio_uri);
    void playFavRadio(String radioUrl);
    void playRadioItems(String radio_uri);
}
