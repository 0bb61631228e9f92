/*
 * Enters the room the user picks from the room list. It first needs a ready, connected socket. The
 * current game type then selects one of three room lists and a numeric game code: 5, 26 or 27.
 * From the chosen item it sets the shared version and game name, shows a progress dialog, sends an
 * enter-room message with the item's width as room id, and starts the wait dialog timer. An
 * unmatched game type does nothing, and a missing or dropped socket shows a disconnect text
 * instead.
 */
package com.solsalix;

import com.brivinex.game.Logger;

final class RoomItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final PhoneMajiongActivity activity;
    RoomItemClickListener(PhoneMajiongActivity activity) { this.activity = activity; }
    public final void onItemClick(android.widget.AdapterView parent, android.view.View view, int position, long id) {
        // All three checks must pass; a null client, one that is not ready, or one flagged
        // disconnected all go to the else branch.
        if (activity.socketClient != null && activity.socketClient.isReady() && !activity.socketClient.disconnected) {
            // Game type TWO reads roomListOne with code 5, the same pairing
            // RoomListTwoClickListener uses when it fetches that list.
            if (com.brivinex.game.GameType.GAMEKAWUXING_TWO == com.brivinex.game.GameConfig.gameType) {
                if (activity.roomListOne != null) {
                    // position indexes items directly, so it must lie within the list the adapter
                    // shows; the item's offset becomes the shared version and also the coin amount
                    // in the name.
                    com.brivinex.game.GameConfig.version = activity.roomListOne.items.get(position).offset;
                    com.brivinex.game.GameConfig.titles[1] = "初级赛";
                    // The name joins a fixed prefix, the item text, its offset and a coin suffix;
                    // e.g. text X with offset 100 gives the prefix, then X, then 100, then the
                    // suffix.
                    com.brivinex.game.GameConfig.gameName = "卡五星二番胡" +
                            activity.roomListOne.items.get(position).text +
                            activity.roomListOne.items.get(position).offset + "金";
                    PhoneMajiongActivity.showProgress(activity, "正在进入" + com.brivinex.game.GameConfig.gameName + "游戏...");
                    Logger.log("进入游戏  roomid = " + activity.roomListOne.items.get(position).width +
                            " 房间名为: " + activity.roomListOne.items.get(position).text);
                    // The item's width field carries the room id, the same value logged just
                    // above.
                    byte[] msg = com.fendatia.dispatch.DataUtil.buildEnterRoomMessage(
                            activity.roomListOne.items.get(position).width, 5);
                    activity.sendBytes(msg);
                    // Room entry uses timeout value 10 and countdown 15, unlike the 20 used while
                    // fetching room lists.
                    activity.waitDialog.timeoutValue = 10;
                    activity.waitDialog.countdown = 15;
                    activity.waitDialog.startTicking();
                } else {
                    Logger.log("房间信息为空!");
                }
            } else if (com.brivinex.game.GameType.GAMEKAWUXING_ONE == com.brivinex.game.GameConfig.gameType) {
                if (activity.roomListTwo != null) {
                    com.brivinex.game.GameConfig.version = activity.roomListTwo.items.get(position).offset;
                    com.brivinex.game.GameConfig.titles[1] = "初级赛";
                    com.brivinex.game.GameConfig.gameName = "卡五星一番胡" +
                            activity.roomListTwo.items.get(position).text +
                            activity.roomListTwo.items.get(position).offset + "金";
                    PhoneMajiongActivity.showProgress(activity, "正在进入" + com.brivinex.game.GameConfig.gameName + "游戏...");
                    Logger.log("进入游戏  roomid = " + activity.roomListTwo.items.get(position).width +
                            " 房间名为: " + activity.roomListTwo.items.get(position).text);
                    // The room id again comes from the item's width, now paired with code 26.
                    byte[] msg = com.fendatia.dispatch.DataUtil.buildEnterRoomMessage(
                            activity.roomListTwo.items.get(position).width, 26);
                    activity.sendBytes(msg);
                    activity.waitDialog.timeoutValue = 10;
                    activity.waitDialog.countdown = 15;
                    activity.waitDialog.startTicking();
                } else {
                    Logger.log("房间信息为空!");
                }
            } else if (com.brivinex.game.GameType.GAMEKAWUXING_PIAO == com.brivinex.game.GameConfig.gameType) {
                if (activity.roomListPiao != null) {
                    com.brivinex.game.GameConfig.version = activity.roomListPiao.items.get(position).offset;
                    com.brivinex.game.GameConfig.titles[1] = "初级赛";
                    com.brivinex.game.GameConfig.gameName = "卡五星带漂" +
                            activity.roomListPiao.items.get(position).text +
                            activity.roomListPiao.items.get(position).offset + "金";
                    PhoneMajiongActivity.showProgress(activity, "正在进入" + com.brivinex.game.GameConfig.gameName + "游戏...");
                    Logger.log("进入游戏  roomid = " + activity.roomListPiao.items.get(position).width +
                            " 房间名为: " + activity.roomListPiao.items.get(position).text);
                    // Same enter-room message as above, with code 27.
                    byte[] msg = com.fendatia.dispatch.DataUtil.buildEnterRoomMessage(
                            activity.roomListPiao.items.get(position).width, 27);
                    activity.sendBytes(msg);
                    activity.waitDialog.timeoutValue = 10;
                    activity.waitDialog.countdown = 15;
                    activity.waitDialog.startTicking();
                } else {
                    Logger.log("房间信息为空!");
                }
            }
        } else {
            // The disconnect text is shown in the progress dialog, and no message is sent.
            PhoneMajiongActivity.showProgress(activity, "与服务器断开连接,请重新登陆!");
        }
    }
}
