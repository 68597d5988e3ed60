/*
 * Encrypts and decrypts strings with AES, using a key made from the UTF-8 bytes of the string
 * given to the constructor, and carries ciphertext as single-line Base64 text. Each call builds a
 * new key and a new Cipher, so an instance keeps only the key string between calls.
 */
package garnera.products.apps.vybonaudioplayer.utilities;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AdvancedEncryptionStandard {

    private String encryptionKey;

    public AdvancedEncryptionStandard(String encryptionKey) {

        this.encryptionKey = encryptionKey;
    }

    /**
     * The plain text is turned into bytes with the platform default charset, encrypted, then
     * Base64-encoded without line breaks; decrypt runs the same steps in reverse.
     */
    public String encrypt(String Data) throws Exception {

        Key key = generateKey();
        Cipher c = Cipher.getInstance("AES");
        c.init(Cipher.ENCRYPT_MODE, key);
        byte[] encVal = c.doFinal(Data.getBytes());

        String encryptedValue = null;
        try {

            encryptedValue = Base64.encodeToString(encVal, Base64.NO_WRAP);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return encryptedValue;
    }

    public String decrypt(String encryptedData) throws Exception {

        Key key = generateKey();
        Cipher c = Cipher.getInstance("AES");
        c.init(Cipher.DECRYPT_MODE, key);
        byte[] decordedValue = c.doFinal(Base64.decode(encryptedData, Base64.NO_WRAP));
        String decryptedValue = null;

        try {

            decryptedValue = new String(decordedValue);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return decryptedValue;
    }

    /**
     * The key length is the UTF-8 byte count of the key string, and AES accepts only 16, 24 or 32
     * bytes, so with any other length Cipher.init throws.
     */
    private Key generateKey() throws Exception {

        byte[] keyBytes = encryptionKey.getBytes(StandardCharsets.UTF_8);
        Key key = new SecretKeySpec(keyBytes, "AES");

        return key;
    }

}
