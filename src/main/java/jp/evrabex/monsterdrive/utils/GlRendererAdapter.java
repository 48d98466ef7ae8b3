/*
 * Bridges a GLSurfaceView's renderer callbacks to the owning GlSurfaceHost. When the GL surface is
 * created, it reads the renderer and vendor strings from the live context and hands them to the
 * host's listener. The size-change and per-frame callbacks do nothing.
 */
package jp.evrabex.monsterdrive.utils;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

final class GlRendererAdapter implements GLSurfaceView.Renderer {
    final GlSurfaceHost host;

    GlRendererAdapter(GlSurfaceHost host) {
        this.host = host;
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The listener is read through the host on the GL thread, and a null listener skips every
        // GL query.
        if (this.host.listener != null) {
            GlSurfaceHost.SurfaceInfoListener listener = this.host.listener;
            String renderer = gl.glGetString(GL10.GL_RENDERER);
            String vendor = gl.glGetString(GL10.GL_VENDOR);
            gl.glGetString(GL10.GL_VERSION);
            gl.glGetString(GL10.GL_EXTENSIONS);
            listener.onSurfaceInfo(renderer, vendor);
        }
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public final void onDrawFrame(GL10 gl) {

    }
}
