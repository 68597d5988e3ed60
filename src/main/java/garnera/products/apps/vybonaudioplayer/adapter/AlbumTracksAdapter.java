/*
 * Shows an album's tracks as ListView rows with title, duration, an optional checkbox and an
 * overflow button. Rows read songsArray, a copy of the list given to the constructor, and
 * tracksList, a parallel list of check states by position that the constructor,
 * resetTracksStatesList and setAllChecked rebuild to the same length. Checkbox visibility follows
 * the checked-mode flag on the shared PlayListModel singleton. The overflow popup either shares
 * the track file through a FileProvider or adds it to a playlist, prompting for a new playlist
 * when none exist. A save attempt also turns the checked mode off.
 */
package garnera.products.apps.vybonaudioplayer.adapter;

import garnera.products.apps.vybonaudioplayer.R;
import garnera.products.apps.vybonaudioplayer.model.PlayListModel;
import garnera.products.apps.vybonaudioplayer.utilities.Globals;
import garnera.products.apps.vybonaudioplayer.utilities.SongTrack;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

public class AlbumTracksAdapter extends ArrayAdapter<SongTrack> {
	private Context mContext;
	private LayoutInflater layoutInflater;
	/**
	 * Copy of the constructor's list; getView, sharing and playlist saving all read tracks from it
	 * by position.
	 */
	public ArrayList<SongTrack> songsArray = new ArrayList<SongTrack>();
	AlbumTracksAdapter adapter;
	private PlayListModel playListModel = PlayListModel.getInstance();
	/**
	 * One flag per track in songsArray order; getView reads it at every row position, so it must
	 * be at least as long as the adapter's count.
	 */
	public ArrayList<Boolean> tracksList = new ArrayList<Boolean>();
	ArrayList<SongTrack> allSongs;

    public AlbumTracksAdapter(Context context, int textViewResourceId,
			ArrayList<SongTrack> objects) {
		super(context, textViewResourceId, objects);
		if(songsArray.size()>0){
			songsArray.clear();
			
		}
		songsArray.addAll(objects);

		this.mContext=context;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Every track starts unchecked, giving tracksList one false entry per copied track.
		resetTracksStatesList();

	}
	
