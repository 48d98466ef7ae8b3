/*
 * Runs on the UI thread to take down the layout held by a SurfaceInfoBridge. It then checks the GL
 * renderer and vendor strings it was given against a fixed marker and reports a crash through
 * AppHelper on a match.
 */
package jp.evrabex.monsterdrive.utils;

import android.view.View;
import android.view.ViewGroup;

final class LayoutRemover implements Runnable {
    final SurfaceInfoBridge owner;
    final String renderer;
    final String vendor;

    LayoutRemover(SurfaceInfoBridge owner, String renderer, String vendor) {
        this.owner = owner;
        this.renderer = renderer;
        this.vendor = vendor;
    }

    @Override
    public final void run() {
        try {
            this.owner.layout.removeAllViews();
            this.owner.layout.setVisibility(View.GONE);
            ((ViewGroup) this.owner.layout.getParent()).removeView(this.owner.layout);
            String marker = new String(new byte[]{66, 108, 117, 101, 83, 116, 97, 99, 107, 115});
            // Reports when either of the two GL strings matches the marker
            if (this.renderer != null && this.renderer.equals(marker) || this.vendor != null && this.vendor.equals(marker)) {
                AppHelper.reportCrash(new String(new byte[]{85, 110, 101, 120, 112, 101, 99, 116, 101, 100, 32, 101,
                        120, 99, 101, 112, 116, 105, 111, 110, 32, 103, 112, 117}));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
