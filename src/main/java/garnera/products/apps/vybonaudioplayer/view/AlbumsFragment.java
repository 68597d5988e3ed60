/*
 * Shows a grid of albums; tapping one swaps a front card for a back card that lists that album's
 * tracks, with the artwork loaded through Glide and the banner tinted from the artwork's palette.
 * The click handlers read and change the shared singletons MediaModel, PlayListModel and
 * UserAccountModel, and call back into the hosting activity through the listener interface for
 * playback, tabs and the equalizer panel. A checked mode lets the user tick albums or tracks; an
 * okay button then opens a playlist picker, and saveContentsToPlaylist copies the ticked songs
 * into the chosen playlist. The isTracksAdapter flag records whether the track card is open, and
 * that decides which list of check states gets saved.
 */
package garnera.products.apps.vybonaudioplayer.view;

import garnera.products.apps.vybonaudioplayer.R;
import garnera.products.apps.vybonaudioplayer.adapter.AlbumTracksAdapter;
import garnera.products.apps.vybonaudioplayer.adapter.AudioAdapter;
import garnera.products.apps.vybonaudioplayer.animations.FlipAnimation;
import garnera.products.apps.vybonaudioplayer.interaces.MessageFromAlbumPageViewToMainActivity;
import garnera.products.apps.vybonaudioplayer.model.MediaModel;
import garnera.products.apps.vybonaudioplayer.model.PlayListModel;
import garnera.products.apps.vybonaudioplayer.utilities.Globals;
import garnera.products.apps.vybonaudioplayer.utilities.MediaItem;
import garnera.products.apps.vybonaudioplayer.utilities.SongTrack;
import garnera.products.apps.vybonaudioplayer.utilities.UserAccountModel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;

public class AlbumsFragment extends Fragment {
    ImageView tracksAlbumArt,back,add;
    TextView albumName,artistName,trackCount;
    public GridView albumsGridView;
    MediaModel mediaModel = MediaModel.getInstance();
    PlayListModel playListModel = PlayListModel.getInstance();
    /**
     * True while the track card is open; the playlist dialog and saveContentsToPlaylist read it to
     * choose between album check states and track check states.
     */
    private boolean isTracksAdapter = false;
    UserAccountModel userAccountModel = UserAccountModel.getInstance();
    private Button okay;
    private ImageView effects,selectAll,delete,trackPlay,okayTracks;
    /**
     * Songs of the album opened last; positions from track clicks and from the track check list
     * index into it.
     */
    ArrayList<SongTrack> tracks;
    private ListView tracksList;
    AlbumTracksAdapter tracksAdapter;
    public RelativeLayout tais;
    AudioAdapter audioAdapter;
    private View rootLayout;
    public View cardBack;
    public View cardFace;
    public View albumBanner;
    private Animation slide_up, slide_down;
    ArrayList<MediaItem> albums;
    MessageFromAlbumPageViewToMainActivity listener;
    /**
     * Kept as a field so every bitmap load for the track card is delivered here; it shows the
     * bitmap and starts the palette pass that tints the banner.
     */
    private SimpleTarget target = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
            tracksAlbumArt.setImageBitmap(resource);
            createPaletteAsync(resource);
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means layout parameters from the container are not applied
        // to the root view.
        View view = inflater.inflate(R.layout.albums_fragment, null);
        // The host activity must implement the listener interface, otherwise this cast throws
        // ClassCastException when the view is created.
        listener=(MessageFromAlbumPageViewToMainActivity)getActivity();
        tracksAlbumArt = view.findViewById(R.id.tracksAlbumArt);
        back = view.findViewById(R.id.back);
        albumName = view.findViewById(R.id.tracksAlbumName);
        artistName = view.findViewById(R.id.tracksArtist);
        trackCount = view.findViewById(R.id.txt_tracks);
        tracksList = view.findViewById(R.id.tracksList);
        okay = view.findViewById(R.id.okay);
        okayTracks = view.findViewById(R.id.okayTracks);
        effects = view.findViewById(R.id.effects);
        selectAll = view.findViewById(R.id.selectAll);
        delete = view.findViewById(R.id.delete);
        trackPlay = (ImageView) view.findViewById(R.id.trackPlay);
        add = view.findViewById(R.id.add);
        albumBanner = view.findViewById(R.id.albumBanner);

