/*
 * Lists every track from the shared media model and lets a tap play that track through the hosting
 * activity, or lets checked tracks be copied into a chosen playlist. Taps on rows do nothing while
 * the user account screen is open. The confirm button ends checked mode, hides both buttons and
 * opens a dialog of playlist names if the adapter's check-state list holds any true. Picking a
 * name builds new track copies for each checked index and saves them through the playlist model.
 * Check-state index i must line up with allSongs index i, because saving reads tracks by that
 * position.
 */
package garnera.products.apps.vybonaudioplayer.view;

import garnera.products.apps.vybonaudioplayer.R;
import garnera.products.apps.vybonaudioplayer.adapter.AllSongsAdapter;
import garnera.products.apps.vybonaudioplayer.interaces.MessageFromAllSongsFragment;
import garnera.products.apps.vybonaudioplayer.model.MediaModel;
import garnera.products.apps.vybonaudioplayer.model.PlayListModel;
import garnera.products.apps.vybonaudioplayer.utilities.Globals;
import garnera.products.apps.vybonaudioplayer.utilities.SongTrack;
import garnera.products.apps.vybonaudioplayer.utilities.UserAccountModel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class AllSongsFragment extends Fragment
{
    ListView allSongsList;
    AllSongsAdapter adapter;
    MessageFromAllSongsFragment listener;

    /**
     * The same list handed to the adapter; saveContentsToPlaylist reads from it by position, so
     * its order must match the adapter's check states.
     */
    ArrayList<SongTrack> allSongs;
    MediaModel mediaModel = MediaModel.getInstance();
    PlayListModel playListModel = PlayListModel.getInstance();

    ImageView okayTracks, markAll;
    /**
     * False means the next tap on markAll checks every row and shows the cancel icon; true means
     * the next tap clears all marks and shows the mark icon.
     */
    boolean isMarkAll = false;
    UserAccountModel userAccountModel = UserAccountModel.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // viewing all tracks in ListView
        View view = inflater.inflate(R.layout.all_songs_layout, null);
        // The hosting activity must implement MessageFromAllSongsFragment, or this cast throws
        // ClassCastException.
        listener = (MessageFromAllSongsFragment) getActivity();

        allSongsList = (ListView) view.findViewById(R.id.allSongsList);
        allSongs = mediaModel.getAllSongTracks();

        okayTracks = (ImageView) view.findViewById(R.id.okayAll);
        markAll = (ImageView) view.findViewById(R.id.markAllAll);

        adapter = new AllSongsAdapter(getActivity(), R.layout.cell_all_songs, R.id.trackNameAll, allSongs, "1");
        allSongsList.setAdapter(adapter);

        allSongsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position goes both to the activity for playback and to the playlist
                // model as current position; the list is then redrawn so rows see the new state.
                if(!userAccountModel.isUserAccountOpened())
                {
                    listener.playFromAllSongs(i);
                    Globals.showHideEqGif = true;
                    playListModel.setCurrentPosition(i);
                    adapter.notifyDataSetChanged();
                }
            }
        });


        okayTracks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only checked mode is switched off here; the adapter's check states are kept so
                // the dialog below can still read them.
                playListModel.setCheckedModeEnabledAllSongs(false);
                okayTracks.setVisibility(View.GONE);
                markAll.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();

                // contains(true) autoboxes and compares against each Boolean; an empty state list
                // falls through to the toast.
                if (adapter.tracksList.contains(true))
                {
                    getPlaylistSelectionAlertDialog();
                }
                else
                {
                    getToast("You Have Selected Nothing...!");
                }
            }
        });

        markAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!isMarkAll)
                {
                    adapter.setAllChecked();
                    adapter.notifyDataSetChanged();
                    markAll.setImageResource(R.drawable.cancel);
                }
                else
                {
                    adapter.resetTracksStatesList();
                    adapter.notifyDataSetChanged();
                    markAll.setImageResource(R.drawable.mark);
                }
                // Flipped after the branch, so the icon shown always describes what the next tap
                // will do.
                isMarkAll = !isMarkAll;
            }
        });


        // Dark theme drops the layout's own background so the theme behind shows through.
        if(Globals.darkThemeChecked)
        {
            view.setBackgroundColor(Color.TRANSPARENT);
            adapter.notifyDataSetChanged();
        }

        return view;
    }

    protected void getPlaylistSelectionAlertDialog()
    {
        // The sized array is filled by toArray; with no playlists the length is zero and only a
        // toast is shown.
        String[] playListNames = new String[playListModel.getPlayLists().size()];

        playListNames = playListModel.getPlayLists().toArray(playListNames);

        if (playListNames.length > 0)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Select from PlayLists");

            builder.setItems(playListNames, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    // i is the position of the tapped name in the dialog, which equals its index
                    // in getPlayLists(); that list is fetched again when saving, so its order must
                    // not change in between.
                    saveContentsToPlaylist(i, adapter.tracksList);
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
		}
		else
		{
		    getToast("There are no PlayLists. Create a New One");
		}
    }

    protected void saveContentsToPlaylist(int playListPosition, ArrayList<Boolean> trackStates)
	{
		// Example: states [false, true, true] copy allSongs[1] and allSongs[2] into new tracks, in
		// that order.
		ArrayList<SongTrack> tracks = new ArrayList<>();
		ArrayList<String> playlistNames = playListModel.getPlayLists();
		boolean status = false;

		for (int i = 0; i < trackStates.size(); i++)
		{
			if (trackStates.get(i))
			{
				// A fresh SongTrack is built with only these five fields copied, so any other
				// field keeps its default value.
				SongTrack track = new SongTrack();
				SongTrack bufTrack = allSongs.get(i);

				track.setAlbumartPath(bufTrack.getAlbumartPath());
				track.setSongFilePath(bufTrack.getSongFilePath());
				track.setSongTitle(bufTrack.getSongTitle());
				track.setArtist(bufTrack.getArtist());
				track.setAlbumName(bufTrack.getAlbumName());

				tracks.add(track);
			}
		}

		// The playlist is chosen by name, looked up at the dialog position in the playlist list.
		status = playListModel.savePlayListsContent(tracks, playlistNames.get(playListPosition));

		if (status)
		{
			getToast("Your playlist saved!");
            // Marks are cleared only on success, so after a failed save the selection stays for
            // another try.
            adapter.resetTracksStatesList();
            adapter.notifyDataSetChanged();
		}
		else
		{
			getToast("Your playlist saving failed!");
		}
	}

	public void getToast(String str)
	{
		Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
	}
}
