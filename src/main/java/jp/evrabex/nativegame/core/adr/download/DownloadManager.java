/*
 * Lazily builds a single Volley request queue for downloads and adds requests to it.
 */
package jp.evrabex.nativegame.core.adr.download;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * ダウンロードのRequestQueue（アプリ全体で一つ）
 */
public final class DownloadManager {

    private static DownloadManager instance;

    private RequestQueue requestQueue;

    private DownloadManager(Context context) {
        // The application context is kept, so the queue does not hold the calling activity.
        this.requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * The first caller's context builds the queue, and contexts from later calls are ignored.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public <T> void enqueue(Request<T> request) {
        requestQueue.add(request);
    }
}
