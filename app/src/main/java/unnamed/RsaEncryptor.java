/*
 * Encrypts strings with an RSA public key using PKCS#1 v1.5 padding and returns the ciphertext as
 * Base64 without line breaks. Outside the package, an instance comes only from fromBase64. That
 * method takes the Base64 text of an X.509-encoded public key and passes the decoded bytes to
 * loadPublicKey.
 */
package unnamed;

import android.util.Base64;

import androidx.annotation.NonNull;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {
    PublicKey publicKey;

    private RsaEncryptor(@NonNull byte[] publicKey) {
        loadPublicKey(publicKey);
    }
    

    void loadPublicKey(byte[] pubKeyData) {
        try {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(pubKeyData);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // If parsing fails, the exception is only printed and publicKey stays null; encrypt
            // then fails inside its try and returns null.
            publicKey = keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static RsaEncryptor fromBase64(String base64Key) throws Exception {
        // Malformed Base64 throws IllegalArgumentException to the caller; input that decodes to no
        // bytes returns null.
        byte[] keyData = Base64.decode(base64Key, Base64.NO_WRAP);
        if (keyData != null && keyData.length > 0) {
            return new RsaEncryptor(keyData);
        }

        return null;
    }


    public String encrypt(String source) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, (RSAPublicKey)publicKey);
            // PKCS#1 padding limits the input to the key size in bytes minus 11, e.g. 117 bytes
            // for a 1024-bit key; longer text makes doFinal throw, and null is returned.
            byte[] output = cipher.doFinal(source.getBytes());
            return Base64.encodeToString(output, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