        // Grid positions index into this list, so it must stay in the same order the adapter
        // shows.
        albums=mediaModel.getAllAlbums();



        albumsGridView = view.findViewById(R.id.albumsGrid);
        Configuration config = getResources().getConfiguration();
        if(config.smallestScreenWidthDp>=600) {
            audioAdapter = new AudioAdapter(getActivity(), R.layout.cell_albums_grid, R.id.txt_libAlbum,
                      albums);
        }
         audioAdapter = new AudioAdapter(getActivity(), R.layout.cell_albums_grid, R.id.txt_libAlbum,
                albums);
        // Clips the grid's drawing to its outline, so cells follow the shape of the background.
        albumsGridView.setClipToOutline(true);
        albumsGridView.setAdapter(audioAdapter);
        slide_down = AnimationUtils.loadAnimation(getContext(),
                R.anim.slide_down);

        slide_up = AnimationUtils.loadAnimation(getContext(),
                R.anim.slide_up);

        albumsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String albumArt;
                // Taps on an album are ignored while the user account page is open.
                if (userAccountModel.isUserAccountOpened()) {
                    return;
                }
                tracks = albums.get(position).getSongs();
                SongTrack currentTrack = new SongTrack();
                // The track list is taken from the map by turning the tapped position into its
                // n-th key, so the tracks match the tapped album only if the map iterates its keys
                // in the same order as albums.
                Object keyObj=mediaModel.getAlbumss().keySet().toArray()[position];
                tracks=mediaModel.getAlbumss().get(keyObj);
                tracksAdapter = new AlbumTracksAdapter(getActivity(), R.layout.cell_track_list_item, tracks);
                tracksList.setAdapter(tracksAdapter);
                hideSystemUI();
                albumArt=albums.get(position).getAlbumArtPath();
                String albumn = albums.get(position).getAlbumName();
                String artist = albums.get(position).getArtistName();

