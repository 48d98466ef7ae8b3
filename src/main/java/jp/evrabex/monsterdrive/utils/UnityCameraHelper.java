/*
 * Returns two fixed values narrowed to bytes. Both 105 and 33 fit unchanged.
 */
package jp.evrabex.monsterdrive.utils;

public class UnityCameraHelper {
    public byte getVersion() {
        int version  = 105;
        return (byte)version;
    }

    public byte getSize() {
        int size  = 33;
        return (byte)size;
    }
}
