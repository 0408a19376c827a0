/*
 * Forwards each Activity callback to one ActivityWrapper. The wrapper is created in onCreate,
 * which must run first because every other callback calls it. On the way up, the Activity's own
 * handling runs before the wrapper's; on destroy, the wrapper goes first. Purchase screen results
 * skip the wrapper and go to N3DInAppV3's billing helper.
 */
package com.welvevio.Legend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.welvevio.ActivityWrapper;
import com.welvevio.N3DInAppV3;
import com.welvevio.util.IabHelper;

/**
 * The app's start: it hands each lifecycle callback to ActivityWrapper, which runs the engine.
 */
public class LegendActivity extends Activity
{
	private ActivityWrapper wrapper;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.wrapper = new ActivityWrapper(this, savedInstanceState, getPackageName());
	}

	@Override protected void onPause()
	{
		super.onPause();
		this.wrapper.onPause();
	}

	@Override protected void onResume()
	{
		super.onResume();
		this.wrapper.onResume();
	}

	@Override protected void onStop()
	{
		super.onStop();
		this.wrapper.onStop();
	}

	@Override protected void onDestroy()
	{
		this.wrapper.onDestroy();
		// The wrapper tears down before the Activity does, the reverse of the order in the other
		// callbacks.
		super.onDestroy();
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Short-circuit: super sees the key only when the wrapper returns false, that is, when the
		// wrapper did not consume it.
		return this.wrapper.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		this.wrapper.onWindowFocusChanged(hasFocus);
	}

	// The result of the store's purchase screen, started by the billing helper.
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		IabHelper helper = N3DInAppV3.getHelper();
		// Null when billing was never set up; the result is then dropped.
		if (helper != null)
		{
			helper.handleActivityResult(requestCode, resultCode, data);
		}
	}
}
