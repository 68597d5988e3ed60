/*
 * Holds one track as a plain serializable record: title, file path, media metadata, and a set of
 * string values that includes twenty numbered band slots, a preset array and several named values.
 * Every field is public, and each getter or setter reads or writes that same field with no checks
 * or conversion, so direct access and the accessors can be mixed freely. Strings start empty
 * rather than null, while the preset array starts null.
 */
package garnera.products.apps.vybonaudioplayer.utilities;

import android.graphics.Bitmap;

import java.io.Serializable;

public class SongTrack implements Serializable
{

	
	/**
	 * Java serialization compares this number when reading, and a stream written under a different
	 * value fails with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Because strings default to "", readers can call string methods on a fresh track without a
	 * null check, though any setter can still store null.
	 */
	public String	songTitle = "";
	public String	songFilePath = "";
	public boolean	isVideo	=false;
	public String	albumartPath = "";
	public String  dryValueStore ="";
	public String  wetValueStore ="";
	/**
	 * Twenty band slots, from eqband1 to eqband20, each an opaque string with no format enforced
	 * here, and nothing here ties them to presetEqValues.
	 */
	public String	eqband1 = "";
	public String	eqband2 = "";
	public String	eqband3 = "";
	public String	eqband4 = "";
	public String	eqband5 = "";
	public String	eqband6 = "";
	public String	eqband7 = "";
	public String	eqband8 = "";
	public String	eqband9 = "";
	public String	eqband10= "";
	public String	eqband11 = "";
	public String	eqband12 = "";
	public String	eqband13 = "";
	public String	eqband14 = "";
	public String	eqband15 = "";
	public String	eqband16= "";
	public String	eqband17 = "";
	public String	eqband18 = "";
	public String	eqband19 = "";
	public String	eqband20= "";
	/**
	 * Unlike the string fields, this array starts null, so readers must check it before indexing.
	 */
	public String[] presetEqValues;
	public String selectedPresetEffcet="";
	public String EffectNameParse="";
	public String carOrAutoMode="";
	public String diaValueStore ="";
	public String basValueStore ="";
	public String albumName = "";
	public String artist= "";
	public String duration= "";
	/**
	 * albumImage starts null and origId starts at 0 until assigned. A Bitmap can't be serialized,
	 * so the image is not saved with the track.
	 */
	public transient Bitmap	albumImage;
	public long	origId;
	
	
	
	
	
	
	
	
	/**
	 * Returns the image held in memory only, and after a track is deserialized this stays null
	 * until it is set again.
	 */
	public Bitmap getAlbumImage() {
		return albumImage;
	}
	public void setAlbumImage(Bitmap albumImage) {
		this.albumImage = albumImage;
	}
	/**
	 * Each band getter returns the stored string as it is, which is "" when the slot was never
	 * filled.
	 */
	public String getEqband1() {
		return eqband1;
	}
	public void setEqband1(String eqband1) {
		this.eqband1 = eqband1;
	}
	public String getEqband2() {
		return eqband2;
	}
	public void setEqband2(String eqband2) {
		this.eqband2 = eqband2;
	}
	public String getEqband3() {
		return eqband3;
	}
	public void setEqband3(String eqband3) {
		this.eqband3 = eqband3;
	}
	public String getEqband4() {
		return eqband4;
	}
	public void setEqband4(String eqband4) {
		this.eqband4 = eqband4;
	}
	public String getEqband5() {
		return eqband5;
	}
	public void setEqband5(String eqband5) {
		this.eqband5 = eqband5;
	}
	public String getEqband6() {
		return eqband6;
	}
	public void setEqband6(String eqband6) {
		this.eqband6 = eqband6;
	}
	public String getEqband7() {
		return eqband7;
	}
	public void setEqband7(String eqband7) {
		this.eqband7 = eqband7;
	}
	public String getEqband8() {
		return eqband8;
	}
	public void setEqband8(String eqband8) {
		this.eqband8 = eqband8;
	}
	public String getEqband9() {
		return eqband9;
	}
	public void setEqband9(String eqband9) {
		this.eqband9 = eqband9;
	}
	public String getEqband10() {
		return eqband10;
	}
	public void setEqband10(String eqband10) {
		this.eqband10 = eqband10;
	}
	public String getEqband11() {
		return eqband11;
	}
	public void setEqband11(String eqband11) {
		this.eqband11 = eqband11;
	}
	public String getEqband12() {
		return eqband12;
	}
	public void setEqband12(String eqband12) {
		this.eqband12 = eqband12;
	}
	public String getEqband13() {
		return eqband13;
	}
	public void setEqband13(String eqband13) {
		this.eqband13 = eqband13;
	}
	public String getEqband14() {
		return eqband14;
	}
	public void setEqband14(String eqband14) {
		this.eqband14 = eqband14;
	}
	public String getEqband15() {
		return eqband15;
	}
	public void setEqband15(String eqband15) {
		this.eqband15 = eqband15;
	}
	public String getEqband16() {
		return eqband16;
	}
	public void setEqband16(String eqband16) {
		this.eqband16 = eqband16;
	}
	public String getEqband17() {
		return eqband17;
	}
	public void setEqband17(String eqband17) {
		this.eqband17 = eqband17;
	}
	public String getEqband18() {
		return eqband18;
	}
	public void setEqband18(String eqband18) {
		this.eqband18 = eqband18;
	}
	public String getEqband19() {
		return eqband19;
	}
	public void setEqband19(String eqband19) {
		this.eqband19 = eqband19;
	}
	public String getEqband20() {
		return eqband20;
	}
	public void setEqband20(String eqband20) {
		this.eqband20 = eqband20;
	}
	/**
	 * Hands back the stored array itself, not a copy, so changes made through the returned array
	 * show up in this track.
	 */
	public String[] getPresetEqValues() {
		return presetEqValues;
	}
	/**
	 * Keeps the caller's array reference, so the caller's later edits also change this track's
	 * values.
	 */
	public void setPresetEqValues(String[] presetEqValues) {
		this.presetEqValues = presetEqValues;
	}
	public String getSelectedPresetEffcet() {
		return selectedPresetEffcet;
	}
	public void setSelectedPresetEffcet(String selectedPresetEffcet) {
		this.selectedPresetEffcet = selectedPresetEffcet;
	}
	public String getEffectNameParse() {
		return EffectNameParse;
	}
	/**
	 * The parameter differs from the field only in case, so the field is assigned without this.
	 */
	public void setEffectNameParse(String effectNameParse) {
		EffectNameParse = effectNameParse;
	}
	public String getCarOrAutoMode() {
		return carOrAutoMode;
	}
	public void setCarOrAutoMode(String carOrAutoMode) {
		this.carOrAutoMode = carOrAutoMode;
	}
	
	
	
	
	
 
 
 
 

/**
 * These accessors do no parsing, so any numeric meaning of the stored text is left to the caller.
 */
public String getDryValueStore() {
		return dryValueStore;
	}
	public void setDryValueStore(String dryValueStore) {
		this.dryValueStore = dryValueStore;
	}
	public String getWetValueStore() {
		return wetValueStore;
	}
	public void setWetValueStore(String wetValueStore) {
		this.wetValueStore = wetValueStore;
	}
	
