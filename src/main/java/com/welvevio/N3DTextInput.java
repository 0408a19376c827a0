/*
 * setContext must be given an Activity before show, because show casts it in order to post to the
 * UI thread. The dialog holds a single EditText filled with the given text. Each button press
 * answers JNIManager once, under notifyID.
 */
package com.welvevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Asks the player for a text in a dialog and answers the engine with it, under the engine's id.
 */
public class N3DTextInput
{
	private static Context context = null;

	public static void setContext(Context context)	{ N3DTextInput.context = context; }

	/**
	 * OK answers textInputOkResponse with the typed text; Cancel answers textInputCancelResponse
	 * with the text the dialog was given.
	 */
	public static void show(final int notifyID, final String text)
	{
		((Activity) context).runOnUiThread(new Runnable() {
			@Override public void run() {
				final EditText input = new EditText(context);
				// Starts as the engine's text, so OK with no edit returns it unchanged.
				input.setText(text);
				new AlertDialog.Builder(context)
					.setView(input)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							JNIManager.textInputOkResponse(notifyID, input.getText().toString());
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							// Cancel sends back the text the dialog started with; any typing is
							// discarded.
							JNIManager.textInputCancelResponse(notifyID, text);
						}
					})
					.show();
			}
		});
	}
}
