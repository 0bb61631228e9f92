/*
 * Runs when the player confirms the match-end notice from case 417 with arg1 2. It closes and
 * drops any match game view, queues 424 to refresh the match list, sends a quit-match packet and
 * queues 2, so the refresh is handled before the return to the hall.
 */
package com.solsalix;

import android.content.DialogInterface;

import com.fendatia.dispatch.DataUtil;

final class RoomExitListener implements DialogInterface.OnClickListener {
    final GameMessageHandler imh;

    RoomExitListener(GameMessageHandler imh) {
        this.imh = imh;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	if (this.imh.activity.matchController != null&&  this.imh.activity.matchController.gameView != null) {
    		this.imh.activity.matchController.gameView.closeGame();
    		this.imh.activity.matchController.gameView = null;
        }
        PhoneMajiongActivity.messageHandler.sendEmptyMessage(424);
        byte[] b3 = DataUtil.buildQuitMatch(this.imh.activity.player.seatIndex);
        this.imh.activity.sendBytes(b3);
        PhoneMajiongActivity.messageHandler.sendEmptyMessage(2);
    }
}
