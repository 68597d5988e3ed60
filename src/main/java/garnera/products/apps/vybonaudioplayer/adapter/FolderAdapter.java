/*
 * Binds a folder listing to rows that show each entry's name with a music-note or folder icon,
 * chosen by its file extension. Clicking an audio row builds a SongTrack for every audio file in
 * the listing from its embedded metadata, using the listing's own names where metadata is missing.
 * It then passes the tracks to the hosting context, which must implement MessageFromFolderToMain,
 * together with the clicked row's index within those tracks. Clicking any other row hands its
 * position to the owning FileViewFragment. Metadata results pass from getMetaData to the click
 * loop through shared fields rather than return values.
 */
package garnera.products.apps.vybonaudioplayer.adapter;

import garnera.products.apps.vybonaudioplayer.R;
import garnera.products.apps.vybonaudioplayer.interaces.MessageFromFolderToMain;
import garnera.products.apps.vybonaudioplayer.utilities.Globals;
import garnera.products.apps.vybonaudioplayer.utilities.MediaItem;
import garnera.products.apps.vybonaudioplayer.utilities.SongTrack;
import garnera.products.apps.vybonaudioplayer.view.FileViewFragment;
import garnera.products.apps.vybonaudioplayer.view.FloderLoader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class FolderAdapter extends ArrayAdapter<FloderLoader> {

    private MessageFromFolderToMain messageFromFolderToMain;
    /**
     * Working fields that getMetaData fills for one file at a time and the click loop reads right
     * after each call.
     */
    byte[] art;
    private ArrayList<MediaItem> originalVideosList;
    private ArrayList<Boolean> videosStatesList = new ArrayList<>();
    private LayoutInflater layoutInflater;
    public String albumName = "";
    /**
     * Reset to null before each file so a missing title or album can be detected and replaced from
     * the listing.
     */
    public String songTitle = null;
    public String artist = "";
    public String duration = "";
    Bitmap songImage;
    MediaMetadataRetriever metaRetriver;
    ArrayList<SongTrack> tracks;
    private Fragment fragment;



    /**
     * The fragment must be a FileViewFragment, because clicks on non-audio rows cast it to that
     * type.
     */
    public FolderAdapter(@NonNull Context context, Fragment fragment, int resource, int textViewResourceId, @NonNull ArrayList<FloderLoader> objects) {

        super(context, resource, textViewResourceId, objects);
        this.fragment = fragment;
        // fileList's initializer runs before this body even though it is declared below, so the
        // list exists here. It receives its own copy of the elements, so later changes through
        // ArrayAdapter add or remove do not reach the list that getView reads.
        fileList.addAll(objects);
        // A ClassCastException here means the context does not implement MessageFromFolderToMain.
        messageFromFolderToMain = (MessageFromFolderToMain) getContext();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resetvideosStatesList();
    }
    private ArrayList<FloderLoader> fileList = new ArrayList<>();

    @Override
    public int getItemViewType(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolderItem viewHolder;


        // A new row is inflated only when there is no view to recycle, and the holder stored as
        // its tag is reused afterwards.
        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.cell_files_view, null);
            viewHolder = new ViewHolderItem();
            viewHolder.fileName = (TextView) convertView.findViewById(R.id.filename);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.fileImg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        try {
            // Rows past the end of fileList are returned without being bound.
            if (fileList.size() > position) {
                final String singleVideo = fileList.get(position).songTitle;
                final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                String imageColor = sharedPreferences.getString("Color", "");

                if(Globals.darkThemeChecked){
                    viewHolder.fileName.setTextColor(Color.WHITE);
                    viewHolder.imageView.setColorFilter(Color.WHITE);
                }else{
                    viewHolder.fileName.setTextColor(Color.BLACK);
                    viewHolder.imageView.setColorFilter(Color.BLACK);
                }

                // The "Color" preference holds an integer as text and, when set, overrides the
                // theme tint applied just above. A value that is not a number throws, and the
                // catch below returns the row as bound so far.
                if (imageColor != null && !imageColor.equals("")) {
                    viewHolder.imageView.setColorFilter(Integer.parseInt(imageColor));
                }
                viewHolder.fileName.setText("  " + singleVideo);
                // endsWith is case sensitive, so a name such as "SONG.MP3" is shown as a folder.
                if (singleVideo.endsWith(".aac") || singleVideo.endsWith(".mp3") || singleVideo.endsWith(".wav") || singleVideo.endsWith(".3gp") || singleVideo.endsWith(".mp4") || singleVideo.endsWith(".m4a") || singleVideo.endsWith(".amr") || singleVideo.endsWith(".flac") || singleVideo.endsWith(".ogg") || singleVideo.endsWith(".opus")) {
                    viewHolder.imageView.setImageResource(R.drawable.ic_music_note_white_24dp);
                } else {
                    viewHolder.imageView.setImageResource(R.drawable.ic_folder_white_24dp);
                }
                // A new listener is set on every bind so that a recycled row captures its current
                // position and name.
                viewHolder.fileName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (singleVideo.endsWith(".aac") || singleVideo.endsWith(".mp3") || singleVideo.endsWith(".wav") || singleVideo.endsWith(".3gp") || singleVideo.endsWith(".mp4") || singleVideo.endsWith(".m4a") || singleVideo.endsWith(".amr") || singleVideo.endsWith(".flac") || singleVideo.endsWith(".ogg") || singleVideo.endsWith(".opus")) {
                            // Built again on every click, so it always matches the current
                            // contents of fileList.
                            tracks = new ArrayList<>();
                            int nonAudioFileCout = 0;
                            for (int i = 0; i < fileList.size(); i++) {
                                songTitle = null;
                                albumName = null;
                                String media = fileList.get(i).getSongFilePath();
                                // This check uses the file path, while the icon and click tests
                                // above use the displayed title. The list of extensions is the
                                // same, only in a different order.
                                if (media.endsWith(".aac") || media.endsWith(".mp3") || media.endsWith(".wav") || media.endsWith(".3gp") || media.endsWith(".mp4") || media.endsWith(".flac") || media.endsWith(".m4a") || media.endsWith(".amr") || media.endsWith(".opus") || media.endsWith(".ogg")) {
                                    getMetaData(fileList.get(i).getSongFilePath());
                                    SongTrack track = new SongTrack();
                                    track.setArtist(artist);
                                    track.setDuration(duration);

                                    // Metadata without an album leaves albumName null, so the
                                    // listing's album name is used instead.
                                    if (albumName == null) {
                                        albumName = fileList.get(i).albumName;
                                    }
                                    track.setAlbumName(albumName);

                                    track.setSongFilePath(fileList.get(i).songFilePath);

                                    if (songTitle == null) {
                                        songTitle = fileList.get(i).songTitle;
                                    }
                                    track.setSongTitle(songTitle);
                                    // songImage is null when the file has no embedded picture,
                                    // when decoding ran out of memory, or when reading the file
                                    // failed.
                                    track.setAlbumImage(songImage);
                                    tracks.add(track);
                                } else {
                                    // Files that can't be played shift the index of the clicked track.
                                    if (i < position) {
                                        nonAudioFileCout++;
                                    }
                                }

                            }
                            // For example, with [folder, a.mp3, b.mp3] and a click on position 2,
                            // one non-audio entry comes before it, so index 1, b.mp3, is played.
                            messageFromFolderToMain.playMethodCall(tracks, position - nonAudioFileCout);
                        } else {
                            ((FileViewFragment) fragment).fromAdapterMethod(position);

                        }
                    }
                });
            }
            } catch(Exception e) {
            }
            return convertView;
    }
    /**
     * Fills the shared fields for one file instead of returning a value. duration comes back as
     * the extracted milliseconds text, or null if the file could not be read.
     */
    private void getMetaData(String path){
        metaRetriver = new MediaMetadataRetriever();
        songImage = null;
        duration = null;
        try {
            // If setDataSource throws, the remaining fields keep the values set by the caller and
            // by the lines above, and artist becomes "Unknown Artist".
            metaRetriver.setDataSource(path);
            art = metaRetriver.getEmbeddedPicture();
            try {
                if (art != null) {
                    songImage = BitmapFactory.decodeByteArray(art, 0, art.length);
                }
            } catch (OutOfMemoryError ignored) {
            }
            duration = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            albumName = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            artist = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            songTitle = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            metaRetriver.release();
        } catch (Exception e) {
            artist = "Unknown Artist";
        }
        // Also covers files that were read but have no artist tag.
        if (artist == null) {
            artist = "Unknown Artist";
        }
    }

    private void resetvideosStatesList() {
    }

    private class ViewHolderItem {
        TextView fileName;
        ImageView imageView;
    }

}
