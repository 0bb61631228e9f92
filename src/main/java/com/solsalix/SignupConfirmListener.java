/*
 * Confirm button of the sign-up warning in case 425; it calls applyOrQuit on the match controller.
 */
package com.solsalix;

import android.content.DialogInterface;

final class SignupConfirmListener implements DialogInterface.OnClickListener {
    final GameMessageHandler imh;

    SignupConfirmListener(GameMessageHandler imh) {
        this.imh = imh;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        this.imh.activity.matchController.applyOrQuit();
    }
}
