package jp.evrabex.nativegame.core.adr.log;

/**
 * Feature switches of the library.
 */
public final class Features {

    /** Whether purchases are consumed at the store; this build consumes them. */
    public static boolean isConsumeEnabled() {
        return true;
    }
}
