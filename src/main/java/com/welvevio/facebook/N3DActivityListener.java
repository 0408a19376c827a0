/*
 * Maps three outcomes: complete goes to didLogin, cancel to didNotLogin(true) and error to
 * didNotLogin(false). The Bundle and the error message are dropped.
 */
package com.welvevio.facebook;

import android.os.Bundle;

import com.b.a.b;

/**
 * Turns the session's answers to a sign-in into N3DFacebook's callbacks.
 */
public class N3DActivityListener implements b.Listener {

	private final N3DFacebook facebook;

	public N3DActivityListener(N3DFacebook facebook) {
		this.facebook = facebook;
	}

	@Override
	public void onComplete(Bundle values) {
		facebook.didLogin();
	}

	@Override
	public void onCancel() {
		facebook.didNotLogin(true);
	}

	@Override
	public void onError(String message) {
		facebook.didNotLogin(false);
	}
}
