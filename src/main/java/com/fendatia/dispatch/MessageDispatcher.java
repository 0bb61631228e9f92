/*
 * Applies server table messages to the client's desk state. Each handler reads a Packet's low seat
 * nibble, valueA, valueB and fixed offsets in data, then writes into DeskScene, TableInfo seats,
 * buttons or timers. Handlers that act only for the local player compare that nibble with
 * seatGroups[0].suit, which handleSeatMsg3 records, and other players are found by comparing the
 * name string read from the packet. The instance handlers report through the GameCallback given to
 * setListener, so that call must precede them.
 */
package com.fendatia.dispatch;

import android.content.Context;

import com.game.CountdownView;
import com.game.MahjongLayout;
import com.game.Packet;
import com.game.PlayerSeat;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.CountdownTimer;
import com.brivinex.game.Logger;
import com.zentafen.RewardManager;
import com.solsalix.DeskScene;
import com.ui.TextFader;
import com.ixvevel.TableInfo;

/**
 * 消息分发器：处理服务器下发的牌桌消息。
 */
public final class MessageDispatcher {

    GameCallback listener;
    Context context;

    public MessageDispatcher(Context ctx) {
        this.context = ctx;
    }

    // 返回数组中最小的非零值，全为零时返回 1
    private static int minPositive(int[] arr) {
        // The first pass leaves best at the last nonzero entry so the second pass starts from a
        // real value rather than 0; {4, 0, 7} gives 7 then 4, and an all-zero array leaves 0,
        // which the return turns into 1.
        int i, count, best = 0;
        for (i = 0, count = (byte) arr.length; i < count; i = (byte) (i + 1)) {
            if (arr[i] != 0) {
                best = arr[i];
            }
        }
        for (i = 0; i < count; i = (byte) (i + 1)) {
            if (arr[i] != 0) {
                if (arr[i] < best) {
                    best = arr[i];
                }
            }
        }
        return best == 0 ? 1 : best;
    }


    /**
     * roomBase and roundData[0] take the low 16 bits of valueA, roundData[1] those of valueB, and
     * the longs at data offsets 20 and 90 become winSubtotal and finalScore, each negated when its
     * flag byte (data[28] or data[87]) is 2.
     */
    public static void fillFromMessage(Packet msg, PlayerSeat target) {
        target.roomBase = (short) ((target.roundData[0]) = (short) msg.valueA);
        target.roundData[1] = (short) msg.valueB;
        target.winSubtotal = BitmapLoader.readLong(msg.data, (short) 20);
        if (2 == msg.data[28]) {
            target.winSubtotal = -target.winSubtotal;
        }
        target.finalScore = BitmapLoader.readLong(msg.data, (short) 90);
        if (2 == msg.data[87]) {
            target.finalScore = -target.finalScore;
        }
        target.huTypeBits = BitmapLoader.readInt(msg.data, 0);
        byte j = 0;
        // Copies data[0..97] into roundData[2..99], so roundData needs at least 100 entries.
        while (j < 98) {
            target.roundData[j + 2] = msg.data[j];
            j = (byte) (j + 1);
        }
    }

    /**
     * 玩家退出清理：根据用户名匹配找到对应 seat，清空 name，重置在线状态，
     * 隐藏 readyCard，显示退出提示并重置倒计时。
     */
    public static void handlePlayerExit(Packet msg, DeskScene desk, CountdownView showTime) {
        // The name is a 16-byte field at data[0]; seats 0 to 2 are searched, unnamed seats are
        // skipped, and only the first match is cleared.
        String nickname = BitmapLoader.readString(msg.data, 0, BitmapLoader.stringLength(msg.data, 0, 16));
        byte j;
        for (j = 0; j < 3; j = (byte) (j + 1)) {
            if ((null == desk.seatGroups[j].name)
                    || nickname.compareTo(desk.seatGroups[j].name) != 0) {
            } else {
                desk.seatGroups[j].isLast = false;
                desk.seatGroups[j].name = null;
                desk.seatGroups[j].online = 0;
                desk.message = desk.seatGroups[j].nickname + "退出了游戏";
                desk.readyCards[j].visible = false;
                showTime.reset();
                break;
            }
        }
    }

