/*
 * Creates a GLSurfaceView wired to a GlRendererAdapter, which reads the listener field back
 * through its host reference.
 */
package jp.evrabex.monsterdrive.utils;

import android.content.Context;
import android.opengl.GLSurfaceView;

public final class GlSurfaceHost {
    private GLSurfaceView.Renderer renderer;
    GlSurfaceHost.SurfaceInfoListener listener;
    GLSurfaceView view;

    public interface SurfaceInfoListener {
        void onSurfaceInfo(String renderer, String vendor);
    }

    public GlSurfaceHost(Context context) {
        this.renderer = new GlRendererAdapter(this);
        this.view = new GLSurfaceView(context);
        // setRenderer may be called only once per view, and it starts the view's rendering thread.
        this.view.setRenderer(this.renderer);
    }

}
