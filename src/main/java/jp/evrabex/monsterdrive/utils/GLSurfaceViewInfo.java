/*
 * Creates a GLSurfaceView whose renderer draws nothing. Its only job is to pass the GL renderer,
 * vendor, version and extension strings to a listener when the GL surface is created. Set the
 * listener before the surface appears, because the strings are read once and are not kept for
 * later listeners.
 */
package jp.evrabex.monsterdrive.utils;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLSurfaceViewInfo {
	
    //-----------------------------------------------------------
    // interface 定義
    //-----------------------------------------------------------
    public static interface IOnSurfaceViewRender{
    	public void onSurfaceCreated(String renderer, String vendor, String version, String extensions);
    }
    //-----------------------------------------------------------
    // field
    //-----------------------------------------------------------
    private GLSurfaceView mGlSurfaceView;
    private IOnSurfaceViewRender mListener;

	/**
	 * Constructor
	 */
	
	public GLSurfaceViewInfo(Context context) {
		mGlSurfaceView = new GLSurfaceView(context);
		
		// Field initialisers run before the constructor body, so mGlRenderer is already assigned
		// here.
		mGlSurfaceView.setRenderer(mGlRenderer);
	}
	
	//-----------------------------------------------------------
    // public method
    //-----------------------------------------------------------
	public GLSurfaceView getSurfaceView(){
		return mGlSurfaceView;
	}
	
	public void setCallbackListener(IOnSurfaceViewRender listener){
		mListener = listener;
				
	}
	
	//-----------------------------------------------------------
    // inner class
    //-----------------------------------------------------------
	private GLSurfaceView.Renderer mGlRenderer = new GLSurfaceView.Renderer() {

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			if(mListener != null)
			{
				// This runs on GLSurfaceView's rendering thread, not the UI thread, so listeners
				// must hand any UI work back to the main thread.
				mListener.onSurfaceCreated(gl.glGetString(GL10.GL_RENDERER),
						gl.glGetString(GL10.GL_VENDOR),
						gl.glGetString(GL10.GL_VERSION),
						gl.glGetString(GL10.GL_EXTENSIONS));
			}
			
		}

		// Size changes and frames are ignored, so the view never draws anything.
		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {}

		@Override
		public void onDrawFrame(GL10 gl) {}
		
	};
}