    /**
     * DealMsg10 处理：本座位时把可打的牌提起来，并设置倒计时。
     */
    public static void handleDealMsg10(Packet msg, DeskScene desk, MahjongLayout mj) {
        byte tru;
        // Acts only on the local player's turn: the low four bits of seat must equal the server
        // seat recorded for seat 0.
        if ((msg.seat & 0xf) == desk.seatGroups[0].suit) {
            desk.inHandVisible = true;
            Logger.log("DealMsg10处理亮消息 没有刻子   把可打的牌提起来 ！");
            // Each hand tile whose code matches a positive discardValues entry gets y set to 34
            // above the hand's top; discardValues must already hold 13 entries, as handleDealMsg11
            // or handleOptMsg fill it.
            for (tru = 0; tru < 13; tru = (byte) (tru + 1)) {
                if (desk.discardValues[tru] > 0) {
                    for (byte k = 0; k < desk.seatGroups[0].handCardCount; k = (byte) (k + 1)) {
                        if (desk.seatGroups[0].handCards.get(k).getUnsignedCode() == desk.discardValues[tru]) {
                            desk.seatGroups[0].handCards.get(k).y = (short) (mj.player0MjInhandTop + 6 - 40);
                        }
                    }
                }
            }

            // Counts 2, 5, 8, 11 and 14 leave (count - 2) divisible by 3 and set waiting (logged
            // as able to discard); 13 gives 11 % 3 = 2, and 0 gives -2 in Java, so neither does.
            if ((desk.seatGroups[0].handCardCount - 2) % 3 == 0) {
                desk.waiting = true;
                Logger.log("dealmsg10: can outmj");
            } else {
                desk.waiting = false;
                Logger.log("dealmsg10:can't outmj");
            }
            // The countdown is 2 when statusFlag exceeds 1, otherwise data[100], with 13 used when
            // that signed byte is below 2, which also covers raw values 128 to 255.
            tru = (desk.statusFlag > 1) ? 2 : (msg.data[100] < 2 ? 13 : msg.data[100]);
            desk.showTimePanel.alpha = tru;
        }
    }

    /**
     * DealMsg11 处理：按听牌结果把可打的牌提起来，或提示听牌失败。
     */
    public static void handleDealMsg11(Packet msg, DeskScene desk, MahjongLayout mj, TextFader infolab) {
        byte tru;
        if ((msg.seat & 0xf) == desk.seatGroups[0].suit) {
            Logger.log("DealMsg11处理亮消息,有刻子  ,把可打的牌提起来 ！");
            // data[0] is the verdict: 2 reloads the 13 discardable codes from data[4..16] as
            // unsigned bytes and raises matching tiles, 3 drops pengValues, shows the failure
            // notice and raises tiles from the previous list, and other values move no tiles.
            if (2 == msg.data[0]) {
                Logger.log("听牌合法  ！");
                if (desk.discardValues == null) {
                    desk.discardValues = new short[13];
                }
                for (tru = 0; tru < 13; tru = (byte) (tru + 1)) {
                    desk.discardValues[tru] = 0;
                }
                for (tru = 0; tru < 13; tru = (byte) (tru + 1)) {
                    desk.discardValues[tru] = (short) (msg.data[tru + 4] & 0xff);
                    Logger.log("DealMsg11暗倒合法，canda[]: " + desk.discardValues[tru]);
                }

                desk.inHandVisible = true;
                for (tru = 0; tru < 13; tru = (byte) (tru + 1)) {
                    if (desk.discardValues[tru] > 0) {
                        for (byte k = 0; k < desk.seatGroups[0].handCardCount; k = (byte) (k + 1)) {
                            Logger.log("DealMsg11手牌: " + desk.seatGroups[0].handCards.get(k).getUnsignedCode());
                            if (desk.seatGroups[0].handCards.get(k).getUnsignedCode() == desk.discardValues[tru]) {
                                desk.seatGroups[0].handCards.get(k).y = (short) (mj.player0MjInhandTop + 6 - 40);
                            }
                        }
                    }
                }
            } else if (3 == msg.data[0]) {
                desk.pengValues = null;
                desk.message = "您本次暗倒后导致不能听牌，听牌不成功，请出牌!";
                infolab.active = true;
                desk.inHandVisible = true;
                if (desk.discardValues != null) {
                    for (tru = 0; tru < 13; tru = (byte) (tru + 1)) {
                        if (desk.discardValues[tru] > 0) {
                            for (byte k = 0; k < desk.seatGroups[0].handCardCount; k = (byte) (k + 1)) {
                                if (desk.seatGroups[0].handCards.get(k).getUnsignedCode() == desk.discardValues[tru]) {
                                    desk.seatGroups[0].handCards.get(k).y = (short) (mj.player0MjInhandTop + 6 - 40);
                                }
                            }
                        }
                    }
                }
            } else {
                tru = msg.data[0];
            }

            if ((desk.seatGroups[0].handCardCount - 2) % 3 == 0) {
                desk.waiting = true;
                Logger.log("can outmj");
            } else {
                desk.waiting = false;
                Logger.log("can't outmj");
            }
            // Same countdown rule as handleDealMsg10 but with 15 as the default.
            tru = (desk.statusFlag > 1) ? 2 : (msg.data[100] < 2 ? 15 : msg.data[100]);
            desk.showTimePanel.alpha = tru;
        }
    }

