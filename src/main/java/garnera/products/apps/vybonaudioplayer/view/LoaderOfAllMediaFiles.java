/*
 * Runs as a full-screen splash that gets media read permission, opens a MediaStore video cursor,
 * then starts MainActivity and finishes. From API 33, audio and video permissions are checked and
 * requested through two ActivityResultLaunchers. Below that, checkPermission requests
 * READ_EXTERNAL_STORAGE and the answer arrives in onRequestPermissionsResult. On that grant path,
 * getAllAudioFromDevice groups audio tracks by album into MediaModel, and fillVideoMetaData splits
 * .mp4 videos into camera and other lists there. Where initCursors is called, a null video cursor
 * stops before MainActivity starts.
 */
package garnera.products.apps.vybonaudioplayer.view;

import static android.Manifest.permission.READ_MEDIA_AUDIO;
import static android.Manifest.permission.READ_MEDIA_VIDEO;

import garnera.products.apps.vybonaudioplayer.R;
import garnera.products.apps.vybonaudioplayer.model.MediaModel;
import garnera.products.apps.vybonaudioplayer.utilities.MediaItem;
import garnera.products.apps.vybonaudioplayer.utilities.SongTrack;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class LoaderOfAllMediaFiles extends AppCompatActivity {

    /**
     * Delay in milliseconds before MainActivity starts when permissions are already granted in
     * onCreate.
     */
    private static int SPLASH_TIME_OUT = 200;
    /**
     * Set to the latest instance in onCreate and returned by getInstance. It stays null until
     * then.
     */
    private static LoaderOfAllMediaFiles loadofAllFiles;
    private static final Uri MEDIA_URI = Uri.parse("content://media");
    private static final Uri ALBUMART_URI = Uri.parse("content://media/external/audio/albumart");
    public static final String[] FALLBACKS = {
            "cover.jpg", "album.jpg", "folder.jpg", "cover.png", "album.png", "folder.png"
    };
    private TextView amiLogoText;
    /**
     * Opened by initCursors and read by fillVideoMetaData. It is closed there when it has rows, or
     * in onStop.
     */
    private Cursor videoCursor;
    private MediaModel mediaModel;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    private ArrayList<SongTrack> allTracksInAll;
    /**
     * Maps each album name to its tracks, kept in first-seen order. getAllAudioFromDevice fills it
     * and nothing in this class clears it.
     */
    private LinkedHashMap<String, ArrayList<SongTrack>> albums;
    private LoaderOfAllMediaFiles loaderOfAllMediaFiles;
    ProgressDialog progressDialog;

    /**
     * The launchers are field initializers, so they are registered before the activity is started,
     * which registerForActivityResult requires.
     */
    @SuppressLint("CheckResult")
    private ActivityResultLauncher<String> req_per = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {

        // The task's background step returns null at once. The dialog is therefore shown only
        // until its onPostExecute runs. Video access is asked for next, and its answer opens
        // MainActivity.
        if (isGranted){
            // verify_Permission_Video returns false after launching its own request, so this
            // callback returns without starting MainActivity.
            if (!verify_Permission_Video())
                return;
            LoadMediaLibraryFromDevice loadMediaLibraryFromDevice = new LoadMediaLibraryFromDevice();
            showProgressDialog();
            loadMediaLibraryFromDevice.execute("start");
            // MainActivity starts right after execute without waiting for the task, and neither
            // audio nor video lists are loaded on this path.
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }else {
            hideProgressDialog();
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }

    });

    /**
     * Handles the answer to the video request. Granted or not, the app moves on to MainActivity.
     */
    @SuppressLint("CheckResult")
    private ActivityResultLauncher<String> req_video_permission = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {

        if (isGranted){
            LoadMediaLibraryFromDevice loadMediaLibraryFromDevice = new LoadMediaLibraryFromDevice();
            showProgressDialog();
            loadMediaLibraryFromDevice.execute("start");
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }else {
            hideProgressDialog();
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }

    });

    /**
     * The collections and the MediaModel from MediaModel.getInstance() are set at construction,
     * before onCreate runs.
     */
    public LoaderOfAllMediaFiles() {
        albums = new LinkedHashMap<>();
        allTracksInAll = new ArrayList<>();
        mediaModel = MediaModel.getInstance();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before content is set, so both window calls come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loader_of_media_files);

        boolean perm_granted = false;

        loadofAllFiles = this;

        // Both checks must pass. The && stops after a failed audio check, so only the audio
        // request is launched then.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            perm_granted = verify_Permission_Audio() && verify_Permission_Video();

        } else {
            // The returned value is not stored, so perm_granted stays false below API 33. The only
            // route on to MainActivity is then onRequestPermissionsResult.
            checkPermission();
        }

        amiLogoText = findViewById(R.id.mainTexst);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/gothlic.otf");
        amiLogoText.setTypeface(typeface);

        if (perm_granted){
            // A null video cursor returns here, so the splash stays open and MainActivity is not
            // started.
            if (initCursors() < 0)
                return;

            // The no-argument Handler binds to the looper of the main thread that runs onCreate.
            // The Runnable fires after SPLASH_TIME_OUT, 200 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(LoaderOfAllMediaFiles.this, MainActivity.class);
                    startActivity(intent);
                    LoaderOfAllMediaFiles.this.finish();
                }
            }, SPLASH_TIME_OUT);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public static LoaderOfAllMediaFiles getInstance() {
        return loadofAllFiles;
    }

    /**
     * Reads every MediaStore audio row into a SongTrack and groups tracks under album names in
     * albums. Only the first track met for an album adds a MediaItem to albumList. For example,
     * rows A(X), B(Y), C(X) give {X:[A,C], Y:[B]} and items for A and B. Returns only this call's
     * tracks, while allTracksInAll keeps growing across calls.
     */
    public ArrayList<SongTrack> getAllAudioFromDevice() {


        ArrayList<SongTrack> allTracksOnDevice = new ArrayList<>();
        ArrayList<MediaItem> albumList = new ArrayList<>();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.ArtistColumns.ARTIST,
                MediaStore.Audio.AudioColumns.ALBUM_ID
        };

        Cursor c = getContentResolver().query(uri, projection, null, null, null);

        if (c != null) {
            while (c.moveToNext()) {
                SongTrack track = new SongTrack();
                MediaItem item=new MediaItem();
                // Columns are read by index, so these numbers must follow the projection order: 0
                // DATA, 1 TITLE, 2 ALBUM, 3 ARTIST, 4 ALBUM_ID.
                String path = c.getString(0);
                String name = c.getString(1);
                String album = c.getString(2);
                String artistName = c.getString(3);
                Long album_id = c.getLong(4);
                track.setSongTitle(name);
                track.setSongFilePath(path);
                track.setAlbumartPath(ALBUMART_URI + "/" + album_id.toString());
                track.setArtist(artistName);
                track.setAlbumName(album);
                item.setAlbumName(album);

                // Both branches build the same string, since concatenating a Long uses its
                // toString.
                if (Build.VERSION_CODES.R <= Build.VERSION.SDK_INT)
                    item.setAlbumArtPath(ALBUMART_URI + "/" + album_id);
                else  item.setAlbumArtPath(ALBUMART_URI + "/" + album_id.toString());

                item.setAudioFilePath(path);
                item.setArtistName(artistName);
                allTracksOnDevice.add(track);
                // A null album name is a valid LinkedHashMap key, so such tracks are grouped
                // together too.
                if (albums.get(album) == null) {
                    albums.put(album, new ArrayList<SongTrack>());
                    item.setSongs(albums.get(album));
                    albumList.add(item);
                }
                albums.get(album).add(track);
            }
            c.close();
        }

        // With a null cursor an empty album list is saved and albums stays as it was.
        mediaModel.saveAlbums(albumList);
        mediaModel.setAlbums(albums);

        allTracksInAll.addAll(allTracksOnDevice);
        mediaModel.setAllSongTracks(allTracksInAll);
        return allTracksOnDevice;
    }

    /**
     * Below API 33 this always returns true. From API 33 a missing READ_MEDIA_AUDIO launches
     * req_per and returns false, and req_per handles the answer.
     */
    public boolean verify_Permission_Audio() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                req_per.launch(Manifest.permission.READ_MEDIA_AUDIO);
                return false;
            }else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Has no API check of its own, and in this class it is reached only from API 33 paths. A
     * missing READ_MEDIA_VIDEO launches req_video_permission and returns false.
     */
    public boolean verify_Permission_Video() {
        if (ContextCompat.checkSelfPermission(this, READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
            req_video_permission.launch(Manifest.permission.READ_MEDIA_VIDEO);
            return false;
        }else {
            return true;
        }
    }


    /**
     * Both version tests reduce to an SDK below M, which returns true with no request. Otherwise
     * true needs READ_MEDIA_AUDIO and READ_EXTERNAL_STORAGE both granted. If not,
     * READ_EXTERNAL_STORAGE is requested with code 123, after a rationale dialog when the system
     * asks for one, and false is returned.
     */
    public boolean checkPermission() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion < Build.VERSION_CODES.TIRAMISU && currentapiVersion < android.os.Build.VERSION_CODES.M){
            return true;
        } else if (ContextCompat.checkSelfPermission(this, READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            return true;
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, READ_MEDIA_AUDIO)) {

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

                alertBuilder.setCancelable(true);
                alertBuilder.setTitle("Permission necessary");
                alertBuilder.setMessage("Media permission is necessary to read device files!!!");
                alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is made only when the positive button is tapped. Cancelling
                        // the dialog requests nothing.
                        ActivityCompat.requestPermissions(LoaderOfAllMediaFiles.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    }
                });
                AlertDialog alert = alertBuilder.create();
                alert.show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 123 is handled. Other codes stop after the superclass call.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // An empty grantResults, as when the request is interrupted, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (initCursors() < 0)
                        return;
                    LoadMediaLibraryFromDevice loadMediaLibraryFromDevice = new LoadMediaLibraryFromDevice();
                    showProgressDialog();
                    loadMediaLibraryFromDevice.execute("start");
                    // Both loaders run synchronously on the main thread while the dialog shows.
                    // fillVideoMetaData relies on the cursor that initCursors just opened.
                    getAllAudioFromDevice();
                    fillVideoMetaData();
                    startActivity(new Intent(this,MainActivity.class));
                    finish();

                } else {
                    // A denial still leads on to MainActivity, just without loading media.
                    hideProgressDialog();
                    startActivity(new Intent(this,MainActivity.class));
                    finish();
                    break;
                }
                break;
            }
        }
    }

    /**
     * Walks videoCursor, which initCursors must have opened, and keeps only paths ending in ".mp4"
     * or ".MP4". Paths containing "/Camera" go to the camera list and the others to itemsList. For
     * example, /storage/emulated/0/DCIM/Camera/a.mp4 becomes a camera item and /Movies/b.MP4 a
     * general one, while c.Mp4 and d.mkv are skipped.
     */
    public void fillVideoMetaData() {

        //Media On Whole Device

        ArrayList<MediaItem> cameraFolderItems = new ArrayList<>();

        ArrayList<MediaItem> itemsList = new ArrayList<>();

        //getting the column index which we are going to use

        final int count = videoCursor.getCount();

        final int videofilepathcolumn = videoCursor.
                getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        final int videofiletitleColumn = videoCursor.
                getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
        // The thumbnail uses the same DATA column, so the thumbnail path equals the video path.
        final int videofileThumnailColumn = videoCursor.
                getColumnIndexOrThrow(MediaStore.Video.Media.DATA);


        if (count > 0) {
            for (int i = 0; i < count; i++) {

                // A failing row is logged and skipped, and the loop continues with the next.
                try {


                    MediaItem item = new MediaItem();
                    videoCursor.moveToPosition(i);

                    String videoFilePathg = videoCursor.getString(videofilepathcolumn);
                    item.setVideoFilePath(videoFilePathg);


                    videoCursor.moveToPosition(i);
                    String videoFileTitle = videoCursor.getString(videofiletitleColumn);
                    item.setVideoFileName(videoFileTitle);

                    videoCursor.moveToPosition(i);
                    String videoFileThumbNail = videoCursor.getString(videofileThumnailColumn);
                    item.setVideoThumbNailPath(videoFileThumbNail);

                    if (videoFilePathg.endsWith(".mp4") || videoFilePathg.endsWith(".MP4")) {
                        if (videoFilePathg.contains("/Camera")) {
                            cameraFolderItems.add(item);
                        } else {
                            itemsList.add(item);
                        }
                    }

                } catch (Exception e) {
                    Log.d("Exception", " In fillVideoMetaData || LoaderOfAllMediaFiles " + e.getMessage());
                }
            }

            mediaModel.saveVideoFiles(itemsList);
            // The camera list in MediaModel is cleared before the new one is saved. Nothing is
            // saved and the cursor stays open when there are no rows.
            mediaModel.clearCameraFiles();
            mediaModel.saveCameraFiles(cameraFolderItems);
            videoCursor.close();

        }

    }

    /**
     * Each call shows a new dialog and overwrites progressDialog.
     */
    public void showProgressDialog() {
        progressDialog = ProgressDialog.show(this, "Getting Media Content",
                "Please wait");

    }

    /**
     * Dismisses only a dialog that is showing and keeps the reference, so onStop can dismiss it
     * again.
     */
    public void hideProgressDialog() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    /**
     * Closes the dialog and the video cursor when the screen stops, including when
     * fillVideoMetaData did not close the cursor.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (progressDialog != null)
            progressDialog.dismiss();
        if (videoCursor != null)
            videoCursor.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadMediaLibraryFromDevice extends AsyncTask<String, String, String> {

        /**
         * Receives "start" from every caller but ignores it, and the null result goes to
         * onPostExecute.
         */
        @Override
        protected String doInBackground(String... strings) {

            return null;

        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            hideProgressDialog();
        }
    }

    /**
     * Public wrapper that reopens the video cursor and discards the result.
     */
    public void initCursors_data() {
        if (initCursors() < 0)
            return;
    }

    /**
     * Closes any earlier video cursor, then queries all external videos ordered by title
     * ascending. Returns -1 when the query gives null and 0 otherwise, and callers stop on a
     * negative value.
     */
    private int initCursors() {
        String[] video_projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.ALBUM,
        };

        if (videoCursor != null) {
            videoCursor.close();
            videoCursor = null;
        }

        videoCursor = getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video_projection, null, null,
                MediaStore.Audio.Media.TITLE + " ASC");

        if (videoCursor == null) {
            return -1;
        }

        String[] audio_album_projection = new String[]{
                BaseColumns._ID,
                MediaStore.Audio.AlbumColumns.ALBUM,
                MediaStore.Audio.AlbumColumns.ARTIST,
                MediaStore.Audio.AlbumColumns.ALBUM_ART,
                MediaStore.Audio.AlbumColumns.NUMBER_OF_SONGS
        };

        return 0;
    }

}
