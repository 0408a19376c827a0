/*
 * Shows and dismisses a single ProgressDialog. Both calls go through runOnUiThread on
 * ActivityWrapper's Activity, so calls made from one thread reach the UI thread in the order they
 * were made.
 */
package com.welvevio;

import android.app.ProgressDialog;

/**
 * An indeterminate progress spinner over the Activity, shown while the engine restores its
 * device. The renderer calls it on the GL thread: the dialog itself is handled on the UI thread.
 */
public class N3DSpinnerAndroid
{
	private static ProgressDialog spinner = null;

	public static void show()
	{
		ActivityWrapper.getInstance().getActivity().runOnUiThread(new Runnable() {
			@Override public void run() {
				spinner = ProgressDialog.show(ActivityWrapper.getInstance().getActivity(), null, null, true);
			}
		});
	}

	public static void hide()
	{
		ActivityWrapper.getInstance().getActivity().runOnUiThread(new Runnable() {
			@Override public void run() {
				// A hide that comes before any show, or a second hide, finds null and does
				// nothing.
				if (spinner != null)
				{
					spinner.dismiss();
					spinner = null;
				}
			}
		});
	}
}
