/*
 * Handles a dialog click by doing nothing; neither the dialog nor the activity passed at
 * construction is touched.
 */
package com.solsalix;

import android.content.DialogInterface;

final class NoOpDialogListenerD implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;

    NoOpDialogListenerD(PhoneMajiongActivity paramMaJiongActivity) {
        this.activity = paramMaJiongActivity;
    }

    public final void onClick(DialogInterface paramDialog, int paramInt) {
    }
}
