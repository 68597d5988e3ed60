/*
 * Builds an account screen whose grid offers four actions, each of which either opens a dialog
 * built from one shared layout or sends a request line to a server through streams held in
 * Globals. Every request goes through the inner AsyncTask, which writes one line, waits for a
 * recognised reply and then, on the UI thread, updates the shared UserAccountModel singleton, the
 * "Wallet" preference and the current dialog. A reply starting with IMMERSE_TRANSACTION is only a
 * first step: the category the dialog click stored in the model decides which follow-up request is
 * sent. The purchase-history reply fills a list on a rear face that slides over the front face,
 * and back or close buttons slide it away. Logout clears the stored preferences, asks the host
 * activity to close the fragment and then resets the model.
 */
package garnera.products.apps.vybonaudioplayer.view;

import garnera.products.apps.vybonaudioplayer.R;
import garnera.products.apps.vybonaudioplayer.adapter.AlbumTracksAdapter;
import garnera.products.apps.vybonaudioplayer.adapter.UserAccountAdapter;
import garnera.products.apps.vybonaudioplayer.animations.FlipAnimation;
import garnera.products.apps.vybonaudioplayer.interaces.MessageFromAlbumPageViewToMainActivity;
import garnera.products.apps.vybonaudioplayer.interaces.MessageFromUserAccountToMain;
import garnera.products.apps.vybonaudioplayer.model.MediaModel;
import garnera.products.apps.vybonaudioplayer.model.PlayListModel;
import garnera.products.apps.vybonaudioplayer.utilities.Globals;
import garnera.products.apps.vybonaudioplayer.utilities.MediaItem;
import garnera.products.apps.vybonaudioplayer.utilities.SongTrack;
import garnera.products.apps.vybonaudioplayer.utilities.UserAccountModel;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The host activity must implement both MessageFromAlbumPageViewToMainActivity and
 * MessageFromUserAccountToMain, because onCreateView casts getActivity() to each of them.
 * updatePlayPause also casts it to MainActivity.
 */
public class UserAccountFragment extends Fragment
{
    private static final String TODO = "";
    private TextView appTitle;
    TextView albumName, artistName, trackCount;
    private TextView logoutUser;
    ImageView tracksAlbumArt;
    private ImageView trackPlay, effects, okayTracks, selectAll, delete, add, backToMain;
    ImageView logoutIcon;
    ImageView back;
    private GridView albumsGridView;
    private ListView userPurchasesList;
    UserAccountAdapter audioAdapter;
    AlbumTracksAdapter tracksAdapter;
    private Animation slide_up, slide_down;
    private Button okay;
    /**
     * Assigned near the end of onCreateView. The click listeners and the reply handler that slide
     * the faces only run after that method has returned, so they see non-null views.
     */
    public View cardFace;
    public View cardBack;
    private View rootLayout;

    /**
     * These three are process-wide singletons, so whatever this fragment writes into them is still
     * there after the fragment's view is destroyed and is seen by other screens.
     */
    MediaModel mediaModel = MediaModel.getInstance();
    PlayListModel playListModel = PlayListModel.getInstance();
    UserAccountModel userAccountModel = UserAccountModel.getInstance();
    /**
     * Decides which selection list is used when a playlist is picked: false means album flags from
     * audioAdapter, true means track flags from tracksAdapter. okayTracks sets it to true; back
     * and onBackPressed set it back to false.
     */
    private boolean isTracksAdapter = false;

    private TextView loginUser;

    ProgressDialog progDialog;

    MessageFromAlbumPageViewToMainActivity listener;
    MessageFromUserAccountToMain messageFromUserAccountToMain;
    /**
     * Grid cells built in onCreateView from the two parallel lists below. The order of the cells
     * is the order the grid's click switch relies on.
     */
    ArrayList<MediaItem> moreItems = new ArrayList<>();

    private Button btnClosePurchases;

    /**
     * Filled by getDeviceID at the end of onCreateView with the secure ANDROID_ID setting.
     */
    String deviceId;

    /**
     * Parallel to moreItemDrawables: entry i of each list describes the same grid cell, so both
     * lists must stay the same length.
     */
    private ArrayList<String> moreItemNames = new ArrayList<>();

    private ArrayList<Integer> moreItemDrawables = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the layout_* attributes on the layout's root element
        // have no parent to be applied against.
        View root = inflater.inflate(R.layout.layout_user_account, null);
        // Both casts throw ClassCastException at view creation if the host activity does not
        // implement these interfaces, rather than failing later on a click.
        listener = (MessageFromAlbumPageViewToMainActivity) getActivity();
        messageFromUserAccountToMain = (MessageFromUserAccountToMain) getActivity();

        tracksAlbumArt = root.findViewById(R.id.tracksAlbumArt);
        back = root.findViewById(R.id.back);
        albumName = root.findViewById(R.id.tracksAlbumName);
        artistName = root.findViewById(R.id.tracksArtist);
        trackCount = root.findViewById(R.id.txt_tracks);
        userPurchasesList = root.findViewById(R.id.tracksList);
        okay = root.findViewById(R.id.okay);
        okayTracks = root.findViewById(R.id.okayTracks);
        effects = root.findViewById(R.id.effects);
        selectAll = root.findViewById(R.id.selectAll);
        delete = root.findViewById(R.id.delete);
        trackPlay = root.findViewById(R.id.trackPlay);

        add = root.findViewById(R.id.add);
        backToMain = root.findViewById(R.id.backToMain);
        appTitle = root.findViewById(R.id.AppName);
        loginUser = root.findViewById(R.id.loginuser);
        logoutUser = root.findViewById(R.id.logoutuser);

        logoutIcon = root.findViewById(R.id.logoutIcon);

        btnClosePurchases = root.findViewById(R.id.btnClosePurchases);

        trackPlay.setImageResource(R.drawable.divibutton);

