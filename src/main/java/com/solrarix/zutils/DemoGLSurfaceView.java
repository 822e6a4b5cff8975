/*
 * Forwards touch input from this GL surface view to native code through DemoRenderer. The
 * constructor builds the renderer with the APK path and the app's files directory, then installs
 * it. onTouchEvent maps each touch action to screenClicked, screenReleased or screenMoved, passing
 * the pointer's coordinates and an id.
 */
package com.solrarix.zutils;

import android.content.Context;
import android.view.MotionEvent;

class DemoGLSurfaceView extends ZGLSurfaceView {
	DemoRenderer mRenderer;

	public DemoGLSurfaceView(Context context,String sourceDir,String internalDataDir) {
		super(context);
		// Building the renderer calls nativeInit at once, so the native library must already be
		// loaded; ZMain loads it before it creates this view.
		mRenderer = new DemoRenderer(sourceDir,internalDataDir);
		setRenderer(mRenderer);
		setFocusable(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getAction() is not masked, so a pointer action keeps its index in the upper bits and
		// only matches the exact constants below; any other value does nothing.
		switch (event.getAction()) {
        	case MotionEvent.ACTION_DOWN:
				for(int i=0; i<event.getPointerCount(); i++){
					mRenderer.screenClicked(event.getX(i), event.getY(i), event.getPointerId(i));
				}
        		break;
        	case MotionEvent.ACTION_UP:
				for(int i=0; i<event.getPointerCount(); i++){
					mRenderer.screenReleased(event.getX(i), event.getY(i), event.getPointerId(i));
				}
        		break;
        	case MotionEvent.ACTION_MOVE:
				for(int i=0; i<event.getPointerCount(); i++){
					mRenderer.screenMoved(event.getX(i), event.getY(i), event.getPointerId(i));
				}
        		break;
        	// ACTION_POINTER_2_DOWN is ACTION_POINTER_DOWN plus pointer index 1 shifted left 8 bits;
        	// the _3_ actions are index 2. Fingers past index 2 are not reported.
        	case MotionEvent.ACTION_POINTER_2_DOWN://second touch pressed
				mRenderer.screenClicked(event.getX(1), event.getY(1), 1);
        		break;
        	case MotionEvent.ACTION_POINTER_2_UP://second touch released
				mRenderer.screenReleased(event.getX(1), event.getY(1), event.getPointerId(1));
        		break;
        	case MotionEvent.ACTION_POINTER_1_DOWN://first touch pressed
				mRenderer.screenClicked(event.getX(0), event.getY(0), 0);
        		break;
        	case MotionEvent.ACTION_POINTER_1_UP://first touch released
				mRenderer.screenReleased(event.getX(0), event.getY(0), event.getPointerId(0));
        		break;
        	case MotionEvent.ACTION_POINTER_3_DOWN://third touch pressed
				mRenderer.screenClicked(event.getX(2), event.getY(2), 2);
        		break;
        	case MotionEvent.ACTION_POINTER_3_UP://third touch released
				mRenderer.screenReleased(event.getX(2), event.getY(2), event.getPointerId(2));
        		break;
		}
		// Returning true consumes every event, including actions that matched no case.
		return true;
	}
	
}
