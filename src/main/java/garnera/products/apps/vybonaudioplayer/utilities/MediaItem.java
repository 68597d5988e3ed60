package garnera.products.apps.vybonaudioplayer.utilities;

import java.util.ArrayList;

/**
 * One cell of a media grid: an album (name, artist, art, first track's path and its tracks), a
 * video (file path, name, thumbnail), or an account screen entry (name and drawable). Fields a
 * kind does not use stay null.
 */
public class MediaItem {

    private String albumName;
    private String albumArtPath;
    private String audioFilePath;
    private String artistName;
    private String videoFilePath;
    private String videoFileName;
    private String videoThumbNailPath;
    /**
     * Drawable resource id of the cell; 0 means none was set.
     */
    private int drawable;
    /**
     * Starts empty, never null, so an album cell can always count its songs.
     */
    private ArrayList<SongTrack> songs = new ArrayList<>();

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumArtPath() {
        return albumArtPath;
    }

    public void setAlbumArtPath(String albumArtPath) {
        this.albumArtPath = albumArtPath;
    }

    public void setAudioFilePath(String audioFilePath) {
        this.audioFilePath = audioFilePath;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getVideoFilePath() {
        return videoFilePath;
    }

    public void setVideoFilePath(String videoFilePath) {
        this.videoFilePath = videoFilePath;
    }

    public String getVideoFileName() {
        return videoFileName;
    }

    public void setVideoFileName(String videoFileName) {
        this.videoFileName = videoFileName;
    }

    public String getVideoThumbNailPath() {
        return videoThumbNailPath;
    }

    public void setVideoThumbNailPath(String videoThumbNailPath) {
        this.videoThumbNailPath = videoThumbNailPath;
    }

    /**
     * The image a cell loads: the drawable resource when one was set (account entries), otherwise
     * the album art path (albums). Glide takes either.
     */
    public Object getDrawable() {
        if (drawable != 0) {
            return drawable;
        }
        return albumArtPath;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this item.
     */
    public ArrayList<SongTrack> getSongs() {
        return songs;
    }

    /**
     * Keeps the caller's list without copying.
     */
    public void setSongs(ArrayList<SongTrack> songs) {
        this.songs = songs;
    }

    /**
     * The text the grid filters match: a video's file name, otherwise the album name, or "" when
     * neither is set.
     */
    public String convertToString() {
        if (videoFileName != null) {
            return videoFileName;
        }
        if (albumName != null) {
            return albumName;
        }
        return "";
    }
}
