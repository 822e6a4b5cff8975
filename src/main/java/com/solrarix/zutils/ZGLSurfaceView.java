package com.solrarix.zutils;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView whose renderer only follows the surface; the engine draws its frames in native
 * code.
 */
public class ZGLSurfaceView extends GLSurfaceView {
	
	public interface Renderer {
		void onSurfaceCreated(GL10 gl, EGLConfig config);
		
		void onSurfaceChanged(GL10 gl, int width, int height);
	}
	
	public ZGLSurfaceView(Context context) {
		super(context);
	}
	
	/**
	 * Joins the renderer to the GL thread, which calls it back when the surface is created or
	 * changes.
	 */
	public void setRenderer(final Renderer renderer) {
		super.setRenderer(new GLSurfaceView.Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				renderer.onSurfaceCreated(gl, config);
			}
			
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				renderer.onSurfaceChanged(gl, width, height);
			}
			
			public void onDrawFrame(GL10 gl) {
			}
		});
	}
}
