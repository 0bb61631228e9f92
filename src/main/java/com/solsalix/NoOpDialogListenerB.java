/*
 * Dialog click listener that keeps the activity reference but takes no action, whichever button
 * index is pressed.
 */
package com.solsalix;

import android.content.DialogInterface;

final class NoOpDialogListenerB implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;

    NoOpDialogListenerB(PhoneMajiongActivity paramMaJiongActivity) {
        this.activity = paramMaJiongActivity;
    }

    public final void onClick(DialogInterface paramDialog, int paramInt) {
    }
}
