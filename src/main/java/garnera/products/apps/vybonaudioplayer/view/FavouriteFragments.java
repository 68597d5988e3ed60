/*
 * Shows the user's saved favourite radio stations in a two-column grid and starts playback of the
 * one tapped. The list is rebuilt from the TinyDBPreset list "radioTb" in both onCreateView and
 * onResume. It is handed to the RadioModel singleton and to a fresh FavouritesAdapter each time. A
 * tap first checks connectivity and shows a progress dialog, then starts one of two AsyncTasks to
 * look up the stream address: GetTuneInURL for "Online Radios" entries, GetRadioURL for numeric
 * SHOUTcast ids. On the main thread each task closes the dialog and passes the address to the
 * hosting activity through MessageFromRadioToMain.playFavRadio, or shows a "Radio Not Responding"
 * toast.
 */
package garnera.products.apps.vybonaudioplayer.view;

import garnera.products.apps.vybonaudioplayer.R;
import garnera.products.apps.vybonaudioplayer.adapter.FavouritesAdapter;
import garnera.products.apps.vybonaudioplayer.interaces.MessageFromRadioToMain;
import garnera.products.apps.vybonaudioplayer.model.RadioModel;
import garnera.products.apps.vybonaudioplayer.model.Radios;
import garnera.products.apps.vybonaudioplayer.utilities.Globals;
import garnera.products.apps.vybonaudioplayer.utilities.RadioItem;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavouriteFragments extends Fragment {

    /**
     * Backing list for the adapter, also indexed by tap positions; the same instance is handed to
     * RadioModel and FavouritesAdapter, and is cleared and refilled in place rather than replaced.
     */
    private ArrayList<Radios> radios = new ArrayList<>();
    private ArrayList<String> languages = new ArrayList<>();
    private MaterialSpinner spinner;
    private ImageView img_shoutcast_icon;

    private RelativeLayout holder;
    private ProgressDialog progressDialog;
    public FavouritesAdapter favouritesAdapter;
    public MessageFromRadioToMain listenHere;
    public RecyclerView radioRecyclerView;
    private TextView textHeader;

    /**
     * Process-wide model that receives the rebuilt favourites list and the position of the tapped
     * station.
     */
    private RadioModel radioModel = RadioModel.getInstance();
    private int radioIndex = 0;
    private ImageView searchRadios = null;
    private EditText editSearchBox = null;
    /**
     * Written by GetTuneInURL on its background thread and read back in its onPostExecute, so it
     * lives on the fragment rather than on the task.
     */
    String radioLink;
    private String selectedRadioUrl = "";
    private String tuneINConstant = "https://tunein.com/radio/";


    public FavouriteFragments() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the favourites from storage on every resume, so entries saved or removed while
        // the fragment was away show up, and installs a new adapter over the same list.
        TinyDBPreset tinyDB = new TinyDBPreset(getActivity());
        ArrayList<String> favoritesArray = tinyDB.getListString("radioTb");
        Globals.favoritesFullString = tinyDB.getString("radioTb");
        radios.clear();

        // The loop starts at index 1, so the first stored entry is never shown; with an empty or
        // single-entry list nothing is added.
        for (int j = 1; j < favoritesArray.size(); j++) {

            Radios radio = new Radios();
            // Each stored entry holds fields separated by "<#>", in the order art path, id, name,
            // type. For example, "art<#>42<#>Jazz FM<#>Online Radios" yields id 42, name Jazz FM,
            // type Online Radios. A non-empty entry with fewer than four fields throws here.
            String[] item = (favoritesArray.get(j)).split("<#>");
            if (!"".equals(favoritesArray.get(j))) {
                radio.setAlbumArtPath(item[0]);
                radio.setId(item[1]);
                radio.setRadioType(item[3]);
                radio.setName(item[2]);
                radio.setFavList(true);
                radios.add(radio);
            }
        }

        // The model keeps a reference to this same list, so later clears and refills are visible
        // through it too.
        radioModel.setFavouriteRadios(radios);
        favouritesAdapter = new FavouritesAdapter(getActivity(), radios);
        radioRecyclerView.setAdapter(favouritesAdapter);

        favouritesAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_radios, container, false);

        // The hosting activity must implement MessageFromRadioToMain, otherwise this cast throws;
        // both lookup tasks deliver their result through this reference.
        listenHere = (MessageFromRadioToMain) getActivity();

        editSearchBox = (EditText) rootView.findViewById(R.id.editSearchBox);
        searchRadios = (ImageView) rootView.findViewById(R.id.searchIssued);
        radioRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        spinner = (MaterialSpinner) rootView.findViewById(R.id.spinner);

        // The header text is set but kept invisible; the search box, search icon and spinner are
        // hidden too, and only the favourite icon is shown in their place.
        textHeader = (TextView) rootView.findViewById(R.id.dummy);
        textHeader.setText("Favourite Radios");

        textHeader.setVisibility(View.INVISIBLE);
        img_shoutcast_icon = (ImageView) rootView.findViewById(R.id.shoutcast_icon);
        img_shoutcast_icon.setImageResource(R.drawable.favpink);
        img_shoutcast_icon.setVisibility(View.VISIBLE);
        searchRadios.setVisibility(View.INVISIBLE);
        editSearchBox.setVisibility(View.INVISIBLE);
        spinner.setVisibility(View.INVISIBLE);

        // Any list contents left from an earlier view of this fragment instance are discarded
        // before reloading from storage.
        if (radios.size() > 0) {
            radios.clear();
        }

        if (languages.size() > 0) {
            languages.clear();
        }

        TinyDBPreset tinyDB = new TinyDBPreset(getActivity());
        ArrayList<String> favoritesArray = tinyDB.getListString("radioTb");
        Globals.favoritesFullString = tinyDB.getString("radioTb");
        radios.clear();

        for (int j = 1; j < favoritesArray.size(); j++) {

            Radios radio = new Radios();
            String[] item = (favoritesArray.get(j)).split("<#>");
            if (!"".equals(favoritesArray.get(j))) {
                radio.setAlbumArtPath(item[0]);
                radio.setId(item[1]);
                radio.setRadioType(item[3]);
                radio.setName(item[2]);
                radio.setFavList(true);
                radios.add(radio);
            }
        }

        radioModel.setFavouriteRadios(radios);


        favouritesAdapter = new FavouritesAdapter(getActivity(), radios);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        int smallestWidthDp = (int) Math.min(width / displayMetrics.density, height / displayMetrics.density);

        // Favourites are laid out two per row; the tap listener maps the grid position straight to
        // an index in radios.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        radioRecyclerView.setLayoutManager(layoutManager);
        radioRecyclerView.setItemAnimator(new DefaultItemAnimator());
        radioRecyclerView.setAdapter(favouritesAdapter);

        // In dark theme the root background is made transparent so the activity's background shows
        // through.
        if (Globals.darkThemeChecked) {
            rootView.setBackgroundColor(Color.TRANSPARENT);
            favouritesAdapter.notifyDataSetChanged();
        }

        // Registers the tap handler once per created view; it has to run after radioRecyclerView
        // has been found above.
        addClickEvents();

        return rootView;
    }

    private void addClickEvents() {

        radioRecyclerView.addOnItemTouchListener(new RadioItem(getActivity(), new RadioItem.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Without an active connection, no lookup is started and the user gets an alert
                // instead.
                if (isNetworkAvailable()) {

                    // Entries whose type contains "Online Radios" are resolved through TuneIn, and
                    // all others through SHOUTcast. The tapped position is stored in RadioModel
                    // before the lookup starts.
                    if (radios.get(position).getRadioType().contains("Online Radios")) {
                        if (position >= 0 && position < radios.size()) {
                            showProgressDialog("Loading, please wait..");
                            Radios radio;
                            radio = radios.get(position);
                            radioModel.setSelectedRadioPosition(position);
                            if (radio.getRadioType().contains("Online Radios")) {

                                new GetTuneInURL(radio).execute();
                            }
                        }
                    } else {
                        if (position < radios.size()) {
                            showProgressDialog("Loading, please wait..");
                            Radios radio;
                            radio = radios.get(position);
                            radioModel.setSelectedRadioPosition(position);
                            // A SHOUTcast lookup is only attempted for a numeric id; otherwise the
                            // progress dialog is closed again and nothing plays.
                            if ((ShouCastRadio.isNumeric(radio.getId()))) {
                                new GetRadioURL(radio).execute();
                            } else {
                                hideProgressDialog();
                            }
                        }
                    }
                } else {
                    showAlert("Internet not available!", "Please connect to internet to play radio.");
                }
            }
        }));
    }

    /**
     * A single dialog is created lazily and reused. If it is already showing, the call returns
     * without changing its message, so repeated taps do not stack dialogs.
     */
    public void showProgressDialog(String message) {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }

        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog was ever created or it is already hidden, so both lookup tasks
     * can call it unconditionally.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // Flag 0 asks the input method to hide the keyboard without any special condition.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Converts density-independent pixels to pixels and rounds the result; for example, 16 dp on a
     * display with density 2.0 gives 32.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * To check the internet connection status
     *
     * @return true if connected, false otherwise
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means the device has no default connection; a network that exists
        // but is not connected also counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void showAlert(final String header, final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(header);
        builder.setMessage(message);
        // The OK listener is empty; pressing the button just closes the dialog.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Resolves the SHOUTcast stream url of a station
     */
    private class GetRadioURL extends AsyncTask {
        ArrayList<Radios> radio = new ArrayList<>();
        public String result;

        /**
         * The station being resolved; its id builds the request and its url is set when a stream
         * address is found.
         */
        private Radios item;

        public GetRadioURL(Radios item) {
            this.item = item;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] arg0) {
            try {
                StringBuilder sb = new StringBuilder();

                URLConnection urlConn;
                InputStreamReader in;

                // Asks the SHOUTcast directory for the station's playlist file by numeric id.
                URL linkUrl = new URL("http://yp.shoutcast.com/sbin/tunein-station.pls?id=" + item.getId());
                urlConn = linkUrl.openConnection();
                if (urlConn != null)
                    urlConn.setReadTimeout(60 * 1000);
                if (urlConn != null && urlConn.getInputStream() != null) {
                    in = new InputStreamReader(urlConn.getInputStream(), Charset.defaultCharset());
                    BufferedReader bufferedReader = new BufferedReader(in);
                    if (bufferedReader != null) {
                        int cp;
                        while ((cp = bufferedReader.read()) != -1) {
                            sb.append((char) cp);
                        }
                        bufferedReader.close();
                    }
                }
                hideKeyboard(getActivity());

                result = sb.substring(sb.indexOf("http"), sb.indexOf("Title1"));

            } catch (Exception ex) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Nothing plays once the user has left the screen.
            if (getActivity() == null)
                return;

            hideKeyboard(getActivity());
            hideProgressDialog();

            // A null result means the download or extraction failed, so the user sees a toast
            // instead of playback.
            if (this.result != null) {

                item.setUrl(this.result);
                listenHere.playFavRadio(this.result);
            } else {

                Toast.makeText(getActivity(), "Radio Not Responding", Toast.LENGTH_SHORT).show();
            }
            this.cancel(true);
        }
    }

    /**
     * Triggers get TuneIn url
     */
    private class GetTuneInURL extends AsyncTask {
        ArrayList<Radios> radios = new ArrayList<>();
        public String result;


        private Radios item;

        public GetTuneInURL(Radios item) {
            this.item = item;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Object doInBackground(Object[] arg0) {

            // Requests TuneIn's Tune endpoint for this station id with render=json; the reply
            // carries a "body" array whose first element holds a url.
            String urlLink = "https://opml.radiotime.com/Tune.ashx?audience=%3BVZ_Altice%3Ball%3B&id=" + item.getId() + "&render=json&listenId=1529321142&itemToken=YOUR_ITEM_TOKEN&formats=mp3,aac,ogg,flash,html&type=station&serial=YOUR_SERIAL&partnerId=RadioTime&version=2.5&itemUrlScheme=secure&build=2.50.0&reqAttempt=1";

            // A failed first lookup returns an empty string, which contains no "json". The item's
            // url is then set to "", and onPostExecute shows the toast.
            radioLink = getPlayableLink(urlLink);
            // A link pointing to json has to be resolved once more to the stream url
            if (!radioLink.contains("json")) {
                item.setUrl(radioLink);
            } else {
                radioLink = getPlayableUrl(radioLink);
                item.setUrl(radioLink);
            }

            return null;
        }

        /**
         * Downloads the reply and parses it as a JSON object, then returns the "url" of the first
         * element of its "body" array. Any I/O or parse error, including an empty body array or a
         * missing stream, is caught and yields "".
         */
        private String getPlayableLink(String url) {

            try {
                StringBuilder sb = new StringBuilder();

                URLConnection urlConn;
                InputStreamReader in = null;

                URL linkUrl = new URL(url);
                urlConn = linkUrl.openConnection();
                if (urlConn != null)
                    urlConn.setReadTimeout(60 * 1000);
                if (urlConn != null && urlConn.getInputStream() != null) {
                    in = new InputStreamReader(urlConn.getInputStream(), Charset.defaultCharset());
                    BufferedReader bufferedReader = new BufferedReader(in);
                    if (bufferedReader != null) {
                        int cp;
                        while ((cp = bufferedReader.read()) != -1) {
                            sb.append((char) cp);
                        }
                        bufferedReader.close();
                    }

                }

                // When no stream was opened, in is still null and this throws; that exception is
                // caught below and turns into the empty-string result.
                in.close();

                hideKeyboard(getActivity());

                result = sb.toString();
                JSONObject jsonObj = new JSONObject(result);
                JSONArray internetRadioArray = new JSONArray(jsonObj.get("body").toString());
                JSONObject js;

                js = new JSONObject(internetRadioArray.get(0).toString());
                if (js != null) {
                    return (js.get("url").toString());
                }


            } catch (Exception ex) {
            }

            return "";
        }

        /**
         * Second hop for links that point at JSON. It expects an object with a "Streams" array and
         * returns the "Url" of its first entry. Note the capitalised keys, unlike the first
         * lookup. Any failure yields "".
         */
        private String getPlayableUrl(String url) {


            try {
                StringBuilder sb = new StringBuilder();

                URLConnection urlConn;
                InputStreamReader in = null;

                URL linkUrl = new URL(url);
                urlConn = linkUrl.openConnection();
                if (urlConn != null)
                    urlConn.setReadTimeout(60 * 1000);
                if (urlConn != null && urlConn.getInputStream() != null) {
                    in = new InputStreamReader(urlConn.getInputStream(), Charset.defaultCharset());
                    BufferedReader bufferedReader = new BufferedReader(in);
                    if (bufferedReader != null) {
                        int cp;
                        while ((cp = bufferedReader.read()) != -1) {
                            sb.append((char) cp);
                        }
                        bufferedReader.close();
                    }

                }

                in.close();

                result = sb.toString();
                JSONObject jsonObj = new JSONObject(result);
                JSONArray internetRadioArray = new JSONArray(jsonObj.get("Streams").toString());
                JSONObject js;

                js = new JSONObject(internetRadioArray.get(0).toString());
                if (js != null) {
                    return (js.get("Url").toString());
                }


            } catch (Exception ex) {
            }

            return "";
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Nothing plays once the user has left the screen.
            if (getActivity() == null)
                return;
            RadioModel.getInstance();
            // When both lookups failed, radioLink is an empty string and the user gets a toast
            // instead of playback.
            if (radioLink.equals("")) {
                // Reached when getPlayableLink failed, or when getPlayableUrl failed after a JSON
                // link.
                Toast.makeText(getActivity(), "Radio Not Responding", Toast.LENGTH_SHORT).show();
            } else {
                listenHere.playFavRadio(radioLink);
            }
            hideProgressDialog();
            // Refreshes the grid after item.setUrl changed the tapped station during the
            // background work.
            favouritesAdapter.notifyDataSetChanged();
        }

    }

}
