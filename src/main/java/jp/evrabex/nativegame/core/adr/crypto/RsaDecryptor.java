/*
 * Decrypts a Base64 RSA ciphertext using a PKCS#8 private key. That key is itself stored
 * AES-encrypted and is unlocked through the signature-derived cipher in AppSignatureHelper. Any
 * failure along the way is printed and becomes a null result.
 */
package jp.evrabex.nativegame.core.adr.crypto;

import android.content.Context;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

import jp.evrabex.nativegame.core.adr.log.Logger;
import jp.evrabex.nativegame.core.adr.support.codec.base64.Base64Coder;

/**
 * Decrypts data using RSA key decryption.
 */
public final class RsaDecryptor {

    /**
     * Stores the private key as AES ciphertext in Base64. It is decrypted again on every call and
     * never cached.
     */
    public static String privateKeyBase64 = "";

    /* Decrypts data using RSA key decryption */
    public static String decryptRsa(Context context, String b64) {
        byte[] encrypted = null;
        try {
            encrypted = Base64Coder.decode(b64);
            String privBase64 = RsaDecryptor.privateKeyBase64;
            // The key passes through two layers: AES decryption with the signature key yields
            // Base64 text, which is then decoded into PKCS#8 DER bytes.
            byte[] encodedPrivateKey = Base64Coder.decode(AppSignatureHelper.getInstance().decrypt(context, privBase64));
            PKCS8EncodedKeySpec encodedPrivateKeyKeySpec = new PKCS8EncodedKeySpec(encodedPrivateKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey privateKey = keyFactory.generatePrivate(encodedPrivateKeyKeySpec);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            encrypted = cipher.doFinal(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            // Resetting to null makes the check below return null rather than the still-encrypted
            // bytes decoded in the first step.
            encrypted = null;
        }
        
        if (encrypted != null) {
            String data = new String(encrypted);
            // Only the length of the plaintext is logged, not its content.
            Logger.log("Data: " + data.length() + " chars");
            return data;
        }
        return null;
    }
}
