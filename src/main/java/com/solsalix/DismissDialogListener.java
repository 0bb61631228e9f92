/*
 * Dialog button handler that only closes its own dialog; the activity it stores is not read by
 * onClick.
 */
package com.solsalix;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;

    DismissDialogListener(PhoneMajiongActivity paramMaJiongActivity) {
        this.activity = paramMaJiongActivity;
    }

    public final void onClick(DialogInterface paramDialog, int paramInt) {
        paramDialog.dismiss();
    }
}
