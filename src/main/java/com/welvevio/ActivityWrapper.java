/*
 * Links an Android Activity to the native engine and its OpenGL view. The constructor registers
 * the object as the static instance. On first launch (state Uninit) it also records the display
 * rotation, passes the activity to the helper classes, builds the GL layout and calls native main;
 * later constructions only rebuild the layout. The lifecycle and key methods forward to the GL
 * view and to JNIManager. ClearRenderer reads this object's fields, such as ignoreRestore, the
 * spinner flag and the surface size, from the GL thread.
 */
package com.welvevio;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ActivityWrapper
{
	/**
	 * Each constructor overwrites this, so the most recently built wrapper is the one that
	 * getInstance and the renderer see.
	 */
	public static ActivityWrapper     instance = null;
	private ClearGLSurfaceView        glView   = null;
	
	public Activity                         activity;
	/**
	 * When true, the renderer skips deviceRestore after a pause, and onResume skips the splash
	 * logic.
	 */
	public boolean                   ignoreRestore     = false;
	public boolean                   paused            = false;	
	public int                                 surfaceWidth;
	public int                                 surfaceHeight;
	/**
	 * Becomes true after the first onResume pass, so the splash check runs at most once unless
	 * forceNoSplash(false) resets it.
	 */
	boolean                          noSplash = false;
	private boolean                  spinnerEnabled    = false;
	/**
	 * The renderer sets this when the native engine has not started, so the next onPause finishes
	 * the activity.
	 */
	public boolean                   finishOnPause = false;
	
	/********************************/
	/** MARK: - PUBLIC CONSTRUCTOR **/
	/********************************/
	public ActivityWrapper(Activity associatedActivity, Bundle savedInstanceState, String packageName)
	{
		// This runs first because createGL resolves the layout and view ids by name through
		// RessourceWrapper.
		RessourceWrapper.init(packageName);
		this.activity = associatedActivity;
		// This is registered before the view exists, because the renderer later calls getInstance
		// from the GL thread.
		ActivityWrapper.instance = this;
		
		
		Display display = ((WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		// Détection du lancement de l'application.		
		synchronized (ClearRenderer.class)
		{
			// The state is read under the same class lock that the renderer and the view use when
			// they change it, so launch detection cannot race the GL thread.
			if (ClearRenderer.activityState == ClearRenderer.ActivityState.Uninit) 
			{
				// The rotation is captured once at launch, and onSurfaceChanged compares every
				// later surface against it.
	        	// Récupère la rotation initiale de la vue.
				ClearRenderer.initialRotation  = display.getRotation();
	        	N3DInApp.setContext(this.activity);
	        	N3DInAppV3.setContext(this.activity);
	        	N3DTextInput.setContext(this.activity);
	        	N3DCoreSystem.setContext(this.activity);
	        	N3DCoreNetwork.setContext(this.activity);	            
	            N3DFileSystemAndroid.initManager(this.activity.getAssets(), this.activity);
	            N3DSoundAndroid.initManager(this.activity.getAssets());
	            // The view is built before native main runs, whether or not this is the first
	            // launch.
	            this.createGL();
		            
		        // Appel explicite de la fonction JNI.
	        	JNIManager.main();
			}
			else
			{
				this.createGL();
			}
		}
		
	}
	
	/***************************/
	/** MARK: - STATIC METHOD **/
	/***************************/
	public static ActivityWrapper getInstance()		{ return (ActivityWrapper.instance); }
	
	/********************************/
	/** MARK: - PUBLIC METHOD **/
	/********************************/
	public void createGL()
	{
		// Inflate our UI from its XML layout description.
		this.glView = null;
		// Android requires window features to be requested before setContentView adds content, or
		// it throws.
		this.activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.activity.setContentView(RessourceWrapper.getId("layout", "main"));
		// The cast requires that the layout's gl_view element is a ClearGLSurfaceView, whose
		// constructor creates the renderer.
		this.glView = (ClearGLSurfaceView) this.activity.findViewById(RessourceWrapper.getId("id", "gl_view"));
		this.glView.setKeepScreenOn(true);
    }

	/**
	 * Force que la splash ne s'affiche plus
	 */
	public void forceNoSplash(boolean value)	{ this.noSplash = value; }
	

	/**
	 * Renvoi l'activity associé à la classe Wrapper.
	 * 
	 * @return  Activity associée à la classe Wrapper.
	 */
	public Activity getActivity()   { return(this.activity); }
	
	/**
	 * Renvoi le renderer associé à la surface OpenGL.
	 * @return  Renderer ClearRenderer.
	 */
	public ClearRenderer getRenderer()   { return(this.glView.getRenderer()); }
	
	/**
	 * Am I using spinner ?
     */
	public boolean isUsingSpinner()  { return(this.spinnerEnabled);                     }
	
	/****************************/
	/** MARK: - LIFECYCLE      **/
	/****************************/
	public void onDestroy()
	{
	}    
	
 
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
        boolean value = false;
        // A held Back key repeats with counts 1, 2 and so on; only the first press reaches native
        // code and is consumed.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            JNIManager.systemKeyBack();
            value = true;
        }
        
        return value;
	}
	
	public void onPause()
	{
		// finishOnPause is set only from the renderer, so it finishes the activity when a later
		// pause arrives.
		if (finishOnPause)
		{
			activity.finish();
		}
	}
	
	public void onResume()
	{
		// The GL thread resumes before the splash check is posted to the UI thread.
		this.glView.onResume();
		
		getInstance().getActivity().runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		    	if (!ignoreRestore && !noSplash)
		    	{
					View view = getInstance().getActivity().findViewById(RessourceWrapper.getId("id", "splash_screen"));
					// On first launch the layout's own splash visibility is kept; after that the
					// splash is always treated as VISIBLE and shown again until removeDefault
					// hides it.
					int visibility = (ClearRenderer.activityState == ClearRenderer.ActivityState.Uninit) ? view.getVisibility() : View.VISIBLE;
					if (visibility == View.VISIBLE)
					{
						// Ajoute la splash Screen.
						view.setVisibility(View.VISIBLE);
					}
		    	}
				// This is set even when the branch is skipped, so any later onResume shows no
				// splash.
				noSplash = true;
		    }
		});
	}
	
	public void onStop()
	{
        // onStop pauses the GL view, which moves the state from Play to Pause so that the next
        // surface change triggers a restore.
        this.glView.onPause();
	}
	
	
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Losing focus pauses the native sounds, the engine and the view; regaining focus does the
		// reverse in the same order.
		if (!hasFocus)
		{
			JNIManager.pauseAllSounds();
	        JNIManager.becomeInactive();
	        this.glView.onPause();
		}
		else
		{
		    JNIManager.resumeAllSounds();
		    JNIManager.becomeActive();
		    this.glView.onResume();
		}
	}
	
	/*********************************/
	/** MARK: - PUBIC SETTER/GETTER **/
	/*********************************/
	public void useSpinner(boolean value)         { this.spinnerEnabled = value;             }
}
