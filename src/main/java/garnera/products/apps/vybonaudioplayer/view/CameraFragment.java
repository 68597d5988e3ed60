/*
 * Shows the camera media items from the shared media model in a grid and, on a tap, passes the
 * whole list and the tapped position to the hosting activity. Taps are ignored while the user
 * account screen is open, and the soft keyboard is hidden whenever the view is built.
 */
package garnera.products.apps.vybonaudioplayer.view;

import garnera.products.apps.vybonaudioplayer.R;
import garnera.products.apps.vybonaudioplayer.adapter.VideosAdapter;
import garnera.products.apps.vybonaudioplayer.interaces.MessageFromVideosFragmentToMainActivity;
import garnera.products.apps.vybonaudioplayer.model.MediaModel;
import garnera.products.apps.vybonaudioplayer.utilities.Globals;
import garnera.products.apps.vybonaudioplayer.utilities.MediaItem;
import garnera.products.apps.vybonaudioplayer.utilities.UserAccountModel;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class CameraFragment extends Fragment
{
    /**
     * Starts empty but is replaced by the model's camera list in onCreateView; the click handler
     * reads this field, so it sees whatever list was set last.
     */
    ArrayList<MediaItem> allVideos = new ArrayList<>();
    VideosAdapter videosAdapter;
    GridView cameraGrid;
    MediaModel mediaModel = MediaModel.getInstance();
    MessageFromVideosFragmentToMainActivity listener;
    UserAccountModel userAccountModel = UserAccountModel.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.camera_layout,null);
        // The hosting activity must implement MessageFromVideosFragmentToMainActivity, or this
        // cast throws ClassCastException.
        listener = (MessageFromVideosFragmentToMainActivity) getActivity();

        cameraGrid = (GridView)view.findViewById(R.id.cameraGrid);

        allVideos = mediaModel.getAllCameraFiles();

        videosAdapter = new VideosAdapter(getActivity(),
                R.layout.cell_videos_grid, R.id.txt_libAlbum, allVideos);

        cameraGrid.setAdapter(videosAdapter);

        hideKeyboard(getActivity());

        cameraGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                if(!userAccountModel.isUserAccountOpened())
                {
                    // The full list goes with the index so the activity can look up the item and
                    // its neighbours itself.
                    listener.fromVideosPageView(allVideos, i);
                }
            }
        });

        // Dark theme drops the layout's own background so the theme behind shows through.
        if(Globals.darkThemeChecked)
        {
            view.setBackgroundColor(Color.TRANSPARENT);
            videosAdapter.notifyDataSetChanged();
        }

        return view;
    }


    /**
     * Needs a non-null activity; getSystemService is called on it directly.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
