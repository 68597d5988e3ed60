/*
 * Builds a search screen that matches typed text against the library's tracks, albums and videos
 * and shows every hit in one list. onCreateView copies the shared media and playlist models into
 * local SongTrack lists, and filter rebuilds the result list and its adapter on each keystroke.
 * Each result carries a kind tag in its album-name field ("Track", "Album N Songs", "Video"); the
 * click handler tests that tag to play a track, play a video, or flip to a rear card listing an
 * album's or playlist's tracks. The back button and onBackPressed flip the rear card away again,
 * and the hosting activity must implement MessageFromSearchFragment.
 */
package garnera.products.apps.vybonaudioplayer.view;

import garnera.products.apps.vybonaudioplayer.R;
import garnera.products.apps.vybonaudioplayer.adapter.AlbumTracksAdapter;
import garnera.products.apps.vybonaudioplayer.adapter.AllSongsAdapter;
import garnera.products.apps.vybonaudioplayer.adapter.PlaylistContentsAdapter;
import garnera.products.apps.vybonaudioplayer.interaces.MessageFromSearchFragment;
import garnera.products.apps.vybonaudioplayer.model.MediaModel;
import garnera.products.apps.vybonaudioplayer.model.PlayListModel;
import garnera.products.apps.vybonaudioplayer.utilities.Globals;
import garnera.products.apps.vybonaudioplayer.utilities.MediaItem;
import garnera.products.apps.vybonaudioplayer.utilities.SongTrack;
import garnera.products.apps.vybonaudioplayer.utilities.UserAccountModel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Locale;

public class SearchFragment extends Fragment {

    /**
     * Slide animations played on the rear card when it is shown (slide_up) or hidden (slide_down).
     */
    private Animation slide_down;
    private Animation slide_up;
    /**
     * Front card holds the search list and rear card holds the tracks list; both are looked up
     * near the end of onCreateView, after the click listeners that use them are registered, which
     * works because those listeners only read them at click time.
     */
    public View cardFace;
    public  View cardBack;
    EditText editText;
    public ListView searchList;
    public ListView tracksList;
    ImageView tracksAlbumArt;
    TextView albumName;
    TextView artistName;
    ImageView back;
    MessageFromSearchFragment listener;
    MediaModel mediaModel=MediaModel.getInstance();
    PlayListModel playListModel=PlayListModel.getInstance();
    /**
     * Current search results, rebuilt by filter; click positions in searchList and the check flags
     * used by saveContentsToPlaylist both index into this list.
     */
    ArrayList<SongTrack> dynamicSearch;
    ArrayList<SongTrack> albums;
    ArrayList<SongTrack> playlists;
    ArrayList<SongTrack> allSongs;
    ArrayList<SongTrack>videos;
    ArrayList<SongTrack>tracks;
    PlaylistContentsAdapter playlistTracksAdapter;
    public AlbumTracksAdapter tracksAdapter;
    public AllSongsAdapter adapter;
    /**
     * Tracks shown on the rear card; the tracksList click handler passes this list with the
     * clicked position to the activity.
     */
    ArrayList<SongTrack> searchAlbumTracks;
    UserAccountModel userAccountModel=UserAccountModel.getInstance();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No parent is given to the inflater, so the layout's own root layout parameters are not
        // applied against a container.
        View view = inflater.inflate(R.layout.search_layout,null);
        // The hosting activity is cast to the callback interface, so an activity that does not
        // implement it fails here with a ClassCastException.
        listener=(MessageFromSearchFragment)getActivity();
        searchList=(ListView)view.findViewById(R.id.searchList);
        tracksList=(ListView)view.findViewById(R.id.tracksList);
        tracksAlbumArt=(ImageView)view.findViewById(R.id.tracksAlbumArt);
        albumName=(TextView)view.findViewById(R.id.tracksAlbumName);
        artistName=(TextView)view.findViewById(R.id.tracksArtist);
        back=(ImageView)view.findViewById(R.id.back);
        dynamicSearch=new ArrayList<>();
        albums=new ArrayList<>();
        videos=new ArrayList<>();
        tracks=new ArrayList<>();
        searchAlbumTracks=new ArrayList<>();
        playlists=new ArrayList<>();
        // Holds the model's own song list so a clicked result can be turned back into its index in
        // the full list.
        allSongs=mediaModel.getAllSongTracks();

