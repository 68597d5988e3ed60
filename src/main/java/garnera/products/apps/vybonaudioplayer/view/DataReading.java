/*
 * Reads every audio row from the device's external MediaStore into SongTrack objects and returns
 * them as a new list. Each track is also added to an album map and an artist map kept in the
 * instance. The maps are never cleared, so a second call adds every track to them again while the
 * returned list is fresh.
 */
package garnera.products.apps.vybonaudioplayer.view;

import garnera.products.apps.vybonaudioplayer.utilities.SongTrack;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataReading {
    private HashMap<String, List<SongTrack>> albums = new HashMap<>();
    private HashMap<String, List<SongTrack>> Artists = new HashMap<>();
    private Context context;

    public DataReading(Context context){
        this.context=context;
    }

    public HashMap<String, List<SongTrack>> getAlbums() {
        return albums;
    }

    public void setAlbums(HashMap<String, List<SongTrack>> albums) {
        this.albums = albums;
    }

    public  ArrayList<SongTrack> getAllAudioFromDevice(){

        ArrayList<SongTrack> tempAudioList = new ArrayList<>();

        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Column order is fixed here because the loop reads the cursor by index 0 to 4 in exactly
        // this order.
        String[] projection = { MediaStore.Audio.AudioColumns.DATA ,MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.ALBUM,MediaStore.Audio.ArtistColumns.ARTIST,
                MediaStore.Audio.Media.ALBUM_ID

        };
        // No selection or sort order is passed, so every audio row comes back in the provider's
        // default order; a null cursor yields an empty list.
        Cursor c =context.getContentResolver().query(uri, projection, null, null, null);

        String tempAlbumName;
        String tempArtistName;
        Long tempImageAlbum;

        if(c!=null){
            while (c.moveToNext()){
                SongTrack audioModel = new SongTrack();
                String path = c.getString(0);
                String title = c.getString(1);
                tempAlbumName = c.getString(2);
                tempArtistName = c.getString(3);
                tempImageAlbum = c.getLong(4);

                audioModel.setSongFilePath(path);
                audioModel.setSongTitle(title);
                audioModel.setAlbumName(tempAlbumName);
                // The album id is appended to the album-art content path, so album id 42 gives
                // ".../albumart/42".
                audioModel.setAlbumartPath("content://media/external/audio/albumart/" + tempImageAlbum);
                audioModel.setArtist(tempArtistName);
                tempAudioList.add(audioModel);

                // group tracks by album and by artist
                if (albums.get(tempAlbumName) == null)
                {
                    albums.put(tempAlbumName, new ArrayList<>());
                }

                albums.get(tempAlbumName).add(audioModel);

                if (Artists.get(tempArtistName) == null)
                {
                    Artists.put(tempArtistName, new ArrayList<>());
                }

                Artists.get(tempArtistName).add(audioModel);
            }
            c.close();
        }

        return tempAudioList;
    }
}
