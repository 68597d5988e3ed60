/*
 * Robolectric tests of the account screen and the startup version check. Through AppTestBase the
 * app runs against an AccountServer on port 5566, which records the request lines it gets from
 * each client port. startConnected saves a username and one track, launches the app, waits until
 * the server has received CLIENT_VERSION and then drains the AsyncTask queue. Each test then taps
 * account grid cells and checks toasts, dialogs, saved preferences, UserAccountModel state and the
 * exact request lines, whose fields are joined by "<@SITLP@>". Connection statics in Globals are
 * cleared before each test, and the server is stopped after it.
 */
package garnera.products.apps.vybonaudioplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import garnera.products.apps.vybonaudioplayer.R;
import garnera.products.apps.vybonaudioplayer.utilities.Globals;
import garnera.products.apps.vybonaudioplayer.utilities.UserAccountModel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.AccountServer;

/** The account screen and the update check, against the account server's stand-in. */
public class AccountTest extends AppTestBase {

    /**
     * Saved as "Username" before launch; each account request shown carries it as its second
     * field.
     */
    private static final String EMAIL = "ann@example.com";
    /**
     * Null in a test that never starts a server, hence the check in stopServer.
     */
    private AccountServer server;

    @Before
    public void forgetTheLastConnection() {
        // These statics outlive a test in the same JVM; clearing them makes the app open its own
        // connection.
        Globals.writeStream = null;
        Globals.reader = null;
        Globals.stream = null;
    }

