package garnera.products.apps.vybonaudioplayer.utilities;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AdvancedEncryptionStandard {

    private String encryptionKey;

    public AdvancedEncryptionStandard(String encryptionKey) {

        this.encryptionKey = encryptionKey;
    }

    public String encrypt(String Data) throws Exception {

        Key key = generateKey();
        Cipher c = Cipher.getInstance("AES");
        c.init(Cipher.ENCRYPT_MODE, key);
        byte[] encVal = c.doFinal(Data.getBytes());

        String encryptedValue = null;
        try {

            encryptedValue = encVal.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return encryptedValue;
    }

    public String decrypt(String encryptedData) throws Exception {

        Key key = generateKey();
        Cipher c = Cipher.getInstance("AES");
        c.init(Cipher.DECRYPT_MODE, key);
        byte[] decordedValue = c.doFinal(encryptedData.getBytes());
        String decryptedValue = null;

        try {

            decryptedValue = decordedValue.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return decryptedValue;
    }

    private Key generateKey() throws Exception {

        byte[] keyBytes = encryptionKey.getBytes(StandardCharsets.UTF_8);
        Key key = new SecretKeySpec(keyBytes, "AES");

        return key;
    }

}
