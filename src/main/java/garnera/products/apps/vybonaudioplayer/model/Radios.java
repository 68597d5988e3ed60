package garnera.products.apps.vybonaudioplayer.model;

/**
 * One radio station: name, language (or genre), album art path, id, stream url, radio type
 * ("Online Radios" or "Shoutcast") and whether it is a favourite. A SHOUTcast station keeps its
 * numeric id in url; each play resolves it to the stream url.
 *
 * equals is not overridden: two Radios are equal only when they are the same object, so list
 * contains and remove match by identity.
 */
public class Radios {

    /**
     * String fields start as "" rather than null, so reads need no null check.
     */
    private String name = "";
    private String language = "";
    private String albumArtPath = "";
    private String id = "";
    private String url = "";
    private String radioType = "";
    private boolean favList = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAlbumArtPath() {
        return albumArtPath;
    }

    public void setAlbumArtPath(String albumArtPath) {
        this.albumArtPath = albumArtPath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRadioType() {
        return radioType;
    }

    public void setRadioType(String radioType) {
        this.radioType = radioType;
    }

    public boolean isFavList() {
        return favList;
    }

    public void setFavList(boolean favList) {
        this.favList = favList;
    }
}