    @After
    public void stopServer() {
        if (server != null)
            server.stop();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the main looper every 10 ms until the condition holds and fails after 30 seconds.
     * Polling is needed because server replies arrive on other threads.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (done.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Lets every AsyncTask queued so far finish (they run one at a time) and delivers their results. */
    private static void settle() throws InterruptedException {
        // The latch task runs only after every task queued earlier on SERIAL_EXECUTOR, so its
        // countdown means they have finished. idle() then delivers their onPostExecute calls.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        idle();
    }

    /** The request lines the stand-in got from this app's connection. */
    private List<String> sent() {
        Socket socket = Globals.serversocket;
        // Lines are looked up by the client socket's local port, so only this connection counts;
        // before a connection the list is empty.
        return socket == null || !socket.isConnected() ? List.of() : server.requests(socket.getLocalPort());
    }

    /** Starts the app with the stand-in running and waits until the update check is over. */
    private void startConnected(int latestVersion) throws InterruptedException {
        server = AccountServer.start(5566, latestVersion);
        // commit, not apply, so the username is stored before the app starts and reads it.
        prefs().edit().putString("Username", EMAIL).commit();
        addAudio("/sdcard/Music/sun1.mp3", "Sunrise", "Morning", "Ann", 1);
        startApp();
        // Waits for the request and then settles, so the update check's result has been delivered
        // before any test checks for dialogs.
        waitFor(() -> sent().contains("CLIENT_VERSION"));
        settle();
    }

    private UserAccountFragment openAccount() {
        main.findViewById(R.id.playerAccount).performClick();
        idle();
        // Looked up in the platform FragmentManager, not the support one.
        return (UserAccountFragment) main.getFragmentManager().findFragmentById(R.id.accountContainer);
    }

    /** Taps a cell of the account grid: 0 Wallet, 1 Gift Voucher, 2 Use License Key, 3 Purchases. */
    private static Dialog tapCell(UserAccountFragment account, int position) {
        GridView grid = account.getView().findViewById(R.id.moreDetailsGrid);
        // Builds the cell view from the grid's adapter and clicks it, with id equal to position.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
        // This is whatever dialog was shown last: the cell's own dialog, or a progress dialog as
        // in the last test.
        return ShadowDialog.getLatestDialog();
    }

    private void waitForToast(String text) throws InterruptedException {
        // Looks only at the latest toast, so a toast with the same text left over from earlier
        // satisfies it at once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void walletTopUpIsNeverPaidAndTheBalanceStaysZero() throws Exception {
        startConnected(91);
        Dialog wallet = tapCell(openAccount(), 0);
        assertEquals("₹ 0", ((TextView) wallet.findViewById(R.id.txtWalletAmount)).getText().toString());

        wallet.findViewById(R.id.layoutAddToWallet).performClick();
        waitForToast("Add To Wallet Failed");

        List<String> sent = sent();
        // get(1) is the first request after the startup exchange: a transaction of amount 1 for
        // "Wallet".
        assertEquals("IMMERSE_TRANSACTION<@SITLP@>" + EMAIL + "<@SITLP@>1<@SITLP@>Wallet<@SITLP@>CCAVENUE", sent.get(1));
        // The wallet top-up carries transaction id T1, the same id the purchase history later
        // lists.
        assertEquals("ADD_TO_IMMERSE_WALLET<@SITLP@>" + EMAIL + "<@SITLP@>1<@SITLP@>T1<@SITLP@>WALLET", sent.get(2));
        assertEquals(0, UserAccountModel.getInstance().getWalletAmount());
        // The default "0" passes both when "0" is stored and when nothing is.
        assertEquals("0", prefs().getString("Wallet", "0"));
        assertTrue(wallet.isShowing());
    }

    @Test
    public void licenceKeyByWalletWithNoBalanceOnlyAsksForMoney() throws Exception {
        startConnected(91);
        Dialog wallet = tapCell(openAccount(), 0);
        wallet.findViewById(R.id.layoutPurchaseKey).performClick();
        wallet.findViewById(R.id.chkWallet).performClick();
        // Counted now so the check below proves the click sent nothing.
        int before = sent().size();

        wallet.findViewById(R.id.layoutAddToWallet).performClick();
        // settle rather than waitForToast, because no server reply is involved.
        settle();

        assertEquals("Add Money To Wallet To Purchase License Key", ShadowToast.getTextOfLatestToast());
        assertEquals(before, sent().size());
    }

    @Test
    public void aLicenceKeyIsRefusedAndAVoucherIsInvalid() throws Exception {
        startConnected(91);
        UserAccountFragment account = openAccount();

        Dialog licence = tapCell(account, 2);
        ((EditText) licence.findViewById(R.id.etLicenseKey)).setText("ABCD-1234");
        licence.findViewById(R.id.layoutAddToWallet).performClick();
        waitForToast("License key does not exist");
        // A refused licence closes its dialog, while the wallet dialog in the first test stays
        // open.
        assertFalse(licence.isShowing());
        assertEquals("IMMERSE_USE_LICENSE_KEY<@SITLP@>" + EMAIL + "<@SITLP@>ABCD-1234", sent().get(1));
        assertEquals("0", prefs().getString("License", "0"));

        Dialog voucher = tapCell(account, 1);
        ((EditText) voucher.findViewById(R.id.etLicenseKey)).setText("12345678");
        voucher.findViewById(R.id.layoutAddToWallet).performClick();
        waitForToast("Gift Voucher Invalid");
        // Index 2 because the licence request went first on the same connection.
        assertEquals("IMMERSE_REDEEM_GIFT<@SITLP@>" + EMAIL + "<@SITLP@>12345678", sent().get(2));
        assertEquals(0, UserAccountModel.getInstance().getWalletAmount());
    }

    /** Purchases opens the history on the rear face: empty at first, then the unpaid top-up; the back arrow and Back close it. */
    @Test
    public void purchasesListTheHistoryUntilBack() throws Exception {
        startConnected(91);
        UserAccountFragment account = openAccount();
        // Taken before the tap, so the same list can be watched as the reply fills it.
        ListView purchases = account.getView().findViewById(R.id.tracksList);
        tapCell(account, 3);
        waitForToast("No Purchases");
        assertEquals("IMMERSE_PURCHASE_HISTORY<@SITLP@>" + EMAIL + "<@SITLP@>S", sent().get(1));
        assertEquals(View.VISIBLE, account.cardBack.getVisibility());
        // the rear face lists purchases: there are no tracks to add to a playlist
        assertEquals(View.INVISIBLE, account.getView().findViewById(R.id.add).getVisibility());
        assertEquals(0, purchases.getCount());
        account.getView().findViewById(R.id.back).performClick();
        assertEquals(View.INVISIBLE, account.cardBack.getVisibility());

        Dialog wallet = tapCell(account, 0);
        wallet.findViewById(R.id.layoutAddToWallet).performClick();
        waitForToast("Add To Wallet Failed");
        wallet.dismiss();
        tapCell(account, 3);
        // After the failed top-up the history holds one row; waitFor is used because the list
        // fills when the reply arrives.
        waitFor(() -> purchases.getCount() == 1);
        // Columns: transaction id, item, amount, gateway and status, separated by three spaces.
        assertEquals("T1   Wallet   1   CCAVENUE   UNPAID", purchases.getAdapter().getItem(0));
        // Back hides only the rear face; the account screen stays open.
        main.onBackPressed();
        assertEquals(View.INVISIBLE, account.cardBack.getVisibility());
        assertTrue(UserAccountModel.getInstance().isUserAccountOpened());
    }

    @Test
    public void signOutClearsTheSavedAccountAndClosesTheScreen() throws Exception {
        startConnected(91);
        // Saved so the test can check that sign-out empties it.
        prefs().edit().putString("Password", "secret").commit();
        UserAccountFragment account = openAccount();
        assertEquals("Welcome , " + EMAIL, ((TextView) account.getView().findViewById(R.id.loginuser)).getText().toString());

        account.getView().findViewById(R.id.logoutuser).performClick();
        idle();
        // The confirmation dialog's positive button performs the sign-out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("Signout Success", ShadowToast.getTextOfLatestToast());
        // Default null, so "" shows the key was rewritten to empty, not removed.
        assertEquals("", prefs().getString("Username", null));
        assertEquals("", prefs().getString("Password", null));
        assertEquals("", UserAccountModel.getInstance().getEmailId());
        assertNull(main.getFragmentManager().findFragmentById(R.id.accountContainer));
        assertFalse(UserAccountModel.getInstance().isUserAccountOpened());
    }

    @Test
    public void closingTheAccountScreenReturnsToTheMainScreen() throws Exception {
        startConnected(91);
        UserAccountFragment account = openAccount();
        assertTrue(UserAccountModel.getInstance().isUserAccountOpened());
        ViewGroup container = main.findViewById(R.id.accountContainer);
        // While the account screen is open, the container holds exactly its one view.
        assertEquals(1, container.getChildCount());

        account.getView().findViewById(R.id.backToMain).performClick();
        idle();

        assertFalse(UserAccountModel.getInstance().isUserAccountOpened());
        assertEquals(0, container.getChildCount());
        // Tab 1 still lists the one seeded track after closing.
        ListView songs = showTab(1, AllSongsFragment.class).getView().findViewById(R.id.allSongsList);
        assertEquals(1, songs.getAdapter().getCount());
    }

    @Test
    public void aNewerServerVersionOffersTheUpdate() throws Exception {
        // Same steps as the next test, but the server reports version 92 instead of 91.
        startConnected(92);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(offer);
        assertEquals("Update available!", shadowOf(offer).getTitle().toString());
    }

    @Test
    public void theSameVersionOffersNoUpdate() throws Exception {
        startConnected(91);
        // Robolectric's shadows reset between tests, so null means this test showed no alert
        // dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withNoServerTheAppStartsTheScreensWorkAndALaterStartConnects() throws Exception {
        // No server is started, so the app's connection attempt fails.
        addAudio("/sdcard/Music/sun1.mp3", "Sunrise", "Morning", "Ann", 1);
        startApp();
        ListView songs = showTab(1, AllSongsFragment.class).getView().findViewById(R.id.allSongsList);
        assertEquals(1, songs.getAdapter().getCount());

        UserAccountFragment account = openAccount();
        tapCell(account, 3);
        // The progress dialog opened by Purchases; after settle it must be closed, with no toast
        // shown.
        Dialog progress = ShadowDialog.getLatestDialog();
        settle();
        assertFalse(progress.isShowing());
        assertNull(ShadowToast.getLatestToast());

        account.getView().findViewById(R.id.backToMain).performClick();
        idle();
        assertFalse(UserAccountModel.getInstance().isUserAccountOpened());
        assertNull(main.getFragmentManager().findFragmentById(R.id.accountContainer));

        // started again once the server is up, the app reaches it
        waitFor(() -> Globals.serversocket != null && Thread.getAllStackTraces().values().stream().noneMatch(trace ->
                Arrays.stream(trace).anyMatch(frame -> frame.getMethodName().equals("connectToServer"))));
        // The first MainActivity is torn down before the app is launched again.
        controller.pause().stop().destroy();
        server = AccountServer.start(5566, 91);
        startApp();
        // The second launch reaches the server, shown by its CLIENT_VERSION line.
        waitFor(() -> sent().contains("CLIENT_VERSION"));
    }
}
