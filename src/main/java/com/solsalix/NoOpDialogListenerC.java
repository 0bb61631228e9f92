/*
 * No-op handler for dialog buttons; it ignores the click and its button index, and changes no
 * activity state.
 */
package com.solsalix;

import android.content.DialogInterface;

final class NoOpDialogListenerC implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;

    NoOpDialogListenerC(PhoneMajiongActivity paramMaJiongActivity) {
        this.activity = paramMaJiongActivity;
    }

    public final void onClick(DialogInterface paramDialog, int paramInt) {
    }
}
