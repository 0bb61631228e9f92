/*
 * On any dialog button press, starts the game session's download; with no session set, the click
 * does nothing.
 */
package com.solsalix;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;

    ConfirmDialogListener(PhoneMajiongActivity paramMaJiongActivity) {
        this.activity = paramMaJiongActivity;
    }

    public final void onClick(DialogInterface paramDialog, int paramInt) {
        if (this.activity.gameSession != null)
            this.activity.gameSession.startDownload();
    }
}
