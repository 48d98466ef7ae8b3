/*
 * Runnable that reportCrash posts at 8000 ms. It clears the server URL list, the API host and the
 * stored private key, then throws. An uncaught exception on the main looper normally terminates
 * the app.
 */
package jp.evrabex.monsterdrive.utils;

import jp.evrabex.monsterdrive.config.AppConfig;
import jp.evrabex.nativegame.core.adr.crypto.RsaDecryptor;
import jp.evrabex.nativegame.core.adr.log.Config;

final class ForceCrashTask implements Runnable {

    final String errorMessage;

    ForceCrashTask(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        // remove all manifest
        Config.serverUrls = new String[] {};

        // remove host
        AppConfig.apiUrl = "";

        // remove all keys
        RsaDecryptor.privateKeyBase64 = "";

        // It throws only after the values are cleared, so any code still running until the process
        // dies sees empty configuration.
        throw new RuntimeException(errorMessage);
    }
}
