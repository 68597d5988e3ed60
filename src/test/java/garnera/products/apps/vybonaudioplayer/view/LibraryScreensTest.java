/*
 * Exercises the Albums, Songs and Playlists tabs of a started app that holds three tracks over two
 * albums. The @Before step serves a solid-colour PNG as album art, so that native graphics can
 * decode it and derive a banner colour from it. Tests tap rows, buttons and the overflow popup,
 * and they answer the name and playlist dialogs. Results are checked in three places: the
 * PlayListModel singleton (current list, position, playlist names), the shadow MediaPlayer's
 * source and state, and the playlist files the app serializes under its settings directory, which
 * saved() reads back as comma-joined titles. Tab indices 0, 1 and 2 are Albums, Songs and
 * Playlists.
 */
package garnera.products.apps.vybonaudioplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import garnera.products.apps.vybonaudioplayer.R;
import garnera.products.apps.vybonaudioplayer.model.MediaModel;
import garnera.products.apps.vybonaudioplayer.model.PlayListModel;
import garnera.products.apps.vybonaudioplayer.utilities.PlayListTracks;
import garnera.products.apps.vybonaudioplayer.utilities.SongTrack;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/** Albums, songs, playlists and a track's overflow menu, from the app's start. */
@Config(qualifiers = "w400dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryScreensTest extends AppTestBase {

    /**
     * Fill colour of the served art; the album test reads it back from the album image through
     * pixel().
     */
    static final int ART = 0xFF8B1010;

    @Before
    public void device() throws Exception {
        // A 32×32 bitmap of one colour is PNG-encoded once, and each supplier call hands out a
        // fresh stream over the same bytes so every load can read it from the start.
        Bitmap art = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        art.eraseColor(ART);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        art.compress(Bitmap.CompressFormat.PNG, 100, png);
        // the device's album art, as its media provider serves it
        for (int album = 1; album <= 2; album++)
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                    Uri.parse("content://media/external/audio/albumart/" + album), () -> new ByteArrayInputStream(png.toByteArray()));
        // Morning holds Sunrise and Noon, and Weather holds Rain; the tests take grid row 0 as
        // Morning and row 1 as Weather.
        addAudio("/sdcard/Music/sun1.mp3", "Sunrise", "Morning", "Ann", 1);
        addAudio("/sdcard/Music/rain1.mp3", "Rain", "Weather", "Bob", 2);
        addAudio("/sdcard/Music/sun2.mp3", "Noon", "Morning", "Ann", 1);
        startApp();
    }

    // ---- helpers ----

    private static PlayListModel model() {
        return PlayListModel.getInstance();
    }

    private View screen(int tab, Class<? extends androidx.fragment.app.Fragment> type) {
        return showTab(tab, type).getView();
    }

    private static View row(AbsListView list, int i) {
        // idle() runs first so that pending layout or adapter updates have produced the rows. The
        // position becomes a child index by subtracting the first visible position, and a row that
        // is off screen gives null.
        idle();
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    private static void tap(AbsListView list, int i) {
        list.performItemClick(row(list, i), i, list.getItemIdAtPosition(i));
        idle();
    }

    private static void click(View view) {
        // A click on a hidden view would still run its listener, so visibility is asserted first.
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        idle();
    }

    private static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Types a name into the open name dialog and presses OK. */
    private static void enterName(String name) {
        AlertDialog dialog = dialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks a playlist in the open "Select from PlayLists" dialog. */
    private static void pick(String playlist) {
        AlertDialog dialog = dialog();
        assertEquals("Select from PlayLists", shadowOf(dialog).getTitle().toString());
        List<CharSequence> names = java.util.Arrays.asList(shadowOf(dialog).getItems());
        // The item is found by name, so the test does not depend on the order in which the dialog
        // lists playlists.
        shadowOf(dialog).clickOnItem(names.indexOf(playlist));
        idle();
    }

    private File file(String playlist) {
        // Playlists are stored as <name>.pList in the app's private settings directory.
        return new File(main.getDir("settings", Context.MODE_PRIVATE), playlist + ".pList");
    }

    /** The titles the playlist's file holds, as the app wrote it. */
    private String saved(String playlist) throws Exception {
        StringBuilder titles = new StringBuilder();
        // The file holds one serialized PlayListTracks, whose tracks are joined by title with
        // commas, so an empty playlist reads as an empty string.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(playlist)))) {
            for (SongTrack track : ((PlayListTracks) in.readObject()).tracks)
                titles.append(titles.length() > 0 ? "," : "").append(track.getSongTitle());
        }
        return titles.toString();
    }

    /** What plays: the current list's position and title, the player's file and state. */
    private void assertPlaying(String title, int position, String file) throws Exception {
        // The model and the player must agree: the model reports playing and the shadow player is
        // STARTED on the expected file.
        assertEquals(position, model().getCurrentPosition());
        assertEquals(title, model().getCurrentPlaylingList().get(position).getSongTitle());
        assertTrue(model().isPlayerCurrentStatus());
        assertEquals(DataSource.toDataSource(file), shadowOf(player()).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player()).getState());
    }

    /** Creates a playlist with the Playlists screen's add button. */
    private void createPlaylist(String name) {
        click(screen(2, PlaylistFragment.class).findViewById(R.id.add));
        enterName(name);
    }

    /** The overflow popup shown last. */
    private static View popup() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // Window views are searched newest first, so the popup opened last is found even while an
        // older one remains.
        for (int i = windows.size() - 1; i >= 0; i--)
            if (windows.get(i).findViewById(R.id.shareTracks) != null)
                return windows.get(i);
        throw new AssertionError("no overflow popup");
    }

    private static int pixel(Drawable drawable) {
        // Draws the drawable into an 8×8 bitmap and samples the centre pixel, which for the served
        // art is its single colour.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 8, 8);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(4, 4);
    }

    // ---- screens ----

    /** An album opens with its tracks, art and banner colour; a tapped track plays. */
    @Test
    public void albumOpensWithArtAndBannerAndPlaysATappedTrack() throws Exception {
        View albums = screen(0, AlbumsFragment.class);
        // Tapping row 0, Morning, flips the album screen to its rear face with its track list.
        tap(albums.findViewById(R.id.albumsGrid), 0);
        assertEquals(View.VISIBLE, albums.findViewById(R.id.rearFace).getVisibility());
        assertEquals("Morning", ((TextView) albums.findViewById(R.id.tracksAlbumName)).getText().toString());
        AbsListView tracks = albums.findViewById(R.id.tracksList);
        assertEquals(2, tracks.getCount());
        View banner = albums.findViewById(R.id.albumBanner);
        ImageView art = albums.findViewById(R.id.tracksAlbumArt);
        int defaultBanner = main.getColor(R.color.bannerDark);
        // the art decodes and the palette forms on background threads
        long end = System.currentTimeMillis() + 20000;
        while (((ColorDrawable) banner.getBackground()).getColor() == defaultBanner && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(ART, pixel(art.getDrawable()));
        int colour = ((ColorDrawable) banner.getBackground()).getColor();
        // Bits 16..23 of an ARGB int are the red channel, so the banner must have changed and must
        // carry a red value above 100.
        assertTrue(Integer.toHexString(colour), colour != defaultBanner && (colour >> 16 & 0xFF) > 100);

        tap(tracks, 1);
        // The playing list is the album's own list object from MediaModel, not an equal copy, and
        // the album name is recorded with it.
        assertSame(MediaModel.getInstance().getAlbumss().get("Morning"), model().getCurrentPlaylingList());
        assertPlaying("Noon", 1, "/sdcard/Music/sun2.mp3");
        assertEquals("Morning", model().getAlbumName());
    }

    /**
     * The -1 position: an album cell's play button plays the album, and toggles it while it plays; the open
     * album's play button starts it, and leaves it playing on where it is once it is the album that plays.
     */
    @Test
    public void albumPlayButtonsPlayTheAlbumAndTheCellTogglesItWhilePlaying() throws Exception {
        View albums = screen(0, AlbumsFragment.class);
        AbsListView grid = albums.findViewById(R.id.albumsGrid);
        // Row 1 is Weather with its one track, Rain.
        assertEquals("   1 songs", ((TextView) row(grid, 1).findViewById(R.id.txt_tracks)).getText().toString());
        // Three taps on the same cell's button: play, pause, then play again.
        click(row(grid, 1).findViewById(R.id.playAlbum));
        assertPlaying("Rain", 0, "/sdcard/Music/rain1.mp3");
        click(row(grid, 1).findViewById(R.id.playAlbum));
        assertFalse(model().isPlayerCurrentStatus());
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player()).getState());
        click(row(grid, 1).findViewById(R.id.playAlbum));
        assertPlaying("Rain", 0, "/sdcard/Music/rain1.mp3");

        tap(grid, 0);
        // trackPlay on the open Morning album starts at its first track.
        click(albums.findViewById(R.id.trackPlay));
        assertPlaying("Sunrise", 0, "/sdcard/Music/sun1.mp3");
        assertEquals("Morning", model().getAlbumName());
        tap(albums.findViewById(R.id.tracksList), 1);
        // With Noon already playing from this album, trackPlay keeps it at position 1 instead of
        // restarting the album.
        click(albums.findViewById(R.id.trackPlay));
        assertPlaying("Noon", 1, "/sdcard/Music/sun2.mp3");
    }

    /** Checked tracks of an album go to a playlist, which is offered to be created when there is none. */
    @Test
    public void checkedAlbumTracksGoToAPlaylistCreatedOnTheWay() throws Exception {
        View albums = screen(0, AlbumsFragment.class);
        tap(albums.findViewById(R.id.albumsGrid), 0);
        // The add button shows the tracks' checkboxes, and only row 1, Noon, is checked.
        click(albums.findViewById(R.id.add));
        AbsListView tracks = albums.findViewById(R.id.tracksList);
        click(row(tracks, 1).findViewById(R.id.checkBoxOfTracks));
        click(albums.findViewById(R.id.okayTracks));
        // With no playlist yet, a toast comes before the name dialog, and the new playlist then
        // appears in the picker.
        assertEquals("There are no PlayLists...", ShadowToast.getTextOfLatestToast());
        enterName("Mix");
        pick("Mix");
        assertEquals("Your playlist saved!", ShadowToast.getTextOfLatestToast());
        assertEquals("Noon", saved("Mix"));
        // After the save the checkboxes are hidden again.
        assertEquals(View.GONE, row(tracks, 1).findViewById(R.id.checkBoxOfTracks).getVisibility());
    }

    /** A tapped song plays from the list of every track; mark all and okay add every track to a playlist. */
    @Test
    public void songsPlayFromEveryTrackAndMarkAllAddsThemToAPlaylist() throws Exception {
        // Road exists before the Songs screen opens, so the picker offers it.
        createPlaylist("Road");
        View songs = screen(1, AllSongsFragment.class);
        AbsListView list = songs.findViewById(R.id.allSongsList);
        assertEquals(3, list.getCount());
        tap(list, 2);
        // Songs plays from MediaModel's list of all tracks itself, here at position 2.
        assertSame(MediaModel.getInstance().getAllSongTracks(), model().getCurrentPlaylingList());
        assertPlaying("Noon", 2, "/sdcard/Music/sun2.mp3");

        click(songs.findViewById(R.id.markAllAll));
        click(songs.findViewById(R.id.okayAll));
        pick("Road");
        // Mark all keeps the order of the list.
        assertEquals("Sunrise,Rain,Noon", saved("Road"));
    }

    /** A playlist made from a track's overflow on Songs shows when the Playlists tab, already built beside it, opens. */
    @Test
    public void aPlaylistMadeOnSongsShowsOnThePlaylistsTab() {
        AbsListView list = screen(1, AllSongsFragment.class).findViewById(R.id.allSongsList);
        // The overflow button of row 0 opens a popup window that popup() finds.
        click(row(list, 0).findViewById(R.id.menuoverflow));
        click(popup().findViewById(R.id.addPlayLists));
        enterName("Mix");
        pick("Mix");
        // The Playlists grid was built before the playlist existed, yet it shows the playlist when
        // the tab opens.
        assertEquals(1, ((AbsListView) screen(2, PlaylistFragment.class).findViewById(R.id.playlistGrid)).getCount());
    }

    /** Turning the device keeps one effects panel and one copy of the library, and Back still closes an album. */
    @Test
    public void turningTheDeviceKeepsOneLibraryAndBackClosesAnAlbum() {
        // Switching to landscape recreates the activity, so main is taken again from the
        // controller.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        main = controller.get();
        idle();
        // Counts AutoAudioFragment instances among the activity's fragments, so a new panel added
        // beside a restored one would show as two.
        int panels = 0;
        for (androidx.fragment.app.Fragment fragment : main.getSupportFragmentManager().getFragments())
            panels += fragment instanceof AutoAudioFragment ? 1 : 0;
        assertEquals(1, panels);
        // Three songs, not six: the recreated activity does not load the library a second time.
        assertEquals(3, ((AbsListView) screen(1, AllSongsFragment.class).findViewById(R.id.allSongsList)).getCount());
        View albums = screen(0, AlbumsFragment.class);
        AbsListView grid = albums.findViewById(R.id.albumsGrid);
        assertEquals("   2 songs", ((TextView) row(grid, 0).findViewById(R.id.txt_tracks)).getText().toString());
        tap(grid, 0);
        // Back with an album open returns to the album grid instead of finishing the activity.
        main.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, albums.findViewById(R.id.frontFace).getVisibility());
        assertFalse(main.isFinishing());
    }

    /** Playlists are created, renamed (with their file) and deleted; an opened one plays and loses a removed track. */
    @Test
    public void playlistsAreCreatedRenamedOpenedPlayedTrimmedAndDeleted() throws Exception {
        createPlaylist("Road");
        View songs = screen(1, AllSongsFragment.class);
        click(songs.findViewById(R.id.markAllAll));
        click(songs.findViewById(R.id.okayAll));
        pick("Road");

        View playlists = screen(2, PlaylistFragment.class);
        AbsListView grid = playlists.findViewById(R.id.playlistGrid);
        // Renaming row 0 turns Road into Trip and moves its file, so Road.pList is gone and
        // Trip.pList holds the same tracks.
        click(row(grid, 0).findViewById(R.id.playListItemRename));
        enterName("Trip");
        assertEquals("Trip", ((TextView) row(grid, 0).findViewById(R.id.playListItem)).getText().toString());
        assertEquals("[Trip]", model().getPlayLists().toString());
        assertFalse(file("Road").exists());
        assertEquals("Sunrise,Rain,Noon", saved("Trip"));

        // Opening Trip flips to its tracks, and tapping row 1 plays Rain from the playlist's list.
        tap(grid, 0);
        assertEquals(View.VISIBLE, playlists.findViewById(R.id.rearFacePlayList).getVisibility());
        AbsListView tracks = playlists.findViewById(R.id.tracksListPlaylist);
        tap(tracks, 1);
        assertPlaying("Rain", 1, "/sdcard/Music/rain1.mp3");
        // Deleting row 0, Sunrise, removes it from the shown list and rewrites Trip's file.
        click(row(tracks, 0).findViewById(R.id.playlistContentDeleteIcon));
        assertEquals(2, tracks.getCount());
        assertEquals("Rain,Noon", saved("Trip"));
        main.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, playlists.findViewById(R.id.frontFacePlaylist).getVisibility());

        // A second playlist is created so that the first may be deleted; Trip is row 0, and its
        // file goes with it.
        createPlaylist("Gym");
        click(row(grid, 0).findViewById(R.id.playListItemDelete));
        assertEquals("[Gym]", model().getPlayLists().toString());
        assertEquals(1, grid.getCount());
        assertFalse(file("Trip").exists());
    }

    /** A track's overflow menu shares the track's file and adds the track to a playlist, appending. */
    @Test
    public void trackOverflowSharesTheFileAndAddsTheTrackToAPlaylist() throws Exception {
        AbsListView list = screen(1, AllSongsFragment.class).findViewById(R.id.allSongsList);
        click(row(list, 1).findViewById(R.id.menuoverflow));
        click(popup().findViewById(R.id.shareTracks));
        assertShared("audio/*", "/sdcard/Music/rain1.mp3");

        // The popup is found again for the add item, and with no playlist the toast wording
        // differs from the album screen's.
        click(popup().findViewById(R.id.addPlayLists));
        assertEquals("There are no PlayLists. Create a New One", ShadowToast.getTextOfLatestToast());
        enterName("Fav");
        pick("Fav");
        assertEquals("Rain", saved("Fav"));
        click(row(list, 0).findViewById(R.id.menuoverflow));
        click(popup().findViewById(R.id.addPlayLists));
        pick("Fav");
        // A second add appends to the file rather than replacing its contents.
        assertEquals("Rain,Sunrise", saved("Fav"));
    }

    // ---- rules ----

    /**
     * A removed track leaves the file of the playlist that is open, even after a save into another
     * playlist, and removing its last track leaves it empty.
     */
    @Test
    public void removingATrackRewritesTheOpenPlaylistsFileDownToEmpty() throws Exception {
        // Sunrise goes to A and A is opened; Rain is then saved into B while A stays open on the
        // Playlists tab.
        createPlaylist("A");
        createPlaylist("B");
        AbsListView songs = screen(1, AllSongsFragment.class).findViewById(R.id.allSongsList);
        click(row(songs, 0).findViewById(R.id.menuoverflow));
        click(popup().findViewById(R.id.addPlayLists));
        pick("A");
        View playlists = screen(2, PlaylistFragment.class);
        tap(playlists.findViewById(R.id.playlistGrid), 0);
        screen(1, AllSongsFragment.class);
        click(row(songs, 1).findViewById(R.id.menuoverflow));
        click(popup().findViewById(R.id.addPlayLists));
        pick("B");

        screen(2, PlaylistFragment.class);
        AbsListView tracks = playlists.findViewById(R.id.tracksListPlaylist);
        // Removing A's only row must write A's file, not B's, even though B was the last playlist
        // saved.
        click(row(tracks, 0).findViewById(R.id.playlistContentDeleteIcon));
        assertEquals("", saved("A"));
        assertEquals("Rain", saved("B"));
        main.onBackPressed();
        idle();
        // Opening the now empty A gives a toast and leaves the grid on its front face.
        tap(playlists.findViewById(R.id.playlistGrid), 0);
        assertEquals("Empty Playlist", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, playlists.findViewById(R.id.frontFacePlaylist).getVisibility());
    }

    /**
     * Blank and taken names are refused on create and rename (a rename would overwrite the other's file); the last
     * playlist stays; a rename changes only the playlist of that name.
     */
    @Test
    public void playlistNamesMustBeNewAndNotBlankAndTheLastPlaylistStays() throws Exception {
        // A single space counts as a blank name.
        createPlaylist(" ");
        assertEquals("Enter Some Valid Text", ShadowToast.getTextOfLatestToast());
        createPlaylist("Road");
        createPlaylist("Road");
        assertEquals("PlayList Already Exists", ShadowToast.getTextOfLatestToast());
        AbsListView grid = screen(2, PlaylistFragment.class).findViewById(R.id.playlistGrid);
        // Road is the only playlist, so its deletion is refused.
        click(row(grid, 0).findViewById(R.id.playListItemDelete));
        assertEquals("Can't delete Default PlayList", ShadowToast.getTextOfLatestToast());
        assertEquals("[Road]", model().getPlayLists().toString());

        AbsListView songs = screen(1, AllSongsFragment.class).findViewById(R.id.allSongsList);
        click(row(songs, 0).findViewById(R.id.menuoverflow));
        click(popup().findViewById(R.id.addPlayLists));
        // Sunrise goes into Road, so that a rename onto Road which overwrote Road's file would
        // show up in saved().
        pick("Road");
        createPlaylist("Gym");
        // Row 1 is Gym; renaming it to Road is refused and the playlist names stay as they were.
        click(row(grid, 1).findViewById(R.id.playListItemRename));
        enterName("Road");
        assertEquals("PlayList Already Exists", ShadowToast.getTextOfLatestToast());
        assertEquals("[Road, Gym]", model().getPlayLists().toString());
        assertEquals("Sunrise", saved("Road"));

        // Ro is a prefix of Road, and renaming Ro (row 2) to Trail must leave Road and its file
        // alone.
        createPlaylist("Ro");
        click(row(grid, 2).findViewById(R.id.playListItemRename));
        enterName("Trail");
        assertEquals("[Road, Gym, Trail]", model().getPlayLists().toString());
        assertEquals("Sunrise", saved("Road"));
    }

    /** A track that carries its album art is saved, and a removal writes a lost tracks file again from the tracks shown. */
    @Test
    public void aTrackWithItsArtIsSavedAndARemovalRebuildsALostTracksFile() throws Exception {
        // A copy of all the tracks, with a bitmap set as the first one's album image, is saved
        // through the model directly.
        ArrayList<SongTrack> shown = new ArrayList<>(MediaModel.getInstance().getAllSongTracks());
        shown.get(0).setAlbumImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        model().savePlayListsContent(shown, "Folder");
        assertEquals("Sunrise,Rain,Noon", saved("Folder"));

        // Once the file is deleted, removePlayListsContent writes it again from the list it is
        // given, leaving out index 0.
        assertTrue(file("Folder").delete());
        model().removePlayListsContent(shown, "Folder", 0);
        assertEquals("Rain,Noon", saved("Folder"));
    }
}
