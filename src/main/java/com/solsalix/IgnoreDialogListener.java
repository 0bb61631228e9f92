/*
 * Dialog button handler with an empty body; the click runs no code of its own, and the stored
 * activity is unused.
 */
package com.solsalix;

import android.content.DialogInterface;

final class IgnoreDialogListener implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;
    IgnoreDialogListener(PhoneMajiongActivity activity) { this.activity = activity; }
    public final void onClick(DialogInterface di, int i) { }
}
