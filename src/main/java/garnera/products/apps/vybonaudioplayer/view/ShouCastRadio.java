/*
 * Shows SHOUTcast stations in a grid and lets the user pick a genre from a spinner or type a
 * search. Each of these starts a background XML fetch whose stations are appended to the list
 * behind the adapter. Each list request replaces radioData, and a finishing task applies its
 * stations only if it is still the one held there. A tap reaches onShoutcastClick with a row index
 * (the adapter is given this fragment). That records the position in RadioModel, fetches the
 * station's playlist by id, and hands the extracted stream address to the host activity through
 * MessageFromRadioToMain.
 */
package garnera.products.apps.vybonaudioplayer.view;

import garnera.products.apps.vybonaudioplayer.R;
import garnera.products.apps.vybonaudioplayer.adapter.AdapterShoutcast;
import garnera.products.apps.vybonaudioplayer.interaces.MessageFromRadioToMain;
import garnera.products.apps.vybonaudioplayer.model.RadioModel;
import garnera.products.apps.vybonaudioplayer.model.Radios;
import garnera.products.apps.vybonaudioplayer.utilities.Globals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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

import com.google.android.material.snackbar.Snackbar;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ShouCastRadio extends Fragment {
    /**
     * Holds the sorted genre list; a selected position indexes straight into languages, because
     * setItems receives that same list after sorting.
     */
    public MaterialSpinner spinner;
    public AdapterShoutcast radiosAdapter;
    public RecyclerView radioRecyclerView;
    private ProgressDialog progressDialog;
    MessageFromRadioToMain listenHeres;
    /**
     * Station list behind the adapter, passed to AdapterShoutcast at creation. The code only
     * clears it or appends to it on the main thread, each append followed by notifyDataSetChanged,
     * so adapter row positions index straight into it in onShoutcastClick.
     */
    private ArrayList<Radios> radios = new ArrayList<Radios>();
    // The station list asked for last; an earlier one that ends later is dropped.
    private GetRadioData radioData;
    /**
     * Genre names offered in the spinner. After onCreateView deduplicates and sorts them, index 0
     * is "--Select--", because '-' sorts before digits and letters.
     */
    private ArrayList<String> languages = new ArrayList<String>();
    private ImageView img_shoutcast_icon;
    private RelativeLayout searchHeader;
    private TextView textHeader;
    /**
     * Shared singleton that receives the tapped row position and the latest batch of stations.
     */
    private RadioModel radioModel = RadioModel.getInstance();
    private ImageView searchRadios = null;
    private EditText editSearchBox = null;
    /**
     * Built by the search button and read later on the background thread of a "--search--"
     * GetRadioData, so it must be set before that task executes.
     */
    private String searchRadioUrl = "";
    /**
     * Row index of the last tapped station, -1 until the first tap; GetRadioURL writes it to
     * RadioModel again when it finishes.
     */
    private int positions = -1;

    //On Attaching the view
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    //On creating the view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_radios, container, false);

        // The host activity must implement MessageFromRadioToMain or this cast throws
        // ClassCastException; GetRadioURL plays the resolved stream through it.
        listenHeres = (MessageFromRadioToMain) getActivity();
        radioRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        spinner = (MaterialSpinner) v.findViewById(R.id.spinner);
        textHeader = (TextView) v.findViewById(R.id.dummy);
        textHeader.setText("SHOUTcast Radios");
        textHeader.setVisibility(View.INVISIBLE);
        img_shoutcast_icon = (ImageView) v.findViewById(R.id.shoutcast_icon);
        editSearchBox = (EditText) v.findViewById(R.id.editSearchBox);
        searchRadios = (ImageView) v.findViewById(R.id.searchIssued);
        editSearchBox.setVisibility(View.VISIBLE);
        searchRadios.setVisibility(View.VISIBLE);
        editSearchBox.setHint("search your favorite shoutcast radios...");
        img_shoutcast_icon.setImageResource(R.drawable.shoutcast);
        img_shoutcast_icon.setVisibility(View.VISIBLE);
        // The fragment object can outlive its view, so a rebuilt view finds the previous entries
        // still here; clearing first keeps every genre from being added twice.
        if (languages.size() > 0) {
            languages.clear();
        }
        // Entry order here does not matter, since the list is deduplicated and sorted further
        // down. Category names such as "Blues" or "Rock" become ordinary entries and are sent as
        // the genre like any subgenre.
        languages.add("--Select--");
        languages.add("Alternative");
        languages.add("Adult Alternative");
        languages.add("Britpop");
        languages.add("Classic Alternative");
        languages.add("College");
        languages.add("Dancepunk");
        languages.add("Dream Pop");
        languages.add("Emo");
        languages.add("Goth");
        languages.add("Grunge");
        languages.add("Hardcore");
        languages.add("Indie Pop");
        languages.add("Indie Rock");
        languages.add("Industrial");
        languages.add("LoFi");
        languages.add("Modern Rock");
        languages.add("New Wave");
        languages.add("Noise Pop");
        languages.add("Post Punk");
        languages.add("Power Pop");
        languages.add("Punk");
        languages.add("Ska");
        languages.add("Xtreme");
        languages.add("Blues");
        languages.add("Acoustic Blues");
        languages.add("Cajun and Zydeco");
        languages.add("Chicago Blues");
        languages.add("Contemporary Blues");
        languages.add("Country Blues");
        languages.add("Delta Blues");
        languages.add("Electric Blues");
        languages.add("Classical");
        languages.add("Baroque");
        languages.add("Chamber");
        languages.add("Choral");
        languages.add("Classical Period");
        languages.add("Early Classical");
        languages.add("Impressionist");
        languages.add("Modern");
        languages.add("Opera");
        languages.add("Piano");
        languages.add("Romantic");
        languages.add("Symphony");
        languages.add("Country");
        languages.add("Alt Country");
        languages.add("Americana");
        languages.add("Bluegrass");
        languages.add("Classic Country");
        languages.add("Contemporary Bluegrass");
        languages.add("Contemporary Country");
        languages.add("Honky Tonk");
        languages.add("Hot Country Hits");
        languages.add("Western");
        languages.add("Decades");
        languages.add("00s");
        languages.add("30s");
        languages.add("40s");
        languages.add("50s");
        languages.add("60s");
        languages.add("70s");
        languages.add("80s");
        languages.add("90s");
        languages.add("Easy Listening");
        languages.add("Exotica");
        languages.add("Light Rock");
        languages.add("Lounge");
        languages.add("Orchestral Pop");
        languages.add("Polka");
        languages.add("Space Age Pop");
        languages.add("Electronic");
        languages.add("Acid House");
        languages.add("Ambient");
        languages.add("Big Beat");
        languages.add("Breakbeat");
        languages.add("Dance");
        languages.add("Demo");
        languages.add("Disco");
        languages.add("Downtempo");
        languages.add("Drum and Bass");
        languages.add("Dubstep");
        languages.add("Electro");
        languages.add("Garage");
        languages.add("Hard House");
        languages.add("House");
        languages.add("IDM");
        languages.add("Jungle");
        languages.add("Progressive");
        languages.add("Techno");
        languages.add("Trance");
        languages.add("Tribal");
        languages.add("Trip Hop");
        languages.add("Folk");
        languages.add("Alternative Folk");
        languages.add("Contemporary Folk");
        languages.add("Folk Rock");
        languages.add("New Acoustic");
        languages.add("Old Time");
        languages.add("Traditional Folk");
        languages.add("World Folk");
        languages.add("Inspirational");
        languages.add("Christian");
        languages.add("Christian Metal");
        languages.add("Christian Rap");
        languages.add("Christian Rock");
        languages.add("Classic Christian");
        languages.add("Contemporary Gospel");
        languages.add("Gospel");
        languages.add("Praise and Worship");
        languages.add("Sermons and Services");
        languages.add("Southern Gospel");
        languages.add("Traditional Gospel");
        languages.add("International");
        languages.add("African");
        languages.add("Afrikaans");
        languages.add("Arabic");
        languages.add("Asian");
        languages.add("Bollywood");
        languages.add("Brazilian");
        languages.add("Caribbean");
        languages.add("Celtic");
        languages.add("Chinese");
        languages.add("Creole");
        languages.add("European");
        languages.add("Filipino");
        languages.add("French");
        languages.add("German");
        languages.add("Greek");
        languages.add("Hawaiian and Pacific");
        languages.add("Hebrew");
        languages.add("Hindi");
        languages.add("Indian");
        languages.add("Islamic");
        languages.add("Japanese");
        languages.add("Klezmer");
        languages.add("Korean");
        languages.add("Mediterranean");
        languages.add("Middle Eastern");
        languages.add("North American");
        languages.add("Russian");
        languages.add("Soca");
        languages.add("South American");
        languages.add("Tamil");
        languages.add("Turkish");
        languages.add("Worldbeat");
        languages.add("Zouk");
        languages.add("Jazz");
        languages.add("Acid Jazz");
        languages.add("Avant Garde");
        languages.add("Big Band");
        languages.add("Bop");
        languages.add("Classic Jazz");
        languages.add("Cool Jazz");
        languages.add("Fusion");
        languages.add("Hard Bop");
        languages.add("Latin Jazz");
        languages.add("Smooth Jazz");
        languages.add("Swing");
        languages.add("Vocal Jazz");
        languages.add("World Fusion");
        languages.add("Latin");
        languages.add("Bachata");
        languages.add("Banda");
        languages.add("Bossa Nova");
        languages.add("Cumbia");
        languages.add("Flamenco");
        languages.add("Latin Dance");
        languages.add("Latin Pop");
        languages.add("Latin Rap and Hip Hop");
        languages.add("Latin Rock");
        languages.add("Mariachi");
        languages.add("Merengue");
        languages.add("Ranchera");
        languages.add("Reggaeton");
        languages.add("Regional Mexican");
        languages.add("Salsa");
        languages.add("Samba");
        languages.add("Tango");
        languages.add("Tejano");
        languages.add("Tropicalia");
        languages.add("Metal");
        languages.add("Black Metal");
        languages.add("Classic Metal");
        languages.add("Death Metal");
        languages.add("Extreme Metal");
        languages.add("Grindcore");
        languages.add("Hair Metal");
        languages.add("Heavy Metal");
        languages.add("Metalcore");
        languages.add("Power Metal");
        languages.add("Progressive Metal");
        languages.add("Rap Metal");
        languages.add("Thrash Metal");
        languages.add("Misc");
        languages.add("New Age");
        languages.add("Environmental");
        languages.add("Ethnic Fusion");
        languages.add("Healing");
        languages.add("Meditation");
        languages.add("Spiritual");
        languages.add("Pop");
        languages.add("Adult Contemporary");
        languages.add("Barbershop");
        languages.add("Bubblegum Pop");
        languages.add("Dance Pop");
        languages.add("Idols");
        languages.add("JPOP");
        languages.add("KPOP");
        languages.add("Oldies");
        languages.add("Soft Rock");
        languages.add("Teen Pop");
        languages.add("Top 40");
        languages.add("World Pop");
        languages.add("Public Radio");
        languages.add("College");
        languages.add("News");
        languages.add("Sports");
        languages.add("Talk");
        languages.add("Weather");
        languages.add("R&B and Urban");
        languages.add("Classic R&B");
        languages.add("Contemporary R&B");
        languages.add("Doo Wop");
        languages.add("Funk");
        languages.add("Motown");
        languages.add("Neo Soul");
        languages.add("Quiet Storm");
        languages.add("Soul");
        languages.add("Urban Contemporary");
        languages.add("Rap");
        languages.add("Alternative Rap");
        languages.add("Dirty South");
        languages.add("East Coast Rap");
        languages.add("Freestyle");
        languages.add("Gangsta Rap");
        languages.add("Hip Hop");
        languages.add("Mixtapes");
        languages.add("Old School");
        languages.add("Turntablism");
        languages.add("Underground Hip Hop");
        languages.add("West Coast Rap");
        languages.add("Reggae");
        languages.add("Contemporary Reggae");
        languages.add("Dancehall");
        languages.add("Dub");
        languages.add("Pop Reggae");
        languages.add("Ragga");
        languages.add("Reggae Roots");
        languages.add("Rock Steady");
        languages.add("Rock");
        languages.add("Adult Album Alternative");
        languages.add("British Invasion");
        languages.add("Celtic Rock");
        languages.add("Classic Rock");
        languages.add("Garage Rock");
        languages.add("Glam");
        languages.add("Hard Rock");
        languages.add("Jam Bands");
        languages.add("JROCK");
        languages.add("Piano Rock");
        languages.add("Prog Rock");
        languages.add("Psychedelic");
        languages.add("Rock & Roll");
        languages.add("Rockabilly");
        languages.add("Singer and Songwriter");
        languages.add("Surf");
        languages.add("Seasonal and Holiday");
        languages.add("Anniversary");
        languages.add("Birthday");
        languages.add("Christmas");
        languages.add("Halloween");
        languages.add("Hanukkah");
        languages.add("Honeymoon");
        languages.add("Kwanzaa");
        languages.add("Valentine");
        languages.add("Wedding");
        languages.add("Winter");
        languages.add("Soundtracks");
        languages.add("Anime");
        languages.add("Kids");
        languages.add("Original Score");
        languages.add("Showtunes");
        languages.add("Video Game Music");
        languages.add("Talk");
        languages.add("BlogTalk");
        languages.add("Comedy");
        languages.add("Community");
        languages.add("Educational");
        languages.add("Government");
        languages.add("News");
        languages.add("Old Time Radio");
        languages.add("Other Talk");
        languages.add("Political");
        languages.add("Scanner");
        languages.add("Spoken Word");
        languages.add("Sports");
        languages.add("Technology");
        languages.add("Themes");
        languages.add("Adult");
        languages.add("Best Of");
        languages.add("Chill");
        languages.add("Eclectic");
        languages.add("Experimental");
        languages.add("Female");
        languages.add("Heartache");
        languages.add("Instrumental");
        languages.add("LGBT");
        languages.add("Love and Romance");
        languages.add("Party Mix");
        languages.add("Patriotic");
        languages.add("Rainy Day Mix");
        languages.add("Reality");
        languages.add("Sexy");
        languages.add("Shuffle");
        languages.add("Travel Mix");
        languages.add("Tribute");
        languages.add("Trippy");
        languages.add("Work Mix");
        // The search box text and tint follow the app theme flag, read once each time the view is
        // built.
        if (Globals.darkThemeChecked) {
            editSearchBox.setTextColor(Color.WHITE);
            editSearchBox.setBackgroundTintList(ColorStateList.valueOf(Color.BLACK));
        } else {
            editSearchBox.setTextColor(Color.BLACK);
            editSearchBox.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
        }
        // The adapter receives this fragment along with the station list, which lets it call back
        // into onShoutcastClick.
        radiosAdapter = new AdapterShoutcast(getActivity(), radios, this);
        //Hash set to remove the duplicate elements
        Set<String> stringSet = new HashSet<String>();
        stringSet.addAll(languages);
        languages.clear();
        // A HashSet keeps no order, so the sort below gives the spinner a fixed one. For example
        // "College", "News", "Sports" and "Talk" are each added twice above and end up once each.
        // "--Select--" then lands at index 0, which the first load at the end of this method
        // relies on.
        languages.addAll(stringSet);
        Collections.sort(languages);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        float scalex = metrics.density;
        // Smaller screen side in density-independent pixels. For example, 1600x2560 pixels at
        // density 2.0 gives min(800, 1280) = 800, so a tablet gets 4 columns; 1200x1920 at 2.0
        // gives 600 and 3 columns.
        float valueDp = Math.min(width / scalex, height / scalex);
        if (Globals.isTablet) {
            GridLayoutManager mLayoutManager = null;
            if (valueDp > 720) {
                mLayoutManager = new GridLayoutManager(getActivity(), 4);
            } else {
                mLayoutManager = new GridLayoutManager(getActivity(), 3);
            }
            radioRecyclerView.setLayoutManager(mLayoutManager);
            radioRecyclerView.setItemAnimator(new DefaultItemAnimator());
            radioRecyclerView.setAdapter(radiosAdapter);

        } else {
            // Non-tablets always use two columns, whatever the screen size.
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
            radioRecyclerView.setLayoutManager(mLayoutManager);
            radioRecyclerView.setItemAnimator(new DefaultItemAnimator());
            radioRecyclerView.setAdapter(radiosAdapter);
        }
        // Must follow the sort, since spinner positions are later used as indexes into languages.
        spinner.setItems(languages);
        addClickEvents();
        if (Globals.darkThemeChecked) {
            v.setBackgroundColor(Color.TRANSPARENT);
            spinner.setBackgroundColor(Color.GRAY);
            radiosAdapter.notifyDataSetChanged();
        } else {
            spinner.setBackgroundColor(Color.WHITE);

        }
        searchRadios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty query only hides the keyboard; no request is made and the current list
                // stays as it is.
                String search = editSearchBox.getText().toString();
                if (search.equals("")) {
                    hideKeyboard(getActivity());
                    return;
                }
                // Only spaces are rewritten before the text goes into the query string, e.g.
                // "smooth jazz" becomes "smooth+jazz"; other characters are passed through
                // unchanged.
                if (search.contains(" ")) {
                    search = search.replace(" ", "+");
                }
                searchRadioUrl = "http://api.shoutcast.com/legacy/stationsearch?k=YOUR_SHOUTCAST_API_KEY&search=" + search + "&limit=50";
                // Clearing before the request makes the results replace the list instead of
                // appending. The "--search--" tag tells GetRadioData to parse searchRadioUrl
                // rather than build a genre address.
                if (radios.size() > 0) {
                    radios.clear();
                }
                showProgressDialog("Loading, please wait..");
                radioData = new GetRadioData("--search--");
                radioData.execute();

            }
        });

        editSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (Globals.darkThemeChecked) {
                        editSearchBox.setTextColor(Color.GRAY);
                    } else {
                        editSearchBox.setTextColor(Color.GRAY);
                    }
                    // Reuses the search button's logic, and returning true marks the action as
                    // consumed.
                    searchRadios.performClick();
                    return true;
                }
                return false;
            }
        });
        // First load. Index 0 is "--Select--", which GetRadioData maps to the top-stations
        // request. A rebuilt view starts from an empty list, since GetRadioData appends.
        radios.clear();
        radioData = new GetRadioData(languages.get(0));
        radioData.execute();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called with the adapter row index. A station's url field holds its numeric SHOUTcast id,
     * which each tap resolves to the stream URL.
     */
    public void onShoutcastClick(int position) {
        // Offline taps show an alert and start nothing. An index past the end of the list is
        // ignored without showing the dialog.
        if (isNetworkAvailable()) {
            if (position < radios.size()) {
                showProgressDialog("Loading, please wait..");
                Radios item = radios.get(position);
                // The position is stored both here and in RadioModel before the lookup starts, so
                // the model reflects the tap even while the playlist is loading.
                positions = position;
                radioModel.setSelectedRadioPosition(positions);
                // Only items whose url is a numeric id are resolved.
                if (isNumeric(item.getUrl())) {
                    new GetRadioURL(item).execute();
                }
            }

        } else {
            showAlert("Internet not available!", "Please connect to internet to play radio.");
        }

    }

    /**
     * One-shot loader for a station list. genre is either "--search--" (use searchRadioUrl),
     * "--Select--" (top stations) or a genre name; stations are collected off the main thread and
     * applied in onPostExecute.
     */
    private class GetRadioData extends AsyncTask {

        private String genre;
        /**
         * Filled only on the background thread and read in onPostExecute, which runs after
         * doInBackground returns.
         */
        ArrayList<Radios> radio = new ArrayList<Radios>();

        public GetRadioData(String genre) {
            this.genre = genre;
        }

        protected void onPreExecute() {

        }

        ;

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                // Keep the parser from resolving external entities in the downloaded XML
                try {
                    dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException ignored) {
                }
                // With this off, the parser keeps entity references as reference nodes instead of
                // replacing them with their text.
                dbFactory.setExpandEntityReferences(false);
                DocumentBuilder db = dbFactory.newDocumentBuilder();
                Document doc = null;
                // Percent-encoding happens before the tag checks; neither tag contains a space, so
                // both still match. For example "R&B and Urban" becomes "R&B%20and%20Urban" here
                // and "R%26B%20and%20Urban" in the genre request below.
                if (genre.contains(" ")) {
                    genre = genre.replace(" ", "%20");
                }
                if (genre.equals("--search--")) {
                    doc = db.parse(searchRadioUrl);
                } else if (genre.equals("--Select--")) {
                    doc = db.parse("http://api.shoutcast.com/legacy/Top500?k=YOUR_SHOUTCAST_API_KEY&limit=100");
                } else {
                    doc = db.parse("http://api.shoutcast.com/legacy/genresearch?k=YOUR_SHOUTCAST_API_KEY&limit=50&genre=" + genre.replace("&", "%26"));
                }

                // Every station element becomes one Radios item: the name attribute goes to the
                // name, the id attribute goes to url, and the type is fixed to "Shoutcast".
                NodeList nl = doc.getElementsByTagName("station");
                for (int i = 0; i < nl.getLength(); i++) {
                    Radios item = new Radios();

                    Node node = nl.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element element = (Element) node;
                        item.setName(element.getAttribute("name"));
                        item.setRadioType("Shoutcast");
                        item.setFavList(false);
                        item.setUrl(element.getAttribute("id"));
                        // A non-empty logo is stored as album art. Otherwise the station's genre
                        // attribute is stored in the language field instead, so a given item gets
                        // only one of the two.
                        if (element.getAttribute("logo").length() != 0) {
                            item.setAlbumArtPath(element.getAttribute("logo"));
                        } else {
                            item.setLanguage(element.getAttribute("genre"));
                        }
                        // Marks the item as a favorite when the id appears anywhere in the
                        // favorites string held in Globals.
                        if (Globals.favoritesFullString.contains(item.getUrl())) {
                            item.setFavList(true);
                        }
                        // List.contains compares with Radios.equals, so items equal to one already
                        // collected in this batch are skipped.
                        if (!radio.contains(item)) {
                            radio.add(item);
                        }
                    }
                }
                // radios gets the stations in onPostExecute, on the main thread. If the request or
                // parsing fails, radios gets nothing from this task.
            } catch (Exception e) {
                System.out.println("Exception in OnlineRadiosFragment.java |||||||||| doInBackground()" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Identity check against the latest task. A spinner pick made while a search is still
            // loading replaces radioData, so the search results arriving later are discarded
            // instead of mixing into the new list.
            if (this != radioData)
                return;
            radios.addAll(radio);
            // The model gets only this batch, while radios gets it appended to whatever it already
            // holds.
            RadioModel.getInstance().setShoutCastRadios(radio);
            // The list is not shown once the user has left the screen.
            if (getActivity() == null)
                return;
            hideKeyboard(getActivity());
            hideProgressDialog();
            radiosAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Accepts only strings Integer.parseInt can read. "123" and "-5" pass; "", "12a", null and
     * "3000000000" (beyond int range) all fail, because every exception is caught and turned into
     * false.
     */
    public static boolean isNumeric(String str) {
        try {
            Integer.parseInt(str);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Resolves one station id to a playable stream address. result stays null on any failure, and
     * onPostExecute turns null into a "Radio Not Responding" toast.
     */
    private class GetRadioURL extends AsyncTask {
        private Radios item;

        public String result;
        ArrayList<Radios> radio = new ArrayList<Radios>();

        public GetRadioURL(Radios item) {
            this.item = item;
        }

        protected void onPreExecute() {

        }

        ;

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                StringBuilder output = new StringBuilder();
                // The station's numeric id, stored in url by GetRadioData, selects the playlist to
                // download.
                URL url = new URL("http://yp.shoutcast.com/sbin/tunein-station.pls?id=" + item.getUrl());
                URLConnection conn = url.openConnection();
                // Only the read timeout is set; connecting uses the connection's default timeout.
                if (conn != null)
                    conn.setReadTimeout(60 * 1000); // timeout in 1min so we don't
                // wait to long for an invalid stream
                if (conn != null && conn.getInputStream() != null) {
                    InputStreamReader inputSR = new InputStreamReader(conn.getInputStream(), Charset.defaultCharset());
                    BufferedReader bufferedReader = new BufferedReader(inputSR); // connect to the site and store the data in an
                    // readeble formart
                    int c;
                    // Reads the playlist one character at a time using the platform default
                    // charset until end of stream.
                    while ((c = bufferedReader.read()) != -1) // stores the strem in an StringBuilder output
                    {
                        // data now stored in the String output;
                        output.append((char) c);
                    }
                    bufferedReader.close();
                }
                hideKeyboard(getActivity());
                // Takes the text from the first "http" up to, but not including, the first
                // "Title1". For a playlist whose File1 line holds the stream address and is
                // followed by a Title1 line, that yields the address plus its trailing line break.
                // If either marker is missing, or "Title1" comes first, substring throws, the
                // catch swallows it and result stays null.
                result = output.toString().substring(output.toString().indexOf("http"), output.toString().indexOf("Title1"));
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Nothing plays once the user has left the screen.
            if (getActivity() == null)
                return;
            hideKeyboard(getActivity());
            hideProgressDialog();
            // Writes the tapped position to the model again once the lookup has finished.
            radioModel.setSelectedRadioPosition(positions);
            if (result != null) {
                // Hands the extracted text to the host activity, which does the actual playback.
                listenHeres.playRadioItems(result);
            } else {
                Toast.makeText(getActivity(), "Radio Not Responding", Toast.LENGTH_SHORT).show();
            }
            cancel(true);
        }
    }

    /**
     * Background check of a single URL that yields true only when the server answers with HTTP
     * 404.
     */
    private class IsURLValid extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            URL url = null;
            int responseCode = 0;
            try {
                // A malformed address leaves url null; openConnection below then throws, and the
                // catch returns false because responseCode is still 0.
                url = new URL(params[0]);
            } catch (MalformedURLException malExc) {
                // url is not proper URL that's OK, since some URLs do not have
                // "http://" or "https://"
            }
            try {
                // This setting is static and applies to every HttpURLConnection in the process. A
                // redirect is reported with its own 3xx code, so it does not count as 404.
                HttpURLConnection.setFollowRedirects(false);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                try {
                    // If reading the response code fails, responseCode stays 0 and the result is
                    // false.
                    responseCode = con.getResponseCode();
                } catch (IOException ioe) {
                }
                Thread.sleep(50);
                return responseCode == 404;
            } catch (Exception exc) {
                exc.printStackTrace();
                return responseCode == 404;
            }
        }

        @Override
        protected void onPostExecute(Boolean invalid) {
            try {
                super.onPostExecute(invalid);
                // Exceptions here, such as a null activity once the fragment is detached, are
                // swallowed, so no toast appears.
                if (invalid) {
                    Toast.makeText(getActivity(), "Radio Not Responding", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }

        }
    }

    private void addClickEvents() {
        // Picking a genre clears the list and starts a new load. Any load still running is then
        // dropped by the radioData check when it finishes.
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                Snackbar.make(view, "Clicked " + item, Snackbar.LENGTH_LONG).show();
                // The position indexes languages directly, since the spinner was filled from this
                // same sorted list.
                String genre = languages.get(position);
                if (radios.size() > 0) {
                    radios.clear();
                }
                radioData = new GetRadioData(genre);
                radioData.execute();
            }
        });
    }

    /**
     * Converts dp to pixels with the current display density, rounding to the nearest pixel. For
     * example, 16 dp at density 2.0 gives 32 px, and 3 dp at density 1.5 gives 4.5, which rounds
     * to 5.
     */
    private int dpToPx(final int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    //Shows the loading progress dialog with the given message
    public void showProgressDialog(String message) {
        // A single dialog is created lazily and reused. While it is showing, a new call returns
        // early and does not change the message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    //Hides the loading progress dialog if it is showing
    public void hideProgressDialog() {
        // Does nothing if the dialog was never created or is already hidden, so it can be called
        // whether or not a load showed it.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The focused view's window token selects the window whose keyboard is closed. The activity
     * must not be null, since its system service and focus are read directly.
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


    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network yields null and so false; a network that exists but is not connected
        // also returns false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // Alert message not available to connect
    private void showAlert(String title, String text) {
        // The OK button's listener is empty; the dialog closes because AlertDialog buttons dismiss
        // it by default.
        final AlertDialog.Builder networkNotAvailableAlert = new AlertDialog.Builder(getActivity());
        networkNotAvailableAlert.setTitle(title);
        networkNotAvailableAlert.setMessage(text);
        networkNotAvailableAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = networkNotAvailableAlert.create();
        dialog.show();
    }
}
