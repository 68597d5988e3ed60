/*
 * Starts the app with three audio tracks and two videos added to the device's media and checks
 * what the tabs and MediaModel show. It also saves the main screen as a PNG and checks that the
 * loader activity asks for audio access, then video access, before it opens MainActivity and
 * finishes. twoAlbumsAndAVideo() supplies the media, and grant() answers one permission request at
 * a time in the same way the system would.
 */
package garnera.products.apps.vybonaudioplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import garnera.products.apps.vybonaudioplayer.R;
import garnera.products.apps.vybonaudioplayer.model.MediaModel;
import garnera.products.apps.vybonaudioplayer.utilities.MediaItem;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;

import stubs.AccountServer;
import stubs.RadioDirectoryServer;

/**
 * NATIVE graphics mode makes draw() produce real pixels, so saveScreen writes an actual image.
 */
@Config(qualifiers = "w400dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

    private void twoAlbumsAndAVideo() {
        // Two tracks share the album "Morning" and one is on "Weather"; beach.mp4 is the only .mp4
        // under a Camera folder.
        addAudio("/sdcard/Music/sun1.mp3", "Sunrise", "Morning", "Ann", 1);
        addAudio("/sdcard/Music/rain1.mp3", "Rain", "Weather", "Bob", 2);
        addAudio("/sdcard/Music/sun2.mp3", "Noon", "Morning", "Ann", 1);
        addVideo("/sdcard/DCIM/Camera/beach.mp4", "beach");
        addVideo("/sdcard/Movies/film.mkv", "film");
    }

    /** The README's start: with the stand-ins running, the main screen is saved as a PNG. */
    @Test
    public void startsIntoTheMainScreenWithTheDevicesMedia() throws Exception {
        RadioDirectoryServer.start();
        // The account server listens on port 5566 and is stopped in the finally block even if an
        // assertion fails.
        AccountServer accounts = AccountServer.start(5566);
        try {
            twoAlbumsAndAVideo();
            startApp();
            idle();

            // Two albums in the grid: Morning and Weather.
            GridView albums = showTab(0, AlbumsFragment.class).getView().findViewById(R.id.albumsGrid);
            assertEquals(2, albums.getAdapter().getCount());
            ListView songs = showTab(1, AllSongsFragment.class).getView().findViewById(R.id.allSongsList);
            assertEquals(3, songs.getAdapter().getCount());
            // Returns to the albums tab so the saved PNG shows that screen.
            showTab(0, AlbumsFragment.class);
            // The path is relative to the working directory, so the target folder must exist
            // there.
            saveScreen("target/main-screen.png");
            GridView videos = showTab(4, CameraFragment.class).getView().findViewById(R.id.cameraGrid);
            assertEquals(1, videos.getAdapter().getCount());
        } finally {
            accounts.stop();
        }
    }

    private void saveScreen(String path) throws Exception {
        View screen = main.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size and includes the tab bar and every
        // other part of the window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void groupsTracksIntoAlbumsInFirstSeenOrderWithTheirTracks() {
        twoAlbumsAndAVideo();
        startApp();
        MediaModel model = MediaModel.getInstance();
        assertEquals(2, model.getAllAlbums().size());
        MediaItem morning = model.getAllAlbums().get(0);
        assertEquals("Morning", morning.getAlbumName());
        assertEquals(2, morning.getSongs().size());
        // Noon was added after Sunrise, so it is the album's second track.
        assertEquals("Noon", morning.getSongs().get(1).getSongTitle());
        // Album keys keep insertion order, Morning first because sun1.mp3 was added first.
        assertEquals("[Morning, Weather]", model.getAlbumss().keySet().toString());
        assertEquals(3, model.getAllSongTracks().size());
        // only .mp4 files count, and only those under /Camera are camera videos
        assertEquals(1, model.getAllCameraFiles().size());
        assertEquals(0, model.getAllVideoFiles().size());
    }

    /** Audio access is asked for, then video access; once both are granted the main screen opens and the loader closes. */
    @Test
    public void grantingAudioThenVideoAccessOpensTheMainScreenAndClosesTheLoader() {
        LoaderOfAllMediaFiles loader = Robolectric.buildActivity(LoaderOfAllMediaFiles.class).setup().get();
        idle();
        // Audio must be the request currently pending; video is asked for only after the audio
        // answer arrives.
        grant(loader, Manifest.permission.READ_MEDIA_AUDIO);
        grant(loader, Manifest.permission.READ_MEDIA_VIDEO);
        Intent next = shadowOf(loader).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(loader.isFinishing());
    }

    private static void grant(LoaderOfAllMediaFiles loader, String permission) {
        // Fails unless the loader's latest request is for exactly this permission, which checks
        // the request order.
        ShadowActivity.PermissionsRequest request = shadowOf(loader).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        // Grants the permission in the application first, then delivers the callback by hand, so a
        // check of the permission inside the callback sees it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        loader.onRequestPermissionsResult(request.requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
    }

    @Test
    public void deniedPermissionStillOpensTheMainScreen() {
        LoaderOfAllMediaFiles loader = Robolectric.buildActivity(LoaderOfAllMediaFiles.class).setup().get();
        idle();
        int request = shadowOf(loader).getLastRequestedPermission().requestCode;
        loader.onRequestPermissionsResult(request, new String[]{android.Manifest.permission.READ_MEDIA_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        Intent next = shadowOf(loader).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(loader.isFinishing());
        // With audio denied, no tracks are loaded into the model.
        assertEquals(0, MediaModel.getInstance().getAllSongTracks().size());
    }
}
