package garnera.products.apps.vybonaudioplayer.interaces;

/*Interface is used to have communication between AllSongsFragment to Main Activity*/
public interface MessageFromAllSongsFragment {
   /**
    * currentPosition indexes the all-songs list held by the activity.
    */
   public void playFromAllSongs(int currentPosition);
}