        // With no saved user the default is an empty string, so the greeting ends with "Welcome ,
        // " and nothing after it.
        loginUser.setText("Welcome , " + PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Username", ""));

        userAccountModel.setEmailId(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Username", ""));

        // The wallet balance is stored as a string; Integer.valueOf throws NumberFormatException
        // if the saved value is not a plain integer. The default "0" gives a zero balance when
        // nothing was saved.
        userAccountModel.setWalletAmount(Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Wallet", "0")));

        // Boolean.valueOf yields true only for the text "true" in any letter case. The default
        // "0", and the "0" written on logout, both yield false.
        userAccountModel.setIslicenseKeyActivated(Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("License", "0")));


        userAccountModel.setUserAccountOpened(true);

        // A pending status has the form title<#>message and must split into exactly two parts. For
        // example "Done<#>Payment received" shows a dialog titled "Done"; "A<#>B<#>C" splits into
        // three parts and shows nothing. getTransactionStatus must not return null, since equals
        // is called on it.
        if(!userAccountModel.getTransactionStatus().equals(""))
        {
            String transactionStatus = userAccountModel.getTransactionStatus();
            String[] response = transactionStatus.split("<#>");
            if(response.length == 2)
            {
               getAlertDialog(response[0], response[1]);
            }

        }



        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/gothlic.otf");
        appTitle.setTypeface(typeface);

        // The lists are fields of the fragment instance, so they survive when the view is rebuilt.
        // Clearing them first keeps a second onCreateView from doubling the grid to eight cells.
        moreItems.clear();
        moreItemNames.clear();
        moreItemDrawables.clear();


        moreItemNames.add("Wallet");
        moreItemNames.add("Gift Voucher");
        moreItemNames.add("Use License Key");
        moreItemNames.add("Purchases");

        moreItemDrawables.add(R.drawable.wallet);
        moreItemDrawables.add(R.drawable.giftvoucher);
        moreItemDrawables.add(R.drawable.licensekey);
        moreItemDrawables.add(R.drawable.purchase);

        // Pairs each name with the drawable at the same index. With four names and four drawables
        // this yields the four cells that the click switch expects at positions 0 to 3.
        for(int i=0; i<moreItemNames.size(); i++)
        {
            MediaItem item = new MediaItem();
            item.setAlbumName(moreItemNames.get(i));
            item.setDrawable(moreItemDrawables.get(i));
            moreItems.add(item);
        }

        albumsGridView = root.findViewById(R.id.moreDetailsGrid);

        audioAdapter = new UserAccountAdapter(getActivity(), R.layout.cell_more,
                R.id.txt_libAlbum, moreItems);
        albumsGridView.setClipToOutline(true);
        albumsGridView.setAdapter(audioAdapter);

        // Loaded once here and reused by every slide of the rear face: slide_up when purchases are
        // shown, slide_down when the face is closed.
        slide_down = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
        slide_up = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);

        albumsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {




                // The position is the index in moreItemNames: 0 Wallet, 1 Gift Voucher, 2 Use
                // License Key, 3 Purchases. Reordering the names without reordering these cases
                // would open the wrong action.
                switch(position)
                {

                    case 0:
                        // The wallet dialog has two states, told apart only by the header text. "A
                        // M O U N T" shows the balance with add-to-wallet and purchase-key
                        // buttons; any other header means the payment-option view with continue
                        // and cancel. Changing the header strings would break both button
                        // handlers.
                        FrameLayout walletlayout = (FrameLayout) ((LayoutInflater) getActivity().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_wallet, null);

                        TextView txtAddToWallet, txtPurchaseKey, txtDialogHeader, txtWalletAmount;
                        ImageView imgAddToWallet, imgPurchaseKey;
                        RelativeLayout layoutAddToWallet, layoutPurchaseKey;
                        CheckBox chkWallet;
                        CheckBox chkOnlinePayment;

                        // walletDialog is the one field the reply handler uses to cancel the open
                        // dialog. It is replaced here so that a later reply closes this dialog and
                        // not an older one.
                        walletDialog = null;

                        txtDialogHeader = walletlayout.findViewById(R.id.txtDialogHeader);
                        txtWalletAmount = walletlayout.findViewById(R.id.txtWalletAmount);
                        txtAddToWallet = walletlayout.findViewById(R.id.txtAddToWallet);
                        txtPurchaseKey = walletlayout.findViewById(R.id.txtPurchaseKey);
                        layoutAddToWallet = walletlayout.findViewById(R.id.layoutAddToWallet);
                        layoutPurchaseKey = walletlayout.findViewById(R.id.layoutPurchaseKey);
                        imgAddToWallet =  walletlayout.findViewById(R.id.imgAddToWallet);
                        imgPurchaseKey = walletlayout.findViewById(R.id.imgPurchaseKey);
                        chkWallet = walletlayout.findViewById(R.id.chkWallet);
                        chkOnlinePayment = walletlayout.findViewById(R.id.chkOnlinePayment);

                        // The dialog size is derived from the screen width in pixels. For example,
                        // on a 1080-pixel-wide screen the dialog is set to 540 pixels wide and 648
                        // pixels high.
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                        int width = displaymetrics.widthPixels;

                        // Shows the cached model balance prefixed by a currency symbol. It is not
                        // refreshed while the dialog stays open, even if a wallet reply changes
                        // the model.
                        txtWalletAmount.setText("₹ " + userAccountModel.getWalletAmount());

                        walletDialog = new Dialog(getActivity());
                        walletDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        walletDialog.setContentView(walletlayout);

                        WindowManager.LayoutParams walletparams = new WindowManager.LayoutParams();
                        walletparams.copyFrom(walletDialog.getWindow().getAttributes());

                        walletparams.width = (int) (width * 0.5);
                        walletparams.height = (int) (width * 0.6);


                        // The first button does different work per state. In the amount state it
                        // starts a wallet top-up transaction. In the payment state it starts a
                        // license-key purchase paid by the wallet or online, depending on which
                        // checkbox is ticked.
                        layoutAddToWallet.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if(txtDialogHeader.getText().toString().equals("A M O U N T"))
                                {
                                    // Request fields are joined by "<@SITLP@>": command, account
                                    // email, "1", item label and payment-mode text. The category
                                    // and mode are stored after execute(); this works because
                                    // onPostExecute runs on the main thread and cannot start
                                    // before this click handler returns.
                                    String[] data = {"IMMERSE_TRANSACTION<@SITLP@>" +
                                            userAccountModel.getEmailId() + "<@SITLP@>" +
                                            "1" + "<@SITLP@>" + "Wallet" + "<@SITLP@>" + "CCAVENUE"};

                                    new SendMessageToServer().execute(data);

                                    userAccountModel.setTransactionCategory("WALLET");
                                    userAccountModel.setPaymentMode("WALLET");

                                }
                                else
                                {


                                    if(chkWallet.isChecked())
                                    {
                                        // The only balance check is that the wallet is above zero;
                                        // a balance of 0 shows a toast and sends nothing.
                                        if(userAccountModel.getWalletAmount() > 0)
                                        {
                                            String[] data = {"IMMERSE_TRANSACTION<@SITLP@>" +
                                                    userAccountModel.getEmailId() + "<@SITLP@>" +
                                                    "1" + "<@SITLP@>" + "License Key" + "<@SITLP@>" + "WALLET"};
                                            new SendMessageToServer().execute(data);
                                            userAccountModel.setTransactionCategory("LICENSEKEY");
                                            userAccountModel.setPaymentMode("WALLET");
                                        }
                                        else
                                        {
                                            getToast("Add Money To Wallet To Purchase License Key");
                                        }
                                    }
                                    else if(chkOnlinePayment.isChecked())
                                    {
                                        String[] data = {"IMMERSE_TRANSACTION<@SITLP@>" +
                                                userAccountModel.getEmailId() + "<@SITLP@>" + "1" + "<@SITLP@>" +
                                                "License Key" + "<@SITLP@>" + "WALLET"};
                                        new SendMessageToServer().execute(data);
                                        userAccountModel.setTransactionCategory("LICENSEKEY");
                                        userAccountModel.setPaymentMode("CCAVENUE");
                                    }
                                    else
                                    {
                                        getToast("Select Payment Option To Continue");
                                    }
                                }


                            }

                        });

