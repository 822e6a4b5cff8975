/*
 * Bridges the GL renderer callbacks and touch input to native methods. Construction calls
 * nativeInit, and onSurfaceChanged passes the new width and height to nativeResize. The three
 * screen methods pass their coordinates and pointer id unchanged to the matching native call.
 */
package com.solrarix.zutils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class DemoRenderer implements ZGLSurfaceView.Renderer {

    public native void nativeInit(String sourceDir,String internalDataDir);
    
    public native void nativeResize(int w, int h);
    
    // Native methods for touch events.
    public native void screenClickedNative(float x, float y,int pid);
    public native void screenMovedNative(float x, float y,int pid);
    public native void screenReleasedNative(float x, float y,int pid);
    
    public DemoRenderer(String sourceDir,String internalDataDir) {
    	nativeInit(sourceDir,internalDataDir);
	}

    public void onSurfaceChanged(GL10 gl, int width, int height) {
    	nativeResize(width,height);
    }

    /**
     * Nothing is set up here; native setup happens only in the constructor and on resize.
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    public void screenClicked(float x, float y,int cid){
    	screenClickedNative(x,y,cid);
    }
    
    public void screenReleased(float x, float y,int cid){
    	screenReleasedNative(x,y,cid);
    }
    
    public void screenMoved(float x, float y,int cid){
    	screenMovedNative(x,y,cid);
    }

}
