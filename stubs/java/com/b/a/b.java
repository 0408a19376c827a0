package com.b.a;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's session, under the obfuscated name that the app calls; the SDK,
 * a sign-in service, is not rebuilt here. It signs nobody in: sign-in answers cancelled, the
 * session is never valid and a dialog answers an error, unless a test's own call lets it accept.
 */
public class b {
    /** The answers to a sign-in or a dialog. */
    public interface Listener {
        void onComplete(Bundle values);

        void onCancel();

        void onError(String message);
    }

    private static boolean accepting = false;
    private boolean valid = false;

    public b(String applicationId) {
    }

    /** For tests only: lets sign-ins and dialogs succeed. */
    public static void setAccepting(boolean accept) { accepting = accept; }

    /** Signs in. */
    public void a(Activity activity, Listener listener) {
        valid = accepting;
        if (accepting) listener.onComplete(new Bundle());
        else listener.onCancel();
    }

    /** Whether the session is signed in. */
    public boolean a() { return valid; }

    /** Signs out. */
    public void a(Activity activity) { valid = false; }

    /** Shows a dialog of that action with those parameters. */
    public void a(Activity activity, String action, Bundle parameters, Listener listener) {
        if (accepting) listener.onComplete(new Bundle(parameters));
        else listener.onError("no dialog: the Facebook SDK is a stand-in here");
    }
}
