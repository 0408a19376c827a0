/*
 * Runs one frame step: it calls native run when the state is Play, then sleeps the rest of a 16 ms
 * frame. Because lastFrameTime starts at 0, the first delta is large and there is no sleep; a
 * delta of 10 ms sleeps 6 ms.
 */
package com.welvevio;

public class GLThread extends Thread
{
	long lastFrameTime = 0;
	
	@Override public void run()
	{
	    try
	    {
	        if (ClearRenderer.activityState == ClearRenderer.ActivityState.Play)
	        {            	
	        	JNIManager.run();
	        }
	        long now = System.currentTimeMillis();
	        long delta = now - lastFrameTime;
	        lastFrameTime = System.currentTimeMillis();
	        
	        // Limite à environ 60 images par seconde (16 ms par image).
	        if(delta < 16)
	        {
	        	Thread.sleep(16 - delta);
	        }
	    }
	    catch (InterruptedException e)
	    {
	        System.out.println(e.getMessage());
	    }
	}
}
