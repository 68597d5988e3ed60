/*
 * Hosts the app's one MediaPlayer and routes every play request into it, whether it comes from the
 * tab screens, the radio screens, the effects panel or a notification broadcast. A track request
 * goes through playList. playList records the list and position in PlayListModel, shows the title
 * and hands the file to playSource. The prepared listener then starts playback, applies the effect
 * chain and sets the play button. Previous, next and play/pause read the list and position back
 * from PlayListModel, so the player bar, the notification and track completion all behave alike. A
 * radio stream empties that list, so next and previous do nothing while it plays.
 */
package garnera.products.apps.vybonaudioplayer.view;

import garnera.products.apps.vybonaudioplayer.R;
import garnera.products.apps.vybonaudioplayer.Services.ForegroundService;
import garnera.products.apps.vybonaudioplayer.interaces.MessageFromAlbumPageViewToMainActivity;
import garnera.products.apps.vybonaudioplayer.interaces.MessageFromAllSongsFragment;
import garnera.products.apps.vybonaudioplayer.interaces.MessageFromAutoAudioMain;
import garnera.products.apps.vybonaudioplayer.interaces.MessageFromFolderToMain;
import garnera.products.apps.vybonaudioplayer.interaces.MessageFromPlayListFragment;
import garnera.products.apps.vybonaudioplayer.interaces.MessageFromRadioToMain;
import garnera.products.apps.vybonaudioplayer.interaces.MessageFromSearchFragment;
import garnera.products.apps.vybonaudioplayer.interaces.MessageFromUserAccountToMain;
import garnera.products.apps.vybonaudioplayer.interaces.MessageFromVideosFragmentToMainActivity;
import garnera.products.apps.vybonaudioplayer.model.MediaModel;
import garnera.products.apps.vybonaudioplayer.model.PlayListModel;
import garnera.products.apps.vybonaudioplayer.utilities.CheckForUpdate;
import garnera.products.apps.vybonaudioplayer.utilities.ConnectionManager;
import garnera.products.apps.vybonaudioplayer.utilities.CreateNotification;
import garnera.products.apps.vybonaudioplayer.utilities.Globals;
import garnera.products.apps.vybonaudioplayer.utilities.MediaItem;
import garnera.products.apps.vybonaudioplayer.utilities.SongTrack;
import garnera.products.apps.vybonaudioplayer.utilities.UserAccountModel;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.EnvironmentalReverb;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

/**
 * Main screen: the tab screens over a ViewPager, the player bar, the effects panel and the account
 * screen. It owns the one MediaPlayer and the effect chain on its audio session.
 */