                // Dark theme gives a black album title and the light theme a white one.
                if(Globals.darkThemeChecked) {
                    albumName.setTextColor(Color.BLACK);
                }
                else {
                    albumName.setTextColor(Color.WHITE);
                }
                artistName.setText(artist);
                albumName.setText(albumn);
                if(albumArt==null){
                    tracksAlbumArt.setImageBitmap(BitmapFactory.decodeResource(getContext().getResources(),R.drawable._equalizer));
                }
                else {
                    Glide.with(getContext()).load(albumArt).placeholder(R.drawable.missed).into(tracksAlbumArt);
                }
                tracksAlbumArt.setImageBitmap(BitmapFactory.decodeFile(albumArt));
                tracksAlbumArt.setImageBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.missed));
                // This bitmap request goes to the shared target, which sets the artwork and starts
                // the banner tint once decoding finishes.
                Glide.with(getContext()).load(albumArt).asBitmap().error(R.drawable.missed).into(target);
                // Marking the track card as open here makes a later playlist save use the track
                // check states instead of the album ones.
                isTracksAdapter=true;
                // Slides the track card in and hides the album grid card, then has the activity
                // close the equalizer and show the tab bar.
                cardBack.startAnimation(slide_up);
                cardBack.setVisibility(View.VISIBLE);
                cardFace.setVisibility(View.GONE);
                listener.closeEqualizerPanel();
                listener.viewPageTabShow();
                // Opening an album always starts outside checked mode: only the play button shows,
                // and the okay, select all and delete buttons stay hidden.
                okayTracks.setVisibility(View.INVISIBLE);
                selectAll.setVisibility(View.INVISIBLE);
                delete.setVisibility(View.INVISIBLE);
                trackPlay.setVisibility(View.VISIBLE);
                // Stays empty when nothing is queued, so the title comparison fails and the play
                // icon shows. For example, if album X is playing and the user opens X, the pause
                // icon shows.
                String currentAlbumName = "";
                if (playListModel.getCurrentPlaylingList().size() > 0) {
                    currentAlbumName = playListModel.getAlbumName();
                }
                if (TextUtils.equals(albumName.getText(), currentAlbumName) && playListModel.isPlayerCurrentStatus()) {
                    updatePlayPause(true);
                } else {
                    updatePlayPause(false);
                }
            }
        });

        // With the dark theme the fragment background is transparent, so whatever lies behind it
        // shows through.
        if(Globals.darkThemeChecked) {
            view.setBackgroundColor(Color.TRANSPARENT);
            audioAdapter.notifyDataSetChanged();
        }
        tracksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pause icon is set only when the login flag is true, while the activity is
                // asked to play the tapped track in either case.
                if (mediaModel.getLoginSuccess()) {
                    trackPlay.setImageResource(R.drawable.pauseround);
                }
                listener.onTrackItemClicked(tracks, position);
            }
        });

        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves album checked mode before testing the ticks; the ticks themselves stay
                // until a save resets them.
                playListModel.setCheckedListEnabledAlbums(false);
                audioAdapter.notifyDataSetChanged();
                // albumsStatesList holds one Boolean per album. contains(true) means at least one
                // album is checked.
                if (audioAdapter.albumsStatesList.contains(true)) {
                    getPlaylistSelectionAlertDialog();
                } else {
                    getToast("You have selected nothing!");
                }
            }
        });

        effects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.show3DEffects();
            }
        });

        // Leaves checked mode on the track card and brings back the play button, whether or not
        // anything was ticked.
        okayTracks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                okayTracks.setVisibility(View.INVISIBLE);
                selectAll.setVisibility(View.INVISIBLE);
                delete.setVisibility(View.INVISIBLE);
                trackPlay.setVisibility(View.VISIBLE);

                // Setting the flag again makes the dialog's choice save the track ticks; when
                // nothing is ticked the ticks are cleared and no dialog opens.
                if (tracksAdapter.tracksList.contains(true)) {
                    isTracksAdapter = true;
                    getPlaylistSelectionAlertDialog();
                } else {
                    getToast("You have selected nothing!");
                    tracksAdapter.resetTracksStatesList();
                }
                tracksAdapter.notifyDataSetChanged();
                playListModel.setCheckedModeEnabledTracks(false);
                audioAdapter.notifyDataSetChanged();
            }
        });

        // Clears all ticks and swaps delete back to select all, so the two buttons alternate as
        // the user selects and clears.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tracksAdapter.resetTracksStatesList();
                selectAll.setVisibility(View.VISIBLE);
                delete.setVisibility(View.INVISIBLE);
                trackPlay.setVisibility(View.INVISIBLE);
                tracksAdapter.notifyDataSetChanged();
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enters checked mode: the track check boxes show, with select all and okay.
                okayTracks.setVisibility(View.VISIBLE);
                selectAll.setVisibility(View.VISIBLE);
                trackPlay.setVisibility(View.INVISIBLE);
                // Clears earlier ticks so a new selection never inherits the previous one.
                tracksAdapter.resetTracksStatesList();
                playListModel.setCheckedModeEnabledTracks(true);
                tracksAdapter.notifyDataSetChanged();
            }
        });

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ticks every track and shows delete, which clears them again.
                tracksAdapter.setAllChecked();
                selectAll.setVisibility(View.INVISIBLE);
                delete.setVisibility(View.VISIBLE);
                trackPlay.setVisibility(View.INVISIBLE);
                tracksAdapter.notifyDataSetChanged();
            }
        });
        trackPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon follows the player's current state before any new album is handed over.
                if (playListModel.isPlayerCurrentStatus()) {
                    updatePlayPause(true);
                } else {
                    updatePlayPause(false);
                }
                String currentAlbumName = "";
                if (playListModel.getCurrentPlaylingList().size() > 0) {
                    currentAlbumName = playListModel.getCurrentPlaylingList().get(0).albumName;
                }
                if (currentAlbumName != albumName.getText()) {
                    // The shown album is passed starting at index 0, or with -1 when it has no
                    // tracks, leaving the empty case to the activity.
                    if (tracks.size() > 0) {
                        listener.onTrackItemClicked(tracks, 0);
                    } else {
                        listener.onTrackItemClicked(tracks, -1);
                    }
                }
            }
        });

        // Closes the track card: leaves checked mode, slides the card down, shows the album grid
        // and tells the activity to hide the tab bar. It relies on tracksAdapter having been made
        // by an album tap.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playListModel.setCheckedModeEnabledTracks(false);
                audioAdapter.notifyDataSetChanged();
                tracksAdapter.notifyDataSetChanged();
                cardBack.startAnimation(slide_down);
                cardFace.setVisibility(View.VISIBLE);
                cardBack.setVisibility(View.INVISIBLE);
                listener.viewPageTabHide();
                listener.closeEqualizerPanel();
                isTracksAdapter = false;
                hideSystemUI();

            }
        });
        // Dismisses any soft keyboard left open when this page's view is created.
        hideKeyboard(getActivity());
        // These views are looked up after the listeners are set; the listeners read the fields
        // when they run, and addTouchEvent needs cardBack set, so it runs last.
        rootLayout = view.findViewById(R.id.rootLayout);
        cardFace = view.findViewById(R.id.frontFace);
        cardBack = view.findViewById(R.id.rearFace);
        addTouchEvent();
        return view;
    }

    /**
     * Sets the round play button's icon: pause while playing, play otherwise.
     */
    public void updatePlayPause(boolean isCurrentPlayerPlaying) {
        if (isCurrentPlayerPlaying) {
            trackPlay.setImageResource(R.drawable.pauseround);
        } else {
            trackPlay.setImageResource(R.drawable.playround);
        }
    }

    /**
     * Plays the card flip from face to back, or reversed when the face is hidden, so it always
     * turns toward the other side.
     */
    private void flip() {
        FlipAnimation flipAnimation = new FlipAnimation(cardFace, cardBack);
        if (cardFace.getVisibility() == View.GONE) {
            flipAnimation.reverse();
        }
        rootLayout.startAnimation(flipAnimation);
    }

    public void getToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void addTouchEvent() {
        // Swiping down on the track card closes it the same way the back button does, but it
        // leaves checked mode and the system bars as they are.
        cardBack.setOnTouchListener(new SwipeDetector(getContext()) {
            public void onSwipeBottom() {
                audioAdapter.notifyDataSetChanged();
                tracksAdapter.notifyDataSetChanged();
                cardBack.startAnimation(slide_down);
                cardFace.setVisibility(View.VISIBLE);
                cardBack.setVisibility(View.INVISIBLE);
                listener.viewPageTabHide();
                listener.closeEqualizerPanel();
                isTracksAdapter = false;
            }
        });
    }

    /**
     * Builds an array of playlist names for the picker. When there are none, the user is asked to
     * create one, and that dialog calls this method again, so the picker reopens with the new
     * name.
     */
    protected void getPlaylistSelectionAlertDialog() {
        String playArray[]=new String[playListModel.getPlayLists().size()];
        String[] PlayListArray=playListModel.getPlayLists().toArray(playArray);
        if (PlayListArray.length > 0) {
            AlertDialog.Builder playlistDialog = new AlertDialog.Builder(getActivity());
            playlistDialog.setTitle("Select from PlayLists");
            playlistDialog.setItems(PlayListArray, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the tapped row, which is also the playlist's index in getPlayLists.
                    if (!isTracksAdapter) {
                        saveContentsToPlaylist(which, audioAdapter.albumsStatesList);
                    } else {
                        saveContentsToPlaylist(which, tracksAdapter.tracksList);
                    }
                }

            });
            AlertDialog alertPlayList = playlistDialog.create();
            alertPlayList.show();
        } else {
            getToast("There are no PlayLists...");
            AddPlayList();
        }
    }

    /**
     * index selects the target playlist by its position in getPlayLists. selectedObject holds one
     * Boolean per album or per track, matching isTracksAdapter. Each ticked song is copied field
     * by field into a new SongTrack. For example, with album ticks [false, true] and a 3-song
     * second album, 3 copies are saved.
     */
    protected void saveContentsToPlaylist(int index, ArrayList<Boolean> selectedObject) {
        ArrayList<SongTrack> selectedTracks = new ArrayList<>();
        ArrayList<String> playLists = playListModel.getPlayLists();
        if (!isTracksAdapter) {
            for (int i = 0; i < selectedObject.size(); i++) {
                if (selectedObject.get(i)) {
                    // Album ticks index getAllAlbums directly, so the states list must follow the
                    // same album order as that list.
                    ArrayList<SongTrack> album = mediaModel.getAllAlbums().get(i).getSongs();
                    int size = album.size();
                    for (int j = 0; j < size; j++) {
                        SongTrack model = new SongTrack();
                        model.setSongFilePath(album.get(j).getSongFilePath());
                        model.setAlbumartPath(album.get(j).getAlbumartPath());
                        model.setSongTitle(album.get(j).getSongTitle());
                        model.setArtist(album.get(j).getArtist());
                        model.setAlbumName(album.get(j).getAlbumName());
                        selectedTracks.add(model);
                    }
                }
            }
        } else {
            for (int i = 0; i < selectedObject.size(); i++) {
                if (selectedObject.get(i)) {
                    SongTrack trackModel = new SongTrack();
                    // Track ticks index the opened album's tracks, so the states list and tracks
                    // must be the same length and order.
                    SongTrack previousModel = tracks.get(i);
                    trackModel.setAlbumartPath(previousModel.getAlbumartPath());
                    trackModel.setSongFilePath(previousModel.getSongFilePath());
                    trackModel.setSongTitle(previousModel.getSongTitle());
                    trackModel.setArtist(previousModel.getArtist());
                    trackModel.setAlbumName(previousModel.getAlbumName());
                    selectedTracks.add(trackModel);
                }
            }
        }
        // savePlayListsContent reports success. Album ticks are cleared only on success, while
        // track ticks and checked mode are cleared either way.
        if (playListModel.savePlayListsContent(selectedTracks, playLists.get(index))) {
            getToast("Your playlist saved!");
            audioAdapter.resetAlbumsStatesList();
            audioAdapter.notifyDataSetChanged();
        } else {
            getToast("Your playlist saving failed!");
        }
        tracksAdapter.resetTracksStatesList();
        tracksAdapter.notifyDataSetChanged();
        playListModel.setCheckedModeEnabledTracks(false);
        audioAdapter.notifyDataSetChanged();
    }

    /**
     * Asks for a new playlist name, adds it to the list returned by the model and stores that list
     * back through setPlayLists.
     */
    private void AddPlayList() {
        final ArrayList<String> titles = playListModel.getPlayLists();
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle("Add PlayList");
        alert.setMessage("Enter PlayList Name");
        // Set an EditText view to get user input
        final EditText input = new EditText(getActivity());
        alert.setView(input);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                // An empty name or a single space is rejected with a toast, and the dialog closes
                // without adding anything.
                if ((!value.equals(null)) && (!value.equals("")) && (!value.equals(" "))) {
                    Toast.makeText(getActivity(), value, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Enter Some Valid Text", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A name already in the list is rejected, so playlist names stay unique.
                if (!titles.contains(value)) {
                    titles.add(value);
                } else {
                    Toast.makeText(getActivity(), "PlayList Already Exists", Toast.LENGTH_SHORT).show();
                    return;
                }
                playListModel.setPlayLists(titles);
                // Reopens the picker so the song selection can go straight into the new playlist.
                getPlaylistSelectionAlertDialog();
            }
        });

        alert.show();
    }

    private void createPaletteAsync(Bitmap bitmap) {
        // Palette works out the colours off the main thread and delivers the result to onGenerated
        // once it is ready.
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            public void onGenerated(Palette p) {
                // Tint the album banner with the dark vibrant colour of the artwork
                Palette.Swatch vibrant = p.getDarkVibrantSwatch();
                // When the artwork has no dark vibrant swatch, the banner keeps whatever colour it
                // had before, possibly from an earlier album.
                if (vibrant != null) {
                    albumBanner.setBackgroundColor(vibrant.getRgb());
                }
            }
        });
    }
    /**
     * Returns true when it closed the open track card by replaying the back button, and false when
     * the album grid was already showing, leaving the back press to the caller.
     */
    public boolean onBackPressed(){
        if(cardBack.getVisibility()==View.VISIBLE) {
            back.performClick();
            hideSystemUI();
            isTracksAdapter =false;
            return true;
        }
        return false;
    }
    private void hideSystemUI() {
        // The layout flags keep the content laid out as if the bars were hidden, so it does not
        // jump. Plain IMMERSIVE lets a swipe from an edge bring the bars back until this is called
        // again, which is why the album tap and the back button both call it.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        getActivity().getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }
    /**
     * Hides the soft keyboard for the activity's window, using the focused view's window token.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            // When nothing has focus, a new View stands in so getWindowToken is called on a real
            // object instead of on null.
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
