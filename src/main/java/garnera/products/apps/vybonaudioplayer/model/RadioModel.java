/*
 * Eagerly created singleton holding radio station lists (all, shoutcast and favourite), the
 * distinct languages seen, and one selected position. That position is shared by getSelectedRadio,
 * getSelectedShoutCastRadios and getSelectFavouriteRadios, and each of them indexes its own list
 * with it. The set methods clear the held list and copy the given items in, so references from
 * getters stay valid.
 */
package garnera.products.apps.vybonaudioplayer.model;

import java.util.ArrayList;

public class RadioModel {
    private static RadioModel ourInstance = new RadioModel();

    public static RadioModel getInstance() {
        return ourInstance;
    }

    private RadioModel() {
    }

    private ArrayList<Radios> radios = new ArrayList<Radios>();
    private ArrayList<Radios> shoutCastRadios = new ArrayList<Radios>();
    private ArrayList<Radios> favouriteRadios = new ArrayList<Radios>();
    private ArrayList<String> languages = new ArrayList<String>();
    private int selectedRadioPosition = -1;

    /**
     * Shoutcast and favourite lists and the selected position are not reset here.
     */
    public void clearAll() {
        radios.clear();
        languages.clear();
    }

    public ArrayList<Radios> getRadios() {
        return radios;
    }

    public void setRadios(ArrayList<Radios> radios) {
        if (this.radios.size() > 0) {
            this.radios.clear();
        }
        this.radios.addAll(radios);
    }

    public Radios getSelectFavouriteRadios() {
        // A negative position gives null, while a position past the end of this list throws.
        if (selectedRadioPosition>=0)
        {
            return favouriteRadios.get(selectedRadioPosition);
        }
        return null;
    }

    public void setFavouriteRadios(ArrayList<Radios> favouriteRadios) {
        if (this.favouriteRadios.size() > 0) {
            this.favouriteRadios.clear();
        }
        this.favouriteRadios.addAll(favouriteRadios);
    }

    public void setShoutCastRadios(ArrayList<Radios> radios) {
        if (shoutCastRadios.size() > 0) {
            shoutCastRadios.clear();
        }
        shoutCastRadios.addAll(radios);
    }

    public ArrayList<String> getLanguages() {
        return languages;
    }

    public void clearLanguages() {
        languages.clear();
    }

    public void addLanguage(String language) {
        // This skips duplicates, so languages keep the order in which they were first seen.
        if (languages.contains(language))
            return;
        languages.add(language);
    }

    /**
     * Stations are matched by case-sensitive String.equals on getLanguage: "Hindi" does not match
     * "hindi".
     */
    public ArrayList<Radios> getRadiosByLanguage(String language) {
        ArrayList<Radios> radioofLanguage = new ArrayList<Radios>();
        for (Radios radio : radios) {
            if (radio.getLanguage().equals(language)) {
                radioofLanguage.add(radio);
            }
        }
        return radioofLanguage;
    }

    public int getSelectedRadioPosition() {
        return selectedRadioPosition;
    }

    public void setSelectedRadioPosition(int position) {
        selectedRadioPosition = position;
    }

    public Radios getSelectedRadio() {
        // The same index is used whichever list was shown when it was set.
        if (selectedRadioPosition >= 0) {
            return radios.get(selectedRadioPosition);
        }
        return null;
    }

    public Radios getSelectedShoutCastRadios() {
        if (selectedRadioPosition >= 0) {
            return shoutCastRadios.get(selectedRadioPosition);
        }
        return null;
    }
}
