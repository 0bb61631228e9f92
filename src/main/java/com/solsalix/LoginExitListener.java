/*
 * Dialog button handler that finishes the login activity whichever button was pressed.
 */
package com.solsalix;

import android.content.DialogInterface;

final class LoginExitListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;

	LoginExitListener(LoginActivity loginactivity) {
		super();
		this.activity = loginactivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
