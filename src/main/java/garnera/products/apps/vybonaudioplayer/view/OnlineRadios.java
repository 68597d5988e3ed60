/*
 * Shows online radio stations in a two-column grid, filtered by language. onCreateView reads every
 * station line from the asset into the shared RadioModel, records each station's language and
 * gives those languages to the spinner. Choosing a language, or restoring the view, puts an
 * AdapterRadios over that language's stations. A tapped row is mapped back to its index in the
 * full station list and stored as the model's selected radio. A background task then resolves the
 * stream address and passes it to the hosting activity through MessageFromRadioToMain.
 */
package garnera.products.apps.vybonaudioplayer.view;

import garnera.products.apps.vybonaudioplayer.R;
import garnera.products.apps.vybonaudioplayer.adapter.AdapterRadios;
import garnera.products.apps.vybonaudioplayer.interaces.MessageFromRadioToMain;
import garnera.products.apps.vybonaudioplayer.model.RadioModel;
import garnera.products.apps.vybonaudioplayer.model.Radios;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Online radios by language, from the station list shipped in assets/online_radios.txt
 * (name|language|logo|TuneIn id). A tap resolves the station through TuneIn and plays it.
 */
public class OnlineRadios extends Fragment {

    /**
     * Shared singleton: this fragment empties and refills it, so other users of RadioModel see the
     * list read here.
     */
    private final RadioModel radioModel = RadioModel.getInstance();
    /**
     * The list the current adapter shows; onThumbnailClick indexes it by adapter position, so it
     * must always be the list that adapter was given.
     */
    private ArrayList<Radios> shownRadios = new ArrayList<>();
    private RecyclerView radioRecyclerView;
    private MaterialSpinner spinner;
    private MessageFromRadioToMain listenHere;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_radios, container, false);
        // The host activity must implement MessageFromRadioToMain, or this cast throws
        // ClassCastException.
        listenHere = (MessageFromRadioToMain) getActivity();
        radioRecyclerView = rootView.findViewById(R.id.recyclerView);
        radioRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rootView.findViewById(R.id.editSearchBox).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.searchIssued).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.shoutcast_icon).setVisibility(View.INVISIBLE);

        // Emptied first because each creation of the view reads the whole asset again.
        radioModel.clearAll();
        // A station saved as a favourite ("art<#>id<#>name<#>type") shows as one, so its heart removes it.
        String favourites = new TinyDB(getActivity()).getString("radioTb");
        ArrayList<Radios> radios = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getActivity().getAssets().open("online_radios.txt")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // With limit -1, trailing empty fields are kept, so "A|Hindi||" still gives four
                // fields. A line with fewer than three "|" throws ArrayIndexOutOfBoundsException,
                // which ends the read in the catch below.
                String[] fields = line.split("\\|", -1);
                Radios radio = new Radios();
                radio.setName(fields[0]);
                radio.setLanguage(fields[1]);
                radio.setAlbumArtPath(fields[2]);
                radio.setId(fields[3]);
                radio.setRadioType("Online Radios");
                // The id is matched with "<#>" on both sides so that id "s12" does not match a
                // saved "art<#>s123<#>name<#>type".
                radio.setFavList(favourites.contains("<#>" + fields[3] + "<#>"));
                radios.add(radio);
                radioModel.addLanguage(fields[1]);
            }
        } catch (Exception e) {
            // A missing asset or a malformed line lands here; stations read before the failure are
            // kept.
            Toast.makeText(getActivity(), "No radio list", Toast.LENGTH_SHORT).show();
        }
        // Runs even after a failure, so the model holds a partial or empty list.
        radioModel.setRadios(radios);

        spinner = rootView.findViewById(R.id.spinner);
        spinner.setItems(radioModel.getLanguages());
        spinner.setOnItemSelectedListener((MaterialSpinner.OnItemSelectedListener<String>) (view, position, id, item) -> showLanguage(item));
        return rootView;
    }

    /**
     * The spinner restores its chosen language once the view is rebuilt; the list shows that language.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // With no languages, get() would throw. The spinner index is used on getLanguages(), which
        // holds because the spinner was filled from that same list.
        if (radioModel.getLanguages().size() > 0)
            showLanguage(radioModel.getLanguages().get(spinner.getSelectedIndex()));
    }

    private void showLanguage(String language) {
        shownRadios = radioModel.getRadiosByLanguage(language);
        radioRecyclerView.setAdapter(new AdapterRadios(getActivity(), shownRadios, this));
    }

    /**
     * AdapterRadios reports the tapped row of the shown language's list.
     */
    public void onThumbnailClick(int position) {
        // Converts the position in the filtered list to the station's index in the full list
        // through indexOf, which uses Radios.equals. For example, row 0 of one language may be
        // index 7 overall.
        radioModel.setSelectedRadioPosition(radioModel.getRadios().indexOf(shownRadios.get(position)));
        new GetTuneInURL(radioModel.getSelectedRadio()).execute();
    }

    private static String read(String url) throws Exception {
        // The "\\A" delimiter matches only at the start of input, so a single token is the whole
        // response body; an empty body gives "".
        try (Scanner scanner = new Scanner(new URL(url).openStream()).useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    /**
     * TuneIn answers {"body":[{"url":..}]}; a url that points at json is asked once more for
     * {"Streams":[{"Url":..}]}.
     */
    private class GetTuneInURL extends AsyncTask<Void, Void, String> {
        /**
         * Captured at tap time, so a later selection does not change which station gets the
         * resolved URL.
         */
        private final Radios radio;

        GetTuneInURL(Radios radio) {
            this.radio = radio;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Only the first entry of "body" is used.
                String link = new JSONObject(read("https://opml.radiotime.com/Tune.ashx?id=" + radio.getId() + "&render=json"))
                        .getJSONArray("body").getJSONObject(0).getString("url");
                // Any "json" substring in the URL triggers the second lookup.
                if (link.contains("json"))
                    link = new JSONObject(read(link)).getJSONArray("Streams").getJSONObject(0).getString("Url");
                return link;
            } catch (Exception e) {
                // Any network or JSON error yields "". That value is still stored and passed on in
                // onPostExecute.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String link) {
            // Runs on the main thread once doInBackground returns, so updating the station and
            // calling the activity is done there.
            radio.setUrl(link);
            listenHere.playRadioItem(link);
        }
    }
}
