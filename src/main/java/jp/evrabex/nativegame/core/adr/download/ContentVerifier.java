/*
 * Downloads a file synchronously and saves it only when its checksum matches, returning the
 * outcome as a boolean. It queues a ByteArrayRequest on DownloadManager, blocks on a RequestFuture
 * for up to timeoutSeconds, then hands the bytes to AndroidAppUtils.saveVerifiedFile.
 */
package jp.evrabex.nativegame.core.adr.download;

import android.content.Context;

import com.android.volley.toolbox.RequestFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import jp.evrabex.nativegame.core.adr.log.Logger;
import jp.evrabex.nativegame.core.android.utils.AndroidAppUtils;

/**
 * Downloads content synchronously with Volley's RequestFuture and verifies its checksum.
 */
public final class ContentVerifier {

    private int timeoutSeconds = 30;
    private int maxRetries = 0;
    public Context context;

    public ContentVerifier(Context context) {
        this.context = context;
    }

    /**
     * successStatus fills the request's fileId slot and is also the value saveVerifiedFile must
     * return for true; any failure, timeout or exception, including a null status, is logged and
     * gives false.
     */
    public final boolean downloadAndVerify(String url, String fileName, String successStatus, String checksum, String tag) {
        RequestFuture<byte[]> future = RequestFuture.newFuture();
        ByteArrayRequest byteArrayRequest = new ByteArrayRequest(url, fileName, successStatus, checksum, tag, future, future);
        DownloadManager.getInstance(context).enqueue(byteArrayRequest);

        try {
            // Blocks the calling thread for up to 30 seconds by default.
            byte[] responseBytes = future.get(timeoutSeconds, TimeUnit.SECONDS);
            AndroidAppUtils mAppUtils = AndroidAppUtils.getInstance(context);
            String status = mAppUtils.saveVerifiedFile(responseBytes, successStatus, checksum, fileName);
            return status.equals(successStatus);
        } catch (InterruptedException e) {
            Logger.logError("Error: " + e.getMessage());
        } catch (ExecutionException e) {
            Logger.logError("Error: " + e.getMessage());
        } catch (TimeoutException e) {
            Logger.logError("Error: " + e.getMessage());
        } catch (Exception e) {
            Logger.logError("Error: " + e.getMessage());
        }

        return false;
    }
}
