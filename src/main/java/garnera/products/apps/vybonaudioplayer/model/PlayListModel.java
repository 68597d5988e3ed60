/*
 * Lazily created singleton that holds playback and screen state, and saves playlist, effect and
 * preset titles plus each playlist's tracks through FileOperations in the "settings" directory. A
 * playlist's name is both an entry in the titles file and the name of its own track file. Every
 * playlist method first calls setList to reload the titles from disk, then points PLCTS at the
 * file to read or write. setContext must be called before any file method, because the stored
 * context is passed to every FileOperations call.
 */
package garnera.products.apps.vybonaudioplayer.model;

import garnera.products.apps.vybonaudioplayer.utilities.FileOperations;
import garnera.products.apps.vybonaudioplayer.utilities.PlayListTitlesFile;
import garnera.products.apps.vybonaudioplayer.utilities.PlayListTracks;
import garnera.products.apps.vybonaudioplayer.utilities.SongTrack;
import garnera.products.apps.vybonaudioplayer.view.MainActivity;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

/*PlayListModel is the class which is used to save all the tabs and preset lists which
* are created by user. It is the ontroller between View Layer and databases.*/

public class PlayListModel {
    private MainActivity mainActivity;
    private String currentPlayListName;
    private String effectName, albumName;
    /* This here is the to check if favorite items is checked or not. currently
members only for saving state*/
    private boolean checkedListEnabledAlbums = false, checkedModeEnabledAllSongs, checkedModeEnabledTracks;
    /* currentPosition is helper for maintaining the position*/
    private int currentPosition = -1;
    //deleteModeEnabledPlayList is a helper variable for playlist fragment.
    private boolean deleteModeEnabledPlayList = true, deleteModeEnableTracks = false;
    private boolean playerCurrentStatus = false;

    private int currentEffectNum = -1, currentPlayingEffectFrom = -36, currentShowingEffectFrom = 1;
    private Context context;

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public boolean isCheckedModeEnabledAllSongs() {
        return checkedModeEnabledAllSongs;
    }

    public void setCheckedModeEnabledAllSongs(boolean checkedModeEnabledAllSongs) {
        this.checkedModeEnabledAllSongs = checkedModeEnabledAllSongs;
    }

    public boolean isPlayerCurrentStatus() {
        return playerCurrentStatus;
    }

    public void setPlayerCurrentStatus(boolean playerCurrentStatus) {
        this.playerCurrentStatus = playerCurrentStatus;
    }

    public String getEffectName() {
        return effectName;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }

    public ArrayList<SongTrack> getCurrentPlaylingList() {
        return currentPlaylingList;
    }

    /**
     * The album name is stored only here, together with the list, and is read back by
     * getAlbumName.
     */
    public void setCurrentPlaylingList(ArrayList<SongTrack> currentPlaylingList, String albumName) {
        this.currentPlaylingList = currentPlaylingList;
        this.albumName = albumName;
    }

    /**
     * This starts as an empty list, so getCurrentPlaylingList never returns null unless null is
     * passed in.
     */
    ArrayList<SongTrack> currentPlaylingList = new ArrayList<>();

    public String getAlbumName() {
        return albumName;
    }

    public int getCurrentShowingEffectFrom() {
        return currentShowingEffectFrom;
    }

    public void setCurrentShowingEffectFrom(int currentShowingEffectFrom) {
        this.currentShowingEffectFrom = currentShowingEffectFrom;
    }

    public int getCurrentPlayingEffectFrom() {
        return currentPlayingEffectFrom;
    }

    public void setCurrentPlayingEffectFrom(int currentPlayingEffectFrom) {
        this.currentPlayingEffectFrom = currentPlayingEffectFrom;
    }

    public int getCurrentEffectNum() {
        return currentEffectNum;
    }

    public void setCurrentEffectNum(int currentEffectNum) {
        this.currentEffectNum = currentEffectNum;
    }

    public boolean isDeleteModeEnableTracks() {
        return deleteModeEnableTracks;
    }

