/*
 * Shows and hides the indeterminate progress dialogs used while requests run.
 */
package com.test.sdk.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressUtil {

	/**
	 * Shows a cancelable spinner; cancelling it calls the listener.
	 */
	public static ProgressDialog show(Context context, int titleId, int messageId,
			DialogInterface.OnCancelListener listener) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(titleId);
		// The title accepts a resource id, but the message is turned into text here first.
		dialog.setMessage(context.getString(messageId));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(listener);
		dialog.show();
		return dialog;
	}

	public static void dismiss(ProgressDialog dialog) {
		// Null or hidden dialogs are ignored, so callers may dismiss from any path.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