        slide_down = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
        slide_up = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
        // Fresh SongTrack copies are made so that filter can write the "Track" tag into their
        // album-name field without changing the model's objects.
        for(int t=0;t<mediaModel.getAllSongTracks().size();t++){
            SongTrack track=new SongTrack();
            try {
                track.setSongTitle(mediaModel.getAllSongTracks().get(t).getSongTitle());
                track.setSongFilePath(mediaModel.getAllSongTracks().get(t).getSongFilePath());
                track.setAlbumartPath(mediaModel.getAllSongTracks().get(t).getAlbumartPath());
                track.setArtist(mediaModel.getAllSongTracks().get(t).getArtist());

                tracks.add(track);
            }catch (ArrayIndexOutOfBoundsException e){

            }
        }
        for (int i = 0; i < mediaModel.getAllAlbums().size(); i++) {
            SongTrack track=new SongTrack();
            try {
                track.setSongTitle(mediaModel.getAllAlbums().get(i).getAlbumName());
                track.setAlbumartPath(mediaModel.getAllAlbums().get(i).getAlbumArtPath());
                // The album name doubles as the kind tag plus a song count, e.g. an album of 12
                // songs gets "Album 12 Songs", which the click handler recognises by
                // contains("Album").
                track.setAlbumName("Album "+mediaModel.getAllAlbums().get(i).getSongs().size()+" Songs");
                // the artist field carries the album index, looked up again on click
                track.setArtist(String.valueOf(i));

                albums.add(track);
            }catch (ArrayIndexOutOfBoundsException e){

            }
        }
        // Video entries get no tag here; filter sets "Video" on each one it matches.
        for(int v=0;v<mediaModel.getAllVideoFiles().size();v++){
            SongTrack track=new SongTrack();
            track.setSongTitle(mediaModel.getAllVideoFiles().get(v).getVideoFileName());
            track.setAlbumartPath(mediaModel.getAllVideoFiles().get(v).getVideoThumbNailPath());
            videos.add(track);
        }
        // Playlist entries store their list index as text in the artist field, like albums do.
        for(int pl=0;pl<playListModel.getPlayLists().size();pl++){
            SongTrack track=new SongTrack();
            track.setSongTitle(playListModel.getPlayLists().get(pl));
            track.setArtist(String.valueOf(pl));
            playlists.add(track);
        }
        editText = view.findViewById(R.id.search);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The search box is recoloured for the current theme on every text change, before
                // the results are refreshed.
                if(Globals.darkThemeChecked){
                    editText.setTextColor(Color.WHITE);
                    editText.setBackgroundTintList(ColorStateList.valueOf(Color.BLACK));
                }else {
                    editText.setTextColor(Color.BLACK);
                    editText.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
                }

