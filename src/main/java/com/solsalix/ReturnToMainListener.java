/*
 * Dialog button handler that only asks the activity to show the hall; it does not dismiss the
 * dialog itself.
 */
package com.solsalix;

import android.content.DialogInterface;

final class ReturnToMainListener implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;
    ReturnToMainListener(PhoneMajiongActivity activity) { this.activity = activity; }
    public final void onClick(DialogInterface di, int i) {
        PhoneMajiongActivity.showHall(activity);
    }
}