    /**
     * OptMsg 处理：根据可选操作位点亮过/碰/杠/胡/亮按钮，并启动倒计时。
     */
    public static void handleOptMsg(Packet msg, DeskScene desk, CountdownTimer countTimer) {
        byte tru;
        if ((msg.seat & 0xf) == desk.seatGroups[0].suit) {
            // The offered options are the upper 16 bits of valueA, read bit by bit below.
            short opt = (short) (msg.valueA >> 16);
            desk.firstRound = false;
            // All buttons are first disabled (state 2, visible) so only the options set below
            // become usable.
            for (tru = 0; tru < desk.buttons.size(); tru++) {
                desk.buttons.get(tru)
                        .setState((byte) 2);
                desk.buttons.get(tru)
                        .setVisible(true);
            }

            desk.lastY = -1;
            desk.gangTileIndex = -1;
            desk.pendingTile = -1;
            desk.beginButton.setVisible(false);
            desk.continueButton.setVisible(false);
            desk.backButton.setVisible(false);

            Logger.log("seat = " + (msg.seat & 0xf) + "opt = " + opt + " msg.valueA = " + msg.valueA + " time = " + System.currentTimeMillis());
            int fla = 0;
            int fla1 = 0;
            // Reads the low 8 bits of opt, least significant first: bit 0 enables guo, bit 3 peng,
            // bits 4 to 6 gang, bit 7 hu, bits 1 and 2 nothing; opt 0x89 (binary 10001001) enables
            // guo, peng and hu. fla notes any option besides guo, fla1 only gang or hu.
            for (tru = 0; tru < 8; tru = (byte) (tru + 1)) {
                int bit = opt % 2;
                opt /= 2;
                if (1 == bit) {
                    switch (tru) {
                        case 0:
                            desk.guoButton.setState((byte) 0);
                            break;
                        case 3:
                            desk.pengButton.setState((byte) 0);
                            fla = 1;
                            break;
                        case 4:
                        case 5:
                        case 6:
                            desk.gangButton.setState((byte) 0);
                            fla = 1;
                            fla1 = 1;
                            break;
                        case 7:
                            desk.actionState = 1;
                            desk.huButton.setState((byte) 0);
                            fla = 1;
                            fla1 = 1;
                            break;
                    }
                }
            }
            // data[0] of 1 offers liang: the 13 discardable codes are reloaded from data[4..16],
            // and leftover pengValues and andaoPanel are dropped, the panel recycled first.
            if (1 == msg.data[0]) {
                Logger.log("发送听牌6号指令！1 ");
                desk.liangButton.setState((byte) 0);

                if (desk.discardValues == null) {
                    desk.discardValues = new short[13];
                }
                for (tru = 0; tru < 13; tru = (byte) (tru + 1)) {
                    desk.discardValues[tru] = 0;
                }
                for (tru = 0; tru < 13; tru = (byte) (tru + 1)) {
                    desk.discardValues[tru] = (short) (msg.data[tru + 4] & 0xff);
                }
                if (desk.pengValues != null) {
                    desk.pengValues = null;
                    Logger.log("重连时重新发送听牌6号指令！1 ");
                }
                if (desk.andaoPanel != null) {
                    desk.andaoPanel.recycle();
                    desk.andaoPanel = null;
                    Logger.log("重连时重新发送听牌6号指令！2 ");
                }
                fla = 1;
            }
            if ((desk.seatGroups[0].handCardCount - 2) % 3 == 0) {
                desk.waiting = true;
                Logger.log("can outmj");
            } else {
                desk.waiting = false;
                Logger.log("can't outmj");
            }

            // With inHandVisible set and no gang or hu, the countdown is 2 when seatTotals[0] is 1
            // or statusFlag exceeds 1, else data[100] with default 13; gang or hu raise the
            // default to 15, and without inHandVisible the plain rule with 13 applies.
            if (desk.inHandVisible) {
                Logger.log("isTing");
                if (fla1 == 0) {
                    Logger.log("have not hu and gang " + " tingPai[0] = " + desk.seatTotals[0]);
                    if (1 == desk.seatTotals[0]) {
                        tru = 2;
                    } else {
                        if (desk.statusFlag > 1) {
                            tru = 2;
                        } else {
                            tru = msg.data[100] < 2 ? 13 : msg.data[100];
                        }
                    }
                    desk.showTimePanel.alpha = tru;
                } else {
                    tru = (desk.statusFlag > 1) ? 2 : (msg.data[100] < 2 ? 15 : msg.data[100]);
                    desk.showTimePanel.alpha = tru;
                }
            } else {
                Logger.log("not isTing");
                tru = (desk.statusFlag > 1) ? 2 : (msg.data[100] < 2 ? 13 : msg.data[100]);
                desk.showTimePanel.alpha = tru;
            }

            // flagU records whether any action besides guo is open; when none is, lastDiscard is
            // also reset to 0.
            if (fla != 0) {
                desk.flagU = true;
            } else {
                desk.flagU = false;
                desk.lastDiscard = 0;
            }
            desk.showTimePanel.visible = true;
            // The timer copies the panel's value, so alpha must be assigned above before this
            // line.
            countTimer.countdown = desk.showTimePanel.alpha;
            countTimer.timeoutValue = 0;
            countTimer.startTicking();
            desk.flagX = true;
        }
    }


