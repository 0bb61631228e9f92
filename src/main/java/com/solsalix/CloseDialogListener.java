/*
 * Dialog button handler that only dismisses its own dialog; the stored activity is never read.
 */
package com.solsalix;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;
    CloseDialogListener(PhoneMajiongActivity activity) { this.activity = activity; }
    public final void onClick(DialogInterface di, int i) {
        di.dismiss();
    }
}
