/*
 * Covers playback from the Folders, Camera and Search tabs, the player bar, track completion, the
 * media notification with its actions, headset buttons, and a file the player cannot open. Each
 * test adds media rows, starts the app and drives its views. A ShadowMediaPlayer create listener
 * keeps the latest MediaPlayer the app builds. Checks read that player's state and data source,
 * the PlayListModel singleton's current list and position, and the notification posted under id 1.
 * The folder test registers PathMediaStore so that folder queries get rows filtered by path.
 */
package garnera.products.apps.vybonaudioplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import garnera.products.apps.vybonaudioplayer.R;
import garnera.products.apps.vybonaudioplayer.Services.ForegroundService;
import garnera.products.apps.vybonaudioplayer.model.PlayListModel;
import garnera.products.apps.vybonaudioplayer.utilities.CreateNotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

public class PlaybackScreensTest extends AppTestBase {

    /** MediaStore as a device answers it: a "data like ?" selection keeps only the rows under that path. */
    public static class PathMediaStore extends FakeMediaStore {
        /**
         * Answers every query from the full table; only a selection containing "like" is narrowed
         * to rows under a path.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // All rows are fetched without the selection, and any filtering is then done by hand.
            Cursor all = super.query(uri, projection, null, null, order);
            if (selection == null || !selection.contains("like"))
                return all;
            MatrixCursor kept = new MatrixCursor(all.getColumnNames());
            // Drops the argument's last character, taking args[0] as a path followed by one
            // trailing wildcard; for example "/sdcard/Music/%" gives the prefix "/sdcard/Music/".
            String prefix = args[0].substring(0, args[0].length() - 1);
            // Rows come from audioRows, and their first column is compared as the file path.
            for (Object[] row : audioRows)
                if (((String) row[0]).startsWith(prefix))
                    kept.addRow(row);
            return kept;
        }
    }

    private MediaPlayer player;

    @Before
    public void catchThePlayer() {
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
    }

    /** The row shown for entry i of a list or grid, laid out as on a phone screen. */
    private static View row(AbsListView list, int i) {
        // Measures and lays out at 480×1200 so the list creates its child rows without a window,
        // then maps the position to a child index.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1200);
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    private static void tap(AbsListView list, int i) {
        // The position doubles as the item id.
        list.performItemClick(row(list, i), i, i);
        idle();
    }

    private static String playing() {
        PlayListModel model = PlayListModel.getInstance();
        // The title at the model's current position in its current list.
        return model.getCurrentPlaylingList().get(model.getCurrentPosition()).getSongTitle();
    }

    /** The file the app's MediaPlayer was last given. */
    private void assertSource(String path) {
        assertEquals(DataSource.toDataSource(path), shadowOf(player).getDataSource());
    }

    private void threeSongs() {
        addAudio("/sdcard/Music/one.mp3", "One", "Numbers", "Ann", 1);
        addAudio("/sdcard/Music/two.mp3", "Two", "Numbers", "Ann", 1);
        addAudio("/sdcard/Music/three.mp3", "Three", "Numbers", "Ann", 1);
    }

    private static void mediaButton(int key) {
        // A key-down media button broadcast, the form a headset button takes, sent through the
        // application.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
        idle();
    }

    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The app's notification is looked up by id 1.
        return shadowOf(manager).getNotification(1);
    }

    private static void notificationAction(int i) throws Exception {
        // Sends the pending intent of action i, with the order previous, play/pause, next.
        notification().actions[i].actionIntent.send();
        idle();
    }

    @Test
    public void foldersOpenFromTheStorageRootAndAnAudioFilePlaysItsFolder() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File music = new File(root, "Music");
        // Music/Live will hold an mp3, and Empty holds nothing.
        new File(music, "Live").mkdirs();
        new File(root, "Empty").mkdirs();
        // notes.txt holds no audio; b.mp4 is audio, so MediaStore lists it among the audio rows
        for (String name : new String[]{"Live/c.mp3", "b.mp4", "a.mp3", "notes.txt"}) {
            File file = new File(music, name);
            file.createNewFile();
            if (!name.endsWith(".txt"))
                addAudio(file.getPath(), name, "Music", "Ann", 1);
        }
        // PathMediaStore is registered under the MediaStore authority before the app starts, so it
        // answers the folder tab's queries.
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(PathMediaStore.class).create(info);
        startApp();
        FileViewFragment folders = showTab(3, FileViewFragment.class);
        ListView list = folders.getView().findViewById(R.id.pathlist);
        TextView path = folders.getView().findViewById(R.id.path);
        assertEquals(1, list.getCount());
        assertEquals(root.getPath(), path.getText().toString());

        row(list, 0).findViewById(R.id.filename).performClick();
        assertEquals(1, list.getCount()); // Empty holds no audio
        row(list, 0).findViewById(R.id.filename).performClick();
        assertEquals(music.getPath(), path.getText().toString());
        assertEquals(3, list.getCount()); // Live, a.mp3, b.mp4