    /**
     * DealMsg20 处理：按座位号填入玩家信息并更新倍数。
     */
    public static void handleDealMsg20(Packet msg, TableInfo[] ts, DeskScene desk) {
        // The low nibble picks the case: 15 is the local player in ts[0], 0 is a player whose slot
        // is found by name, and any other value is a server seat mapped to a local index by
        // toLocalSeat against ts[0].suit.
        int serverseat = ((byte) msg.seat) & 15;
        int i;
        Logger.log("in DealMsg20  seat = " + serverseat);
        if (15 == serverseat) {
            // Records share one layout: nickname in a 32-byte field at 0, role at 48, coins as a
            // long at 80, name in a 16-byte field at 152, ready flag at 192, vip level at 193 and
            // handTypes as an int at 218.
            ts[0].nickname = BitmapLoader.readString(msg.data, 0
                    , BitmapLoader.stringLength(msg.data, 0, 32));
            ts[0].name = BitmapLoader.readString(msg.data, 152
                    , BitmapLoader.stringLength(msg.data, 152, 16));
            ts[0].coins = BitmapLoader.readLong(msg.data, (short) 80);
            ts[0].role = msg.data[48];
            ts[0].vipLevel = (msg.data[193]);
            Logger.log("role 0 = " + ts[0].role + " vip0 = " + ts[0].vipLevel);

            desk.handTypes[0] = BitmapLoader.readInt(msg.data, 218);

            ts[0].isLast = true;
        } else if (0 == serverseat) {
            // Here dealerSeat counts arrivals, and the count is stored as the slot's order so the
            // oldest entry can be found later.
            desk.dealerSeat += 1;
            String string = BitmapLoader.readString(msg.data, 152
                    , BitmapLoader.stringLength(msg.data, 152, 16));
            // Slot choice among seats 1 and 2: the seat with a matching name, else the first
            // unnamed seat, else the one with the smallest order, where a tie keeps seat 1; a pass
            // that finds nothing leaves jj at 3, which the jj > 2 tests catch.
            int jj = 1;
            for (; jj < 3; jj = (byte) (jj + 1)) {
                if (null == ts[jj].name) {
                } else {
                    if (string.compareTo(ts[jj].name) == 0) {
                        break;
                    }
                }
            }
            if (jj > 2) {
                for (jj = 1; jj < 3 && ts[jj].name != null; jj = (byte) (jj + 1)) {
                }
            }
            if (jj > 2) {
                int a1 = ts[1].order;
                jj = 1;
                for (int k = 2; k < 3; k = (byte) (k + 1)) {
                    if (ts[k].order < a1) {
                        a1 = ts[k].order;
                        jj = k;
                    }
                }
            }
            if (jj < 3) {
                ts[jj].nickname = BitmapLoader.readString(msg.data, 0
                        , BitmapLoader.stringLength(msg.data, 0, 32));
                ts[jj].name = BitmapLoader.readString(msg.data, 152
                        , BitmapLoader.stringLength(msg.data, 152, 16));
                ts[jj].coins = BitmapLoader.readLong(msg.data, (short) 80);
                ts[jj].role = msg.data[48];
                ts[jj].order = (byte) (desk.dealerSeat);
                ts[jj].vipLevel = (msg.data[193]);
                Logger.log("role i= " + ts[0].role + " vip i = " + ts[jj].vipLevel);
                ts[jj].isLast = true;
                desk.handTypes[jj] = BitmapLoader.readInt(msg.data, 218);

                // 显示准备状态
                if (1 == msg.data[192]) {
                    desk.readyCards[jj].visible = true;
                    Logger.log("20号指令 ready标志 = " + msg.data[192]);
                }
                Logger.log("20号指令 name = " + ts[jj].name);
            } else {
                Logger.log("error:20号指令没找到可用的位置提供给新来的用户!");
            }
        } else {
            // This branch also stores the server seat and local index on the seat, sets order to 0
            // and resets the arrival count in dealerSeat.
            i = (int) BitmapLoader.toLocalSeat((byte) serverseat, (byte) ts[0].suit);
            ts[i].nickname = BitmapLoader.readString(msg.data, 0
                    , BitmapLoader.stringLength(msg.data, 0, 32));
            ts[i].name = BitmapLoader.readString(msg.data, 152
                    , BitmapLoader.stringLength(msg.data, 152, 16));
            ts[i].coins = BitmapLoader.readLong(msg.data, (short) 80);
            ts[i].role = msg.data[48];
            ts[i].order = 0;
            ts[i].suit = (byte) serverseat;
            ts[i].rank = (byte) i;
            ts[i].vipLevel = (msg.data[193]);
            Logger.log("role = " + ts[0].role + "nickname = " + ts[i].nickname
                    + "seatIndex =" + i);

            desk.handTypes[i] = BitmapLoader.readInt(msg.data, 218);
            Logger.log("mutiple[" + i + "]  = " + desk.handTypes[i]);

            desk.dealerSeat = 0;
        }
        // turnCount becomes the smallest nonzero hand type across the table, or 1 if all are zero.
        desk.turnCount = minPositive(desk.handTypes);
        // The room id is bits 16 to 23 of the long at offset 128 cut to an int: 0x00AB1234 gives
        // 0xAB.
        long tempR = BitmapLoader.readLong(msg.data, (short) 128);
        int rid = (int) tempR;
        RewardManager.getInstance(null).setRoomId(rid >> 16 & 255);
        Logger.log("curmutiple111 = " + desk.turnCount);
    }

