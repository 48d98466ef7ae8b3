/*
 * Runnable that AppSignatureHelper posts eight seconds after a signature mismatch. Running it
 * throws a NullPointerException on the main thread, because nullValue is always null.
 */
package jp.evrabex.nativegame.core.adr.crypto;

final class PlaceholderTask implements Runnable {

    final AppSignatureHelper owner;

    final Integer nullValue;

    PlaceholderTask(AppSignatureHelper helper) {
        this.owner = helper;
        this.nullValue = null;
    }

    public final void run() {
        // null参照でNullPointerExceptionを発生させる
        nullValue.byteValue();
        nullValue.intValue();
        byte[] bytes = AppSignatureHelper.EMPTY_BYTES;
    }

}
