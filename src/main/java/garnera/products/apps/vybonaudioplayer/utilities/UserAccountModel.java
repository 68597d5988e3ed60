/*
 * Holds one shared set of account values: getInstance creates the single instance on its first
 * call and hands back that same object afterwards, so a value set through any setter is what every
 * later getter call sees. The setters store what they are given without checks, and the fields
 * keep their start values until set.
 */
package garnera.products.apps.vybonaudioplayer.utilities;

/**
 * The signed-in user's account state, shared by every screen. userAccountOpened is true while the
 * account screen is shown; the other screens ignore taps then.
 */
public class UserAccountModel {

    /**
     * Null until the first getInstance call; setting it back to null (the test base does this by
     * reflection) makes the next call build a new instance with every field at its start value.
     */
    private static UserAccountModel userAccountModel = null;

    private boolean userAccountOpened = false;
    /**
     * String fields start as "" rather than null, since callers compare and switch on them.
     */
    private String emailId = "";
    /**
     * Whole-number amount that starts at 0 until a setter stores one.
     */
    private int walletAmount = 0;
    private boolean islicenseKeyActivated = false;
    private String licenseKey = "";
    private String transactionCategory = "";
    private String transactionId = "";
    private String transactionStatus = "";
    private String transactionAmount = "";
    private String paymentMode = "";

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private UserAccountModel() {
    }

    public static UserAccountModel getInstance() {
        // Runs only on the first call after the field is null, so callers never receive two
        // different instances in a row.
        if (userAccountModel == null) {
            userAccountModel = new UserAccountModel();
        }
        return userAccountModel;
    }

    public boolean isUserAccountOpened() {
        return userAccountOpened;
    }

    public void setUserAccountOpened(boolean userAccountOpened) {
        this.userAccountOpened = userAccountOpened;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public int getWalletAmount() {
        return walletAmount;
    }

    public void setWalletAmount(int walletAmount) {
        this.walletAmount = walletAmount;
    }

    public void setIslicenseKeyActivated(boolean islicenseKeyActivated) {
        this.islicenseKeyActivated = islicenseKeyActivated;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public String getTransactionCategory() {
        return transactionCategory;
    }

    public void setTransactionCategory(String transactionCategory) {
        this.transactionCategory = transactionCategory;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Expected as "title<#>message" when a finished transaction is to be reported.
     */
    public String getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }
}
