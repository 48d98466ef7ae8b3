package jp.evrabex.monsterdrive.utils;

public class FBUnityHelper {

    /**
     * Builds a new four-byte array on every call, so callers never share it.
     */
    public static byte[] getVerifykey() {
        // Set the real verification key bytes here
        return new byte[]{0x00, 0x00, 0x00, 0x00};
    }
}
