package com.welvevio;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Runs on the GL thread. The static state is shared with the UI thread, which reads and writes it
 * from the wrapper and the view.
 */
class ClearRenderer implements GLSurfaceView.Renderer
{
    /*************************/
    /** MARK: - ENUMERATION **/
    /*************************/
    public enum ActivityState
    {
        Uninit,     // Vue uninitialisé.
        Pause,      // Vue en pause.
        Reinit,    // Vue en cours de réinitialisation.
        Play,       // Vue en cour de lecture.
        Destroy     // Vue en cours de destruction.
    }
    
    /**************************/
    /** MARK: - CONSTRUCTOR  **/
    /**************************/
    public ClearRenderer()
    {
    }
    
    /**************************/
    /** MARK: - VARIABLES    **/
    /**************************/
    // Identifie la rotation initial de la vue.
    public static     int            initialRotation   = -1;
    /**
     * The single lifecycle state shared by the wrapper, the view and the renderer. It starts as
     * Uninit and ends in Play after any accepted surface change.
     */
    public static     ActivityState  activityState     = ActivityState.Uninit;
    /**
     * This is set after a device restore. The next drawn frame clears it and calls removeDefault
     * once.
     */
    public            boolean        needsRestore      = false;
            
    
    /*******************************/
    /** MARK: - OVERRIDDEN METHOD **/
    /*******************************/
    
    @Override public void        onDrawFrame(GL10 gl)
    {
        synchronized(ClearRenderer.class)
        {
            if (ClearRenderer.activityState == ClearRenderer.ActivityState.Play)
            {
            	// Reaching Play without a started engine kills the process. finishOnPause is set
            	// first.
            	if (!JNIManager.isEngineStarted())
            	{
            		// L'engine n'est pas encors lancé, il y a un problème
            		// de communication C++ / Java.
            		ActivityWrapper.getInstance().finishOnPause = true;
            		android.os.Process.killProcess(android.os.Process.myPid());
                    System.runFinalizersOnExit(true);
            	}
            	else
            	{                
		            JNIManager.run();
		            if (this.needsRestore)
		            {
		                this.needsRestore = false;
		                this.removeDefault();
		            }
            	}
            }
        }
    }
    
    
    @Override public void        onSurfaceChanged(GL10 gl, int width, int height)
    {
        // Détection de la rotation du device.
        
        // En cas d'interruption, différentes taille de vue sont renvoyées :
        // une première on a le vrai rendu, une seconde qui fait flipper l'image sur
        // le côté et une troisième avec la bonne dimension.
        Display display = ((WindowManager) ActivityWrapper.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = display.getRotation();
        
        int screenwidth         = display.getWidth();
        int screenheight        = display.getHeight();

        // Because && binds tighter than ||, this returns when the rotation and the width both
        // differ, or whenever the height differs. For example, a 480x800 display with an 800x480
        // surface is skipped.
        if (initialRotation != rotation && screenwidth != width || screenheight != height)
        {
        	return;
        }

        ActivityWrapper.getInstance().surfaceWidth = width;
        ActivityWrapper.getInstance().surfaceHeight = height;
        N3DWindowAndroid.setSize(width, height);
        synchronized(ClearRenderer.class)
        {
            switch(ClearRenderer.activityState)
            {
                // The state becomes Play before loadSystem, so the next onDrawFrame runs the
                // engine.
                case Uninit:
                    ClearRenderer.activityState = ClearRenderer.ActivityState.Play;
                    JNIManager.loadSystem();
                    ActivityWrapper.instance.activity.findViewById(RessourceWrapper.getId("id", "pubLayout"));
                    break;
                case Pause:
                	// After a pause, the engine is restored unless ignoreRestore is set. The
                	// spinner, when enabled, is shown only for the duration of deviceRestore.
                	if (!ActivityWrapper.getInstance().ignoreRestore)
                	{
                		if (ActivityWrapper.getInstance().isUsingSpinner())
                		{
                			N3DSpinnerAndroid.show();
                			JNIManager.deviceRestore();
                			N3DSpinnerAndroid.hide();
                		}
                		else
                		{
                			JNIManager.deviceRestore();
                		}
                		this.needsRestore = true;
                	}
                    // ne met pas de break !!
                default:
                    // Pause falls through to here, so every state except Uninit also ends in Play.
                    ClearRenderer.activityState = ClearRenderer.ActivityState.Play;
                    break;
            }
        }
    }
    
  
    
    @Override public void        onSurfaceCreated(GL10 gl, EGLConfig config)
    {

    }

    public   void removeDefault()
    {
    	ActivityWrapper.getInstance().getActivity().runOnUiThread(new Runnable() {
		    @Override public void run() {
		    	ActivityWrapper.getInstance().getActivity().findViewById(RessourceWrapper.getId("id", "splash_screen")).setVisibility(View.GONE);
		    }});
    }
}
