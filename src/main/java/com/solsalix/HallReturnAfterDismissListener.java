/*
 * Returns from a game to the hall. It sets hall state, dismisses the dialog, releases and drops
 * the game view, posts message 2 and loops the hall music.
 */
package com.solsalix;

import android.content.DialogInterface;

final class HallReturnAfterDismissListener implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;
    HallReturnAfterDismissListener(PhoneMajiongActivity activity) { this.activity = activity; }
    public final void onClick(DialogInterface di, int i) {
        PhoneMajiongActivity.setHallState(activity);
        di.dismiss();
        // The null check lets this run safely when no game view exists.
        if (activity.gameView != null) {
            activity.gameView.release();
            activity.gameView = null;
        }
        PhoneMajiongActivity.messageHandler.sendEmptyMessage(2);
        activity.soundPlayer.playMusic(R.raw.hall, true);
    }
}
