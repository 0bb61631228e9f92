/*
 * Accepts the match reminder from case 410 sub-action 2. When a regular game is running
 * (clientState 60), it sends that game's exit packet, releases the view and ends the game. It then
 * copies the match picked in the hall into the current game, match and index fields and mirrors
 * the game id into AppConfig.code. After setRule and refreshPack it always builds a fresh
 * MahjongView, shows it with game music, closes the hall and main popups, and clears rulesShown.
 */
package com.solsalix;

import android.content.DialogInterface;

import com.fendatia.dispatch.DataUtil;
import app.util.AppConfig;
import com.brivinex.game.Logger;
import game.MahjongView;

final class MatchConfirmListener implements DialogInterface.OnClickListener {
    final GameMessageHandler imh;

    MatchConfirmListener(GameMessageHandler imh) {
        this.imh = imh;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        arg0.dismiss();
        Logger.log("clientState = " + (int) this.imh.activity.clientState);
        if (this.imh.activity.clientState == 60) {
            Logger.log("退出游戏到大厅1111!");
            if (this.imh.activity.gameView != null) {
                // The exit packet carries the suit of seat group 0 from the running engine state,
                // so the regular game view must still exist at this point.
                byte[] b3 = DataUtil.buildExitGame(this.imh.activity.gameView.engine.state.seatGroups[0].suit);
                this.imh.activity.sendBytes(b3);
                this.imh.activity.gameView.release();
                this.imh.activity.gameView = null;
            }
            this.imh.activity.endGame();
        }
        // gameId must be copied before AppConfig.code reads it below.
        this.imh.activity.matchController.gameId = this.imh.activity.matchController.hallGameId;
        this.imh.activity.matchController.matchId = this.imh.activity.matchController.hallMatchId;
        this.imh.activity.matchController.matchIndex = this.imh.activity.matchController.hallMatchIndex;
        AppConfig.code = this.imh.activity.matchController.gameId;
        Logger.log("case 410 比赛提醒 gameid=" + this.imh.activity.matchController.gameId
                + " matchindex=" + this.imh.activity.matchController.matchId
                + " matchindex=" + this.imh.activity.matchController.matchIndex
                + " ConstVar.GAMETYPE=" + AppConfig.code);
        this.imh.activity.matchController.setRule();
        this.imh.activity.matchController.refreshPack();
        if (this.imh.activity.matchController.gameView != null) {
        	this.imh.activity.matchController.gameView = null;
        }
            // The last argument is false here, while case 421 passes true to the same constructor.
            this.imh.activity.matchController.gameView = new MahjongView(
            		this.imh.activity, this.imh.activity.matchController.countdownLeft, false);
            this.imh.activity.matchController.gameView
                    .setListener(this.imh.activity);
        this.imh.activity.setContentView(this.imh.activity.matchController.gameView);
        this.imh.activity.soundPlayer.playMusic(R.raw.game, true);

        if (this.imh.activity.matchController.getHallView() != null
                && this.imh.activity.matchController.getHallPopup().isShowing()) {
            this.imh.activity.matchController.getHallPopup().dismiss();
        }

        if (this.imh.activity.matchController.getMainView() != null
                && this.imh.activity.matchController.getMainPopup().isShowing()) {
            this.imh.activity.matchController.getMainPopup().dismiss();
        }

        this.imh.activity.matchController.rulesShown = false;
    }
}
