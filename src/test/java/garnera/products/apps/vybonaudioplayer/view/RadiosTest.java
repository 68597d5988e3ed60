/*
 * Drives the SHOUTcast, Online radios and Favourites screens through real taps and spinner picks,
 * then checks the listed station names, what the media player was given and which toasts or
 * dialogs appeared. The helpers find each screen's RecyclerView and read or tap its rows by
 * adapter position. settle() and holdTasks() both work through AsyncTask's serial executor:
 * settle() waits for queued work and its posted results, and holdTasks() keeps that work waiting
 * so a test can act while a load or resolution is still pending. Each test starts the app, opens a
 * tab by its pager index (6 online, 7 SHOUTcast, 8 Favourites) and settles before asserting.
 */
package garnera.products.apps.vybonaudioplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import garnera.products.apps.vybonaudioplayer.R;
import garnera.products.apps.vybonaudioplayer.utilities.Globals;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.RadioDirectoryServer;

/**
 * SHOUTcast (tab 7), Favourites (tab 8) and Online radios (tab 6) against RadioDirectoryServer, which
 * answers for the SHOUTcast directory, its stream resolver and TuneIn from stubs/servers/stations.txt.
 */
@Config(qualifiers = "w400dp-h1600dp")
public class RadiosTest extends AppTestBase {

    // The .pls resolution takes the text from "http" up to "Title1", line end included.
    static final String MORNING_POP = "http://api.shoutcast.com/stream/99180001.mp3\n";
    /**
     * Ends in a newline for the same reason as MORNING_POP, so the expected data source matches
     * the resolved text exactly.
     */
    static final String CLASSIC_ROCK = "http://api.shoutcast.com/stream/99180002.mp3\n";
    /**
     * No trailing newline: this stream comes back through TuneIn, not through the .pls text cut.
     */
    static final String BOLLYWOOD_TUNEIN = "http://api.shoutcast.com/stream/s1003.mp3";

    @BeforeClass
    public static void directories() {
        // Started once for the whole class; every test relies on the same station data.
        RadioDirectoryServer.start();
    }

    @Before
    public void noFavouritesYet() {
        // Globals.favoritesFullString is static, so it would otherwise carry one test's hearts
        // into the next.
        Globals.favoritesFullString = "";
    }

    /** Lets the app's AsyncTasks finish their background part, then runs what they post. */
    static void settle() throws Exception {
        // Three rounds let a task started from another task's posted result also finish, for
        // chains up to three deep.
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            // The executor runs one task at a time, so this marker counts down only after every
            // task queued before it is done.
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            // A task blocked by holdTasks() and never released fails the test here after 30
            // seconds.
            assertTrue(done.await(30, TimeUnit.SECONDS));
            // Runs the onPostExecute callbacks and any other messages posted to the main thread
            // during the wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static RecyclerView grid(Fragment screen) {
        return screen.getView().findViewById(R.id.recyclerView);
    }

