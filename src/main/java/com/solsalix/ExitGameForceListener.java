/*
 * Exits to the hall. It sets hall state and sends the exit packet for the first seat group's suit,
 * then releases and nulls the game view. It then posts message 2 and loops the hall music.
 */
package com.solsalix;

import android.content.DialogInterface;

import com.fendatia.dispatch.DataUtil;
import com.brivinex.game.Logger;

final class ExitGameForceListener implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;

    ExitGameForceListener(PhoneMajiongActivity activityIn) {
        this.activity = activityIn;
    }

    public final void onClick(DialogInterface dialogIn, int which) {
        PhoneMajiongActivity.setHallState(this.activity);
        // gameView, its engine and state must be non-null here, because they are read before any
        // packet is sent.
        byte[] arrayOfByte = DataUtil.buildExitGame(this.activity.gameView.engine.state.seatGroups[0].suit);
        this.activity.sendBytes(arrayOfByte);
        Logger.log("退出游戏到大厅2222!");
        this.activity.gameView.release();
        this.activity.gameView = null;
        PhoneMajiongActivity.messageHandler.sendEmptyMessage(2);
        this.activity.soundPlayer.playMusic(R.raw.hall, true);
        return;
    }
}
