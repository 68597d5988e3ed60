/*
 * Holds app-wide mutable state and the keywords of a line-based server protocol as static fields
 * shared by all classes. connectToServer fills the socket, reader and writer fields; code such as
 * CheckForUpdate then sends one command per line and splits replies on SPLITTER. The other strings
 * are settings values that screens set and read. No field is volatile or locked, so callers that
 * use these fields from background threads must arrange ordering themselves.
 */
package garnera.products.apps.vybonaudioplayer.utilities;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public class Globals {

    public static boolean isTablet = false;
    
    /**
     * connectToServer reads serverIP and portNumber to build the socket address, so they must be
     * set before it runs.
     */
    public static String serverIP = "";
    public static int portNumber;
    /**
     * connectToServer replaces this with a new Socket when it is null, closed or never connected;
     * disconnectToServer closes it but leaves the reference in place.
     */
    public static Socket serversocket;
    /**
     * Each connect rebuilds reader, writeStream and stream, so other classes should read these
     * fields each time rather than keep copies.
     */
    public static BufferedReader reader;

    public static PrintWriter writeStream;
    public static InputStreamReader stream;

    public static boolean isSecurityCheckPassed = false;


    /**
     * Prefix of the handshake reply that connectToServer accepts as success.
     */
    public static final String PASSED = "PASSED";
    public static final String SPLITTER = "<@SITLP@>";

    public static final String MEDIA_SPLITTER = "0x03A9";
    public static final String MEDIA_SUB_SPLITTER = "0x01A9";

    public static final String SUCCESS = "SUCCESS";
    public static final String FAILED = "FAILED";

    /**
     * Holds text that starts as FALSE, not a boolean, so compare it with equals rather than ==.
     */
    public static String GLOBALS_FAVOURITE_TOUCH = "FALSE";
    public static String DEFAULT_LANGUAGE_KEY = "defaultLanguageKey";
    public static String favoritesFullString = "";
    public static String myPreferences = "myPreferences";
    public static String customEffectPosition = "";
    public static String customEffectChangeDynamic = "";
    public static String effectChangeDynamic = "";
    public static boolean showHideEqGif;

    public static String carAudionNormalStatus = "";

    /**
     * A compile-time constant, so branches on it are fixed when the app is built.
     */
    public static final boolean releaseMode = false;

    public static boolean showLog;

    public static String serverIPLink = "";
    public static String secondServerIP = "";
    public static String secondServerIPLink = "";
    public static boolean darkThemeChecked;

    public static String streamingPortNumber = "";
    public static Activity mainActivity;

    public static String activeSubscription = " ";


    /**
     * keys to be sent or received to/from server
     */
    public static final String GET_CLIENT_VERSION = "CLIENT_VERSION";

    /**
     * security
     */
    public static final String SECURITY_CHECK = "SECURITY_CHECK";
    /**
     * SECURITY_CHECK and GENUINE_USER are the first two fields of the handshake line sent by
     * connectToServer.
     */
    public static final String GENUINE_USER = "GENUINE_USER";


    /**
     * Commands and their paired reply keywords; replies are matched on these exact strings, so
     * each value must match what the server sends and expects.
     */
    public static final String ADD_TO_IMMERSE_WALLET = "ADD_TO_IMMERSE_WALLET";
    public static final String ADD_TO_IMMERSE_WALLET_SUCCESS = "ADD_TO_IMMERSE_WALLET_SUCCESS";
    public static final String ADD_TO_IMMERSE_WALLET_FAILED = "ADD_TO_IMMERSE_WALLET_FAILED";

    public static final String IMMERSE_LOGIN = "IMMERSE_LOGIN";
    public static final String IMMERSE_LOGIN_FAILED = "IMMERSE_LOGIN_FAILED";
    public static final String IMMERSE_LOGIN_SUCCESS = "IMMERSE_LOGIN_SUCCESS";

    public static final String IMMERSE_REGISTER = "IMMERSE_REGISTER";
    public static final String IMMERSE_REGISTER_SUCCESS = "IMMERSE_REGISTER_SUCCESS";
    public static final String IMMERSE_REGISTER_FAILED = "IMMERSE_REGISTER_FAILED";
    public static final String IMMERSE_USER_EXISTS = "IMMERSE_USER_EXISTS";
    public static final String IMMERSE_USER_NOT_EXISTS = "IMMERSE_USER_NOT_EXISTS";
    /**
     * The value lacks the IMMERSE_ prefix that the constant's name has, so comparisons must use
     * the constant and not a string built from the name.
     */
    public static final String IMMERSE_PASSWORD_MISMATCH = "PASSWORD_MISMATCH";
    public static final String IMMERSE_DEVICE_EXISTS = "IMMERSE_DEVICE_EXISTS";

    public static final String IMMERSE_GENERATE_GIFT = "IMMERSE_GENERATE_GIFT";
    public static final String IMMERSE_GENERATE_GIFT_SUCCESS = "IMMERSE_GENERATE_GIFT_SUCCESS";
    public static final String IMMERSE_REDEEM_GIFT = "IMMERSE_REDEEM_GIFT";
    public static final String IMMERSE_SIGNUP = "IMMERSE_SIGNUP";
    public static final String IMMERSE_SIGNUP_SUCCESS = "IMMERSE_SIGNUP_SUCCESS";

    public static final String IMMERSE_TRANSACTION = "IMMERSE_TRANSACTION";
    public static final String IMMERSE_REDEEM_SUCCESS = "IMMERSE_REDEEM_SUCCESS";

    public static final String IMMERSE_LICENSE_KEY_NOT_EXISTS = "IMMERSE_LICENSE_KEY_NOT_EXISTS";

    public static final String IMMERSE_LICENSE_KEY_ACTIVATED = "IMMERSE_LICENSE_KEY_ACTIVATED";

    public static final String IMMERSE_LICENSE_KEY_EXPIRED = "IMMERSE_LICENSE_KEY_EXPIRED";

    public static final String IMMERSE_GIFT_INVALID = "IMMERSE_GIFT_INVALID";
    public static final String IMMERSE_LICENSE_KEY_FAILED = "IMMERSE_LICENSE_KEY_FAILED";
    public static final String IMMERSE_GIFT_USED = "IMMERSE_GIFT_USED";
    public static final String IMMERSE_PURCHASE_LICENSE_KEY = "IMMERSE_PURCHASE_LICENSE_KEY";
    public static final String IMMERSE_USE_LICENSE_KEY = "IMMERSE_USE_LICENSE_KEY";
    public static final String IMMERSE_PURCHASE_HISTORY = "IMMERSE_PURCHASE_HISTORY";
}
