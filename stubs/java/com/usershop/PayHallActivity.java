package com.usershop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the outside payment module (the "pay hall"), which can't be had here. It takes no
 * payment and answers unpaid (result 1) at once. Only a test's own call may make it answer paid
 * (result 0) by setting {@link #answerPaid}.
 */
public class PayHallActivity extends Activity {

	/** Set only by a test; the app never sets it. */
	public static boolean answerPaid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("result", answerPaid ? 0 : 1));
		finish();
	}
}
