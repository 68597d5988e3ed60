/*
 * Shows the saved playlists as a grid of titles and, when a title is tapped, swaps in a second
 * panel listing that playlist's tracks. Two views share the screen: cardFace holds the grid and
 * cardBack holds the track list, and the grid tap, the back button and onBackPressed switch
 * between them with slide animations. Playlist names and contents come from the PlayListModel
 * singleton, and the add button opens a dialog that appends a new unique name and rebinds the
 * grid. The host activity must implement MessageFromPlayListFragment, which is told to hide or
 * show its pager, close the equalizer panel, play a tapped track and show the 3D effect.
 */
package garnera.products.apps.vybonaudioplayer.view;

import garnera.products.apps.vybonaudioplayer.R;
import garnera.products.apps.vybonaudioplayer.adapter.PlaylistContentsAdapter;
import garnera.products.apps.vybonaudioplayer.adapter.PlaylistTitlesAdapter;
import garnera.products.apps.vybonaudioplayer.interaces.MessageFromPlayListFragment;
import garnera.products.apps.vybonaudioplayer.model.PlayListModel;
import garnera.products.apps.vybonaudioplayer.utilities.Globals;
import garnera.products.apps.vybonaudioplayer.utilities.SongTrack;
import garnera.products.apps.vybonaudioplayer.utilities.UserAccountModel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * The view fields are only filled in onCreateView, so onResume, the click handlers and
 * onBackPressed rely on that having run first.
 */
public class PlaylistFragment extends Fragment{

     PlaylistTitlesAdapter playlistAdapter;
     public PlaylistContentsAdapter playlistTracksAdapter;
     GridView playlistGridView;
    ArrayList<String> playLists;
    /**
     * Singleton shared with other screens; the grid shows its names, and tapping a name loads that
     * playlist's saved tracks from it.
     */
    PlayListModel playListModel = PlayListModel.getInstance();

     ImageView back;
     public View cardFace;
     public View cardBack;
     private Animation slide_down;
     private Animation slide_up;
     ImageView createPlaylist;
     TextView playlistName;
     ImageView menuoverflow;
     /**
      * Set by a grid tap and read by a track-row tap, so the index passed to the activity points
      * into the same list the track adapter shows.
      */
     ArrayList<SongTrack> tracks;
     private ListView tracksList;
     ImageView effectPlaylist;
     UserAccountModel userAccountModel = UserAccountModel.getInstance();
     /**
      * Taken by casting the host activity in onCreateView; a host that does not implement the
      * interface fails there with a ClassCastException.
      */
     MessageFromPlayListFragment listener;