    public void setDeleteModeEnableTracks(boolean deleteModeEnableTracks) {
        this.deleteModeEnableTracks = deleteModeEnableTracks;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public String getCurrentPlayListName() {
        return currentPlayListName;
    }

    public void setCurrentPlayListName(String currentPlayListName) {
        this.currentPlayListName = currentPlayListName;
    }

    public boolean isDeleteModeEnabledPlayList() {
        return deleteModeEnabledPlayList;
    }

    public void setDeleteModeEnabledPlayList(boolean deleteModeEnabledPlayList) {
        this.deleteModeEnabledPlayList = deleteModeEnabledPlayList;
    }

    // Static 'instance' method
    public static PlayListModel getInstance() {
        // The first call creates the instance, and every later call returns it.
        if (playListModel == null) {
            playListModel = new PlayListModel();
        }
        return playListModel;
    }

    private static PlayListModel playListModel = null;

    public boolean isPlayingViaAllSongs() {
        return playingViaAllSongs;
    }

    public void setPlayingViaAllSongs(boolean playingViaAllSongs) {
        this.playingViaAllSongs = playingViaAllSongs;
    }

    boolean playingViaAllSongs = false;

    FileOperations fileOperations = new FileOperations();

    /**
     * Names of the three title files in DIRECTORY; each is stored as a PlayListTitlesFile.
     */
    private String DIRECTORY = "settings";
    private String PLAYLISTSFILE = "playListsFile";
    private String EFFECTLISTSFILE = "EffectListsFile";
    private String PRESETLISTSFILE = "PresetListsFile";

    /**
     * Name of the track file the next read or write uses. It keeps its last value between calls,
     * so looking up a name that is not in the titles uses the file of the previous call, or this
     * starting name.
     */
    String PLCTS = "PlayListContentToBeSaved";

    /**
     * Cache of playlist titles, refilled from disk by setList.
     */
    ArrayList<String> newPlayList = new ArrayList<>();

    public void setList() {
        // getPlayLists returns an empty list when the titles file can't be read, so the cache is
        // then empty.
        newPlayList = getPlayLists();
    }

    public void setCheckedListEnabledAlbums(boolean checkedFavoriteEnabled) {
        this.checkedListEnabledAlbums = checkedFavoriteEnabled;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * This replaces only the playlist titles in the stored file. Whether the read throws or yields
     * null, the clear call fails, and the catch branch writes a fresh file holding just the given
     * titles.
     */
    public void setPlayLists(ArrayList<String> playListss) {
        PlayListTitlesFile playListTitlesFile;
        try {
            playListTitlesFile = (PlayListTitlesFile) fileOperations.readFromFile(context, DIRECTORY, PLAYLISTSFILE);
            playListTitlesFile.titlesOfPlayList.clear();
            playListTitlesFile.titlesOfPlayList.addAll(playListss);
            fileOperations.writeToFile(context, playListTitlesFile, DIRECTORY, PLAYLISTSFILE);
        } catch (Exception e) {
            playListTitlesFile = new PlayListTitlesFile();
            playListTitlesFile.titlesOfPlayList.addAll(playListss);
            fileOperations.writeToFile(context, playListTitlesFile, DIRECTORY, PLAYLISTSFILE);
        }
    }


    public ArrayList<String> getPlayLists() {
        ArrayList<String> titles = new ArrayList<>();
        try {
            // This returns a copy, so changes to the result do not touch the stored object.
            PlayListTitlesFile playListTitlesFile = (PlayListTitlesFile) fileOperations.readFromFile(context, DIRECTORY, PLAYLISTSFILE);
            titles.addAll(playListTitlesFile.titlesOfPlayList);

        } catch (Exception e) {
            Log.d("Exception Raised", "This is excep");
        }
        return titles;
    }

    /**
     * A null read creates a new object, while an exception from the read or the write ends the
     * call with nothing written.
     */
    public void setEffectLists(ArrayList<String> playListss) {
        try {
            PlayListTitlesFile playListTitlesFile = (PlayListTitlesFile) fileOperations.readFromFile(context, DIRECTORY, EFFECTLISTSFILE);

            if (playListTitlesFile == null) {
                playListTitlesFile = new PlayListTitlesFile();
            } else
                playListTitlesFile.titlesOfEffectsList.clear();

            playListTitlesFile.titlesOfEffectsList.addAll(playListss);
            fileOperations.writeToFile(context, playListTitlesFile, DIRECTORY, EFFECTLISTSFILE);
        } catch (Exception e) {

        }
    }


    public ArrayList<String> getEffectLists() {
        ArrayList<String> titles = new ArrayList<>();
        try {
            PlayListTitlesFile playListTitlesFile = (PlayListTitlesFile) fileOperations.readFromFile(context, DIRECTORY, EFFECTLISTSFILE);
            titles.addAll(playListTitlesFile.titlesOfEffectsList);
        } catch (Exception e) {
            Log.d("Exception Raised", "This is test");
        }

        return titles;
    }


    /**
     * This follows the same steps as setEffectLists, using the preset titles and their own file.
     */
    public void setPresetLists(ArrayList<String> playListss) {

        try {
            PlayListTitlesFile playListTitlesFile = (PlayListTitlesFile) fileOperations.readFromFile(context, DIRECTORY, PRESETLISTSFILE);

            if (playListTitlesFile == null) {
                playListTitlesFile = new PlayListTitlesFile();

            } else
                playListTitlesFile.titlesOfPresetsList.clear();

            playListTitlesFile.titlesOfPresetsList.addAll(playListss);
            fileOperations.writeToFile(context, playListTitlesFile, DIRECTORY, PRESETLISTSFILE);
        } catch (Exception e) {

        }
    }


    public ArrayList<String> getPresetLists() {
        ArrayList<String> titles = new ArrayList<>();
        try {
            PlayListTitlesFile playListTitlesFile = (PlayListTitlesFile) fileOperations.readFromFile(context, DIRECTORY, PRESETLISTSFILE);
            titles.addAll(playListTitlesFile.titlesOfPresetsList);

        } catch (Exception e) {
            Log.d("Exception Raised", "This is test");
        }

        return titles;
    }


    public void renamePlaylist(String oldName, String newName) {
        setList();

        // This acts only when oldName is a stored title; FileOperations.renamePlaylist does the
        // renaming.
        if (newPlayList.contains(oldName)) {
            PLCTS = oldName;

            fileOperations.renamePlaylist(context, DIRECTORY, oldName, newName);
        }
    }

    /**
     * This returns a copy of the tracks saved for the playlist and logs each title; any read
     * failure gives an empty list.
     */
    public ArrayList<SongTrack> getSavedPlayListsContent(String playlist) {

        setList();

        if (newPlayList.contains(playlist)) {
            PLCTS = playlist;
        }

        ArrayList<SongTrack> tracks = new ArrayList<>();

        try {
            PlayListTracks playListTracksFile = (PlayListTracks) fileOperations.readFromFile(context, DIRECTORY, PLCTS);
            tracks.addAll(playListTracksFile.tracks);
            for (int i = 0; i < tracks.size(); i++) {
                Log.d("SONGTITLE ", tracks.get(i).songTitle);
            }
        } catch (Exception e) {
            Log.d("Exception Raised", "This is Demo Content");
        }

        return tracks;
    }


    //Save Playlist Content in this function with playlistname.
    public boolean savePlayListsContent(ArrayList<SongTrack> playListResult, String playlist) {


        setList();

        if (newPlayList.contains(playlist)) {
            PLCTS = playlist;
        } else {
            newPlayList.add(playlist);
            setPlayLists(newPlayList);
            PLCTS = playlist;
        }

        try {
            // An empty list skips the write, and the method still returns true.
            if (playListResult.size() > 0) {
                PlayListTracks playListTracksFile = (PlayListTracks) fileOperations.readFromFile(context, DIRECTORY, PLCTS);
                playListTracksFile.tracks.addAll(playListResult);

                fileOperations.writeToFile(context, playListTracksFile, DIRECTORY, PLCTS);

                Log.i("File Not Found", "File is created here for first time");
                for (int i = 0; i < playListResult.size(); i++) {
                    Log.d("SONGTITLE ", playListResult.get(i).songTitle);
                }
            }
        } catch (Exception e) {

            // The titles were already written above, so the name is normally found now and PLCTS
            // becomes the playlist.
            setList();

            if (newPlayList.contains(playlist)) {
                PLCTS = playlist;
            } else {
                newPlayList.add(playlist);
                setPlayLists(newPlayList);
                PLCTS = playlist;
            }
            PlayListTracks playListTracksFile = new PlayListTracks();
            playListTracksFile.tracks.addAll(playListResult);

            fileOperations.writeToFile(context, playListTracksFile, DIRECTORY, PLCTS);

            //Here first time we'll create a PlayListTitlesFile and a PLCTS file and put the playListResult in it.
        }


        return true;
    }


    //Remove the track at songPosition from the playlist with playlistname.
    public boolean removePlayListsContent(ArrayList<SongTrack> playListResult, String playlist, int songPosition) {

        setList();

        if (newPlayList.contains(playlist)) {
            PLCTS = playlist;
        }

        try {
            if (playListResult.size() > 0) {
                PlayListTracks playListTracksFile = (PlayListTracks) fileOperations.readFromFile(context, DIRECTORY, PLCTS);
                playListTracksFile.tracks.remove(songPosition);

                fileOperations.writeToFile(context, playListTracksFile, DIRECTORY, PLCTS);

                Log.i("File Not Found", "File is created here for first time");
                for (int i = 0; i < playListResult.size(); i++) {
                    Log.d("SONGTITLE ", playListResult.get(i).songTitle);
                }
            }
        } catch (Exception e) {
            setList();

            if (newPlayList.contains(playlist)) {
                PLCTS = playlist;
            } else {
                newPlayList.add(playlist);
                setPlayLists(newPlayList);
                PLCTS = playlist;
            }
            // The file is written again from the list shown, less the removed track.
            PlayListTracks playListTracksFile = new PlayListTracks();
            playListTracksFile.tracks.addAll(playListResult);
            playListTracksFile.tracks.remove(songPosition);

            fileOperations.writeToFile(context, playListTracksFile, DIRECTORY, PLCTS);
        }


        return true;
    }


    public void setCheckedModeEnabledTracks(boolean checkedModeEnabledTracks) {
        this.checkedModeEnabledTracks = checkedModeEnabledTracks;
    }

    public boolean isCheckedModeEnabledTracks() {
        return checkedModeEnabledTracks;
    }

    public void deletePlayListContents(String playlist) {

        setList();


        // Only the track file is deleted; this method does not rewrite the titles file.
        if (newPlayList.contains(playlist)) {
            PLCTS = playlist;
            fileOperations.deleteFile(context, DIRECTORY, playlist);
        }

    }
}
