package com.solrarix.zutils;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class ZMain extends Activity {
	private static ZGLSurfaceView mGLView=null;
	public static FrameLayout rootView=null;
	public static ZMain instance=null;
	public static AssetManager assetManager;
	  
	public native void nativeOnResume();
	public native void nativeOnPause();
	public native void nativeOnBackPressed();
	  
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        instance=this;

        // Must run before the DemoGLSurfaceView is built, since its renderer calls nativeInit in
        // its constructor.
        System.loadLibrary("zenginegame");
        
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
		
		// ZSoundManager.Init copies this field, so Init must run after onCreate.
		assetManager=getAssets();

		
		// rootView and mGLView are static, so a recreated activity reuses the existing GL view
		// instead of building a second one.
		if(rootView==null) {

			rootView=new FrameLayout(this);
			
			FrameLayout.LayoutParams layoutParams= new FrameLayout.LayoutParams
			        (FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
			rootView.setLayoutParams(layoutParams);
			
			// Create an OpenGL view:
			mGLView = new DemoGLSurfaceView(this,this.getApplicationInfo().sourceDir,this.getFilesDir().getPath());
			
	        rootView.addView(mGLView);
		} 
		
		// A reused rootView is still attached to the previous activity's window. It must be
		// detached first, or setContentView throws because the view already has a parent.
		if(rootView.getParent()!=null) {
	        ((ViewGroup)rootView.getParent()).removeView(rootView);
		}

        setContentView(rootView);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override protected void onPause() {
        super.onPause();
        nativeOnPause();
        mGLView.onPause();
        ZSoundManager.Pause();
    }

    @Override protected void onResume() {
        super.onResume();
        nativeOnResume();
        mGLView.onResume();
        ZSoundManager.Resume();
    }
    
    // On Android < 2.0, the back button keypress doesn't call onBackPressed.
    // However, the return code for onKeyDown does seem to make it to the
    // application, so I can call the logic that handles the back button from there.
    // This shouldn't cause any harm if it gets called on newer versions of Android.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = true;
        
        if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ECLAIR
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0)
        {
            // Take care of calling this method on earlier versions of 
            // the platform where it doesn't exist.
            onBackPressed();
        }
        else 
        {  
            result = super.onKeyDown(keyCode, event);
        }
        
        return result;
    }
    
    // This is called on Android 2.0 and above, when the back button is pressed.
    // It isnt called for earlier versions, so we call it from onKeyDown.
    @Override
    public void onBackPressed()
    {
        nativeOnBackPressed();
    }
    
    @Override
	public void onStart() {
		Log.d("INFO","On start activity ");
		super.onStart();
	}
	
	
	@Override
	public void onStop() {
    	Log.d("INFO","On stop activity ");
		super.onStop();
	}

	public void OnExit(){
	}
	
	/**
	 * Needs an activity to have been created, since instance is null until onCreate runs.
	 */
	public static void KillApp()
	{
		instance.OnExit();
	}
}
