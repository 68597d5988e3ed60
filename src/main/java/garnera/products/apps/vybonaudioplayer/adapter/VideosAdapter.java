/*
 * Shows video MediaItems as grid cells with name, thumbnail, a play button and a share button, and
 * supports a prefix search over the videos. originalVideosList keeps the full input for the
 * filter, while videosList holds the current result that getView binds and that play clicks hand
 * over. Play goes to the hosting Context, which must implement
 * MessageFromVideosFragmentToMainActivity; share builds a FileProvider content URI and opens the
 * system chooser. Label color follows the global Globals.darkThemeChecked flag.
 */
package garnera.products.apps.vybonaudioplayer.adapter;

import garnera.products.apps.vybonaudioplayer.R;
import garnera.products.apps.vybonaudioplayer.interaces.MessageFromVideosFragmentToMainActivity;
import garnera.products.apps.vybonaudioplayer.utilities.Globals;
import garnera.products.apps.vybonaudioplayer.utilities.MediaItem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class VideosAdapter
    extends ArrayAdapter<MediaItem> {

  private LayoutInflater layoutInflater;
  private videosFilter videosFilter;
  private ArrayList<MediaItem> videosList;
  private ArrayList<MediaItem> originalVideosList;
  /**
   * One false flag per video, rebuilt from videosList by resetvideosStatesList.
   */
  private ArrayList<Boolean> videosStatesList = new ArrayList<>();
  MessageFromVideosFragmentToMainActivity listener;

  public VideosAdapter(Context context, int resource, int textViewResourceId,
      ArrayList<MediaItem> videosList) {
    super(context, resource, textViewResourceId, videosList);
    // Separate copies, so the filter can replace videosList while originalVideosList keeps every
    // video.
    this.videosList = new ArrayList<>();
    this.videosList.addAll(videosList);
    this.originalVideosList = new ArrayList<>();
    this.originalVideosList.addAll(videosList);
    layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    resetvideosStatesList();
  }

  public View getView(final int position, View convertView, ViewGroup parent) {

    final ViewHolderItem viewHolder;
    if (convertView == null) {
      // Always inflates cell_videos_grid, regardless of the resource passed to the constructor.
      convertView = layoutInflater.inflate(R.layout.cell_videos_grid, null);

      viewHolder = new ViewHolderItem();
      viewHolder.txt_libVideo = (TextView) convertView.findViewById(R.id.txt_libVideo);
      viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img_libVideo);
      viewHolder.playVideo = (ImageView) convertView.findViewById(R.id.playVideo);
      viewHolder.shareVideo = (ImageView) convertView.findViewById(R.id.shareVideo);

      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolderItem) convertView.getTag();
    }
    try {
      // When position is past the end of videosList, the view is returned without binding.
      if (videosList.size() > position) {
        MediaItem mediaItem = videosList.get(position);
        String videoName = mediaItem.getVideoFileName();
        // The cast requires the adapter's Context to implement
        // MessageFromVideosFragmentToMainActivity.
        listener = (MessageFromVideosFragmentToMainActivity) getContext();

        viewHolder.txt_libVideo.setText("  "+videoName);
        String videoThumbnail = mediaItem.getVideoThumbNailPath();
        // Text color is chosen on each bind, so recycled cells pick up a theme change.
        if(Globals.darkThemeChecked) {
          viewHolder.txt_libVideo.setTextColor(Color.WHITE);
        } else {
          viewHolder.txt_libVideo.setTextColor(Color.BLACK);
        }
        // The missed placeholder shows while Glide loads the thumbnail.
        Glide.with(getContext())
            .load(mediaItem.getVideoThumbNailPath())
            .placeholder(R.drawable.missed)
            .into(viewHolder.imageView);

        // A null thumbnail path sets the missed image directly.
        if (videoThumbnail == null) {
          viewHolder.imageView.setImageResource(R.drawable.missed);
        }

        viewHolder.playVideo.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // Hands over the current list, which may be a filtered one, together with the tapped
            // position.
            listener.fromVideosPageView(videosList,position);
          }
        });

        viewHolder.shareVideo.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            String path = videosList.get(position).getVideoFilePath();
            // The authority is the package name plus ".share" and has to match a FileProvider
            // declared in the app manifest, or getUriForFile throws.
            Uri imageUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".share", new File(path));
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // Lets the app chosen in the chooser read the content URI without storage permission.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getContext().startActivity(Intent.createChooser(shareIntent, "Share Video using Vibon"));
          }
        });
      }
    } catch (Exception e) {

    }
    return convertView;
  }

  private void resetvideosStatesList() {

    int videosListSize = videosList.size();
    if (videosStatesList.size() > 0) {
      videosStatesList.clear();
    }

    // Example: two videos give [false, false]; an empty list gives no flags.
    for (int i = 0; i < videosListSize; i++) {
      videosStatesList.add(false);
    }
  }

  @Override public Filter getFilter() {
    if (videosFilter == null) {
      // Created on first request and the same instance reused afterwards.
      videosFilter = new videosFilter();
    }
    return videosFilter;
  }

  @Override public int getItemViewType(int position) {
    return position;
  }

  @Override public int getViewTypeCount() {
    return 1;
  }

  private class ViewHolderItem {
    TextView txt_libVideo;
    ImageView imageView;
    ImageView playVideo;
    ImageView shareVideo;
  }

  private class videosFilter
      extends Filter {

    /**
     * Runs on the Filter's worker thread and keeps items whose lowercased convertToString() starts
     * with the lowercased query.
     */
    @Override protected FilterResults performFiltering(CharSequence constraint) {
      constraint = constraint.toString().toLowerCase();
      FilterResults result = new FilterResults();

      if (constraint.length() > 0) {
        ArrayList<MediaItem> filteredItems = new ArrayList<>();

        int originalvideosListSize = originalVideosList.size();
        for (int i = 0; i < originalvideosListSize; i++) {
          MediaItem item = originalVideosList.get(i);
          if (item.convertToString().toLowerCase().startsWith(constraint.toString())) {
            filteredItems.add(item);
          }
        }
        result.count = filteredItems.size();
        result.values = filteredItems;
      } else {
        // An empty query returns originalVideosList itself, so videosList then refers to that same
        // list.
        synchronized (this) {
          result.values = originalVideosList;
          result.count = originalVideosList.size();
        }
      }

      return result;
    }

    @Override protected void publishResults(CharSequence constraint, FilterResults results) {
      //Notify the adapter about the filtered list
      videosList = (ArrayList<MediaItem>) results.values;

      notifyDataSetChanged();
      // ArrayAdapter's clear and add notify observers of each change by default.
      clear();
      int videosListSize = videosList.size();
      for (int i = 0, l = videosListSize; i < l; i++) {
        add(videosList.get(i));
      }
      notifyDataSetInvalidated();
    }
  }
}
