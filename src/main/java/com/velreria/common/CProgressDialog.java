/*
 * Shows a message over an activity that the user can't cancel; a new showLoading closes the
 * previous dialog first, and hideLoading can be called any number of times.
 */
package com.velreria.common;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A modal loading indicator over an activity.
 */
public class CProgressDialog {
	private ProgressDialog dialog = null;

	public void showLoading(Activity activity, String msg) {
		// Closing the old dialog first means a second showLoading replaces the visible dialog
		// rather than leaving one behind.
		hideLoading();
		dialog = new ProgressDialog(activity);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		dialog.show();
	}

	public void hideLoading() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		// Clearing the field makes a later hideLoading do nothing, even if the dialog was never
		// shown.
		dialog = null;
	}
}
