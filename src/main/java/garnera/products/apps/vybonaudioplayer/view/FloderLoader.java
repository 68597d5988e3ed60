package garnera.products.apps.vybonaudioplayer.view;

import garnera.products.apps.vybonaudioplayer.utilities.SongTrack;

/**
 * One entry of the folder browser: a file or folder, with its name as songTitle, its absolute
 * path as songFilePath and its folder name as albumName. It carries exactly SongTrack's members.
 */
public class FloderLoader extends SongTrack {
}