	private class ViewHolder {
		TextView songName;
		TextView duration;
		CheckBox checkBox;
		ImageView overFlow,musicNote;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row view is inflated only once; its child views are cached in the tag so recycled rows
		// skip the lookups.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.cell_track_list_item, null);
			holder = new ViewHolder();
			holder.songName = (TextView) convertView.findViewById(R.id.trackName);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBoxOfTracks);
			holder.duration = (TextView) convertView.findViewById(R.id.duration);
			holder.overFlow = (ImageView)convertView.findViewById(R.id.menuoverflow);
			holder.musicNote = (ImageView)convertView.findViewById(R.id.playlistIcon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The mode flag is read while a row is bound, so a change shows only on rows drawn
		// afterwards.
		if(playListModel.isCheckedModeEnabledTracks()){
			holder.checkBox.setVisibility(View.VISIBLE);
		}
		else{
			holder.checkBox.setVisibility(View.GONE);
		}
		// The listener is set again on each bind so the flag written is the one for this row's
		// current position; checking a box changes only tracksList.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(((CheckBox)v).isChecked()){
					tracksList.set(position, true);
				}
				else{
					tracksList.set(position, false);
				}
				
			}
		});
		holder.overFlow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopupMenuForTrack(v, position);
				
			}
		});

		
		String trackName=songsArray.get(position).getSongTitle();

		// The "Color" preference holds a colour int as decimal text; an empty value leaves the
		// icon untinted, and other non-numeric text makes parseInt throw NumberFormatException.
		String colors= PreferenceManager.getDefaultSharedPreferences( getContext() ).getString("Color", "");

		if (colors!=null) {

			if (!colors.equals("")) {
				holder.musicNote.setColorFilter(Integer.parseInt(colors));
			}
		}

		if (Globals.darkThemeChecked) {
			holder.songName.setTextColor(Color.WHITE);
			holder.duration.setTextColor(Color.WHITE);
			holder.overFlow.setColorFilter(Color.WHITE);

		}else{
			holder.songName.setTextColor(Color.BLACK);
			holder.duration.setTextColor(Color.BLACK);
			holder.overFlow.setColorFilter(Color.BLACK);
		}

		holder.songName.setText(trackName);
		holder.duration.setText(songsArray.get(position).getDuration());
		// The checkbox is restored from tracksList because a recycled view still shows the state
		// of the row it last displayed.
		holder.checkBox.setChecked(tracksList.get(position));
		return convertView;
	}


	private void showPopupMenuForTrack(final View menuoverflow, final int position) {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated popup layout supplies the two text actions, share and add to playlist.
		final View popupView = inflater.inflate(R.layout.popup_filter_layout, null);

		TextView shareTracks=(TextView)popupView.findViewById(R.id.shareTracks);
		TextView addPlayLists = (TextView)popupView.findViewById(R.id.addPlayLists);
		int width = LinearLayout.LayoutParams.WRAP_CONTENT;
		int height = LinearLayout.LayoutParams.WRAP_CONTENT;
		final PopupWindow popupWindow = new PopupWindow(popupView, width, height);

		// set background drawable to the popup
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// make popup outside touchable
		popupWindow.setOutsideTouchable(true);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		shareTracks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				// The authority is the package name plus ".share", so a FileProvider with that
				// authority must be declared; getUriForFile throws IllegalArgumentException for a
				// file outside its configured paths.
				Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".share",
						new File(songsArray.get(position).getSongFilePath()));

				share.setType("audio/*");
				share.putExtra(Intent.EXTRA_STREAM, uri);
				// The read grant lets the app chosen in the chooser open the content URI.
				share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				getContext().startActivity(Intent.createChooser(share, "Share Audio using Vibon"));
			}
		});
		addPlayLists.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPlaylistSelectionAlertDialog(position);

			}
		});
		popupWindow.showAsDropDown(menuoverflow);

	}



	/**
	 * Offers the same share and add-to-playlist actions through a PopupMenu built from
	 * R.menu.menu_track, returning true for a handled item and false otherwise.
	 */
	private void showPopupMenuForTracks(View anchor, final int position) {

		PopupMenu popup = new PopupMenu(getContext(), anchor, Gravity.START);
		popup.getMenuInflater().inflate(R.menu.menu_track, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				switch (menuItem.getItemId()) {

					case R.id.shareTrack:
						Intent share = new Intent(Intent.ACTION_SEND);
						Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".share",
								new File(songsArray.get(position).getSongFilePath()));

						share.setType("audio/*");
						share.putExtra(Intent.EXTRA_STREAM, uri);
						share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

						getContext().startActivity(Intent.createChooser(share, "Share Audio using Vibon"));
						return true;
					case R.id.addToPlaylist:

						getPlaylistSelectionAlertDialog(position);

						return true;
					default:
						break;
				}

				return false;
			}
		});

		popup.show();
	}


	protected void getPlaylistSelectionAlertDialog(final int position) {
		// Playlist names are copied into an array for the dialog; the chosen index "which" follows
		// getPlayLists order and is passed on to saveContentsToPlaylist.
		String[] arr= new String[playListModel.getPlayLists().size()];
		String[] playListArray=playListModel.getPlayLists().toArray(arr);

		if(playListArray.length>0){

			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle("Select from PlayLists");
			builder.setItems(playListArray, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					saveContentsToPlaylist(which, position);
				}
			});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
		else{
			// With no playlists the user is asked to create one, and AddPlayList reopens this
			// dialog after a successful add so the new name can be picked at once.
			getToast("There are no PlayLists. Create a New One");
			AddPlayList(position);

		}
	}


	/**
	 * Prompts for a playlist name; only the exact strings "" and " " are rejected as empty, and a
	 * name already in the list is refused.
	 */
	private void AddPlayList(final int position) {
		final ArrayList<String> titles = playListModel.getPlayLists();
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
		alertDialogBuilder.setTitle("Add PlayList");
		alertDialogBuilder.setMessage("Enter PlayList Name");
		// Set up the input
		final EditText input = new EditText(getContext());
		alertDialogBuilder.setView(input);

		alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				String m_Text = input.getText().toString();
				if(m_Text.equals(null)||m_Text.equals("")||m_Text.equals(" ")){

					Toast.makeText(getContext(), "Enter Some Valid Text",
							Toast.LENGTH_SHORT).show();

				}
				else{

					Toast.makeText(getContext(), m_Text, Toast.LENGTH_SHORT).show();
					if (titles.contains(m_Text)) {
						Toast.makeText(getContext(), "PlayList Already Exists",
								Toast.LENGTH_SHORT).show();

					} else {
						// The new name is appended to the list returned by getPlayLists and passed
						// back through setPlayLists before the selection dialog reopens.
						titles.add(m_Text);
						playListModel.setPlayLists(titles);
						getPlaylistSelectionAlertDialog(position);
					}

				}
			}
		});

		alertDialogBuilder.show();

	}
	
	/**
	 * Builds a new SongTrack holding the art path, file path, title, artist and album of the track
	 * at songContentIndex, and saves it as a one-item list into the playlist at playListIndex.
	 */
	protected void saveContentsToPlaylist(int playListIndex, int songContentIndex) {
		ArrayList<SongTrack> songTracErryBfore = new ArrayList<SongTrack>();
		ArrayList<String> playListArray=playListModel.getPlayLists();
		SongTrack s = new SongTrack();
		SongTrack tmp = songsArray.get(songContentIndex);
		s.setAlbumartPath(tmp.getAlbumartPath());
		s.setSongFilePath(tmp.getSongFilePath());
		s.setSongTitle(tmp.getSongTitle());
		s.setArtist(tmp.getArtist());
		s.setAlbumName(tmp.getAlbumName());
		songTracErryBfore.add(s);
		boolean dbFlag = playListModel.savePlayListsContent(songTracErryBfore,
				playListArray.get(playListIndex));
		// The boolean returned by savePlayListsContent picks the success or failure toast.
		if (dbFlag) {
			getToast("Your playlist saved!");
		} else {
			getToast("Your playlist saving failed!");
		}
		// Checked mode is turned off after every save attempt, successful or not.
		playListModel.setCheckedModeEnabledTracks(false);

	}
	
	public void getToast(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Rebuilds the check states as one false per track in songsArray; rows show the change only
	 * when getView runs again.
	 */
	public void resetTracksStatesList() {

		int size = songsArray.size();

		if (tracksList.size() > 0) {
			tracksList.clear();
		}
		for (int i = 0; i < size; i++) {
			tracksList.add(false);
		}

	}

	/**
	 * Same rebuild as resetTracksStatesList but with every track marked true, which checks all
	 * rows on their next draw.
	 */
	public void setAllChecked() {
		int size = songsArray.size();

		if (tracksList.size() > 0) {
			tracksList.clear();
		}
		for (int i = 0; i < size; i++) {
			tracksList.add(true);
		}

	}
}