    static View cell(Fragment screen, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this needs the row to be on screen; the tall screen qualifier on the class gives room
        // for every row.
        return grid(screen).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static List<String> names(Fragment screen) {
        List<String> names = new ArrayList<>();
        // Reads the title of every adapter position in order, so the list order is the adapter's
        // order.
        for (int i = 0; i < grid(screen).getAdapter().getItemCount(); i++)
            names.add(((TextView) cell(screen, i, R.id.title)).getText().toString());
        return names;
    }

    /** Opens the screen's spinner and taps the item, as a user picks a genre or a language. */
    static void pick(Fragment screen, String item) throws Exception {
        // choose() does not settle, which lets tests that hold the executor pick an item while
        // earlier loads are still queued.
        choose(screen, item);
        settle();
    }

    static void choose(Fragment screen, String item) {
        MaterialSpinner spinner = screen.getView().findViewById(R.id.spinner);
        spinner.expand();
        ListView items = spinner.getListView();
        // Matches by the item's toString(), so the text must equal the spinner label exactly; no
        // match throws an AssertionError.
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (item.equals(items.getAdapter().getItem(i).toString())) {
                items.performItemClick(null, i, i);
                return;
            }
        throw new AssertionError("no item " + item);
    }

    /** A finger tap on a row of the Favourites grid (its RadioItem touch listener). */
    static void tapRow(Fragment screen, int position) throws Exception {
        touchRow(screen, position);
        settle();
    }

    static void touchRow(Fragment screen, int position) {
        View row = grid(screen).findViewHolderForAdapterPosition(position).itemView;
        // The row's left and top are relative to the grid, which is also the grid's touch
        // coordinate space; a row 400 wide at left 0 is tapped at x = 200.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid(screen).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 40 ms after the down at the same point, so it reads as a tap, not a
        // drag.
        grid(screen).dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Keeps the app's AsyncTasks queued (they run one at a time) until the latch is counted down. */
    static CountDownLatch holdTasks() {
        CountDownLatch hold = new CountDownLatch(1);
        // This blocking task takes the executor's single slot, so every app task queued after it
        // waits until countDown().
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        // Callers must count the latch down before calling settle(), or settle() waits behind this
        // task and fails on its timeout.
        return hold;
    }

    static void click(View view) throws Exception {
        view.performClick();
        settle();
    }

    void assertPlaying(String stream) throws Exception {
        // Compares against a DataSource built from the exact expected string, trailing newline
        // included.
        assertEquals(DataSource.toDataSource(stream), shadowOf(player()).getDataSource());
        assertTrue(player().isPlaying());
    }

    ShouCastRadio shoutcast() throws Exception {
        ShouCastRadio screen = showTab(7, ShouCastRadio.class);
        settle();
        return screen;
    }

    FavouriteFragments favourites() throws Exception {
        FavouriteFragments screen = showTab(8, FavouriteFragments.class);
        settle();
        return screen;
    }

    @Test
    public void shoutcastOpensWithTheTopListAndATapPlaysTheStation() throws Exception {
        playable(MORNING_POP);
        startApp();
        ShouCastRadio screen = shoutcast();
        assertEquals(Arrays.asList("Morning Pop Radio", "Classic Rock Highway", "Bollywood Hits FM", "Chennai Tamil Melody",
                "Hindi Retro Gold", "Kollywood Beats", "Smooth Jazz Lounge", "Deep House Nation", "Offline Oldies FM"), names(screen));

        // Position 0 of the top list is Morning Pop Radio, whose stream was made playable above.
        click(cell(screen, 0, R.id.thumbnail));
        assertPlaying(MORNING_POP);
        // two tabs away the screen is rebuilt, and lists the top stations once
        showTab(5, SearchFragment.class);
        // Nine is the top list's size, so rebuilding the screen does not append a second copy of
        // the stations.
        assertEquals(9, grid(shoutcast()).getAdapter().getItemCount());
    }

    /** A genre picked while the top list still loads shows that genre's stations alone. */
    @Test
    public void aGenrePickedWhileTheTopListLoadsShowsThatGenreAlone() throws Exception {
        startApp();
        // Holds the top-list load so the genre pick below is made before its result arrives.
        CountDownLatch hold = holdTasks();
        ShouCastRadio screen = showTab(7, ShouCastRadio.class);
        choose(screen, "Classic Rock");
        // Releasing lets the queued top-list load and genre load run, one after the other.
        hold.countDown();
        settle();
        assertEquals(Arrays.asList("Classic Rock Highway"), names(screen));
    }

    /** Every tap on a station resolves and plays it; played and then hearted, it plays from Favourites. */
    @Test
    public void aPlayedStationPlaysOnEveryTapAndFromFavourites() throws Exception {
        playable(MORNING_POP);
        playable(CLASSIC_ROCK);
        startApp();
        ShouCastRadio screen = shoutcast();
        // Plays, hearts, switches to station 1, then plays station 0 again, to check that a repeat
        // tap still resolves and plays.
        click(cell(screen, 0, R.id.thumbnail));
        click(cell(screen, 0, R.id.favourite));
        click(cell(screen, 1, R.id.thumbnail));
        click(cell(screen, 0, R.id.thumbnail));
        assertPlaying(MORNING_POP);
        // The loading dialog shown while resolving must be closed once playback starts.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Switches to Classic Rock first, so the Favourites tap has to change the stream back to
        // Morning Pop.
        click(cell(screen, 1, R.id.thumbnail));
        tapRow(favourites(), 0);
        assertPlaying(MORNING_POP);
    }

    @Test
    public void aGenreAndASearchEachShowTheirStations() throws Exception {
        startApp();
        ShouCastRadio screen = shoutcast();
        // the genre goes out with its space as %20, the search text with '+'
        pick(screen, "Classic Rock");
        assertEquals(Arrays.asList("Classic Rock Highway"), names(screen));
        pick(screen, "Hindi");
        assertEquals(Arrays.asList("Bollywood Hits FM", "Hindi Retro Gold"), names(screen));
        // A genre name containing an ampersand must still return its station list.
        pick(screen, "Rock & Roll");
        assertEquals(Arrays.asList("Classic Rock Highway"), names(screen));

        ((EditText) screen.getView().findViewById(R.id.editSearchBox)).setText("tamil melody");
        click(screen.getView().findViewById(R.id.searchIssued));
        assertEquals(Arrays.asList("Chennai Tamil Melody"), names(screen));
    }

    OnlineRadios online() throws Exception {
        OnlineRadios screen = showTab(6, OnlineRadios.class);
        settle();
        return screen;
    }

    @Test
    public void theHeartAddsAStationToFavouritesAndASecondTapRemovesIt() throws Exception {
        startApp();
        // Position 1 of the top list is Classic Rock Highway; the same heart is tapped again below
        // to remove it.
        click(cell(shoutcast(), 1, R.id.favourite));
        assertEquals(Arrays.asList("Classic Rock Highway"), names(favourites()));

        click(cell(shoutcast(), 1, R.id.favourite));
        // An empty list shows the second tap removed the saved entry rather than adding a
        // duplicate.
        assertEquals(Arrays.asList(), names(favourites()));
    }

    @Test
    public void aFavouriteOfEachTypePlaysFromFavourites() throws Exception {
        playable(MORNING_POP);
        playable(BOLLYWOOD_TUNEIN);
        startApp();
        OnlineRadios online = online();
        // Hearts the first Hindi station from the online list, then the first SHOUTcast station,
        // so Favourites holds one of each type.
        pick(online, "Hindi");
        click(cell(online, 0, R.id.favourite));
        click(cell(shoutcast(), 0, R.id.favourite));
        FavouriteFragments screen = favourites();
        // Favourites lists stations in the order they were hearted.
        assertEquals(Arrays.asList("Bollywood Hits FM", "Morning Pop Radio"), names(screen));

        tapRow(screen, 0);
        assertPlaying(BOLLYWOOD_TUNEIN);
        tapRow(screen, 1);
        assertPlaying(MORNING_POP);
    }

    @Test
    public void onlineRadiosListByLanguageAndATapPlaysThroughTuneIn() throws Exception {
        playable(BOLLYWOOD_TUNEIN);
        startApp();
        OnlineRadios screen = online();
        // Before any pick, the online list shows the same two stations that choosing English
        // shows.
        assertEquals(Arrays.asList("Morning Pop Radio", "Classic Rock Highway"), names(screen));
        pick(screen, "Hindi");
        assertEquals(Arrays.asList("Bollywood Hits FM", "Hindi Retro Gold"), names(screen));

        click(cell(screen, 0, R.id.thumbnail));
        assertPlaying(BOLLYWOOD_TUNEIN);
    }

    /** The screen is rebuilt when the pager moves two tabs away; a saved station keeps its heart. */
    @Test
    public void anOnlineFavouriteStillCountsAsOneWhenItsScreenIsRebuilt() throws Exception {
        startApp();
        click(cell(online(), 1, R.id.favourite));
        assertEquals(Arrays.asList("Classic Rock Highway"), names(favourites()));

        click(cell(online(), 1, R.id.favourite));
        assertEquals(Arrays.asList(), names(favourites()));
    }

    /** The chosen language and its list come back together when the screen is rebuilt. */
    @Test
    public void theChosenLanguageKeepsItsListWhenTheScreenIsRebuilt() throws Exception {
        startApp();
        pick(online(), "Tamil");
        favourites();
        OnlineRadios screen = online();
        // The spinner's own text is read to check that the label came back, not just the list.
        assertEquals("Tamil", ((TextView) screen.getView().findViewById(R.id.spinner)).getText().toString());
        assertEquals(Arrays.asList("Chennai Tamil Melody", "Kollywood Beats"), names(screen));
        pick(screen, "English");
        assertEquals(Arrays.asList("Morning Pop Radio", "Classic Rock Highway"), names(screen));
    }

    @Test
    public void aStationTheResolverDoesNotKnowIsNotRespondingAndAStreamThatFailsGivesAToast() throws Exception {
        startApp();
        ShouCastRadio screen = shoutcast();
        // Offline Oldies FM: the directory lists it, the resolver answers 404
        click(cell(screen, 8, R.id.thumbnail));
        assertEquals("Radio Not Responding", ShadowToast.getTextOfLatestToast());
        click(cell(screen, 8, R.id.favourite));
        // Clears earlier toasts so the next check sees only the toast from the Favourites tap.
        ShadowToast.reset();
        tapRow(favourites(), 0);
        assertEquals("Radio Not Responding", ShadowToast.getTextOfLatestToast());
        assertFalse(player().isPlaying());

        // Makes the player throw IOException for this stream, so resolution succeeds but playback
        // fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(MORNING_POP), new IOException("stream down"));
        // shoutcast() reopens the tab; the Favourites tab was shown in between.
        click(cell(shoutcast(), 0, R.id.thumbnail));
        assertEquals("Unable to play this media", ShadowToast.getTextOfLatestToast());
        assertFalse(player().isPlaying());
    }

    /**
     * Favourites that can't be resolved: an online station TuneIn no longer knows, and a SHOUTcast station saved with
     * its stream's address in place of its id. Each closes its loading dialog and the playing station plays on.
     */
    @Test
    public void favouritesThatCannotBeResolvedLeaveThePlayingStationOn() throws Exception {
        playable(MORNING_POP);
        startApp();
        click(cell(shoutcast(), 0, R.id.thumbnail));
        // Writes the saved list straight into TinyDB under "radioTb"; the fields of each entry are
        // split by "<#>", and the SHOUTcast entry puts the trimmed stream address where its id
        // would go.
        new TinyDB(main).putListString("radioTb", new String[]{"DefaultValue",
                "<#>s9999<#>Gone Online FM<#>Online Radios", "<#>" + MORNING_POP.trim() + "<#>Old Morning Pop<#>Shoutcast"});
        // Makes the Favourites screen rebuild from the list just written.
        main.reloadFavoriteFragment();
        FavouriteFragments screen = favourites();

        tapRow(screen, 0);
        assertEquals("Radio Not Responding", ShadowToast.getTextOfLatestToast());
        // Even a failed resolution must close its loading dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertPlaying(MORNING_POP);
        tapRow(screen, 1);
        // The second entry shows no toast check, only that the dialog closed and the first station
        // kept playing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertPlaying(MORNING_POP);
    }

    /** Back out of the app while a list loads and stations resolve: their results are dropped. */
    @Test
    public void leavingWhileStationsLoadAndResolveDropsTheirResults() throws Exception {
        playable(MORNING_POP);
        startApp();
        ShouCastRadio screen = shoutcast();
        click(cell(screen, 0, R.id.favourite));
        FavouriteFragments favourites = favourites();
        // From here the favourite tap, the station tap and the genre pick all queue behind the
        // held task, so none of them can finish before the activity is destroyed.
        CountDownLatch hold = holdTasks();
        // touchRow and performClick are used without settling, since settle() would wait behind
        // the held task.
        touchRow(favourites, 0);
        cell(screen, 0, R.id.thumbnail).performClick();
        choose(screen, "Classic Rock");
        // Takes the activity through pause, stop and destroy before the queued work is released.
        controller.pause().stop().destroy();
        hold.countDown();
        settle();
        assertEquals(null, ShadowToast.getLatestToast());
    }

    static void assertAskedToConnect() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Internet not available!", shadowOf(alert).getTitle().toString());
        // Dismissing matters: a second check would otherwise find this same dialog and fail on
        // isShowing() rather than find a new one.
        alert.dismiss();
    }

    @Test
    public void withoutANetworkATapAsksToConnect() throws Exception {
        startApp();
        click(cell(shoutcast(), 0, R.id.favourite));
        FavouriteFragments favourites = favourites();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network at all, the Favourites tap must ask to connect.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tapRow(favourites, 0);
        assertAskedToConnect();

        // A network that is present but disconnected must be treated the same way as none.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        click(cell(shoutcast(), 0, R.id.thumbnail));
        assertAskedToConnect();
        // No data source shows the player was never handed a stream.
        assertEquals(null, shadowOf(player()).getDataSource());
    }
}
