/*
 * Wraps a pair of AES/CBC/PKCS5Padding ciphers, built once from a string key, that turn text into
 * Base64 ciphertext and back again. Both encrypt and decrypt depend on the ciphers that the
 * constructor sets up.
 */
package jp.evrabex.nativegame.core.adr.crypto;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.evrabex.nativegame.core.adr.support.codec.base64.Base64Coder;

public final class AesCipher {

    private Cipher c_enc;

    private Cipher c_dec;

    public AesCipher(String privateKey) {
        try {
            // These bytes serve as both the AES key and the CBC IV, so they must be a valid AES
            // key length and also the 16-byte block size. In practice that means a 16-byte key.
            byte[] secretKey = privateKey.getBytes();
            SecretKeySpec sec = new SecretKeySpec(secretKey, "AES");
            AlgorithmParameterSpec spec = new IvParameterSpec(secretKey);

            c_enc = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c_enc.init(Cipher.ENCRYPT_MODE, sec, spec);

            c_dec = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c_dec.init(Cipher.DECRYPT_MODE, sec, spec);
        } catch (Exception e) {
            // Any setup failure is rethrown as an unchecked exception that carries only the
            // original message.
            throw new RuntimeException(e.getMessage());
        }
    }

    public final String encrypt(String text) {
        try {
            byte[] bytes = text.getBytes();
            byte[] b = c_enc.doFinal(bytes);
            String encoded = Base64Coder.encode(b);
            return new String(encoded);

        } catch (Exception e) {
            // Any failure is rethrown as a checked InterruptedException through sneakyThrow, even
            // though the method declares no throws clause.
            throw sneakyThrow(new InterruptedException(e.getMessage()));
        }
    }

    public final String decrypt(String encoded) {
        try {
            byte[] b = Base64Coder.decode(encoded);
            byte[] bytes = c_dec.doFinal(b);
            return new String(bytes);

        } catch (Exception e) {
            throw sneakyThrow(new InterruptedException(e.getMessage()));
        }
    }

    /* Throws a checked exception without declaring it */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the checked exception gets past the compiler.
        // The RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
