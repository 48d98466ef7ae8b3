/*
 * Computes a key from the digest of the app's first signing certificate, then uses it to build an
 * AesCipher that decrypts stored strings, all behind a synchronized singleton. The result of
 * getSignatureHash is cached in signatureHash, so later calls skip the package lookup. decrypt
 * builds its cipher from that hash on first use. When APIConfig enables signature checking and a
 * decrypted reference value differs from the full Base64 digest, two tasks are posted to the main
 * thread for 3 and 8 seconds later. Static helpers for character XOR and Base64-then-XOR are also
 * provided.
 */
package jp.evrabex.nativegame.core.adr.crypto;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import jp.evrabex.nativegame.core.adr.api.APIConfig;

/**
 * Utility class that allows to decrypt strings with the key obtained via
 * app's signature. Signature hash is computed as the base-64 encoded digest of
 * the first signing certificate of the app, the first 16 chars are
 * used as the key for AES encryption/decription.
 */
public final class AppSignatureHelper {

    private static AppSignatureHelper instance;

    private AesCipher cipher;

    private String signatureBase64;

    /**
     * Cached 16-character key. An empty value counts the same as null and triggers recomputation.
     */
    public String signatureHash;

    public static synchronized AppSignatureHelper getInstance() {
        if (instance == null) {
            instance = new AppSignatureHelper();
        }
        return instance;
    }

    public final String getSignatureHash(Context context) {
        if (signatureHash == null || signatureHash.equals("")) {
            try {
                // 取得対象のパッケージ名
                String packageName = context.getPackageName();
                PackageManager packageManager = context.getPackageManager();

                PackageInfo packageInfo;

                try {
                    // パッケージマネージャーからPackageInfoを取得
                    packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                    byte[] keyAlg = new byte[]{};
                    // PackageInfoから署名を取得
                    Field SIGNATURES_FIELD = PackageInfo.class.getField(new String(new byte[]{}));
                    // The signature array is read reflectively from the PackageInfo that was
                    // fetched with GET_SIGNATURES.
                    Signature[] signatures = (Signature[]) SIGNATURES_FIELD.get(packageInfo);
                    // 署名の最初の要素を利用
                    if (signatures.length > 0) {
                        Signature signature = signatures[0];

                        MessageDigest md = MessageDigest.getInstance(new String(keyAlg));
                        md.update(signature.toByteArray());

                        // Base64で文字列に変換
                        signatureBase64 = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                        // Base64 characters are ASCII, so the first 16 characters become exactly
                        // the 16 bytes that AesCipher needs for both its key and its IV.
                        signatureHash = signatureBase64.substring(0, 16);

                        // 署名が期待値と異なる場合は遅延してエラーを報告する
                        if (APIConfig.isSignatureCheckEnabled()) {
                            String unexpectedKey = new String(EMPTY_BYTES);
                            // The call can reach back into getSignatureHash when the cipher does
                            // not exist yet. It returns at once because signatureHash was set just
                            // above.
                            String decryptedKey = getInstance().decrypt(context, unexpectedKey);
                            // The comparison is against the full Base64 digest, including the line
                            // break that Base64.DEFAULT appends, not against the 16-character
                            // prefix.
                            if (!signatureBase64.equals(decryptedKey)) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new ErrorReportTask(this), 3000);
                                handler.postDelayed(new PlaceholderTask(this), 8000);
                            }
                        }

                        return signatureHash;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns null when there is no signature or any step throws. signatureHash stays
            // unset, so the next call tries again.
            return null;
        } else {
            return signatureHash;
        }
    }

    /* Encryption and decription utility methods */
    public static String xor(String in, char xor) {
        // Each character is XORed with the same key character and appended by string
        // concatenation. Applying the same XOR twice restores the input. For example, 'A' (0x41) ^
        // 0x20 gives 'a' (0x61).
        String output = "";
        int len = in.length();

        for (int i = 0; i < len; i++) {
            int ch = in.charAt(i);
            ch = ch ^ xor;
            output += (char) ch;
        }

        return output;
    }

    public static String decodeBase64Xor(String in, char xor) {
        try {
            // The decoded bytes become a String in the platform default charset before the XOR. A
            // decode failure yields null.
            return xor(new String(Base64.decode(in, Base64.DEFAULT)), xor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final String decrypt(Context context, String encrypted) {
        // The cipher is built once. If the hash is null, the AesCipher constructor throws, and
        // that exception escapes because it happens outside the try.
        if (cipher == null) {
            cipher = new AesCipher(getSignatureHash(context));
        }
        try {
            // If decryption fails, the method returns the input string unchanged.
            encrypted = cipher.decrypt(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    /**
     * Shared zero-length array, also read by PlaceholderTask.
     */
    public static final byte[] EMPTY_BYTES = new byte[]{};
}