                    filter(charSequence.toString());

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // While the user account view is open, result clicks do nothing at all, including
                // the keyboard hiding below.
                if(!userAccountModel.isUserAccountOpened()){
                // The tag tests run in order Track, Album, Video, and any other tag falls through
                // to the playlist branch.
                if (dynamicSearch.get(i).getAlbumName().contains("Track")) {
                    for (int k = 0; k < allSongs.size(); k++) {
                        // Matching on file path gives the index within the full song list, which
                        // is what playTrackFromSearch expects; if no path matches, nothing is
                        // played.
                        if (allSongs.get(k).songFilePath.equals(dynamicSearch.get(i).songFilePath)) {
                            listener.playTrackFromSearch(k);
                            break;
                        }

                    }
                    adapter.notifyDataSetChanged();
                }else if(dynamicSearch.get(i).getAlbumName().contains("Album")){
                    for(int j=0;j<mediaModel.getAllAlbums().size();j++){

                        // The album index stored as text by onCreateView is compared here, e.g.
                        // the result built from album 3 carries "3" and selects
                        // getAllAlbums().get(3).
                        if(String.valueOf(j).equals(dynamicSearch.get(i).getArtist())){
                            searchAlbumTracks=mediaModel.getAllAlbums().get(j).getSongs();
                            tracksAdapter = new AlbumTracksAdapter(getActivity(), R.layout.cell_track_list_item, searchAlbumTracks);
                            tracksList.setAdapter(tracksAdapter);
                            String albumArtPath = mediaModel.getAllAlbums().get(j).getAlbumArtPath();
                            String album = mediaModel.getAllAlbums().get(j).getAlbumName();
                            String artist = mediaModel.getAllAlbums().get(j).getArtistName();
                            Glide.with(getActivity()).load(albumArtPath)
                                    .placeholder(R.drawable.missed)
                                    .into(tracksAlbumArt);
                            artistName.setText(artist);
                            albumName.setText(album);
                            break;
                        }
                    }
                    // Flips to the rear card: it slides up and becomes visible, the front card is
                    // removed from layout, and the activity is told to close its equalizer panel.
                    cardBack.startAnimation(slide_up);
                    cardBack.setVisibility(View.VISIBLE);
                    cardFace.setVisibility(View.GONE);
                    listener.closeEqualizerPanel();
                }else if (dynamicSearch.get(i).getAlbumName().contains("Video")) {
                    for (int k = 0; k < mediaModel.getAllVideoFiles().size(); k++) {
                        // A video result is matched back to its model entry by thumbnail path, and
                        // the whole video list with that index goes to the activity.
                        if (mediaModel.getAllVideoFiles().get(k).getVideoThumbNailPath().equals(dynamicSearch.get(i).albumartPath)) {


                            listener.playVideoFromSearch(mediaModel.getAllVideoFiles(), k);
                            break;
                        }
                    }
                }else {
                    for(int k=0;k<playListModel.getPlayLists().size();k++){
                        if(String.valueOf(k) == dynamicSearch.get(i).getArtist()){
                            searchAlbumTracks=playListModel.getSavedPlayListsContent(playlists.get(i).songTitle);
                            albumName.setText(playlists.get(i).songTitle);
                            artistName.setText("");
                            Glide.with(getActivity()).load(R.drawable.missed)
                                    .placeholder(R.drawable.missed)
                                    .into(tracksAlbumArt);
                            playlistTracksAdapter = new PlaylistContentsAdapter(getActivity(), R.layout.cell_track_list_item, searchAlbumTracks);
                            tracksList.setAdapter(playlistTracksAdapter);
                        }
                    }
                    // Same card flip as the album branch, done whether or not a playlist entry
                    // matched.
                    cardBack.startAnimation(slide_up);
                    cardBack.setVisibility(View.VISIBLE);
                    cardFace.setVisibility(View.GONE);
                    listener.closeEqualizerPanel();
                }
                // Hides the soft keyboard; any failure is swallowed, such as a
                // NullPointerException when no view currently has focus.
                try {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(getContext().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                }
            }
            }
        });
        // Reverses the flip; the rear card becomes INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardBack.startAnimation(slide_down);
                cardFace.setVisibility(View.VISIBLE);
                cardBack.setVisibility(View.INVISIBLE);
                listener.closeEqualizerPanel();
            }
        });
        // In dark theme the fragment root is made transparent so the background behind it shows
        // through.
        if(Globals.darkThemeChecked){
            view.setBackgroundColor(Color.TRANSPARENT);
        }
        cardFace =view.findViewById(R.id.frontFace);
        cardBack = view.findViewById(R.id.rearFace);
        tracksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Track clicks on the rear card are ignored while the user account view is open.
                if(userAccountModel.isUserAccountOpened())
                    return;
                listener.onSearchAlbumTrackItemClicked(searchAlbumTracks, position);
            }
        });
        // Fills the list on first display with every title that contains the letter "a", instead
        // of leaving it empty.
        filter("a");
        return view;
    }
    /**
     * Lower-cases the query and collects, in order, matching tracks, then albums, then videos by
     * case-insensitive substring of the title; e.g. "be" matches "Beat It" and "Maybe". An empty
     * query leaves the list empty but still installs a new adapter.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        Log.d("TEXT ",charText);
        dynamicSearch.clear();
        if (charText.length() != 0) {
            try {


                for (SongTrack songTrack : tracks) {
                    if (songTrack.songTitle.toLowerCase(Locale.getDefault()).contains(charText)) {
                        // The tag is written on the match itself, and these objects are the local
                        // copies built in onCreateView.
                        songTrack.setAlbumName("Track");
                        dynamicSearch.add(songTrack);
                    }
                }

                for (SongTrack album : albums) {
                    if (album.getSongTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                        // Albums keep the "Album N Songs" tag set when they were built.
                        dynamicSearch.add(album);
                    }
                }
                for (SongTrack videoFile : videos) {
                    if (videoFile.getSongTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                        videoFile.setAlbumName("Video");
                        dynamicSearch.add(videoFile);
                    }
                }
            }catch (NullPointerException e){

            }
        }
         // A new adapter is created on every call rather than notifying the old one, so the click
         // handler and playlist saving always use the adapter of the latest search.
         adapter = new AllSongsAdapter(
                getActivity(),
                R.layout.cell_all_songs,
                R.id.trackNameAll,
                dynamicSearch,
                "0");
         searchList.setAdapter(adapter);
    }
    /**
     * Offers the saved playlist names in a dialog, and on selection saves the currently checked
     * search rows into the chosen playlist; with no playlists it only shows a toast.
     */
    protected void getPlaylistSelectionAlertDialog() {

        // The array is sized to the playlist count so toArray fills it in place.
        String[] playlists = new String[playListModel.getPlayLists().size()];
        playlists = playListModel.getPlayLists().toArray(playlists);
        if (playlists.length > 0) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle("Select from PlayLists");
            alertDialogBuilder.setItems(playlists,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The dialog index matches the playlist title order, and the adapter's
                            // tracksList supplies the per-row check flags.
                            saveContentsToPlaylist(i, adapter.tracksList);

                        }
                    });
            AlertDialog dialog = alertDialogBuilder.create();
            dialog.show();
        } else {
            getToast("There are no PlayLists. Create a New One");
        }
    }
    /**
     * Copies every search row whose flag in checkList is true into a fresh list and saves it
     * under the title at position. checkList has one flag per row of dynamicSearch.
     */
    protected void saveContentsToPlaylist(int position, ArrayList<Boolean> checkList) {
        ArrayList<SongTrack> playlistTrackList = new ArrayList<>();
        SongTrack songTrackObject;
        ArrayList<String> playlistTitles = playListModel.getPlayLists();
        for (int j = 0; j < checkList.size(); j++) {
            if (checkList.get(j)) {
                songTrackObject = new SongTrack();
                SongTrack localSongTrackObject;
                localSongTrackObject = dynamicSearch.get(j);
                songTrackObject.setAlbumartPath(localSongTrackObject.getAlbumartPath());
                songTrackObject.setSongFilePath(localSongTrackObject.getSongFilePath());
                songTrackObject.setSongTitle(localSongTrackObject.getSongTitle());
                songTrackObject.setArtist(localSongTrackObject.getArtist());
                songTrackObject.setAlbumName(localSongTrackObject.getAlbumName());
                playlistTrackList.add(songTrackObject);
            }
        }
        // On a successful save the adapter's check states are cleared and the list redrawn; on
        // failure the checks stay as they were.
        if (playListModel.savePlayListsContent(playlistTrackList, playlistTitles.get(position))) {
            getToast("Your playlist saved!");
            adapter.resetTracksStatesList();
            adapter.notifyDataSetChanged();
        } else {
            getToast("Your playlist saving failed!");
        }
    }
    public void getToast(String message){
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
    /**
     * Returns true when the back press was used to close the rear card, and false so the caller
     * can handle it when the front card is showing.
     */
    public boolean onBackPressed(){
        if(cardBack.getVisibility()==View.VISIBLE){
            back.performClick();
            return true;
        }
        return false;
    }
}
