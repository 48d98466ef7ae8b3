/*
 * Provides app version and package lookups through AppContext, a chained MD5 and SHA-1 hex digest,
 * and a keyed character scrambler whose output is Base64 and then URL-encoded. encodeParameter
 * reads its key constants from AppContext, and the lookups need AppContext's application and
 * context to be set first.
 */
package jp.evrabex.nativegame.core.adr.log;

import android.content.pm.PackageInfo;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public final class Encoder {
    static Random random = new Random();

    /**
     * Returns "" instead of throwing when anything fails, for example when AppContext has not been
     * given an application or a context.
     */
    public static String getVersionName() {
        String value = "";
        try {
            String packageName = AppContext.getApplication().getPackageName();
            PackageInfo packageInfo = AppContext.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            Logger.logException(e);
        }
        return value;
    }

    /**
     * GetPackageName
     * @return String packageName
     */
    public static String getPackageName() {
        return AppContext.getContext().getPackageName();
    }

    /**
     * Hash SHA1 Hex
     * @param input
     * @return String
     */
    private static String sha1Hex(String input) {
        String hexString = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(input.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer builder = new StringBuffer();
            for(int i = 0; i < messageDigest.length; i++) {
                String e;
                // Pads each byte's hex to two lowercase digits, so 0x0a gives "a" and then "0a";
                // the loop body is empty because the update step does the padding.
                for (e = Integer.toHexString(255 & messageDigest[i]); e.length() < 2; e = "0" + e) {
                }
                builder.append(e);
            }
            hexString = builder.toString();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return hexString;
    }

    /**
     * Hash Md5 Hex
     * @param input
     * @return String
     */
    private static String md5Hex(String input) {
        String hexString = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(input.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer builder = new StringBuffer();
            for(int i = 0; i < messageDigest.length; i++) {
                String e;
                for (e = Integer.toHexString(255 & messageDigest[i]); e.length() < 2; e = "0" + e) {
                }
                builder.append(e);
            }
            hexString = builder.toString();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return hexString;
    }

    /**
     * HashTwice
     * @param input
     * @return String
     */
    public static String hashTwice(String input) {
        // Hashes three times: the MD5 hex of the input, then the SHA-1 hex of that, then the SHA-1
        // hex again, giving 40 hex characters. If a digest fails, it yields "", and the next step
        // hashes that.
        return sha1Hex(sha1Hex(md5Hex(input)));
    }

    /**
     * Encode All Parameter
     * @param value
     * @return String
     */
    public static String encodeParameter(String value) {
        // random initial key, stored in the first four bytes of the result
        int offset = random.nextInt(28) + 1;
        // The initial key lies between 1 and 28; the AtomicInteger serves only as a mutable holder
        // for the running key.
        AtomicInteger secret = new AtomicInteger(offset);
        char[] chars = value.toCharArray();
        // convert
        for (int i = 0; i < value.length(); i++) {
            char c1 = chars[i];
            int s = secret.get();
            // The shift binds before the XOR, so each character is XORed with bits 8 to 15 of the
            // current 16-bit key.
            char c2 = (char) (c1 ^ s >> 8);
            // The next key mixes in the output character, not the input. With the defaults 1 and
            // 2, key 5 and 'A' (65) give (5+65)*1+2 = 72.
            secret.set(((s + c2) * AppContext.getMultiplier() + AppContext.getIncrement()) & 0xffff);
            chars[i] = c2;
        }
        // encode
        String converted = new String(chars);
        // Uses the default charset, so one scrambled char may take more than one byte.
        byte[] valueBytes = converted.getBytes();
        byte[] resultBytes = new byte[4 + valueBytes.length];
        byte[] offsetBytes = new byte[4];
        // The key is written big-endian; since it is at most 28, the first three bytes are always
        // zero.
        offsetBytes[3] = (byte) (offset & 0xff);
        offsetBytes[2] = (byte) ((offset >> 8) & 0xff);
        offsetBytes[1] = (byte) ((offset >> 16) & 0xff);
        offsetBytes[0] = (byte) ((offset >> 24) & 0xff);
        System.arraycopy(offsetBytes, 0, resultBytes, 0, 4);
        System.arraycopy(valueBytes, 0, resultBytes, 4, valueBytes.length);
        String encoded = "";
        try {
            // Base64.DEFAULT wraps lines and ends with a newline; URL encoding turns that newline
            // into %0A and also escapes '+', '/' and '='.
            encoded = URLEncoder.encode(Base64.encodeToString(resultBytes, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.logException(e);
        }
        return encoded;
    }
}
