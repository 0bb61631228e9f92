/*
 * Click listener for a dialog whose onClick body is empty, so the dialog and the stored activity
 * are left as they were.
 */
package com.solsalix;

import android.content.DialogInterface;

final class NoOpDialogListenerE implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;

    NoOpDialogListenerE(PhoneMajiongActivity paramMaJiongActivity) {
        this.activity = paramMaJiongActivity;
    }

    public final void onClick(DialogInterface paramDialog, int paramInt) {
    }
}
