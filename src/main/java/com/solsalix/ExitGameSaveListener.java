/*
 * Exits a game to the hall. It sends the exit packet only when the game state says the game has
 * started, and it releases the view, posts message 2 and plays the hall music in both cases.
 */
package com.solsalix;

import android.content.DialogInterface;

import com.fendatia.dispatch.DataUtil;
import com.brivinex.game.Logger;

final class ExitGameSaveListener implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;

    ExitGameSaveListener(PhoneMajiongActivity activityIn) {
        this.activity = activityIn;
    }

    public final void onClick(DialogInterface dialogIn, int which) {
        PhoneMajiongActivity.setHallState(this.activity);
        // Before a game has started, no exit packet is sent, but gameView must still be non-null,
        // because it is used on this line and below.
        if (this.activity.gameView.engine.state.gameStarted) {
            byte[] arrayOfByte = DataUtil.buildExitGame(this.activity.gameView.engine.state.seatGroups[0].suit);
            this.activity.sendBytes(arrayOfByte);
        }
        Logger.log("退出游戏到大厅1111!");
        this.activity.gameView.release();
        this.activity.gameView = null;
        PhoneMajiongActivity.messageHandler.sendEmptyMessage(2);
        this.activity.soundPlayer.playMusic(R.raw.hall, true);
        return;
    }
}