public class MainActivity extends AppCompatActivity implements MessageFromAlbumPageViewToMainActivity,
        MessageFromAllSongsFragment, MessageFromAutoAudioMain, MessageFromFolderToMain, MessageFromPlayListFragment,
        MessageFromRadioToMain, MessageFromSearchFragment, MessageFromUserAccountToMain, MessageFromVideosFragmentToMainActivity {

    /**
     * Action of the in-package broadcast that NotificationActionService sends and
     * notificationActions receives; the notification's own action travels in the "actionname"
     * extra.
     */
    public static final String ACTION_TRACKS = "TRACKS_TRACKS";
    /**
     * Effect names offered by the effects dialog, each with its PresetReverb preset.
     */
    static final String[] EFFECT_NAMES = {"No Effect", "3D MUSIC ROOM", "SMALL ROOM", "MEDIUM HALL", "LARGE HALL", "PLATE"};
    /**
     * Paired with EFFECT_NAMES by index, so both arrays must keep the same length and order; for
     * example "3D MUSIC ROOM" at index 1 maps to PRESET_MEDIUMROOM.
     */
    static final short[] EFFECT_PRESETS = {PresetReverb.PRESET_NONE, PresetReverb.PRESET_MEDIUMROOM, PresetReverb.PRESET_SMALLROOM,
            PresetReverb.PRESET_MEDIUMHALL, PresetReverb.PRESET_LARGEHALL, PresetReverb.PRESET_PLATE};

    /**
     * The current list, position and play status live in PlayListModel rather than here, and every
     * player method reads them back from there.
     */
    private final PlayListModel playListModel = PlayListModel.getInstance();
    private final MediaModel mediaModel = MediaModel.getInstance();
    private final UserAccountModel userAccountModel = UserAccountModel.getInstance();

    private SmartTabLayout tabs;
    private ViewPager viewPager;
    private View effectsPanel;
    private VideoView videoView;
    private TextView playerTitle;
    private ImageView playerPlayPause, nowPlaying;
    /**
     * Parallel to titles by index: tab i shows screens[i] under titles[i]. The instances are made
     * once and reused by the pager, and reloadFavoriteFragment relies on Favourites staying last.
     */
    private final Fragment[] screens = {new AlbumsFragment(), new AllSongsFragment(), new PlaylistFragment(),
            new FileViewFragment(), new CameraFragment(), new SearchFragment(), new OnlineRadios(),
            new ShouCastRadio(), new FavouriteFragments()};
    private final String[] titles = {"Albums", "Songs", "Playlists", "Folders", "Videos", "Search",
            "Online radios", "SHOUTcast", "Favourites"};
    /**
     * The effects panel, added once in onCreate.
     */
    private AutoAudioFragment autoAudioFragment;
    /**
     * Null whenever the account screen is closed; openUserAccount and onBackPressed test this.
     */
    private UserAccountFragment userAccountFragment;

    /**
     * Created in onCreate and released in onDestroy; the effects hang on its audio session.
     */
    private MediaPlayer mediaPlayer;
    private BassBoost bassBoost;
    private LoudnessEnhancer loudnessEnhancer;
    private EnvironmentalReverb environmentalReverb;
    private PresetReverb presetReverb;
    private boolean effectsOn;
    /**
     * Knob values as last received. updateNativeValues converts them to effect units on every
     * call, so each newly prepared track gets the current settings.
     */
    private int bass, dialogue, wetDb, dryDb;
    private short preset = PresetReverb.PRESET_NONE;
    /**
     * True only from the prepared callback until the next reset or failure. Play/pause taps are
     * ignored while it is false, since start or pause is not allowed on a MediaPlayer that is not
     * prepared.
     */
    private boolean prepared;

    private final BroadcastReceiver notificationActions = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Maps the notification's action onto the same handlers the player bar uses; a missing
            // or unknown action matches no constant and is ignored.
            String action = intent.getStringExtra("actionname");
            if (CreateNotification.ACTION_PREVIUOS.equals(action)) {
                onPreviousClicked();
            } else if (CreateNotification.ACTION_PLAY.equals(action)) {
                onPlayPauseClicked();
            } else if (CreateNotification.ACTION_NEXT.equals(action)) {
                onNextClicked();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Other classes reach this activity through Globals and PlayListModel, so these are set
        // before the pager below attaches any screen.
        Globals.mainActivity = this;
        playListModel.setContext(this);
        playListModel.setMainActivity(this);

        mediaPlayer = new MediaPlayer();
        // Playback starts only here, once prepareAsync finishes. updateNativeValues then creates
        // the effects on first use and reapplies the current settings to every track.
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            mp.start();
            updateNativeValues();
            setPlaying(true);
        });
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener as well.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            cannotPlay();
            return true;
        });
        // At the end of a track the next one in the current list plays. After the last track, or
        // after a stream, onNextClicked does nothing and the player stays stopped.
        mediaPlayer.setOnCompletionListener(mp -> {
            setPlaying(false);
            onNextClicked();
        });

        tabs = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewPager);
        effectsPanel = findViewById(R.id.effectsPanel);
        videoView = findViewById(R.id.videoView);
        playerTitle = findViewById(R.id.playerTitle);
        playerPlayPause = findViewById(R.id.playerPlayPause);
        nowPlaying = findViewById(R.id.nowPlaying);

        // The panel is created once, before the tab screens: on API 33+ its view loads the library.
        // It starts with no effect, which its power toggle turns into "3D MUSIC ROOM".
        Globals.effectChangeDynamic = EFFECT_NAMES[0];
        autoAudioFragment = new AutoAudioFragment();
        // commitNow attaches the panel at once rather than on a later main-loop pass, so it is in
        // place before the pager's screens.
        getSupportFragmentManager().beginTransaction().add(R.id.effectsPanel, autoAudioFragment).commitNow();

        // Only the visible tab is resumed; the others stop at started. getItem hands back the
        // stored instances, so the pager never makes a second copy of a screen.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return screens[position];
            }

            @Override
            public int getCount() {
                return screens.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabs.setViewPager(viewPager);

        findViewById(R.id.playerPrevious).setOnClickListener(v -> onPreviousClicked());
        playerPlayPause.setOnClickListener(v -> onPlayPauseClicked());
        findViewById(R.id.playerNext).setOnClickListener(v -> onNextClicked());
        // The Effects button toggles the panel between shown and gone.
        findViewById(R.id.playerEffects).setOnClickListener(v ->
                effectsPanel.setVisibility(effectsPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        findViewById(R.id.playerAccount).setOnClickListener(v -> openUserAccount());

        // Registered for the activity's lifetime and unregistered in onDestroy. From API 33 the
        // flag is given, and RECEIVER_NOT_EXPORTED takes only this app's broadcasts, which matches
        // the setPackage in NotificationActionService.
        IntentFilter filter = new IntentFilter(ACTION_TRACKS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(notificationActions, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(notificationActions, filter);
        }

        Globals.serverIP = getString(R.string.account_server_host);
        Globals.portNumber = getResources().getInteger(R.integer.account_server_port);
        // The connection runs off the main thread, where Android forbids network work. The update
        // check is started back on the UI thread, and only when the connection succeeds.
        new Thread(() -> {
            if (ConnectionManager.getInstance().connectToServer()) {
                runOnUiThread(() -> new CheckForUpdate(this).execute());
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // The receiver goes first, so no notification action can reach the player after it is
        // released.
        unregisterReceiver(notificationActions);
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the first open layer. A playing video is handled first, then the account
        // screen (closed unless it handled Back itself), then the current tab. Only when none of
        // these takes it does the activity handle Back as usual.
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.stopPlayback();
            videoView.setVisibility(View.GONE);
            return;
        }
        if (userAccountFragment != null) {
            if (!userAccountFragment.onBackPressed())
                closeUserAccountFragment();
            return;
        }
        Fragment screen = screens[viewPager.getCurrentItem()];
        // A tab whose view is not created yet is skipped.
        if (screen.getView() != null) {
            if (screen instanceof AlbumsFragment && ((AlbumsFragment) screen).onBackPressed()
                    || screen instanceof PlaylistFragment && ((PlaylistFragment) screen).onBackPressed()
                    || screen instanceof SearchFragment && ((SearchFragment) screen).onBackPressed())
                return;
            // The Folders tab always consumes Back.
            if (screen instanceof FileViewFragment) {
                ((FileViewFragment) screen).onBackPressed();
                return;
            }
        }
        super.onBackPressed();
    }

    // ---- player ----

    private void playList(ArrayList<SongTrack> list, int position) {
        // position must be a valid index of list, or list.get throws. The chosen track's album
        // name is passed as the list's name.
        playListModel.setCurrentPlaylingList(list, list.get(position).getAlbumName());
        playListModel.setCurrentPosition(position);
        SongTrack track = list.get(position);
        playerTitle.setText(track.getSongTitle());
        // The notification and the foreground service follow only when the source was accepted.
        // They get the position and last index, for example 2 and 9 for the third of ten tracks.
        if (playSource(track.getSongFilePath())) {
            CreateNotification.createNotification(this, track, R.drawable.pause, position, list.size() - 1);
            ContextCompat.startForegroundService(this, new Intent(this, ForegroundService.class));
        }
    }

    /**
     * Hands a file or stream to the player; playback starts once it is prepared.
     */
    private boolean playSource(String source) {
        // Cleared first, so taps made between reset and the prepared callback are ignored. reset
        // returns a used player to idle, which setDataSource needs. Any exception thrown here ends
        // in cannotPlay, while failures during the asynchronous prepare reach the error listener
        // instead.
        prepared = false;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(source);
            mediaPlayer.prepareAsync();
            return true;
        } catch (Exception e) {
            cannotPlay();
            return false;
        }
    }

    /**
     * Used for both kinds of failure: a source refused at once, and an error reported later by the
     * player.
     */
    private void cannotPlay() {
        prepared = false;
        setPlaying(false);
        Toast.makeText(this, "Unable to play this media", Toast.LENGTH_SHORT).show();
    }

    private void setPlaying(boolean playing) {
        // The model's status and the button icon are always changed together.
        playListModel.setPlayerCurrentStatus(playing);
        playerPlayPause.setImageResource(playing ? R.drawable.pause : R.drawable.playround);
    }

    @Override
    public void onTrackItemClicked(ArrayList<SongTrack> tracksViewList, int currentPosition) {
        // -1 means toggle what is already loaded rather than start a new track.
        if (currentPosition == -1) {
            onPlayPauseClicked();
        } else {
            playList(tracksViewList, currentPosition);
        }
    }

    @Override
    public void playFromAllSongs(int currentPosition) {
        playListModel.setPlayingViaAllSongs(true);
        playList(mediaModel.getAllSongTracks(), currentPosition);
    }

    @Override
    public void playTrackFromSearch(int position) {
        // Search passes a position into the same all-tracks list that the Songs screen uses.
        playList(mediaModel.getAllSongTracks(), position);
    }

    @Override
    public void onSearchAlbumTrackItemClicked(ArrayList<SongTrack> tracksViewList, int currentPosition) {
        playList(tracksViewList, currentPosition);
    }

    @Override
    public void playMethodCall(ArrayList<SongTrack> mediaTracks, int currentPosition) {
        playList(mediaTracks, currentPosition);
    }

    @Override
    public void fromPlayListFragment(String playListName, int currentPosition) {
        // The name is recorded first; the tracks are then read back from the playlist saved under
        // it.
        playListModel.setCurrentPlayListName(playListName);
        playList(playListModel.getSavedPlayListsContent(playListName), currentPosition);
    }

    @Override
    public void fromVideosPageView(ArrayList<MediaItem> mediaItems, int currentPosition) {
        // Audio is paused through onPlayPauseClicked so that the button and notification show
        // paused too. The video then plays on top until Back stops it.
        if (mediaPlayer.isPlaying())
            onPlayPauseClicked();
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(mediaItems.get(currentPosition).getVideoFilePath());
        videoView.start();
    }

    @Override
    public void playVideoFromSearch(ArrayList<MediaItem> videofilesList, int position) {
        fromVideosPageView(videofilesList, position);
    }

    public void onPlayPauseClicked() {
        if (!prepared)
            return;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
        // Reads isPlaying after the toggle, so the icon matches the player's real state.
        setPlaying(mediaPlayer.isPlaying());
        ArrayList<SongTrack> list = playListModel.getCurrentPlaylingList();
        int position = playListModel.getCurrentPosition();
        // During a stream the position is -1, so no notification is rebuilt; the check also guards
        // against a list that has shrunk.
        if (position >= 0 && position < list.size())
            CreateNotification.createNotification(this, list.get(position),
                    mediaPlayer.isPlaying() ? R.drawable.pause : R.drawable.playround, position, list.size() - 1);
    }

    public void onNextClicked() {
        int position = playListModel.getCurrentPosition();
        // Moves on only when a later track exists: with 10 tracks, position 8 goes to 9, while
        // position 9 or -1 does nothing.
        if (position >= 0 && position < playListModel.getCurrentPlaylingList().size() - 1)
            playList(playListModel.getCurrentPlaylingList(), position + 1);
    }

    public void onPreviousClicked() {
        int position = playListModel.getCurrentPosition();
        // Position 3 goes back to 2, while position 0 or -1 does nothing.
        if (position > 0 && position < playListModel.getCurrentPlaylingList().size())
            playList(playListModel.getCurrentPlaylingList(), position - 1);
    }

    public void onAnimationStart() {
        // Turns the image about its own centre, one turn every 2 seconds, until onAnimationStop
        // clears it.
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(2000);
        spin.setRepeatCount(Animation.INFINITE);
        nowPlaying.startAnimation(spin);
    }

    public void onAnimationStop() {
        nowPlaying.clearAnimation();
    }

    // ---- radios ----

    private void playStream(String url) {
        // An empty list and position -1 make next, previous and the notification rebuild do
        // nothing for a stream. No notification or foreground service is started here. A null or
        // empty url is reported without touching the player.
        playListModel.setCurrentPlaylingList(new ArrayList<>(), "");
        playListModel.setCurrentPosition(-1);
        playerTitle.setText(url);
        if (url == null || url.isEmpty()) {
            cannotPlay();
        } else {
            playSource(url);
        }
    }

    @Override
    public void playRadioItem(String radio_uri) {
        playStream(radio_uri);
    }

    @Override
    public void playRadioItems(String radio_uri) {
        playStream(radio_uri);
    }

    @Override
    public void playFavRadio(String radioUrl) {
        playStream(radioUrl);
    }

    /**
     * Rebuilds the Favourites screen's view, which reads the saved favourites again.
     */
    public void reloadFavoriteFragment() {
        // Detach and attach rebuild the view but keep the fragment instance. A tab not yet added
        // is skipped, since it builds its view when first shown.
        Fragment favourites = screens[screens.length - 1];
        if (favourites.isAdded())
            getSupportFragmentManager().beginTransaction().detach(favourites).attach(favourites).commit();
    }

    // ---- panels and tabs ----

    @Override
    public void closeEqualizerPanel() {
        effectsPanel.setVisibility(View.GONE);
    }

    @Override
    public void showEffectFragment() {
        effectsPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void show3DEffects() {
        showEffectFragment();
    }

    @Override
    public void show3dEffect() {
        showEffectFragment();
    }

    /**
     * Albums calls this when its track card opens: the card takes the tab strip's place.
     */
    @Override
    public void viewPageTabShow() {
        hidePagerVeiew();
    }

    /**
     * Albums calls this when its track card closes.
     */
    @Override
    public void viewPageTabHide() {
        showPageView();
    }

    @Override
    public void hidePagerVeiew() {
        tabs.setVisibility(View.GONE);
    }

    @Override
    public void showPageView() {
        tabs.setVisibility(View.VISIBLE);
    }

    private void openUserAccount() {
        // At most one account screen is open; a second tap is ignored.
        if (userAccountFragment != null)
            return;
        userAccountFragment = new UserAccountFragment();
        // This uses the framework fragment manager, not the support one, so
        // closeUserAccountFragment has to remove it through the same manager.
        getFragmentManager().beginTransaction().add(R.id.accountContainer, userAccountFragment).commit();
    }

    @Override
    public void closeUserAccountFragment() {
        // The field and the model flag are reset even when nothing was open, so the other screens
        // accept taps again.
        if (userAccountFragment != null)
            getFragmentManager().beginTransaction().remove(userAccountFragment).commit();
        userAccountFragment = null;
        userAccountModel.setUserAccountOpened(false);
    }

    // ---- effects ----

    /**
     * The effects sit on the player's audio session, which stays the same across tracks.
     */
    private void createEffects() {
        // Created once, on the first updateNativeValues, which comes from the first prepared track
        // or the first knob move; a null bassBoost means none exist yet.
        if (bassBoost != null)
            return;
        int session = mediaPlayer.getAudioSessionId();
        bassBoost = new BassBoost(0, session);
        loudnessEnhancer = new LoudnessEnhancer(session);
        environmentalReverb = new EnvironmentalReverb(0, session);
        presetReverb = new PresetReverb(0, session);
    }

    @Override
    public void threedAudioBassBoost(int value) {
        // Each setter stores its value and then reapplies the whole chain.
        bass = value;
        updateNativeValues();
    }

    @Override
    public void dialougeEnchane(int value) {
        dialogue = value;
        updateNativeValues();
    }

    @Override
    public void wetGainMethod(int wetGain) {
        wetDb = wetGain;
        updateNativeValues();
    }

    @Override
    public void dryGainMethod(int dryGain) {
        dryDb = dryGain;
        updateNativeValues();
    }

    @Override
    public void volumeChangeFromAuto(int volumecontrol) {
        // The knob's 240 steps span the player's whole volume, 0..1.
        float volume = volumecontrol / 240f;
        // For example, knob step 120 gives 0.5 on both channels.
        mediaPlayer.setVolume(volume, volume);
    }

    @Override
    public void changeEffectPrevious(String effectname) {
        Globals.effectChangeDynamic = effectname;
        // The lookup ignores case. An unknown name leaves the preset as it was but still turns the
        // effects on.
        for (int i = 0; i < EFFECT_NAMES.length; i++) {
            if (EFFECT_NAMES[i].equalsIgnoreCase(effectname))
                preset = EFFECT_PRESETS[i];
        }
        effectsOn = true;
        updateNativeValues();
    }

    @Override
    public void noeffectClicked() {
        // The values are kept; only the effects are disabled.
        effectsOn = false;
        updateNativeValues();
    }

    @Override
    public void updateNativeValues() {
        createEffects();
        // Knob steps 0..240 map to BassBoost strength 0..1000, so 120 gives 500.
        bassBoost.setStrength((short) (bass * 1000 / 240));
        // 0.1 dB a knob step: the knob's 240 steps reach 24 dB.
        loudnessEnhancer.setTargetGain(dialogue * 10);
        // Values are in millibels, clamped to the effect's ranges. Wet 10 gives a reverb level of
        // 1000 and wet 30 is clamped to 2000. Any positive dry value gives a room level of 0, and
        // dry -20 gives -2000.
        environmentalReverb.setReverbLevel((short) Math.max(-9000, Math.min(2000, wetDb * 100)));
        environmentalReverb.setRoomLevel((short) Math.max(-9000, Math.min(0, dryDb * 100)));
        presetReverb.setPreset(preset);
        // Enable states are set after all the values, so switching on applies the latest settings
        // at once.
        bassBoost.setEnabled(effectsOn);
        loudnessEnhancer.setEnabled(effectsOn);
        environmentalReverb.setEnabled(effectsOn);
        presetReverb.setEnabled(effectsOn);
    }

    @Override
    public void playpauseClicks() {
        onPlayPauseClicked();
    }

    @Override
    public void showEffectsDialog() {
        new AlertDialog.Builder(this).setTitle("Effects").setItems(EFFECT_NAMES, (dialog, which) -> {
            // Choosing "No Effect" at index 0 first selects PRESET_NONE with the effects on, and
            // noeffectClicked then switches them all off. The panel's power shows "0" for off and
            // "1" for on, and its text shows the choice.
            changeEffectPrevious(EFFECT_NAMES[which]);
            if (which == 0)
                noeffectClicked();
            autoAudioFragment.changePowerState(which == 0 ? "0" : "1");
            autoAudioFragment.changeTextEft(EFFECT_NAMES[which]);
        }).show();
    }
}