	public String getDiaValueStore() {
		return diaValueStore;
	}
	public void setDiaValueStore(String diaValueStore) {
		this.diaValueStore = diaValueStore;
	}
	public String getBasValueStore() {
		return basValueStore;
	}
	public void setBasValueStore(String basValueStore) {
		this.basValueStore = basValueStore;
	}
	
	/**
	 * Metadata is stored verbatim, and duration is kept as text, so any arithmetic on it needs
	 * parsing by the caller.
	 */
	public String getAlbumName() {
		return albumName;
	}
	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getArtist() {
		return artist;
	}
	public void setArtist(String artist) {
		this.artist = artist;
	}
	
	
	
	
	
	
	
	/**
	 * albumartPath is a plain string and survives serialization, unlike albumImage.
	 */
	public String getAlbumartPath() {
		return albumartPath;
	}
	public void setAlbumartPath(String albumartPath) {
		this.albumartPath = albumartPath;
	}
	
	
	
	
	
	
	
	
	
	
 
	/**
	 * songTitle and songFilePath start empty, so a fresh track has no path until setSongFilePath
	 * or a direct write fills it in.
	 */
	public String getSongTitle() {
		return songTitle;
	}
	public void setSongTitle(String songTitle) {
		this.songTitle = songTitle;
	}
	public String getSongFilePath() {
		return songFilePath;
	}
	public void setSongFilePath(String songFilePath) {
		this.songFilePath = songFilePath;
	}
	

	
}