        // Row 2 is b.mp4. The playing list holds the folder's two audio files, not Live's c.mp3,
        // and the folder's name becomes the album name.
        row(list, 2).findViewById(R.id.filename).performClick();
        idle();
        PlayListModel model = PlayListModel.getInstance();
        assertEquals(2, model.getCurrentPlaylingList().size());
        assertEquals("b.mp4", playing());
        assertEquals("Music", model.getAlbumName());
        assertSource(new File(music, "b.mp4").getPath());
        assertTrue(player.isPlaying());

        // The folder view's back button returns to the root listing.
        folders.getView().findViewById(R.id.backpress).performClick();
        assertEquals(root.getPath(), path.getText().toString());
        assertEquals(1, list.getCount());
    }

    @Test
    public void aCameraVideoPlaysOnTheMainScreenUntilBackAndIsShared() {
        addVideo("/sdcard/DCIM/Camera/beach.mp4", "beach");
        addVideo("/sdcard/DCIM/Camera/party.mp4", "party");
        startApp();
        GridView grid = showTab(4, CameraFragment.class).getView().findViewById(R.id.cameraGrid);
        VideoView video = main.findViewById(R.id.videoView);
        // Tapping row 1, party, plays it in the main screen's VideoView.
        tap(grid, 1);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals("/sdcard/DCIM/Camera/party.mp4", shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // Back stops and hides the video instead of finishing the activity.
        main.onBackPressed();
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        assertFalse(main.isFinishing());

        row(grid, 0).findViewById(R.id.shareVideo).performClick();
        assertShared("video/*", "/sdcard/DCIM/Camera/beach.mp4");
    }

    @Test
    public void searchListsMatchesAndPlaysATrackOpensAnAlbumAndPlaysAVideo() {
        threeSongs();
        addAudio("/sdcard/Music/rain.mp3", "Rain", "Weather", "Bob", 2);
        addVideo("/sdcard/Movies/rainy.mp4", "rainy day");
        startApp();
        SearchFragment search = showTab(5, SearchFragment.class);
        EditText box = search.getView().findViewById(R.id.search);
        ListView results = search.getView().findViewById(R.id.searchList);

        // Matching ignores case, so RAIN finds the track Rain and the video rainy day, and the
        // duration field labels each result's kind.
        box.setText("RAIN");
        assertEquals(2, results.getCount());
        assertEquals("Track", ((TextView) row(results, 0).findViewById(R.id.duration)).getText().toString());
        assertEquals("Video", ((TextView) row(results, 1).findViewById(R.id.duration)).getText().toString());
        tap(results, 0);
        assertEquals("Rain", playing());
        assertSource("/sdcard/Music/rain.mp3");
        assertTrue(PlayListModel.getInstance().isPlayerCurrentStatus());

        // Starting a video pauses the music player.
        tap(results, 1);
        VideoView video = main.findViewById(R.id.videoView);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals("/sdcard/Movies/rainy.mp4", shadowOf(video).getVideoPath());
        assertFalse(player.isPlaying());
        main.onBackPressed();

        // numb matches only the album Numbers, labelled with its song count, and tapping it opens
        // the album card inside the search fragment.
        box.setText("numb");
        assertEquals(1, results.getCount());
        assertEquals("Album 3 Songs", ((TextView) row(results, 0).findViewById(R.id.duration)).getText().toString());
        tap(results, 0);
        assertEquals(View.VISIBLE, search.cardBack.getVisibility());
        assertEquals("Numbers", ((TextView) search.getView().findViewById(R.id.tracksAlbumName)).getText().toString());
        tap(search.tracksList, 1);
        assertEquals("Two", playing());
        assertSource("/sdcard/Music/two.mp3");
        main.onBackPressed();
        assertEquals(View.VISIBLE, search.cardFace.getVisibility());
    }

    @Test
    public void thePlayerBarPlaysPausesAndStepsWithinTheList() {
        threeSongs();
        startApp();
        ListView songs = showTab(1, AllSongsFragment.class).getView().findViewById(R.id.allSongsList);
        // Row 1, Two, starts playing and its title appears in the player bar.
        tap(songs, 1);
        TextView title = main.findViewById(R.id.playerTitle);
        assertEquals("Two", title.getText().toString());
        assertTrue(player.isPlaying());

        main.findViewById(R.id.playerNext).performClick();
        idle();
        assertEquals("Three", playing());
        assertSource("/sdcard/Music/three.mp3");
        main.findViewById(R.id.playerNext).performClick(); // the end of the list: Three stays
        idle();
        assertEquals(2, PlayListModel.getInstance().getCurrentPosition());
        assertSource("/sdcard/Music/three.mp3");
        assertTrue(player.isPlaying());

        // Play/pause changes the player and the model's status together.
        main.findViewById(R.id.playerPlayPause).performClick();
        assertFalse(player.isPlaying());
        assertFalse(PlayListModel.getInstance().isPlayerCurrentStatus());
        main.findViewById(R.id.playerPlayPause).performClick();
        assertTrue(player.isPlaying());
        assertTrue(PlayListModel.getInstance().isPlayerCurrentStatus());

        // Two taps go from Three back to One.
        main.findViewById(R.id.playerPrevious).performClick();
        main.findViewById(R.id.playerPrevious).performClick();
        idle();
        assertEquals("One", title.getText().toString());
        main.findViewById(R.id.playerPrevious).performClick(); // the start of the list: One stays
        idle();
        assertEquals(0, PlayListModel.getInstance().getCurrentPosition());
        assertSource("/sdcard/Music/one.mp3");
        assertTrue(player.isPlaying());
    }

    @Test
    public void aTrackThatEndsGivesWayToTheNextAndTheLastOneStopsThePlayer() {
        threeSongs();
        startApp();
        ListView songs = showTab(1, AllSongsFragment.class).getView().findViewById(R.id.allSongsList);
        tap(songs, 1);
        // Three minutes of main looper time let the shadow player finish Two and move on to Three.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals("Three", playing());
        assertTrue(player.isPlaying());
        // Three is the last track, so its end stops the player and leaves the position on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals("Three", playing());
        assertFalse(player.isPlaying());
        assertFalse(PlayListModel.getInstance().isPlayerCurrentStatus());
    }

    @Test
    public void theNotificationShowsTheTrackInTheForegroundAndItsActionsAndHeadsetButtonsControlIt() throws Exception {
        threeSongs();
        startApp();
        ListView songs = showTab(1, AllSongsFragment.class).getView().findViewById(R.id.allSongsList);
        tap(songs, 0);
        assertEquals("One", notification().extras.getString(Notification.EXTRA_TITLE));

        // Playing starts ForegroundService, which the test builds from that intent by hand before
        // running its start command.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), started.getComponent().getClassName());
        ForegroundService service = Robolectric.buildService(ForegroundService.class, started).create().startCommand(0, 1).get();
        // The service puts the same track's notification in the foreground and creates the app's
        // channel.
        assertEquals("One", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(CreateNotification.CHANNEL_ID));

        notificationAction(2); // next
        assertEquals("Two", playing());
        assertEquals("Two", notification().extras.getString(Notification.EXTRA_TITLE));
        notificationAction(1); // pause
        assertFalse(player.isPlaying());
        // While paused, the play/pause action shows the playround icon.
        assertEquals(R.drawable.playround, notification().actions[1].getIcon().getResId());
        notificationAction(1); // play
        assertTrue(player.isPlaying());
        notificationAction(0); // previous
        assertEquals("One", playing());
        assertNull(notification().actions[0].actionIntent); // nothing before the first track

        mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Two", playing());
        mediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("One", playing());
        // The headset hook key pauses playback, and play/pause then resumes One.
        mediaButton(KeyEvent.KEYCODE_HEADSETHOOK);
        assertFalse(player.isPlaying());
        mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(player.isPlaying());
        assertSource("/sdcard/Music/one.mp3");
    }

    /** The notification's tap goes to the one main screen that plays, not to a second one. */
    @Test
    public void theNotificationsTapBringsBackThePlayingMainScreen() throws Exception {
        threeSongs();
        startApp();
        tap(showTab(1, AllSongsFragment.class).getView().findViewById(R.id.allSongsList), 0);
        notification().contentIntent.send();
        // The tap's intent targets MainActivity.
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        // singleTask hands the tap to the running instance, which Robolectric leaves to the test
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().getActivityInfo(tapped.getComponent(), 0).launchMode);
        // After the intent reaches the running activity, its player bar still controls the player
        // that is playing.
        controller.newIntent(tapped);
        main.findViewById(R.id.playerPlayPause).performClick();
        assertFalse(player.isPlaying());
    }

    @Test
    public void aFileThePlayerCannotOpenGivesAToast() {
        threeSongs();
        // Setting Two's path as the data source throws IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Music/two.mp3"), new IOException("unsupported"));
        startApp();
        ListView songs = showTab(1, AllSongsFragment.class).getView().findViewById(R.id.allSongsList);
        tap(songs, 0);
        main.findViewById(R.id.playerNext).performClick();
        idle();
        assertEquals("Unable to play this media", ShadowToast.getTextOfLatestToast());
        assertFalse(player.isPlaying());
        assertFalse(PlayListModel.getInstance().isPlayerCurrentStatus());
        // The position moves on to Two even though Two failed to play.
        assertEquals(1, PlayListModel.getInstance().getCurrentPosition());
        main.findViewById(R.id.playerNext).performClick(); // the next one still plays
        idle();
        assertSource("/sdcard/Music/three.mp3");
        assertTrue(player.isPlaying());
    }
}
