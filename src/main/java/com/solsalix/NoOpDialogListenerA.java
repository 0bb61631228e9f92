/*
 * Empty dialog click listener: onClick runs no code, so a button wired to it triggers nothing
 * beyond the dialog's own behaviour.
 */
package com.solsalix;

import android.content.DialogInterface;

final class NoOpDialogListenerA implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;

    NoOpDialogListenerA(PhoneMajiongActivity paramMaJiongActivity) {
        this.activity = paramMaJiongActivity;
    }

    public final void onClick(DialogInterface paramDialog, int paramInt) {
    }
}
