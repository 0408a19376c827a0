/*
 * Opens the text-input dialog through N3DTextInput and answers it. OK sends the engine the text
 * typed into the field, while Cancel sends back the text the dialog was opened with.
 */
package com.welvevio;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TextInputTest {
    @Test public void okAnswersTheTypedTextAndCancelTheGivenOne() throws Exception {
        Engine.launch();
        // The launch's own calls are cleared so that only the dialog answers are compared.
        Engine.clear();
        answer(5, "Player", DialogInterface.BUTTON_POSITIVE);
        answer(6, "Player 2", DialogInterface.BUTTON_NEGATIVE);
        Engine.expect("textInputOkResponse(5, Typed)", "textInputCancelResponse(6, Player 2)");
    }

    static void answer(int id, String text, int button) {
        N3DTextInput.show(id, text);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Typed");
        dialog.getButton(button).performClick();
        // The looper is idled so that any answer posted to the main looper reaches the log before
        // expect reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
