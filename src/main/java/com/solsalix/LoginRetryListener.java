/*
 * Dialog button handler that asks the login activity to open wireless settings, ignoring which
 * button.
 */
package com.solsalix;

import android.content.DialogInterface;

final class LoginRetryListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;

	LoginRetryListener(LoginActivity loginactivity) {
		super();
		this.activity = loginactivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openWirelessSettings();
	}
}
