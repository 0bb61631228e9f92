/*
 * Cancel button of the sign-up warning in case 425; it only calls dismissProgress and does not
 * call applyOrQuit.
 */
package com.solsalix;

import android.content.DialogInterface;

final class SignupDeclineListener implements DialogInterface.OnClickListener {
    final GameMessageHandler imh;

    SignupDeclineListener(GameMessageHandler imh) {
        this.imh = imh;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        this.imh.activity.matchController.dismissProgress();
    }
}
