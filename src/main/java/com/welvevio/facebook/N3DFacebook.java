/*
 * Drives a session object of class b for one numeric app id and reports each outcome back to
 * native code through JNIManager calls that carry that id. The session is created lazily from the
 * application ID that JNIManager returns, and each public action first ensures it exists.
 * Authorization and dialogs are posted to the current activity's UI thread. Dialog parameters
 * accumulate in one shared Bundle until showDialog passes it on and clears it.
 */
package com.welvevio.facebook;

import android.os.Bundle;
import android.util.Log;

import com.b.a.b;
import com.welvevio.ActivityWrapper;
import com.welvevio.JNIManager;

public class N3DFacebook {
	
	private final int appId;
	b session;
	Bundle parameters;
	N3DDialogListener dialogListener;
	
	public N3DFacebook(int appId) {
		this.appId = appId;
		dialogListener = new N3DDialogListener(this);
		parameters = new Bundle();
	}
	
	/**
	 * If no application ID is available it logs an error and returns false. Creation is then
	 * retried on every later call, because session stays null.
	 */
	private boolean ensureSession() {
		if(session == null) {
			String applicationId = JNIManager.N3DFacebookGetApplicationID(appId);
			if(applicationId != null) {
				session = new b(applicationId);
			} else {
				Log.e(getClass().getSimpleName(), "Facebook SDK could not be initialized. Please set an application ID");
			}
		}
		return session != null;
	}
	
	public void addParameter(String key, String value) {
		parameters.putString(key, value);
	}
	
	public void authorize() {
		if(ensureSession()) {
			ActivityWrapper.getInstance().getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The listener gets this instance, so it can call the did* callbacks below.
					session.a(ActivityWrapper.getInstance().getActivity(), new N3DActivityListener(N3DFacebook.this));
				}

			});
		}
	}
	
	/**
	 * Each callback forwards to the matching JNIManager method, tagged with this appId.
	 */
	public void dialogDidComplete() {
		JNIManager.N3DFacebookDialogDidComplete(appId);
	}
	
	public void dialogDidFail(String message) {
		JNIManager.N3DFacebookDialogDidFail(appId, message);
	}
	
	public void dialogDidNotComplete() {
		JNIManager.N3DFacebookDialogDidNotComplete(appId);
	}
	
	public void didLogin() {
		JNIManager.N3DFacebookDidLogin(appId);
	}
	
	public void didLogout() {
		JNIManager.N3DFacebookDidLogout(appId);
	}
	
	public void didNotLogin(boolean cancelled) {
		JNIManager.N3DFacebookDidNotLogin(appId, cancelled);
	}
	
	public boolean isSessionValid() {
		if(!ensureSession()) {
			return false;
		}
		return session.a();
	}
	
	public void logout() {
		if(ensureSession()) {
			try {
				// Runs on the calling thread, unlike authorize and showDialog. didLogout is
				// reported only if this call does not throw.
				session.a(ActivityWrapper.getInstance().getActivity());
				didLogout();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public void showDialog(final String action) {
		if(ensureSession()) {
			ActivityWrapper.getInstance().getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The listener is shared, so its action is reset before each dialog.
					dialogListener.setAction(N3DDialogListener.Action.DIALOG);
					session.a(ActivityWrapper.getInstance().getActivity(), action, parameters, dialogListener);
					// Cleared inside the posted task, after the call, so the next dialog starts
					// with no parameters. Parameters added before the task runs are cleared too.
					parameters.clear();
				}
				
			});
		}
	}
}
