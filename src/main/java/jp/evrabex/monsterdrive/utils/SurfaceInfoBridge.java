/*
 * Receives the GL strings from the renderer and posts a LayoutRemover. GLSurfaceView callbacks
 * arrive on the GL thread, while views may only change on the UI thread.
 */
package jp.evrabex.monsterdrive.utils;

import android.app.Activity;
import android.widget.RelativeLayout;

final class SurfaceInfoBridge implements GlSurfaceHost.SurfaceInfoListener {
    final Activity activity;
    final RelativeLayout layout;

    SurfaceInfoBridge(Activity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void onSurfaceInfo(String renderer, String vendor) {
        this.activity.runOnUiThread(new LayoutRemover(this, renderer, vendor));
    }
}
