/*
 * Single callback that asks the implementer to close the account screen.
 */
package garnera.products.apps.vybonaudioplayer.interaces;

public interface MessageFromUserAccountToMain {
    public void closeUserAccountFragment();
}
