/*
 * Dialog button handler that only dismisses its own dialog; the stored activity is never read.
 */
package com.solsalix;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;
    DismissClickListener(PhoneMajiongActivity activity) { this.activity = activity; }
    public final void onClick(DialogInterface di, int i) {
        di.dismiss();
    }
}