    /**
     * 3号摸风指令处理：按用户名找到对应座位（或第一个空座位），记录其服务器座位号。
     */
    public static void handleSeatMsg3(Packet msg, DeskScene desk) {
        int j, k;
        TableInfo[] ts = desk.seatGroups;
        int serverseat = ((byte) msg.seat) & 15;
        String string1 = BitmapLoader.readString(msg.data, 0
                , BitmapLoader.stringLength(msg.data, 0, 16));
        Logger.log("3号指令name = " + string1);
        // Takes the first seat that is unnamed or matches, so an unnamed seat before the player's
        // own receives the server seat; if none qualifies j equals the seat count and the error is
        // logged.
        for (j = 0, k = (byte) ts.length; j < k; j = (byte) (j + 1)) {
            if (null == ts[j].name || string1.compareTo(ts[j].name) == 0) {
                ts[j].suit = (byte) serverseat;
                Logger.log("i = " + j + " serverseat = " + ts[j].suit);
                break;
            }
        }
        if (j == k) {
            Logger.log("error:3号摸风指令,没找到对应的用户!");
        }
    }

    /**
     * 玩家准备：按用户名找到对应座位，显示其准备标志。
     */
    public static void markPlayerReady(Packet msg, DeskScene desk) {
        String string1 = BitmapLoader.readString(msg.data, 0
                , BitmapLoader.stringLength(msg.data, 0, 16));
        int j, k;
        // Only a valueB low byte of 1 marks readiness, and only seats 1 and 2 are searched, so the
        // local seat's ready card is never shown here.
        if (1 == (byte) msg.valueB) {
            for (j = 1, k = 3; j < k; j = (byte) (j + 1)) {
                if (null == desk.seatGroups[j].name) {
                } else {
                    if (string1.compareTo(desk.seatGroups[j].name) == 0) {
                        break;
                    }
                }
            }
            if (j < k) {
                desk.readyCards[j].visible = true;
            }
        }
        return;
    }

