/*
 * Builds the OpenGL view that owns the ClearRenderer and passes touch input to native code keyed
 * by pointer id. On pause it moves the shared state from Play to Pause under the class lock, so
 * that the renderer's next onSurfaceChanged runs a device restore.
 */
package com.welvevio;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

class ClearGLSurfaceView extends GLSurfaceView
{
    /**************************/
    /** MARK: - CONSTRUCTOR  **/
    /**************************/
    public ClearGLSurfaceView(Context context)
    {
        super(context);
        this.initView();
    }

    public ClearGLSurfaceView(Context context, AttributeSet  attrs)
    {
        super(context, attrs);
        this.initView();
    }
    
    /**************************/
    /** MARK: - PRIVATE VAR  **/
    /**************************/
    ClearRenderer                        renderer;
    
    /*******************************/
    /** MARK: - PRIVATE METHOD    **/
    /*******************************/
    private void            initView()
    {
    	// Setting OpenGL.
		this.setEGLConfigChooser(false);
        // The renderer must exist before setRenderer, which starts the GL thread; getRenderer
        // returns this same object.
        this.renderer = new ClearRenderer();
        this.setRenderer(this.getRenderer());
        
        this.setFocusableInTouchMode(true);
        this.setFocusable(true);
        // Focus lets the view receive key and touch input.
        this.requestFocus();
    }
    
    /*******************************/
    /** MARK: - PUBLIC GETTER     **/
    /*******************************/
    public ClearRenderer    getRenderer()     {return (this.renderer);}
    
    /*******************************/
    /** MARK: - OVERRIDDEN METHOD **/
    /*******************************/
    
    @Override public void onPause()
    {
        synchronized(ClearRenderer.class)
        {
            // Only Play becomes Pause; Uninit is left alone so the first surface change still
            // loads the system.
            if (ClearRenderer.activityState == ClearRenderer.ActivityState.Play)
                ClearRenderer.activityState = ClearRenderer.ActivityState.Pause;
        }
        // The state is changed before super.onPause stops the GL thread.
        super.onPause();
    }
    
    @Override public void onResume()
    {
        super.onResume();
    }
    
    // On recherche le pointer id correct.
    @Override public synchronized boolean onTouchEvent(MotionEvent event)
    {
    	// Example: action 0x0105 shifts right by 8 to give index 1, and masking gives
    	// ACTION_POINTER_DOWN (5).
    	int pointer_index = (event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT);
    	
    	// Any index outside 0 to 4 falls back to pointer 0.
    	if ((pointer_index < 0) || (pointer_index > 4))
    		pointer_index = 0;

    	// Native code receives the pointer id, not the index, so one finger keeps the same id
    	// across events.
    	int pointer_id = event.getPointerId(pointer_index);
		int x = (int)event.getX(pointer_index);
		int y = (int)event.getY(pointer_index);    	
    	
    	switch(event.getAction() & MotionEvent.ACTION_MASK)
    	{
    		case MotionEvent.ACTION_DOWN:
             case MotionEvent.ACTION_POINTER_DOWN:
            	 JNIManager.onTouchPressed(pointer_id, x, y);              
            	 break;                
            case MotionEvent.ACTION_MOVE:
            	// A move event carries every active pointer, so each one is reported.
            	int count = event.getPointerCount();
            	for(int i = 0;i<count;i++)
                 {
                     int touchX = (int)event.getX(i);
                     int touchY = (int)event.getY(i);
                     int touchId = event.getPointerId(i);
                     JNIManager.onTouchMove(touchId,touchX,touchY);
                 }
                break;                
            case MotionEvent.ACTION_UP:                
            case MotionEvent.ACTION_POINTER_UP:
            	JNIManager.onTouchReleased(pointer_id, x, y);
            	break;
    	}
    	
    	// Returning true consumes the gesture, so the later move and up events keep arriving.
    	return (true);
    }
}
