/*
 * Lazily created singleton that keeps the media lists shared across screens in memory. It holds
 * video, camera and album items, all song tracks, a map from string keys to track lists, and a
 * login flag. The save methods for videos and camera files clear the held list and copy the given
 * items into it, so the list object handed out by a getter stays the same. The set methods for
 * tracks and the map keep the caller's object instead. Getters return the live lists, not copies.
 */
package garnera.products.apps.vybonaudioplayer.model;

import garnera.products.apps.vybonaudioplayer.utilities.MediaItem;
import garnera.products.apps.vybonaudioplayer.utilities.SongTrack;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/* MediaModel class is to save the media files.*/

public class MediaModel
{
    /* This class is used to save All the video files and two instances of arraylists
     which are used for storing videofiles and cameras file.*/
    ArrayList<MediaItem> videoFiles = new ArrayList<MediaItem>();
    ArrayList<MediaItem> cameraFiles = new ArrayList<MediaItem>();
    ArrayList<MediaItem> albums = new ArrayList<>();
    private LinkedHashMap<String, ArrayList<SongTrack>> albumss = new LinkedHashMap<>();
    ArrayList<SongTrack> allSongTracks = new ArrayList<>();

    private static MediaModel mediaModel = null;

    // Constructor
    private MediaModel() {

    }

    // Static 'instance' method
    public static MediaModel getInstance()
    {
        // The first call creates the instance, and later calls return that same object.
        if (mediaModel== null)
            mediaModel = new MediaModel();
        return mediaModel;
    }

    public ArrayList<SongTrack> getAllSongTracks() {
        return allSongTracks;
    }

    /**
     * This keeps the caller's list itself, so later changes the caller makes to it show up here.
     */
    public void setAllSongTracks(ArrayList<SongTrack> allSongTracks) {
        this.allSongTracks = allSongTracks;
    }

    private boolean LoginSuccess;

    public void saveVideoFiles(ArrayList<MediaItem> mediaItemArrayList)
    {
        // Clearing and refilling keeps the same list object, so any list already obtained from
        // getAllVideoFiles sees the new items.
        if (videoFiles.size()>0)
            videoFiles.clear();
        videoFiles.addAll(mediaItemArrayList);
    }
    public ArrayList<MediaItem> getAllVideoFiles()
    {
        return videoFiles;
    }
    public ArrayList<MediaItem> getAllCameraFiles()
    {
        return  cameraFiles;
    }
    public ArrayList<MediaItem> getAllAlbums() {
        return  albums;
    }
    /**
     * Unlike getVideoFileAtIndex, an out-of-range position here throws instead of returning null.
     */
    public String getVideoFilePath(int position)
    {
        return videoFiles.get(position).getVideoFilePath();
    }
    //Methods for bind size and clear the videoFiles arraylists
    public void clearVideoFiles()
    {
        if (videoFiles.size()>0)
            videoFiles.clear();
    }
    // Methods for clear cameraFiles;
    public void clearCameraFiles()
    {
        if (cameraFiles.size()>0)
            cameraFiles.clear();
    }
    // methods for Save Camera Files
    public void saveCameraFiles(ArrayList<MediaItem> cameraFiles)
    {
        if (this.cameraFiles.size()>0)
            this.cameraFiles.clear();
        this.cameraFiles.addAll(cameraFiles);
    }
    // methods for get the MediaItem at Specific position
    public MediaItem getCameraFileAtIndex(int position) {

        // This returns null for -1, or for any index at or past the end: with 3 items, position 3
        // gives null.
        if (position != -1) {
            if (position < cameraFiles.size())
                return cameraFiles.get(position);
        }
        return null;
    }
    //methods for get the MediaItem at specific position.
    public MediaItem getVideoFileAtIndex(int position) {
        if (position != -1) {
            if (position < videoFiles.size())
                return videoFiles.get(position);
        }
        return null;
    }

    public MediaItem getAlbumFileAtIndex(int position) {
        return albums.get(position);
    }
        public void clearAlbums () {
        if (albums.size() > 0) {
            albums.clear();
        }
    }
    /**
     * Unlike the other save methods this appends, so two calls without clearAlbums in between keep
     * both sets of items.
     */
    public void saveAlbums (ArrayList < MediaItem > albums){
        this.albums.addAll(albums);
    }
    public LinkedHashMap<String, ArrayList<SongTrack>> getAlbumss() {
            return albumss;
    }

    /**
     * This replaces the whole map reference that getAlbumss returns.
     */
    public void setAlbums(LinkedHashMap<String, ArrayList<SongTrack>> albumss) {
            this.albumss = albumss;
    }

    /**
     * This appends to the same list that saveVideoFiles replaces, so a later saveVideoFiles call
     * drops items added here.
     */
    public void addNetworkVideoFile(MediaItem mediaItems) {
            videoFiles.add(mediaItems);
    }

    public void addNetworkAudioFile(MediaItem mediaItems) {
            albums.add(mediaItems);
    }

    public boolean getLoginSuccess() {
            return LoginSuccess;
    }

    public void setLoginSuccess(boolean loginSuccess) {
            LoginSuccess = loginSuccess;
    }
}
