/*
 * Builds an audio-effects panel of five rotary knobs, two equaliser pickers, a power toggle and
 * play/pause, and forwards each user change to the hosting activity through
 * MessageFromAutoAudioMain. Values also flow the other way: the activity calls the public change
 * methods to update labels and, for wet and dry, to move the knobs. Wet and dry knobs work with an
 * offset of 120: the value shown and sent is the knob state minus 120, and the change methods add
 * 120 back before setting the knob. The stateChangeDryNWet flag is cleared just before such a
 * programmatic setState so that the next wet or dry knob callback is not forwarded. On Android 13
 * and later, creating the view also makes the media loader singleton reload audio and video data.
 */
package garnera.products.apps.vybonaudioplayer.view;

import garnera.products.apps.vybonaudioplayer.R;
import garnera.products.apps.vybonaudioplayer.interaces.MessageFromAutoAudioMain;
import garnera.products.apps.vybonaudioplayer.model.MediaModel;
import garnera.products.apps.vybonaudioplayer.utilities.Globals;
import garnera.products.apps.vybonaudioplayer.utilities.MediaItem;
import garnera.products.apps.vybonaudioplayer.utilities.UserAccountModel;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import it.beppi.knoblibrary.Knob;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AutoAudioFragment extends Fragment {
    MessageFromAutoAudioMain listeners;
    ImageView shake, power;

    TextView basstext, dialoguetext, volumetext, nameeft, dryText, wetText;

    Knob knob1, knob2, knob3, knob4, knob5;

    ArrayList<MediaItem> allVideos = new ArrayList<>();
    MediaModel mediaModel = MediaModel.getInstance();
    private MediaModel media = MediaModel.getInstance();
    UserAccountModel userAccountModel = UserAccountModel.getInstance();
    /**
     * Cleared by changeWettext and changeDrytext; every wet or dry knob callback sets it back to
     * true after deciding whether to forward.
     */
    private boolean stateChangeDryNWet = true;
    /**
     * Power toggle state: 1 means effects off with the power icon, 0 means effects on with the
     * poweron icon.
     */
    int button01pos = 1;

    /**
     * Registered as a field initializer because AndroidX requires activity-result registration
     * before the fragment is created.
     */
    private ActivityResultLauncher<String> req_per = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isgranted -> isgranted.booleanValue());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.autoaudio, null);

        // The hosting activity must implement MessageFromAutoAudioMain, or this cast throws
        // ClassCastException.
        listeners = (MessageFromAutoAudioMain) getActivity();

        // TIRAMISU is API level 33; the three loader calls run in this order and are skipped when
        // the singleton has not been created.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && LoaderOfAllMediaFiles.getInstance() != null)
        {
            LoaderOfAllMediaFiles.getInstance().getAllAudioFromDevice();
            LoaderOfAllMediaFiles.getInstance().initCursors_data();
            LoaderOfAllMediaFiles.getInstance().fillVideoMetaData();
        }

        shake = view.findViewById(R.id.shake);
        ImageView playPauseButton = (ImageView) view.findViewById(R.id.button_toggle_play_pause);


        knob1 = (Knob) view.findViewById(R.id.knob);
        knob2 = (Knob) view.findViewById(R.id.knob2);
        knob3 = (Knob) view.findViewById(R.id.knobwet);
        knob4 = (Knob) view.findViewById(R.id.knobdry);
        knob5 = (Knob) view.findViewById(R.id.volumeKnob);

        dialoguetext = view.findViewById(R.id.dialoguetext);
        TextView titlesText = view.findViewById(R.id.titles);
        basstext = view.findViewById(R.id.basstext);
        volumetext = view.findViewById(R.id.dvoltext);
        power = view.findViewById(R.id.switch1);
        nameeft = view.findViewById(R.id.nameeft);
        dryText = view.findViewById(R.id.drytext);
        wetText = view.findViewById(R.id.wetText);


        NumberPicker number_picker = (NumberPicker) view.findViewById(R.id.number_picker);
        NumberPicker number_picker1 = (NumberPicker) view.findViewById(R.id.number_pickers);
        hideKeyboard(getActivity());

        knob1.setOnStateChanged(new Knob.OnStateChanged() {
            @Override
            public void onState(int state) {
                knob1.setShowBalloonValues(false);
                basstext.setText(Integer.toString(state));
            }

        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listeners.playpauseClicks();
            }
        });

        knob4.setOnStateChanged(new Knob.OnStateChanged() {

            @Override
            public void onState(int state) {
                dryText.setText(Integer.toString(state));
            }


        });
        knob3.setOnStateChanged(new Knob.OnStateChanged() {

            @Override
            public void onState(int state) {
                wetText.setText(Integer.toString(state));
            }


        });

        knob5.setOnStateChanged(new Knob.OnStateChanged() {

            @Override
            public void onState(int state) {
                volumetext.setText(Integer.toString(state));
                // The raw knob state goes both to the label and to the volume callback, with no
                // offset applied.
                listeners.volumeChangeFromAuto(state);
            }


        });


        // A selected TextView can run its marquee when its layout sets marquee ellipsizing.
        nameeft.setSelected(true);

        nameeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listeners.showEffectsDialog();

            }
        });
        power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Turning on restores the last effect name if one is stored, replacing a "No
                // Effect" name with "3D MUSIC ROOM" before sending it; with no stored name only
                // the icon and state change.
                if (button01pos == 1) {
                    power.setImageResource(R.drawable.poweron);

                    if (Globals.effectChangeDynamic != null) {
                        if (Globals.effectChangeDynamic.contains("No Effect"))
                            Globals.effectChangeDynamic = "3D MUSIC ROOM";
                        listeners.changeEffectPrevious(Globals.effectChangeDynamic);
                        nameeft.setText(Globals.effectChangeDynamic);
                    }
                    button01pos = 0;


                } else if (button01pos == 0) {
                    power.setImageResource(R.drawable.power);
                    listeners.noeffectClicked();
                    nameeft.setText("NO EFFECT");
                    button01pos = 1;


                }

            }
        });

        // Picker values 0 to 4 map one-to-one to the five names; no change listener is set on
        // either picker.
        String[] myresources = {"Bass", "Treble", "Flat", "Rock", "Pop"};
        number_picker.setMinValue(0);
        number_picker.setMaxValue(4);
        number_picker.setDisplayedValues(myresources);
        number_picker.setMinimumHeight(10);


        // Sets knob1's listener again, this time also forwarding each value as the bass boost
        // level.
        knob1.setOnStateChanged(new Knob.OnStateChanged() {
            @Override
            public void onState(int state) {
                knob1.setShowBalloonValues(false);
                basstext.setText(Integer.toString(state));
                listeners.threedAudioBassBoost(state);
            }

        });

        String[] myresources1 = {"Bass", "Treble", "Flat", "Rock", "Pop"};
        number_picker1.setMinValue(0);
        number_picker1.setMaxValue(4);
        number_picker1.setDisplayedValues(myresources1);
        number_picker1.setMinimumHeight(10);

        shake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listeners.showEffectsDialog();

            }
        });


        knob3.setOnStateChanged(new Knob.OnStateChanged() {

            @Override
            public void onState(int state) {
                // Example: knob state 100 becomes -20, which is sent as wet gain and shown as
                // "-20".
                state = state - 120;
                if (wetText != null && stateChangeDryNWet) {
                    listeners.wetGainMethod(state);
                    wetText.setText(Integer.toString(state));
                }
                stateChangeDryNWet = true;

            }


        });


        knob4.setOnStateChanged(new Knob.OnStateChanged() {

            @Override
            public void onState(int state) {
                // Same offset as the wet knob: state 130 is sent and shown as 10.
                state = state - 120;
                if (dryText != null && stateChangeDryNWet) {
                    listeners.dryGainMethod(state);
                    dryText.setText(Integer.toString(state));
                }

                stateChangeDryNWet = true;
            }


        });


        knob2.setOnStateChanged(new Knob.OnStateChanged() {

            DecimalFormat df = null;

            public void onState(int state) {
                if (dialoguetext != null) {
                    dialoguetext.setText(Integer.toString(state));

                }
                knob1.setShowBalloonValues(false);

                // The dialogue level is forwarded unchanged from the knob state.
                listeners.dialougeEnchane(state);
            }
        });


        titlesText.setSelected(true);

        knob1.setShowBalloonValues(false);

        knob2.setShowBalloonValues(false);
        return view;
    }

    /**
     * Does nothing before onCreateView has run, since the label is still null then.
     */
    public void changeTextEft(String text) {
        if (nameeft != null) {
            nameeft.setText(text.toUpperCase());

        }

    }

    public void changeTextDialogue(String text) {
        if (dialoguetext != null) {
            dialoguetext.setText(text);

        }

    }

    public void changeBasstext(String text) {
        if (basstext != null)
            basstext.setText(text);
    }

    public void changeWettext(String text) {
        if (wetText != null)
            wetText.setText(text);

        // Example: "-12.50 dB" becomes "-12.50", trailing zeros and dot are stripped to "-12.5",
        // and -12.5 + 120 = 107.5 is cast to knob state 107.
        String purestr = text.replace("dB", "").replace(" ", "");
        float deciwet1;
        // Trailing zeros are stripped only when a dot is present; otherwise "20" would lose its
        // zero and parse as 2.
        if (purestr.contains(".")) {

            purestr = purestr.replaceAll("0*$", "");
            purestr = purestr.replaceAll("\\.$", "");
            deciwet1 = Float.parseFloat(purestr);

            deciwet1 += 120;
        } else {
            deciwet1 = Float.parseFloat(purestr);
            deciwet1 += 120;
        }
        // Cleared so the wet knob callback that may follow setState does not send the value back
        // to the listener.
        stateChangeDryNWet = false;
        knob3.setState((int) deciwet1);

    }

    /**
     * Same parsing as changeWettext, but it drives the dry knob: "-6.0 dB" becomes "-6", giving
     * knob state 114.
     */
    public void changeDrytext(String text) {
        if (dryText != null)

            dryText.setText(text);

        String purestr = text.replace("dB", "").replace(" ", "");
        float deciwet1;
        if (purestr.contains(".")) {

            purestr = purestr.replaceAll("0*$", "");
            purestr = purestr.replaceAll("\\.$", "");
            deciwet1 = Float.parseFloat(purestr);

            deciwet1 += 120;
        } else {
            deciwet1 = Float.parseFloat(purestr);
            deciwet1 += 120;
        }
        stateChangeDryNWet = false;
        knob4.setState((int) (deciwet1));
    }

    /**
     * Only the label changes; the volume knob itself is not moved.
     */
    public void changeVolumetext(String text) {
        if (volumetext != null)
            volumetext.setText(text + " dB");
    }

    /**
     * Only "1" switches the icon to on and marks the toggle as on; anything else marks it as off.
     */
    public void changePowerState(String state) {
        // Before the view exists this returns without touching button01pos either.
        if (power != null) {
            if (state.equals("1")) {
                power.setImageResource(R.drawable.poweron);
                button01pos = 0;

            } else {
                power.setImageResource(R.drawable.power);
                button01pos = 1;

            }
        }

    }


    /**
     * Needs a non-null activity, since the input method service is fetched from it.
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
