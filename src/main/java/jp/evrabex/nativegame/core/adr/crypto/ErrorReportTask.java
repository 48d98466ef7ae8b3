/*
 * Runnable that AppSignatureHelper posts after a signature mismatch. It sends an error report with
 * a stack trace through ErrorReporter.
 */
package jp.evrabex.nativegame.core.adr.crypto;

import jp.evrabex.nativegame.core.android.utils.ErrorReporter;

final class ErrorReportTask implements Runnable {

    final AppSignatureHelper owner;

    ErrorReportTask(AppSignatureHelper helper) {
        owner = helper;
    }

    public final void run() {
        ErrorReporter.sendWithStack("Unexpected: cKS", null);
    }
}
