package jp.evrabex.nativegame.core.adr.crypto;

import android.content.Context;

/**
 * Holder for application secret keys obfuscated with Base64-XOR and App's Signature string hash
 * to obtain the AES key for decryption.
 */
public final class SecretHolder {

    private static final String encodedIv = "";

    private static final String encodedKey = "";

    private static final String encodedSeed = "";

    /* Application's secret keys */
    private String apiKey;

    private String decodedKey;

    private String decodedSeed;

    public String publicKey;

    private static SecretHolder instance;

    private SecretHolder(Context context) {
        String signatureHash = AppSignatureHelper.getInstance().getSignatureHash(context);
        // 署名ハッシュをキーにしてAESで復号し、保持する
        apiKey = AppSignatureHelper.getInstance().decrypt(context, encodedIv);

        // Base64とXORで復号し、保持する
        decodedKey = AppSignatureHelper.decodeBase64Xor(encodedKey, publicKey.charAt(0));
        decodedSeed = AppSignatureHelper.xor(encodedSeed, signatureHash.charAt(1));
    }

    public static synchronized SecretHolder getInstance(Context context) {
        if (instance == null) {
            instance = new SecretHolder(context);
        }
        return instance;
    }

}
