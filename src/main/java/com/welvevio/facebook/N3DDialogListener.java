package com.welvevio.facebook;

import android.os.Bundle;
import android.util.Log;

import com.b.a.b;

/**
 * Turns the session's answers to a dialog into N3DFacebook's callbacks.
 */
public class N3DDialogListener implements b.Listener {

	/** What the dialog being answered was opened for. */
	public enum Action {
		/**
		 * The only value, so setAction has just one choice.
		 */
		DIALOG
	}

	private final N3DFacebook facebook;
	/**
	 * Null until setAction is called; onComplete then logs "null complete".
	 */
	private Action action;

	public N3DDialogListener(N3DFacebook facebook) {
		this.facebook = facebook;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	@Override
	public void onComplete(Bundle values) {
		// Only completion is logged; cancel and error go straight to N3DFacebook.
		Log.d(getClass().getSimpleName(), action + " complete");
		facebook.dialogDidComplete();
	}

	@Override
	public void onCancel() {
		facebook.dialogDidNotComplete();
	}

	@Override
	public void onError(String message) {
		// Unlike the login listener, this one passes the error message on.
		facebook.dialogDidFail(message);
	}
}
