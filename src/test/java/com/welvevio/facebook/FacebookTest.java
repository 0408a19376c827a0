/*
 * Drives N3DFacebook against the b session, first refusing and then accepting after
 * setAccepting(true). Each callback that reaches the engine carries the id 7 given to the
 * constructor.
 */
package com.welvevio.facebook;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.b.a.b;
import com.welvevio.Engine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    @After public void refuseAgain() {
        // accepting is static in b, so it is reset after each test, or it would carry into later
        // ones.
        b.setAccepting(false);
    }

    @Test public void answersReachTheEngine() throws Exception {
        Engine.launch();
        Engine.clear();
        N3DFacebook facebook = new N3DFacebook(7);
        facebook.addParameter("name", "Legend");
        facebook.showDialog("feed");
        // The parameters are cleared once a dialog is shown, even when the dialog fails.
        assertTrue(facebook.parameters.isEmpty());
        // A refused sign-in reaches the engine as DidNotLogin with true, and the session stays
        // invalid.
        facebook.authorize();
        assertFalse(facebook.isSessionValid());
        Engine.expect("N3DFacebookGetApplicationID(7)",
                "N3DFacebookDialogDidFail(7, no dialog: the Facebook SDK is a stand-in here)",
                "N3DFacebookDidNotLogin(7, true)");

        b.setAccepting(true);
        facebook.authorize();
        assertTrue(facebook.isSessionValid());
        // While the session accepts, the dialog completes and logout ends the session.
        facebook.showDialog("feed");
        facebook.logout();
        assertFalse(facebook.isSessionValid());
        Engine.expect("N3DFacebookDidLogin(7)", "N3DFacebookDialogDidComplete(7)", "N3DFacebookDidLogout(7)");
    }
}