                        // The second button flips the dialog between its two states. In the
                        // payment state it reads CANCEL and returns to the amount view rather than
                        // closing the dialog.
                        layoutPurchaseKey.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if(txtDialogHeader.getText().toString().equals("A M O U N T"))
                                {
                                    txtDialogHeader.setText("S E L E C T   P A Y M E N T   O P T I O N");
                                    txtWalletAmount.setVisibility(View.GONE);
                                    chkOnlinePayment.setVisibility(View.VISIBLE);
                                    chkWallet.setVisibility(View.VISIBLE);
                                    txtAddToWallet.setText("CONTINUE");
                                    txtPurchaseKey.setText("CANCEL");
                                    imgAddToWallet.setImageResource(R.drawable.continueaction);
                                    imgPurchaseKey.setImageResource(R.drawable.close);
                                }
                                else
                                {
                                    txtDialogHeader.setText("A M O U N T");
                                    txtWalletAmount.setVisibility(View.VISIBLE);
                                    chkOnlinePayment.setVisibility(View.GONE);
                                    chkWallet.setVisibility(View.GONE);
                                    txtAddToWallet.setText("ADD TO WALLET");
                                    txtPurchaseKey.setText("PURCHASE KEY");
                                    imgAddToWallet.setImageResource(R.drawable.walletblack);
                                    imgPurchaseKey.setImageResource(R.drawable.paymentblack);
                                }
                            }
                        });

                        // The two checkboxes are made mutually exclusive by hand: ticking one
                        // unticks the other. Both can still be left unticked, which leads to the
                        // "Select Payment Option To Continue" toast.
                        chkWallet.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                chkOnlinePayment.setChecked(false);
                            }
                        });

                        chkOnlinePayment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                chkWallet.setChecked(false);
                            }
                        });

                        // The size is set on the window after show(), so the width and height
                        // computed above replace the size the dialog was shown with.
                        walletDialog.show();
                        walletDialog.getWindow().setAttributes(walletparams);
                        break;

                    case 1:

                        // The same wallet layout is reused and relabelled as a gift-voucher
                        // dialog. Its header "G I F T   V O U C H E R" marks the redeem state,
                        // with a text field; any other header marks the payment state used to
                        // generate a voucher.
                        FrameLayout giftvoucherlayout = (FrameLayout) ((LayoutInflater) getActivity().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_wallet, null);

                        TextView txtAddToWalletgift, txtPurchaseKeygift, txtDialogHeadergift, txtWalletAmountgift;
                        ImageView imgAddToWalletgift, imgPurchaseKeygift;
                        RelativeLayout layoutAddToWalletgift, layoutPurchaseKeygift;
                        EditText etLicenseKey;
                        CheckBox chkWalletGift, chkOnlinePaymentGift;

                        // Cleared and then replaced below so that replies cancel this gift dialog,
                        // as in the wallet case.
                        walletDialog = null;

                        txtDialogHeadergift = giftvoucherlayout.findViewById(R.id.txtDialogHeader);
                        txtWalletAmountgift = giftvoucherlayout.findViewById(R.id.txtWalletAmount);
                        txtAddToWalletgift = giftvoucherlayout.findViewById(R.id.txtAddToWallet);
                        txtPurchaseKeygift = giftvoucherlayout.findViewById(R.id.txtPurchaseKey);
                        layoutAddToWalletgift = giftvoucherlayout.findViewById(R.id.layoutAddToWallet);
                        layoutPurchaseKeygift = giftvoucherlayout.findViewById(R.id.layoutPurchaseKey);
                        imgAddToWalletgift =  giftvoucherlayout.findViewById(R.id.imgAddToWallet);
                        imgPurchaseKeygift = giftvoucherlayout.findViewById(R.id.imgPurchaseKey);
                        etLicenseKey = giftvoucherlayout.findViewById(R.id.etLicenseKey);
                        chkWalletGift = giftvoucherlayout.findViewById(R.id.chkWallet);
                        chkOnlinePaymentGift = giftvoucherlayout.findViewById(R.id.chkOnlinePayment);

                        DisplayMetrics metrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int screenwidth = metrics.widthPixels;

                        txtWalletAmountgift.setVisibility(View.GONE);
                        txtDialogHeadergift.setText("G I F T   V O U C H E R");
                        imgAddToWalletgift.setImageResource(R.drawable.redeemblack);
                        imgPurchaseKeygift.setImageResource(R.drawable.giftvoucherblack);
                        txtAddToWalletgift.setText("REDEEM");
                        txtPurchaseKeygift.setText("GENERATE");
                        etLicenseKey.setHint("Enter 8-digit Voucher");

                        etLicenseKey.setVisibility(View.VISIBLE);

                        walletDialog = new Dialog(getActivity());
                        walletDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        walletDialog.setContentView(giftvoucherlayout);

                        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                        params.copyFrom(walletDialog.getWindow().getAttributes());

                        params.width = (int) (screenwidth * 0.5);
                        params.height = (int) (screenwidth * 0.6);


                        // In the voucher state this redeems the typed voucher. In the payment
                        // state it starts a gift-voucher purchase paid by the wallet or online,
                        // mirroring the wallet dialog's purchase branch.
                        layoutAddToWalletgift.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {


                                if(txtDialogHeadergift.getText().toString().equals("G I F T   V O U C H E R") )
                                {
                                        // Only an empty field is rejected; any other text, of any
                                        // length, is sent exactly as typed.
                                        if(!etLicenseKey.getText().toString().equals(""))
                                        {
                                            // The redeem request carries three fields: command,
                                            // account email and voucher text. It is sent directly
                                            // with no transaction step, so no category is stored.
                                            String[] data = {"IMMERSE_REDEEM_GIFT<@SITLP@>" +
                                                    userAccountModel.getEmailId() + "<@SITLP@>" +
                                                    etLicenseKey.getText().toString()};
                                            hideKeyboard(getActivity());
                                            new SendMessageToServer().execute(data);
                                        }
                                        else
                                        {
                                            getToast("Enter Valid Voucher Key");
                                        }
                                }
                                else
                                {
                                   if(chkWalletGift.isChecked())
                                   {
                                       if(userAccountModel.getWalletAmount() > 0)
                                       {
                                           String[] data = {"IMMERSE_TRANSACTION<@SITLP@>" +
                                                   userAccountModel.getEmailId() + "<@SITLP@>" + "1" + "<@SITLP@>" +
                                                   "Gift Voucher" + "<@SITLP@>" + "WALLET"};
                                           new SendMessageToServer().execute(data);

                                           userAccountModel.setTransactionCategory("GIFTVOUCHER");
                                           userAccountModel.setPaymentMode("WALLET");
                                       }
                                       else
                                       {
                                           getToast("Add Money To Wallet To Generate Gift Voucher");
                                       }
                                   }
                                   else if(chkOnlinePaymentGift.isChecked())
                                   {
                                       String[] data = {"IMMERSE_TRANSACTION<@SITLP@>" +
                                               userAccountModel.getEmailId() + "<@SITLP@>" + "1" +
                                               "<@SITLP@>" + "Gift Voucher" + "<@SITLP@>" + "CCAVENUE"};
                                       new SendMessageToServer().execute(data);

                                       userAccountModel.setTransactionCategory("GIFTVOUCHER");
                                       userAccountModel.setPaymentMode("CCAVENUE");
                                   }
                                   else
                                   {
                                       getToast("Select Payment Option To Continue");
                                   }

                                }


                            }

                        });

                        // Toggles between the voucher state and the payment state. The test is
                        // inverted compared with the wallet dialog because this dialog opens in
                        // the voucher state.
                        layoutPurchaseKeygift.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if(!(txtDialogHeadergift.getText().toString().equals("G I F T   V O U C H E R")))
                                {
                                    txtDialogHeadergift.setText("G I F T   V O U C H E R");
                                    etLicenseKey.setVisibility(View.VISIBLE);
                                    chkOnlinePaymentGift.setVisibility(View.GONE);
                                    chkWalletGift.setVisibility(View.GONE);
                                    txtAddToWalletgift.setText("REDEEM");
                                    txtPurchaseKeygift.setText("GENERATE");
                                    imgAddToWalletgift.setImageResource(R.drawable.redeemblack);
                                    imgPurchaseKeygift.setImageResource(R.drawable.giftvoucherblack);
                                }
                                else
                                {
                                    txtDialogHeadergift.setText("S E L E C T   P A Y M E N T   O P T I O N");
                                    etLicenseKey.setVisibility(View.GONE);
                                    chkOnlinePaymentGift.setVisibility(View.VISIBLE);
                                    chkWalletGift.setVisibility(View.VISIBLE);
                                    txtAddToWalletgift.setText("CONTINUE");
                                    txtPurchaseKeygift.setText("CANCEL");
                                    imgAddToWalletgift.setImageResource(R.drawable.continueaction);
                                    imgPurchaseKeygift.setImageResource(R.drawable.close);

                                }



                            }
                        });

                        // Same manual mutual exclusion as in the wallet dialog; leaving both
                        // unticked produces the "Select Payment Option" toast.
                        chkWalletGift.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                chkOnlinePaymentGift.setChecked(false);
                            }
                        });

                        chkOnlinePaymentGift.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                chkWalletGift.setChecked(false);
                            }
                        });

                        walletDialog.show();
                        walletDialog.getWindow().setAttributes(params);

                        break;


                    case 2:

                        // The license dialog has a single state: continue sends the typed key to
                        // be activated, and cancel closes the dialog.
                        FrameLayout licenseKeyLayout = (FrameLayout) ((LayoutInflater) getActivity().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_wallet, null);

                        TextView txtAddToWalletLK, txtPurchaseKeyLK, txtDialogHeaderLK, txtWalletAmountLK;
                        ImageView imgAddToWalletLK, imgPurchaseKeyLK;
                        RelativeLayout layoutAddToWalletLK, layoutPurchaseKeyLK;
                        EditText etLicenseKeyLK;

                        // Replaced below so that an activation reply cancels this dialog through
                        // the shared field.
                        walletDialog = null;

                        txtDialogHeaderLK = licenseKeyLayout.findViewById(R.id.txtDialogHeader);
                        txtWalletAmountLK = licenseKeyLayout.findViewById(R.id.txtWalletAmount);
                        txtAddToWalletLK = licenseKeyLayout.findViewById(R.id.txtAddToWallet);
                        txtPurchaseKeyLK = licenseKeyLayout.findViewById(R.id.txtPurchaseKey);
                        layoutAddToWalletLK = licenseKeyLayout.findViewById(R.id.layoutAddToWallet);
                        layoutPurchaseKeyLK = licenseKeyLayout.findViewById(R.id.layoutPurchaseKey);
                        imgAddToWalletLK =  licenseKeyLayout.findViewById(R.id.imgAddToWallet);
                        imgPurchaseKeyLK = licenseKeyLayout.findViewById(R.id.imgPurchaseKey);
                        etLicenseKeyLK = licenseKeyLayout.findViewById(R.id.etLicenseKey);

                        DisplayMetrics lkmetrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(lkmetrics);
                        int lkwidth = lkmetrics.widthPixels;

                        txtWalletAmountLK.setVisibility(View.GONE);
                        txtDialogHeaderLK.setText("L I C E N S E   K E Y");
                        imgAddToWalletLK.setImageResource(R.drawable.continueaction);
                        imgPurchaseKeyLK.setImageResource(R.drawable.close);
                        txtAddToWalletLK.setText("CONTINUE");
                        txtPurchaseKeyLK.setText("CANCEL");

                        etLicenseKeyLK.setVisibility(View.VISIBLE);

                        walletDialog = new Dialog(getActivity());
                        walletDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        walletDialog.setContentView(licenseKeyLayout);

                        WindowManager.LayoutParams lkparams = new WindowManager.LayoutParams();
                        lkparams.copyFrom(walletDialog.getWindow().getAttributes());

                        lkparams.width = (int) (lkwidth * 0.5);
                        lkparams.height = (int) (lkwidth * 0.6);


                        layoutAddToWalletLK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                    // An empty field shows a toast; any other text is sent as the
                                    // key together with the account email.
                                    if(!etLicenseKeyLK.getText().toString().equals(""))
                                    {
                                        String[] data = {"IMMERSE_USE_LICENSE_KEY<@SITLP@>" +
                                                userAccountModel.getEmailId() + "<@SITLP@>" +
                                                etLicenseKeyLK.getText().toString()};
                                        new SendMessageToServer().execute(data);
                                    }
                                    else
                                    {
                                        getToast("Enter Valid License Key");
                                    }

                            }

                        });

                        layoutPurchaseKeyLK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Closes the dialog only if it is still showing, then hides the
                                // keyboard and clears focus from the key field.
                                if (walletDialog != null && walletDialog.isShowing())
                                    walletDialog.cancel();

                                hideKeyboard(getActivity());
                                etLicenseKeyLK.clearFocus();
                            }
                        });


                        walletDialog.show();
                        walletDialog.getWindow().setAttributes(lkparams);

                        break;


                    case 3:

                        // Asks for the purchase history. The reply handler lists the entries on
                        // the rear face and slides it up.
                        String[] data = {"IMMERSE_PURCHASE_HISTORY<@SITLP@>" + userAccountModel.getEmailId()
                                + "<@SITLP@>" + "S"};
                        new SendMessageToServer().execute(data);

                        break;

                    default:
                        break;
                }
            }
        });

        userPurchasesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });

        // Leaves album check mode and redraws the grid. It offers the playlist picker only if at
        // least one entry in tracksAdapter.tracksList is true.
        okay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                playListModel.setCheckedListEnabledAlbums(false);
                audioAdapter.notifyDataSetChanged();
                if(tracksAdapter.tracksList.contains(true)) {
                    getPlaylistSelectionAlertDialog();
                } else {
                    getToast("You have selected nothing!");
                }
            }
        });

        effects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.show3DEffects();
            }
        });

        // Restores the normal button set after track selection. With at least one track ticked it
        // marks track mode and opens the playlist picker; otherwise it clears the ticks. Check
        // mode is turned off in both cases.
        okayTracks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add.setVisibility(View.VISIBLE);
                okayTracks.setVisibility(View.INVISIBLE);
                selectAll.setVisibility(View.INVISIBLE);
                delete.setVisibility(View.INVISIBLE);
                trackPlay.setVisibility(View.VISIBLE);
                if(tracksAdapter.tracksList.contains(true))
                {
                    isTracksAdapter = true;
                    getPlaylistSelectionAlertDialog();
                } else {
                    getToast("You have selected nothing!");
                    tracksAdapter.resetTracksStatesList();
                }
                tracksAdapter.notifyDataSetChanged();
                playListModel.setCheckedModeEnabledTracks(false);
                audioAdapter.notifyDataSetChanged();
            }
        });

        // Acts as deselect-all: it clears every track tick and shows the select-all button again
        // in its place.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracksAdapter.resetTracksStatesList();
                selectAll.setVisibility(View.VISIBLE);
                delete.setVisibility(View.INVISIBLE);
                trackPlay.setVisibility(View.INVISIBLE);
                tracksAdapter.notifyDataSetChanged();
            }
        });

        // Enters track check mode. Earlier ticks are cleared first, so each selection starts
        // empty.
        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               okayTracks.setVisibility(View.VISIBLE);
               add.setVisibility(View.INVISIBLE);
               selectAll.setVisibility(View.VISIBLE);
               trackPlay.setVisibility(View.INVISIBLE);
               tracksAdapter.resetTracksStatesList();
               tracksAdapter.notifyDataSetChanged();
               playListModel.setCheckedModeEnabledTracks(true);
               audioAdapter.notifyDataSetChanged();
            }
        });

        // Ticks every track and swaps the select-all button for the delete (deselect-all) button.
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracksAdapter.setAllChecked();
                selectAll.setVisibility(View.INVISIBLE);
                delete.setVisibility(View.VISIBLE);
                trackPlay.setVisibility(View.INVISIBLE);
                tracksAdapter.notifyDataSetChanged();
            }
        });

        // Mirrors the player's current status into the button icon and the host's animation
        // through updatePlayPause.
        trackPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(playListModel.isPlayerCurrentStatus()) {
                    updatePlayPause(true);
                } else {
                    updatePlayPause(false);
                }

                if(playListModel.getCurrentPlaylingList().size() > 0) {
                    String albumName = playListModel.getCurrentPlaylingList().get(0).albumName;
                }
            }
        });

        // Slides the rear face down, shows the front face, leaves check mode and closes the
        // equalizer panel through the host. onBackPressed calls this through performClick, so both
        // paths reset the same state.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                playListModel.setCheckedModeEnabledTracks(false);
                audioAdapter.notifyDataSetChanged();
                cardBack.startAnimation(slide_down);
                cardFace.setVisibility(View.VISIBLE);
                cardBack.setVisibility(View.INVISIBLE);
                listener.closeEqualizerPanel();
                isTracksAdapter = false;
            }
        });

        backToMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                messageFromUserAccountToMain.closeUserAccountFragment();
            }
        });

        // Slides the rear face away like back does, but leaves check mode, the equalizer panel and
        // isTracksAdapter unchanged.
        btnClosePurchases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardBack.startAnimation(slide_down);
                cardFace.setVisibility(View.VISIBLE);
                cardBack.setVisibility(View.INVISIBLE);
            }
        });

        // The text link and the icon both lead to the same sign-out confirmation.
        logoutUser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                userAccountLogout();
            }
        });

        logoutIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                userAccountLogout();
            }
        });

        // The faces are looked up only here, at the end. The listeners above refer to the fields
        // rather than to these views, so they work once this method has returned.
        rootLayout = root.findViewById(R.id.rootLayout);
        cardFace = root.findViewById(R.id.frontFace);
        cardBack = root.findViewById(R.id.rearFace);

        // Stores the ID in deviceId; the return value is not used here.
        getDeviceID();

        return root;
    }

    /**
     * true shows the pause icon and starts the host's animation; false shows the play icon and
     * stops it. The host must be a MainActivity, or the cast throws ClassCastException.
     */
    public void updatePlayPause(boolean status) {
        if(status) {
            trackPlay.setImageResource(R.drawable.divipausebuttons);
            ((MainActivity)getActivity()).onAnimationStart();
        } else {
            trackPlay.setImageResource(R.drawable.playwite);
            ((MainActivity)getActivity()).onAnimationStop();
        }
    }

    /**
     * The direction depends on which face is visible: when the front face is GONE the animation is
     * reversed, so it turns back from the rear face to the front.
     */
    private void flip()
    {
        FlipAnimation flipAnimation = new FlipAnimation(cardFace, cardBack);

        if (cardFace.getVisibility() == View.GONE)
        {
            flipAnimation.reverse();
        }
        rootLayout.startAnimation(flipAnimation);
    }

    public void getToast(String str) {
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Lists the playlist names for picking. The picked index goes to saveContentsToPlaylist with
     * the album or track flags, depending on isTracksAdapter. With no playlists it asks for a new
     * name instead, and AddPlayList reopens this picker afterwards.
     */
    protected void getPlaylistSelectionAlertDialog() {
        // toArray fills the presized array, so myList holds one name per playlist in the model's
        // order.
        String[] playListArray = new String[playListModel.getPlayLists().size()];
        String[] myList = playListModel.getPlayLists().toArray(playListArray);
        if(myList.length > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Select from PlayLists");
            builder.setItems(myList, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if(!isTracksAdapter) { // It's album selection
                        saveContentsToPlaylist(which, audioAdapter.albumsStatesList);
                    } else { // It's track selection
                        saveContentsToPlaylist(which, tracksAdapter.tracksList);
                    }
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else { // We don't have a playlist so need to create one.
            getToast("There are no PlayLists...");
            AddPlayList();
        }
    }

    /**
     * In album mode, flag j refers to album j of mediaModel.getAllAlbums(), so both lists must be
     * in the same order. For flags [false, true], where album 1 has 3 songs, 3 copied SongTracks
     * are saved. Each copy takes the file path, art path, title, artist and album name.
     */
    protected void saveContentsToPlaylist(int playListIndex, ArrayList<Boolean> albumsListState) {

        ArrayList<SongTrack> songTracksList = new ArrayList<>();
        ArrayList<String> playLists = playListModel.getPlayLists();

        if(!isTracksAdapter) {

            for (int j = 0; j < albumsListState.size(); j++) {
                if (albumsListState.get(j)) {
                    ArrayList<SongTrack> albumSongsList = mediaModel.getAllAlbums().get(j).getSongs();
                    int albumTracksSize = albumSongsList.size();
                    for (int s = 0; s < albumTracksSize; s++) {
                        SongTrack song = new SongTrack();
                        song.setSongFilePath(albumSongsList.get(s).getSongFilePath());
                        song.setAlbumartPath(albumSongsList.get(s).getAlbumartPath());
                        song.setSongTitle(albumSongsList.get(s).getSongTitle());
                        song.setArtist(albumSongsList.get(s).getArtist());
                        song.setAlbumName(albumSongsList.get(s).getAlbumName());
                        songTracksList.add(song);
                    }
                }
            }
        } else if(isTracksAdapter) {
            for(int i=0; i<albumsListState.size(); i++) {
                if(albumsListState.get(i)) {
                }
            }

        }

        // The playlist is chosen by name at playListIndex. Album ticks are reset only when saving
        // succeeds, so a failed save keeps the selection.
        if(playListModel.savePlayListsContent(songTracksList, playLists.get(playListIndex))) {
            getToast("Your playlist saved!");
            audioAdapter.resetAlbumsStatesList();
            audioAdapter.notifyDataSetChanged();
        } else {
            getToast("Your playlist saving failed!");
        }

        // Runs whether or not saving succeeded: it clears track ticks, leaves check mode and
        // redraws both lists.
        tracksAdapter.resetTracksStatesList();
        tracksAdapter.notifyDataSetChanged();
        playListModel.setCheckedModeEnabledTracks(false);
        audioAdapter.notifyDataSetChanged();
    }

    /**
     * Asks for a new playlist name, adds it to the model's list and reopens the picker. The picker
     * now has at least one entry, so it does not send the user back here.
     */
    private void AddPlayList() {
        final ArrayList<String> titles = playListModel.getPlayLists();
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add PlayList");
        builder.setMessage("Enter PlayList Name");
        final EditText input = new EditText(getActivity());

        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String value = input.getText().toString();
                // Only "" and a single space are rejected; other text, including longer runs of
                // spaces, is accepted.
                if(value.equals(null)||value.equals("")||value.equals(" ")) {
                    Toast.makeText(getActivity(), "Enter Some Valid Text", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), value, Toast.LENGTH_SHORT).show();
                    // Duplicate detection uses exact string equality, so names that differ only in
                    // letter case count as different playlists.
                    if(titles.contains(value)) {
                        Toast.makeText(getActivity(), "PlayList Already Exists", Toast.LENGTH_SHORT).show();
                    } else {
                        // we've to add play list to the model
                        titles.add(value);
                        playListModel.setPlayLists(titles);
                        getPlaylistSelectionAlertDialog();
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Returns true when the rear face was showing and has been closed through back's click
     * handler. Returns false so the caller handles the back press itself.
     */
    public boolean onBackPressed() {
        if(cardBack.getVisibility() == View.VISIBLE) {
            back.performClick();
            isTracksAdapter = false;
            return true;
        }
        return false;
    }

    /**
     * Reads the secure ANDROID_ID setting, stores it in deviceId and returns it.
     */
    public String getDeviceID() {
        deviceId = Settings.Secure.getString(getActivity().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return deviceId;
    }

    /**
     * Returns at once without the READ_PHONE_STATE permission. Otherwise it builds a UUID: the
     * high 64 bits are the androidId hash, and the low 64 bits are the IMEI hash shifted left 32
     * bits, ORed with the SIM serial hash.
     */
    public void getDevice()
    {
        final TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }

        // Prefixing "" turns a null from the telephony calls into the text "null", so hashCode
        // below is never called on null.
        final String imei = "" + tm.getDeviceId();
        final String uid = "" + tm.getSimSerialNumber();
        final String androidId = "" + android.provider.Settings.Secure.getString(getActivity().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)imei.hashCode() << 32) | uid.hashCode());
        String deviceId = deviceUuid.toString();

    }

    /**
     * Sign-out only happens after confirmation; CANCEL has no listener and just dismisses the
     * dialog.
     */
    private void userAccountLogout()
    {
        new AlertDialog.Builder(getActivity())
                .setTitle("Confirm Sign Out")
                .setMessage("Sign out from this account?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("SIGN OUT", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        Toast.makeText(getActivity(), "Signout Success", Toast.LENGTH_SHORT).show();
                        // Each value gets its own edit and apply. After this, the next
                        // onCreateView reads an empty user, a 0 wallet and a false license flag.
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("Username", "").apply();
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("Password", "").apply();
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("Wallet", "0").apply();
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("License", "0").apply();

                        messageFromUserAccountToMain.closeUserAccountFragment();

                        // Resets every account field in the shared model, so other screens see a
                        // signed-out, empty account.
                        userAccountModel.setWalletAmount(0);
                        userAccountModel.setEmailId("");
                        userAccountModel.setLicenseKey("");
                        userAccountModel.setTransactionCategory("");
                        userAccountModel.setTransactionId("");
                        userAccountModel.setTransactionStatus("");
                        userAccountModel.setTransactionAmount("");
                        userAccountModel.setIslicenseKeyActivated(false);
                        userAccountModel.setPaymentMode("");

                    }})
                .setNegativeButton("CANCEL", null).show();

    }

    /**
     * Static, so any activity can use it; it needs a window token only to tell the input method
     * which window to hide from.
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

    /**
     * ProgressDialog.show gives a title and message, but setContentView then replaces the dialog's
     * content with the custom progress layout.
     */
    private void showProgressDialog(){
        progDialog = ProgressDialog.show(getActivity(), "", "Loading...");
        progDialog.setContentView(R.layout.progress_dialog);
    }

    /**
     * Setting the field to null makes a repeated call do nothing until the next
     * showProgressDialog.
     */
    private void hideProgressDialog() {
        if (progDialog != null && progDialog.isShowing())
        {
            progDialog.dismiss();
            progDialog = null;
        }
    }

    /**
     * Builds a simple dialog with one "Okay" button that dismisses it. onCreateView uses it to
     * show a pending transaction status.
     */
    private void getAlertDialog(String title, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);


        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Each request uses a new instance, since an AsyncTask runs only once. Follow-up requests are
     * started from onPostExecute after the previous task has finished, so their lines are written
     * one after another on the shared stream.
     */
    private class SendMessageToServer extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before the background read, so the progress dialog is up
            // while the reply is awaited.
            showProgressDialog();

        }

        /**
         * Writes the request line data[0] to the server, then reads lines until one starts with a
         * known reply prefix, so unrelated lines are skipped. Returns "" if the first read
         * throws. readLine() returns null at end of stream, the startsWith call on null then
         * throws, the catch swallows it and null is returned, which is why onPostExecute checks
         * for null.
         */
        @Override
        protected String doInBackground(String ... data) {

            // Stays "" only if the first write or read throws. onPostExecute matches no prefix for
            // "" and just hides the progress dialog.
            String result="";

            try
            {
                String message = data[0];
                // Globals.writeStream and Globals.reader must already be connected. The flush
                // sends the line at once instead of leaving it buffered.
                Globals.writeStream.println(message);
                Globals.writeStream.flush();
                // Read lines until one of the known server replies arrives
                do
                {
                    result = Globals.reader.readLine();

                }
                // For example, the reply "IMMERSE_TRANSACTION<@SITLP@>42" stops the loop and is
                // returned whole. Any line whose start is not in this list is read and discarded.
                while (!(result.startsWith("ADD_TO_IMMERSE_WALLET_SUCCESS") || result.startsWith("ADD_TO_IMMERSE_WALLET_FAILED")
                        || result.startsWith("IMMERSE_PURCHASE_LICENSE_KEY") || result.startsWith("IMMERSE_LICENSE_KEY_ACTIVATED") ||
                        result.startsWith("IMMERSE_LICENSE_KEY_FAILED") || result.startsWith("IMMERSE_LICENSE_KEY_EXPIRED") ||
                         result.startsWith("IMMERSE_TRANSACTION") || result.startsWith("IMMERSE_REDEEM_SUCCESS") ||
                        result.startsWith("IMMERSE_GIFT_USED") || result.startsWith("IMMERSE_GIFT_INVALID") ||
                        result.startsWith("IMMERSE_GENERATE_GIFT_SUCCESS") || result.startsWith("IMMERSE_PURCHASE_HISTORY") ||
                        result.startsWith("IMMERSE_LICENSE_KEY_NOT_EXISTS")));

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return  result;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            hideProgressDialog();

            // null means the stream ended before a known reply arrived; nothing is updated in that
            // case.
            if(result != null)
            {

                // Wallet, purchase, redeem and gift replies carry the new balance in field 1. For
                // example, "ADD_TO_IMMERSE_WALLET_SUCCESS<@SITLP@>250" sets the model and the
                // "Wallet" preference to 250. That field must be an integer string, or
                // Integer.valueOf throws on the main thread.
                if(result.startsWith("ADD_TO_IMMERSE_WALLET_SUCCESS"))
                {

                    if (walletDialog != null && walletDialog.isShowing())
                        walletDialog.cancel();
                    Toast.makeText(getActivity(), "Add To Wallet Success", Toast.LENGTH_SHORT).show();
                    List<String> response = Arrays.asList(result.split("<@SITLP@>"));
                    if(response.size() > 1)
                    {
                        userAccountModel.setWalletAmount(Integer.valueOf(response.get(1)));
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("Wallet", response.get(1)).apply();
                    }
                }
                else if(result.startsWith("IMMERSE_LICENSE_KEY_NOT_EXISTS")) {

                    // Closes whichever dialog is current and reports the missing key; the model is
                    // not changed.
                    if (walletDialog != null && walletDialog.isShowing())
                        walletDialog.cancel();
                    Toast.makeText(getActivity(), "License key does not exist", Toast.LENGTH_SHORT).show();
                }
                else if(result.startsWith("ADD_TO_IMMERSE_WALLET_FAILED"))
                {
                    Toast.makeText(getActivity(), "Add To Wallet Failed", Toast.LENGTH_SHORT).show();
                }
                else if(result.startsWith("IMMERSE_PURCHASE_LICENSE_KEY"))
                {
                    // The same balance update as a wallet top-up, since paying for a key can
                    // change the wallet.
                    if (walletDialog != null && walletDialog.isShowing())
                        walletDialog.cancel();

                    List<String> response = Arrays.asList(result.split("<@SITLP@>"));
                    getToast("License Key Generated");
                    if(response.size() > 1)
                    {
                        userAccountModel.setWalletAmount(Integer.valueOf(response.get(1)));
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("Wallet", response.get(1)).apply();
                    }
                }
                else if(result.startsWith("IMMERSE_LICENSE_KEY_ACTIVATED"))
                {
                    // Only the in-memory activation flag is set here; the dialog is closed and a
                    // toast is shown.
                    if (walletDialog != null && walletDialog.isShowing())
                        walletDialog.cancel();

                    getToast("License Key Activated");
                    userAccountModel.setIslicenseKeyActivated(true);
                }
                else if(result.startsWith("IMMERSE_LICENSE_KEY_FAILED"))
                {
                    getToast("License Key Failed To Activate");
                }

                else if(result.startsWith("IMMERSE_LICENSE_KEY_EXPIRED"))
                {
                    getToast("License Key Expired");
                }
                else if(result.startsWith("IMMERSE_TRANSACTION"))
                {

                    // Field 1 is the transaction ID from the server. For example, with category
                    // "LICENSEKEY" and reply "IMMERSE_TRANSACTION<@SITLP@>42", the next request is
                    // IMMERSE_PURCHASE_LICENSE_KEY with email, "1", 42 and the stored payment
                    // mode.
                    List<String> response = Arrays.asList(result.split("<@SITLP@>"));
                    if(response.size() > 1)
                    {
                        userAccountModel.setTransactionId(response.get(1));
                    }

                    // Switching on a String throws NullPointerException if the category is null.
                    // An empty category, as after logout, matches no case and sends nothing. The
                    // category is not cleared here.
                    switch(userAccountModel.getTransactionCategory())
                    {
                        case "WALLET":

                            // The follow-up line is built now, so clearing the ID and mode further
                            // down does not change what is sent.
                            String[] data = {"ADD_TO_IMMERSE_WALLET<@SITLP@>" +
                                    userAccountModel.getEmailId() + "<@SITLP@>" + "1" +
                                    "<@SITLP@>" + userAccountModel.getTransactionId() +
                                    "<@SITLP@>" + userAccountModel.getPaymentMode()};
                            new SendMessageToServer().execute(data);

                            break;

                        case "LICENSEKEY":

                            String[] data1 = {"IMMERSE_PURCHASE_LICENSE_KEY<@SITLP@>" + userAccountModel.getEmailId()
                                    + "<@SITLP@>" + "1" + "<@SITLP@>" + userAccountModel.getTransactionId()
                                    + "<@SITLP@>" + userAccountModel.getPaymentMode()};
                            new SendMessageToServer().execute(data1);

                            break;

                        case "GIFTVOUCHER":

                            String[] data2 = {"IMMERSE_GENERATE_GIFT<@SITLP@>" + userAccountModel.getEmailId()
                                    + "<@SITLP@>" + "1" + "<@SITLP@>" + userAccountModel.getTransactionId()
                                    + "<@SITLP@>" + userAccountModel.getPaymentMode()};
                            new SendMessageToServer().execute(data2);

                            break;

                        default:
                            break;
                    }

                    // ID and mode are cleared after the follow-up string has been built, so a
                    // later reply cannot reuse them.
                    userAccountModel.setTransactionId("");
                    userAccountModel.setPaymentMode("");
                }
                else if(result.startsWith("IMMERSE_REDEEM_SUCCESS"))
                {
                    // Redeeming a voucher credits the wallet; field 1 is the new balance, stored
                    // in the model and the preference.
                    if (walletDialog != null && walletDialog.isShowing())
                        walletDialog.cancel();
                    List<String> response = Arrays.asList(result.split("<@SITLP@>"));
                    getToast("Gift Voucher Redeemed");

                    if(response.size() > 1)
                    {
                        userAccountModel.setWalletAmount(Integer.valueOf(response.get(1)));
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("Wallet", response.get(1)).apply();
                    }
                }

                else if(result.startsWith("IMMERSE_GIFT_USED"))
                {
                    getToast("Gift Voucher Already Used");
                }
                else if(result.startsWith("IMMERSE_GIFT_INVALID"))
                {
                    getToast("Gift Voucher Invalid");
                }
                else if(result.startsWith("IMMERSE_PURCHASE_HISTORY"))
                {
                    // Field 1 holds the purchases split by MEDIA_SPLITTER, each one's number, item,
                    // amount, mode and status split by MEDIA_SUB_SPLITTER. They fill the rear face.
                    ArrayList<String> purchases = new ArrayList<>();
                    List<String> response = Arrays.asList(result.split("<@SITLP@>"));
                    if(response.size() > 1)
                    {
                        // The split is made twice: MEDIA_SPLITTER separates purchases into rows,
                        // and each row's MEDIA_SUB_SPLITTER separators are shown as three spaces.
                        for(String purchase : response.get(1).split(Globals.MEDIA_SPLITTER))
                            purchases.add(purchase.replace(Globals.MEDIA_SUB_SPLITTER, "   "));
                    }
                    else
                    {
                        getToast("No Purchases");
                    }
                    // The adapter is set and the rear face shown even when the list is empty, so
                    // "No Purchases" comes with an empty list.
                    userPurchasesList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, purchases));
                    cardBack.startAnimation(slide_up);
                    cardBack.setVisibility(View.VISIBLE);
                    cardFace.setVisibility(View.GONE);
                }
                else if(result.startsWith("IMMERSE_GENERATE_GIFT_SUCCESS"))
                {
                    // Generating a voucher can be paid from the wallet, so field 1 again updates
                    // the stored balance.
                    if (walletDialog != null && walletDialog.isShowing())
                        walletDialog.cancel();
                    getToast("Gift Voucher Generated");
                    List<String> response = Arrays.asList(result.split("<@SITLP@>"));
                    if(response.size() > 1)
                    {
                        userAccountModel.setWalletAmount(Integer.valueOf(response.get(1)));
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("Wallet", response.get(1)).apply();
                    }
                }
            }
        }
    }

    /**
     * Shared by all three dialog cases and by the reply handler. It holds the most recently built
     * dialog, which is the only one replies can cancel.
     */
    private Dialog walletDialog = null;




}