    @Override
    public void onResume() {
        super.onResume();
        // Read again each time the tab shows, so playlists made on other screens appear here.
        playLists = playListModel.getPlayLists();
        playlistAdapter = new PlaylistTitlesAdapter(getActivity(), R.id.playListItem, playLists);
        playlistGridView.setAdapter(playlistAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.playlist_fragment,null);
         listener = (MessageFromPlayListFragment) getActivity();

        createPlaylist = (ImageView) root.findViewById(R.id.add);
        back = (ImageView) root.findViewById(R.id.backPlayList);
        cardFace = root.findViewById(R.id.frontFacePlaylist);
        cardBack = root.findViewById(R.id.rearFacePlayList);

        slide_down = AnimationUtils.loadAnimation(getContext(),
                R.anim.slide_down);
        slide_up = AnimationUtils.loadAnimation(getContext(),
                R.anim.slide_up);
        tracksList = (ListView) root.findViewById(R.id.tracksListPlaylist);
        playlistName=(TextView) root.findViewById(R.id.tracksAlbumNamePlaylist);
        effectPlaylist = (ImageView)root.findViewById(R.id.effectPlaylist);

        // The empty list is replaced at once by the model's list, which the grid adapter and the
        // grid tap both index.
        playLists = new ArrayList<>();
        playLists=playListModel.getPlayLists();
        playlistGridView = (GridView)root.findViewById(R.id.playlistGrid);
        playlistAdapter = new PlaylistTitlesAdapter(getActivity(), R.id.playListItem, playLists);
        playlistGridView.setAdapter(playlistAdapter);

        playlistGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // While the user account panel is open, grid taps do nothing.
                if(userAccountModel.isUserAccountOpened()) {
                    return;
                }
                tracks = playListModel.getSavedPlayListsContent(playLists.get(pos));
                // An empty playlist only shows a toast: the title, the current playlist name and
                // the panels stay as they were.
                if(tracks.size()==0){
                    Toast.makeText(getActivity(),"Empty Playlist",Toast.LENGTH_SHORT).show();
                    return;
                }
                playlistName.setText(playLists.get(pos));
                // The track rows remove from the playlist of this name.
                playListModel.setCurrentPlayListName(playLists.get(pos));
                playlistTracksAdapter = new PlaylistContentsAdapter(getActivity(),R.layout.cell_track_list_item,tracks);
                tracksList.setAdapter(playlistTracksAdapter);
                listener.hidePagerVeiew();

                // Dark theme tints the back icon white on a black panel; otherwise the panel is
                // white and the icon keeps the gray tint set in onCreateView.
                if(Globals.darkThemeChecked) {
                    back.setColorFilter(Color.WHITE);
                    cardBack.setBackgroundColor(Color.BLACK);
                }
                else {
                    cardBack.setBackgroundColor(Color.WHITE);
                }
                // The panel slides up as it becomes visible, and the grid is removed from layout
                // with GONE.
                cardBack.startAnimation(slide_up);
                cardBack.setVisibility(View.VISIBLE);
                cardFace.setVisibility(View.GONE);
                listener.closeEqualizerPanel();
            }
        });

        tracksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The whole track list goes with the tapped index, so tapping the third row sends
                // position 2 of tracks.
                listener.onTrackItemClicked(tracks,position);

            }
        });

        createPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddPlayList();
                playlistAdapter.notifyDataSetChanged();
            }
        });
        effectPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.show3dEffect();
            }
        });

        hideKeyboard(getActivity());
        // Gray is the default tint; the dark theme branch below overrides it with white.
        back.setColorFilter(Color.GRAY);
        if(Globals.darkThemeChecked){
            root.setBackgroundColor(Color.TRANSPARENT);
            back.setColorFilter(Color.WHITE);
            cardBack.setBackgroundColor(Color.BLACK);
        }
        else
            cardBack.setBackgroundColor(Color.WHITE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               // Reverses the grid tap: the pager returns and the grid reappears, while the track
               // panel becomes INVISIBLE, which onBackPressed treats as closed because it checks
               // only for VISIBLE.
               listener.showPageView();
                cardBack.startAnimation(slide_down);
                cardFace.setVisibility(View.VISIBLE);
                cardBack.setVisibility(View.INVISIBLE);
                listener.closeEqualizerPanel();

            }
        });
        return root;
    }

    private void AddPlayList() {
        // Raw list of the current names; a new name is appended to it and then written back to the
        // model with setPlayLists.
        final ArrayList titles = playListModel.getPlayLists();
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle("Add PlayList");
        builder.setMessage("Enter PlayList Name");
        final EditText input = new EditText(this.getActivity());
        builder.setView(input);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String title = input.getText().toString();
                // Only an empty name or a single space is rejected; any other text, such as two
                // spaces, is accepted.
                if (title.equals(null) || title.equals("") || title.equals(" ")) {
                    Toast.makeText(getActivity(), "Enter Some Valid Text", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), title, Toast.LENGTH_SHORT).show();
                    // The check is exact and case-sensitive, so "Rock" and "rock" can both be
                    // added.
                    if (titles.contains(title)) {
                        Toast.makeText(getActivity(),"PlayList Already Exists", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    titles.add(title);
                    playListModel.setPlayLists(titles);
                    // The names are read back from the model and a new adapter is set, so grid
                    // positions match the playLists list the grid tap indexes.
                    playLists = playListModel.getPlayLists();
                    playlistAdapter = new PlaylistTitlesAdapter(getActivity(), R.id.playListItem, playLists);
                    playlistGridView.setAdapter(playlistAdapter);
                    playlistAdapter.notifyDataSetChanged();
                }

            }
        });
        builder.show();
    }

    /**
     * Returns true when it has handled Back by closing the track panel through the back button's
     * own click handler; false leaves Back to the caller.
     */
    public boolean onBackPressed(){
        if(cardBack.getVisibility()== View.VISIBLE){
            back.performClick();
            return true;
        }
        return false;
    }
    /**
     * Static, so it works for any activity, not only this fragment's host.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // Flag 0 asks for no special hide behaviour.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