    /**
     * 玩家状态变化：按用户名找到对应座位，更新其在线标志。
     */
    public static void setPlayerState(Packet msg, DeskScene desk) {
        String string1 = BitmapLoader.readString(msg.data, 0
                , BitmapLoader.stringLength(msg.data, 0, 16));
        // The low byte of valueA selects the status: 2 sets online to 0, 1, 3 and 4 set it to 1,
        // and other values or an unmatched name change nothing; seat 0 is never searched.
        byte opt = (byte) msg.valueA;
        int j, k;

        for (j = 1, k = 3; j < k; j = (byte) (j + 1)) {
            if (null == desk.seatGroups[j].name) {
            } else {
                if (string1.compareTo(desk.seatGroups[j].name) == 0) {
                    break;
                }
            }
        }
        if (j < k) {
            if (2 == opt) {
                desk.seatGroups[j].online = 0;
            } else if (1 == opt || 3 == opt || 4 == opt) {
                desk.seatGroups[j].online = 1;
            }
        }
    }

    /**
     * 释放 listener 与 context 引用。
     */
    public final void release() {
        // Handlers that call listener need setListener again after this.
        this.listener = null;
        this.context = null;
    }

    /**
     * DealMsg16 处理：按 valueB 通知 listener 对应的动作。
     *
     * @param msg  入参 Packet
     * @param desk DeskScene
     */
    public final void handleDealMsg16(Packet msg, DeskScene desk) {
        // The low byte of valueB picks the callback, passing the raw seat byte: 0 also loads
        // turnCount from the int at data[0] and reports action 0, 1 reports action 1 only when the
        // seat byte is below 15, 2 reports action 3, 3 reports action 2, and other values report
        // nothing.
        byte opt = (byte) msg.valueB;
        byte serverseat = msg.seat;
        Logger.log("in DealMsg16: seat = " + serverseat + " valueB = " + opt);
        if (opt == 0) {
            desk.turnCount = BitmapLoader.readInt(msg.data, 0);
            listener.onAction((byte) 0, serverseat);
            Logger.log("curmutiple222 = " + desk.turnCount);
        } else if (1 == opt) {
            if (serverseat < 15)
                listener.onAction((byte) 1, serverseat);
        } else if (2 == opt) {
            listener.onAction((byte) 3, serverseat);
        } else if (3 == opt) {
            listener.onAction((byte) 2, serverseat);
        }
    }

