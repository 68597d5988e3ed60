package garnera.products.apps.vybonaudioplayer.utilities;

/**
 * Holds string constants for building request parameters and the transaction endpoint address.
 */
public class Constants {

    public static final String PARAMETER_SEP = "&";
    public static final String PARAMETER_EQUALS = "=";
    public static final String TRANS_URL = "https://secure.ccavenue.com/transaction/initTrans";
}
