/*
 * Lists album MediaItems, each cell with title, track count, artist, artwork and a play button,
 * and narrows the list by a prefix search. It keeps two copies of the input: originalAlbumsList
 * stays fixed and feeds the filter, while albumsList holds what getView binds and is replaced by
 * each filter result. Play state is read from the shared PlayListModel singleton, and an album
 * counts as current only when the playing list is non-empty and its album name matches. Play
 * clicks go to the hosting Context, which must implement MessageFromAlbumPageViewToMainActivity.
 */
package garnera.products.apps.vybonaudioplayer.adapter;

import garnera.products.apps.vybonaudioplayer.R;
import garnera.products.apps.vybonaudioplayer.interaces.MessageFromAlbumPageViewToMainActivity;
import garnera.products.apps.vybonaudioplayer.model.PlayListModel;
import garnera.products.apps.vybonaudioplayer.utilities.MediaItem;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class UserAccountAdapter
    extends ArrayAdapter<MediaItem>  {

  private LayoutInflater layoutInflater;
  private AlbumFilter albumFilter;
  /**
   * Rows currently shown and read by getView and the click handler; replaced by the filter's
   * result.
   */
  private ArrayList<MediaItem> albumsList;
  /**
   * Full input list, kept so an empty query can bring back every album.
   */
  private ArrayList<MediaItem> originalAlbumsList;
  private int resource;
  /**
   * Holds one false flag per album after resetAlbumsStatesList runs.
   */
  public ArrayList<Boolean> albumsStatesList = new ArrayList<>();
  MessageFromAlbumPageViewToMainActivity listener;
  /**
   * Read on every bind and click, so icons follow the player's state at that moment.
   */
  PlayListModel playListModel = PlayListModel.getInstance();

  public UserAccountAdapter(Context context, int resource, int textViewResourceId,
      ArrayList<MediaItem> albumsList) {
    super(context, resource, textViewResourceId, albumsList);
    this.resource = resource;
    // Both lists are new ArrayLists, so replacing albumsList in the filter leaves
    // originalAlbumsList and the caller's list untouched.
    this.albumsList = new ArrayList<>();
    this.albumsList.addAll(albumsList);
    this.originalAlbumsList = new ArrayList<>();
    this.originalAlbumsList.addAll(albumsList);
    layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Must run after albumsList is filled, since it sizes the flag list from it.
    resetAlbumsStatesList();
  }


  public View getView(final int position, View convertView, ViewGroup parent) {

    ViewHolderItem viewHolder;

    // A recycled view already carries its ViewHolderItem as its tag, so the findViewById lookups
    // run once per inflated row.
    if (convertView == null) {
      convertView = layoutInflater.inflate(resource, null);

      viewHolder = new UserAccountAdapter.ViewHolderItem();
      viewHolder.txt_libAlbum = (TextView) convertView.findViewById(R.id.txt_libAlbum);
      viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img_libAlbum);
      viewHolder.trackCount = (TextView) convertView.findViewById(R.id.txt_tracks);
      viewHolder.artist = (TextView) convertView.findViewById(R.id.txt_libArtist);
      viewHolder.playAlbum = (ImageView) convertView.findViewById(R.id.playAlbum);
      viewHolder.glassviewLayout = (RelativeLayout) convertView.findViewById(R.id.glassviewLayout);
      viewHolder.glassviewLayout.setClipToOutline(true);

      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolderItem) convertView.getTag();
    }
    // The cast throws ClassCastException if the adapter's Context does not implement the
    // interface.
    listener = (MessageFromAlbumPageViewToMainActivity) getContext();
    final ViewHolderItem finalViewHolder = viewHolder;


    // Set again on every bind because a recycled view would otherwise keep the listener for its
    // previous position.
    viewHolder.playAlbum.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {


        String albumName;
        // albumName becomes the loaded album's name only when this row is that album; otherwise it
        // is empty, so the later comparisons ask "is this the current album".
        if (playListModel.getCurrentPlaylingList().size() > 0 &&
            TextUtils.equals(albumsList.get(position).getAlbumName(),
                playListModel.getAlbumName())) {
          albumName = playListModel.getAlbumName();
        } else {
          albumName = "";
        }

        // For the current album while playing the icon becomes playgray; in every other case it
        // becomes pause.
        if (playListModel.isPlayerCurrentStatus() && TextUtils.equals(albumName, albumsList.get(position)
            .getAlbumName())) {
          finalViewHolder.playAlbum.setImageResource(R.drawable.playgray);
        } else {
          finalViewHolder.playAlbum.setImageResource(R.drawable.pause);
        }
        // Another album is sent with start index 0; the album already loaded is sent with -1.
        if (!TextUtils.equals(albumName, albumsList.get(position)
            .getAlbumName())) {
          listener.onTrackItemClicked(albumsList.get(position)
              .getSongs(), 0);
        } else {
          listener.onTrackItemClicked(albumsList.get(position)
              .getSongs(), -1);
        }
      }
    });

    MediaItem mediaItem = albumsList.get(position);
    String albumName = mediaItem.getAlbumName();
    mediaItem.getAlbumArtPath();
    // The leading spaces act as padding before each label.
    viewHolder.txt_libAlbum.setText("  "+albumName);
    viewHolder.trackCount.setText("   "+mediaItem.getSongs().size()+" songs");
    viewHolder.artist.setText("  "+mediaItem.getArtistName());

    // Glide loads the artwork asynchronously; a new into() on a recycled ImageView replaces its
    // earlier request.
    Glide.with(getContext())
        .load(mediaItem.getDrawable())
        .into(viewHolder.imageView);
    viewHolder.imageView.setClipToOutline(true);
    String currentAlbum;
    // Same rule as the click handler: with nothing in the playing list no album counts as current.
    if (playListModel.getCurrentPlaylingList().size() > 0) {
      currentAlbum =  playListModel.getAlbumName();
    } else {
      currentAlbum =  "";
    }

    // Example: with "X" current and playing, the "X" cell shows pause and every other cell shows
    // playgray; with "X" paused, all show playgray.
    if (albumName.equals(currentAlbum)) {
      if (playListModel.isPlayerCurrentStatus()) {
        viewHolder.playAlbum.setImageResource(R.drawable.pause);
      } else {
        viewHolder.playAlbum.setImageResource(R.drawable.playgray);
      }
    } else {
      viewHolder.playAlbum.setImageResource(R.drawable.playgray);
    }

    return convertView;
  }

  // Resets the state of every album to false
  public void resetAlbumsStatesList() {

    // Example: three albums give [false, false, false]; an empty list leaves the flags empty.
    int albumsListSize = albumsList.size();
    if (albumsStatesList.size() > 0) {
      albumsStatesList.clear();
    }

    for (int i = 0; i < albumsListSize; i++) {
      albumsStatesList.add(false);
    }
  }



  /**
   * Created on first request and the same instance reused afterwards.
   */
  @Override public Filter getFilter() {
    if (albumFilter == null) {
      albumFilter = new AlbumFilter();
    }
    return albumFilter;
  }

  private class ViewHolderItem {
    TextView txt_libAlbum;
    ImageView imageView;
    ImageView playAlbum;
    TextView trackCount;
    TextView artist;
    private RelativeLayout glassviewLayout;
  }

  private class AlbumFilter
      extends Filter {

    /**
     * Runs on the Filter's worker thread. Keeps items whose lowercased convertToString() starts
     * with the lowercased query, so "ro" matches an item whose string is "Rock" but not one whose
     * string is "Metal Rock".
     */
    @Override protected FilterResults performFiltering(CharSequence constraint) {

      constraint = constraint.toString().toLowerCase();
      FilterResults result = new FilterResults();

      if (constraint.length() > 0) {
        ArrayList<MediaItem> filteredItems = new ArrayList<MediaItem>();

        int originalAlbumsListSize = originalAlbumsList.size();
        for (int i = 0; i < originalAlbumsListSize; i++) {
          MediaItem item = originalAlbumsList.get(i);
          if (item.convertToString().toLowerCase().startsWith(constraint.toString())) {
            filteredItems.add(item);
          }
        }
        result.count = filteredItems.size();
        result.values = filteredItems;
      } else {
        // An empty query returns originalAlbumsList itself, so albumsList then refers to the same
        // list object.
        synchronized (this) {
          result.values = originalAlbumsList;
          result.count = originalAlbumsList.size();
        }
      }

      return result;
    }

    /**
     * Runs on the UI thread. albumsList is swapped first, then ArrayAdapter's own list is refilled
     * with clear and add so getCount matches what getView indexes.
     */
    @Override protected void publishResults(CharSequence constraint, FilterResults results) {
      //Notify the adapter about the filtered list
      albumsList = (ArrayList<MediaItem>) results.values;

      notifyDataSetChanged();
      // By default ArrayAdapter's clear and add also notify observers of each change.
      clear();

      int albumsListSize = albumsList.size();
      for (int i = 0, l = albumsListSize; i < l; i++) {
         add(albumsList.get(i));
      }
      notifyDataSetInvalidated();
    }
  }
}
