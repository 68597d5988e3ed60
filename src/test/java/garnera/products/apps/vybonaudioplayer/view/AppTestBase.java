package garnera.products.apps.vybonaudioplayer.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import garnera.products.apps.vybonaudioplayer.model.MediaModel;
import garnera.products.apps.vybonaudioplayer.model.PlayListModel;
import garnera.products.apps.vybonaudioplayer.model.RadioModel;
import garnera.products.apps.vybonaudioplayer.utilities.Globals;
import garnera.products.apps.vybonaudioplayer.utilities.UserAccountModel;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way a user does, from LoaderOfAllMediaFiles, over a MediaStore that holds the
 * rows added with addAudio and addVideo, as a device's media provider would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** Rows of MediaStore's audio table: data, title, album, artist, album id. */
    protected static final List<Object[]> audioRows = new ArrayList<>();
    /** Rows of MediaStore's video table: id, data, title, size, album. */
    protected static final List<Object[]> videoRows = new ArrayList<>();

    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    public static class FakeMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean video = uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            String[] columns = video ? new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.TITLE, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.ALBUM}
                    : new String[]{MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns.TITLE,
                    MediaStore.Audio.AudioColumns.ALBUM, MediaStore.Audio.ArtistColumns.ARTIST, MediaStore.Audio.AudioColumns.ALBUM_ID};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : video ? videoRows : audioRows)
                cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void resetDevice() throws Exception {
        audioRows.clear();
        videoRows.clear();
        setStatic(MediaModel.class, "mediaModel", null);
        setStatic(PlayListModel.class, "playListModel", null);
        setStatic(UserAccountModel.class, "userAccountModel", null);
        Constructor<RadioModel> radioModel = RadioModel.class.getDeclaredConstructor();
        radioModel.setAccessible(true);
        setStatic(RadioModel.class, "ourInstance", radioModel.newInstance());
        Globals.serversocket = null;
        Globals.effectChangeDynamic = "";
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(FakeMediaStore.class).create(info);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** An audio file of the device; the player knows it as a 3 minute track. */
    protected static void addAudio(String path, String title, String album, String artist, long albumId) {
        audioRows.add(new Object[]{path, title, album, artist, albumId});
        playable(path);
    }

    protected static void addVideo(String path, String title) {
        videoRows.add(new Object[]{videoRows.size() + 1, path, title, 1000, "Camera"});
    }

    /** Media info for a source, as a device has it for a file it can play. */
    protected static void playable(String source) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(180000, 0));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the launcher with media permission granted and follows it into MainActivity. */
    protected MainActivity startApp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
        LoaderOfAllMediaFiles loader = Robolectric.buildActivity(LoaderOfAllMediaFiles.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent next = shadowOf(loader).getNextStartedActivity();
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = controller.get();
        idle();
        return main;
    }

    /**
     * MainActivity's own player or effect of that type. ShadowAudioEffect.getAudioEffects() stays empty on
     * SDK 35 (its native_setup shadow ends at SDK 29), so the effects are read from the activity.
     */
    protected <T> T held(Class<T> type) {
        try {
            for (Field field : MainActivity.class.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    return type.cast(field.get(main));
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no " + type);
    }

    protected MediaPlayer player() {
        return held(MediaPlayer.class);
    }

    /** Shows tab i of the main screen and returns its screen. */
    /** The app's last start was a chooser that sends the file at path, as type, through the share provider. */
    protected void assertShared(String type, String path) {
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(type, share.getType());
        assertEquals(Uri.parse("content://garnera.products.apps.vybonaudioplayer.share/media" + path),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    protected <T extends Fragment> T showTab(int i, Class<T> screen) {
        androidx.viewpager.widget.ViewPager pager = main.findViewById(garnera.products.apps.vybonaudioplayer.R.id.viewPager);
        pager.setCurrentItem(i, false);
        idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (screen.isInstance(fragment))
                return screen.cast(fragment);
        throw new AssertionError("no screen " + screen);
    }
}
