/*
 * Wraps Android's Base64: encoding yields one unwrapped line, decoding takes default-format input.
 */
package jp.evrabex.nativegame.core.adr.support.codec.base64;

import android.util.Base64;

public final class Base64Coder {
    public static String encode(byte[] in) {
        return Base64.encodeToString(in, Base64.NO_WRAP);
    }

    public static byte[] decode(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }
}
