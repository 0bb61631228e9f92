/*
 * Returns from a game to the hall. It sets hall state, releases the game view, dismisses the
 * dialog, posts message 2 to the shared handler and loops the hall music.
 */
package com.solsalix;

import android.content.DialogInterface;

final class ReturnToHallListener implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;
    ReturnToHallListener(PhoneMajiongActivity activity) { this.activity = activity; }
    public final void onClick(DialogInterface di, int i) {
        PhoneMajiongActivity.setHallState(activity);
        if (activity.gameView != null) {
            activity.gameView.release();
            // The view is nulled so a second click does not call release again.
            activity.gameView = null;
        }
        // Here the view is released before the dialog is dismissed, the reverse of the
        // after-dismiss variant.
        di.dismiss();
        PhoneMajiongActivity.messageHandler.sendEmptyMessage(2);
        activity.soundPlayer.playMusic(R.raw.hall, true);
    }
}