    /**
     * 标记当前座位（isFirst = 包座位号与玩家座位号相同），并把 valueA/valueB 打包后通知 listener。
     *
     * @param msg    入参 Packet
     * @param players 玩家 TableInfo 数组
     */
    public final void updateReadyFlags(Packet msg, TableInfo[] players) {
        // isFirst is set on each player whose server seat equals the packet's low nibble and
        // cleared on the rest.
        byte originSeat = (byte) (msg.seat & 0xf);
        byte count = (byte) players.length;
        int seatInfo = 0;
        int state = 0;
        seatInfo = msg.valueA;
        state = msg.valueB;
        for (byte i = 0; i < count; i = (byte) (i + 1)) {
            if (originSeat == players[i].suit) {
                players[i].isFirst = true;
            } else {
                players[i].isFirst = false;
            }
        }

        int sta1 = 0;
        int sta2 = 0;
        int sta3 = 0;
        int sta4 = 0;
        // Adds four signed bytes into one int at bits 0, 8, 16 and 24: the low byte of valueA, its
        // byte at bits 16 to 23, then the same two of valueB. valueA 0x00020001 and valueB
        // 0x00040003 give 0x04030201; bytes from 0 to 127 land unchanged in their place.
        sta1 = (byte) seatInfo;
        int add0 = (byte) (seatInfo >> 16);
        sta2 = add0 << 8;
        sta3 = ((byte) state) << 16;
        add0 = (byte) (state >> 16);
        sta4 = add0 << 24;
        listener.onStateChanged((sta1 + sta2 + sta3 + sta4));
    }

    public final void setListener(GameCallback listener) {
        this.listener = listener;
    }

    /**
     * 发牌：本座位时把 valueA/valueB 中的四张牌依次写入手牌，三家手牌数各加 4；
     * 满 12 张时通知 listener。
     *
     * @param msg    入参 Packet
     * @param players 玩家数组
     *
     */
    public final void addHandCards(Packet msg, TableInfo[] players) {
        // Only the local player's deal packets fill the hand; the rest are ignored.
        if (players[0].suit != (msg.seat & 0xf)) {
            return;
        }
        int len = 0;
        Logger.log("msg.valueA = " + msg.valueA + "   msg.valueB = " + msg.valueB + "inhandCount = " + players[0].handCardCount);
        // Four 16-bit codes are written from handCardCount onward, the low then high halves of
        // valueA and then of valueB, so handCards must hold at least count + 4 entries.
        len = players[0].handCardCount;
        players[0].handCards.get(len)
                .setCode((short) (msg.valueA));
        len++;
        players[0].handCards.get(len)
                .setCode((short) (msg.valueA >> 16));
        len++;
        players[0].handCards.get(len)
                .setCode((short) (msg.valueB));
        len++;
        players[0].handCards.get(len)
                .setCode((short) (msg.valueB >> 16));
        // All three seat counts grow by four per local deal packet, while only the local count is
        // tested.
        players[0].handCardCount += 4;
        players[1].handCardCount += 4;
        players[2].handCardCount += 4;
        // The listener fires only when the count is exactly 12, as after three packets from an
        // empty hand.
        if (12 == players[0].handCardCount) {
            for (byte j = 0; j < players[0].handCardCount; j++) {
                Logger.log("j = " + j + "  value = " + players[0].handCards.get(j).getUnsignedCode());
            }
            listener.onDealComplete();
        }
    }
}
