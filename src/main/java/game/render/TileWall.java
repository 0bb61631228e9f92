/*
 * Drives the frame-by-frame animation of an 84-sprite tile wall, a dice roll and the deal to three
 * players. drawWall, drawDice and giveTiles each advance a byte counter kept in this object by one
 * step per call. A caller repeats the same method every frame until the matching WallListener
 * callback fires, and the counter is then reset for the next round. setListener must run before
 * any phase ends. An exception inside a phase ends it early with the same callback and reset,
 * while drawWallSprites separately paints whichever sprites are currently visible.
 */
package game.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.game.Sprite;
import model.PlayerInfo;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Logger;

public final class TileWall {


    /**
     * Frame counter for drawDice; it runs from 0 to 52, so one roll lasts 53 calls.
     */
    private byte rollIndex = 0;
    /**
     * Number of drawWall calls this round; its value modulo 4 picks which wall side grows.
     */
    private byte drawCount;
    /**
     * Deal step from 0 to 13; giveTiles runs one step per call, so a deal takes 14 calls.
     */
    private byte giveStage;
    /**
     * Wall index just past the last tile hidden by the deal, where the single draws of stages 11
     * to 13 take their tiles from.
     */
    private short tailIndex;
    /**
     * Tiles revealed so far on each of the four sides, capped at 22, 20, 22 and 20 so the sides
     * cover indices 0-21, 22-41, 42-63 and 64-83.
     */
    private byte[] stackCounts = new byte[4];
    /**
     * Tiles shown so far in each player's hand, indexed by seat modulo 3 and capped at 12.
     */
    private byte[] handCounts = new byte[3];
    private WallListener listener;
    Context context;

    public TileWall(Context context) {
        this.context = context;
    }

    /**
     * 画出牌墙
     */
    public static void drawWallSprites(
            Canvas g,
            Sprite[] wall) {
        // 依次绘制 21..0、41..22、63..42，最后每次两张绘制 64..83
        try {
            // wall must hold at least 84 sprites; a shorter array throws, the exception is logged
            // and the rest of the frame is left undrawn.
            for (int i = 21; i >= 0; i--) {
                if (wall[i].visible) {
                    wall[i].draw(g);
                }
            }
            int i = 41;
            while (i > 21) {
                if (wall[i].visible) {
                    wall[i].draw(g);
                }
                i--;
            }
            i = 63;
            while (i > 41) {
                if (wall[i].visible) {
                    wall[i].draw(g);
                }
                i--;
            }
            // The last side is drawn in pairs, index i+1 before i, so i steps 64, 66 ... 82 and
            // the final pair is 83 then 82.
            i = 64;
            while (i < 84) {
                if (wall[i + 1].visible) {
                    wall[i + 1].draw(g);
                }
                if (wall[i].visible) {
                    wall[i].draw(g);
                }
                i += 2;
            }
        } catch (Exception e) {
            Logger.log("Exception in DrawWall err:" + e.toString());

        }

    }


    /**
     * 释放所有的资源
     */
    public void release() {
        stackCounts = null;
        handCounts = null;
        listener = null;
        context = null;
    }


    /**
     * 掷骰子方法
     *
     * @param g      Canvas
     * @param sezhi  sezhi[0]--sezhi[3]为骰子结果
     * @param square 正方图
     * @param number 数字图
     */
    public void drawDice(
            Canvas g,
            byte[] sezhi,
            Bitmap[] square,
            Bitmap[] number) {
        // A die value above number.length throws here; the catch still fires onRollEnd and resets,
        // so the game does not stay stuck in the roll.
        try {


            //define variable and calculate
            byte checkA1, checkA2, checkB1, checkB2;
            // All four results are lifted from 0 to 1, so no index below 0 reaches number.
            for (byte i = 0; i < 4; i++) {
                // The zero is replaced in the caller's own array, so the change is also visible to
                // the caller.
                if (sezhi[i] == 0) {
                    sezhi[i] = 1;
                }
            }

            // A die value v maps to number[v - 1], e.g. a 6 shows number[5].
            checkA1 = (byte) (sezhi[0] - 1);
            checkA2 = (byte) (sezhi[1] - 1);
            checkB1 = (byte) (sezhi[2] - 1);
            checkB2 = (byte) (sezhi[3] - 1);

            Logger.log("sezhi = " + sezhi + "checkA1 = " + checkA1 + " checkA2 = " + checkA2 + " cheackB1 = " + checkB1 + " checkB2 = " + checkB2);
            // Frames 0-11 spin the first pair, 12-23 show its numbers, 24-27 draw nothing, 28-39
            // spin the second pair, 40-51 show its numbers, and frame 52 draws nothing before the
            // roll ends.
            if (rollIndex < 12) {
                //roll square
                g.drawBitmap(square[rollIndex % square.length], 600.0f, 300.0f, null);
                g.drawBitmap(square[(rollIndex + 6) % square.length], 700.0f, 300.0f, null);
            } else if (rollIndex > 11 && rollIndex < 24) {
                //show number
                g.drawBitmap(number[checkA1], 600.0f, 300.0f, null);
                g.drawBitmap(number[checkA2], 700.0f, 300.0f, null);

            } else if (rollIndex > 27 && rollIndex < 40) {
                //roll square
                g.drawBitmap(square[(rollIndex + 6) % square.length], 600.0f, 300.0f, null);
                g.drawBitmap(square[rollIndex % square.length], 700.0f, 300.0f, null);
            } else if (rollIndex > 39 && rollIndex < 52) {
                //show number
                g.drawBitmap(number[checkB1], 600.0f, 300.0f, null);
                g.drawBitmap(number[checkB2], 700.0f, 300.0f, null);
            }
            rollIndex++;
            // After frame 52 the counter reaches 53, onRollEnd fires once and the next call starts
            // a fresh roll.
            if (rollIndex > 52) {
                listener.onRollEnd();
                rollIndex = 0;
            }

        }
        catch (Exception e) {
            listener.onRollEnd();
            rollIndex = 0;
            Logger.log("Exception in Roll err:" + e.toString());
        }
    }

    /**
     * 设置牌墙的监听器
     * @param l
     */
    public void setListener(WallListener l) {
        listener = l;
    }

    /**
     * 取之前掷骰子和排列的结果，依据“点”开始摸牌
     * @param num
     * @param seat
     * @param wall
     * @param players
     */
    public void giveTiles(
            short num,
            byte seat,
            Sprite[] wall,
            PlayerInfo[] players ) {
        // Each call runs exactly one stage: stages 0-8 deal four tiles at a time, 9 shifts the
        // local hand, 10 reveals its faces, and 11-13 give each player one more tile.
        try {
            if (giveStage < 9) {
                // The hidden range grows cumulatively from num: stage s hides num up to num+4+4s
                // exclusive, so after stage 8 the 36 tiles num..num+35 are gone; e.g. num=10 at
                // stage 2 hides 10 to 21.
                short tempEnd = (short) (num + 4 + giveStage * 4);
                if (giveStage >= 0 && giveStage < 9) {
                    for (int i = num; i < tempEnd; i++) {
                        // Modulo 84 wraps the range past the wall's end; e.g. num=82 at stage 0
                        // hides 82, 83, 0 and 1 and leaves tailIndex at 2.
                        wall[i % 84].visible = false;
                    }
                    tailIndex = (short) (tempEnd % 84);
                }
                //庄家
                if (giveStage % 3 == 0) {
                    // Stage modulo 3 picks the receiver in the order seat, seat+2, seat+1 (each
                    // mod 3), so every player is served three stages apart and reaches 12 shown
                    // tiles by stage 8.
                    byte temp1 = handCounts[seat % 3];
                    handCounts[seat % 3] += 4;
                    Logger.log("temp1 = " + temp1 + "cardnum_inhand[seat % 3] = " + handCounts[seat % 3] + "seat%3 = " + seat % 3);
                    // Caps the shown count at 12; the tile at index 12 is shown only by stages
                    // 11-13.
                    if (handCounts[seat % 3] > 12) {
                        handCounts[seat % 3] = 12;
                    }
                    for (byte i = 0; i < handCounts[seat % 3]; i++) {

                        players[seat % 3].tiles.get(i).visible = true;
                    }
                    Logger.log("庄家座位号。。。。 players[seat % 3] = " + players[seat % 3]);
                }
                else if (giveStage % 3 == 1) {
                    // The second receiver is (seat + 2) % 3, e.g. seat 0 serves player 2.
                    byte temp2 = handCounts[(seat + 2) % 3];
                    handCounts[(seat + 2) % 3] += 4;
                    Logger.log("temp2 = " + temp2 + "cardnum_inhand[(seat+2)%3]] = " + handCounts[(seat + 2) % 3] + "seat%3 = " + (seat + 2) % 3);
                    if (handCounts[(seat + 2) % 3] > 12) {
                        handCounts[(seat + 2) % 3] = 12;
                    }
                    for (int i = 0; i < handCounts[(seat + 2) % 3]; i++) {

                        players[(seat + 2) % 3].tiles.get(i).visible = true;
                    }
                    Logger.log("庄家座位号。。。。 players[(seat+2) % 3] = " + players[seat % 3]);
                }
                else if (giveStage % 3 == 2) {
                    // The third receiver is (seat + 1) % 3, e.g. seat 0 serves player 1.
                    byte temp3 = handCounts[(seat + 1) % 3];
                    handCounts[(seat + 1) % 3] += 4;
                    Logger.log("temp3 = " + temp3 + "cardnum_inhand[(seat+1)%3] = " + handCounts[(seat + 1) % 3] + "seat%3 = " + (seat + 1) % 3);
                    if (handCounts[(seat + 1) % 3] > 12) {
                        handCounts[(seat + 1) % 3] = 12;
                    }
                    for (byte i = 0; i < handCounts[(seat + 1) % 3]; i++) {

                        players[(seat + 1) % 3].tiles.get(i).visible = true;
                    }
                    Logger.log("庄家座位号。。。。 players[(seat) % 3] = " + players[seat % 3]);
                }

            }
            // Stage 9 moves every tile of players[0] down by 6 in y before its faces are revealed.
            if (giveStage == 9) {
                for (byte i = 0; i < players[0].tiles.size(); i++) {
                    players[0].tiles.get(i).y += 6;
                }
            }
            if (giveStage == 10) {
                for (byte i = 0; i < players[0].tiles.size(); i++) {
                    // Only tiles with a non-zero code are revealed, and the same index is also
                    // shown for players 1 and 2.
                    if (players[0].tiles.get(i).getCode() != 0) {
                        //屏幕上显示初始发牌内容
                        players[1].tiles.get(i).visible = true;
                        players[2].tiles.get(i).visible = true;
                        Logger.log("mj = " + (players[0].tiles.get(i).getCode()) + " i = " + i + "inHandCount = " + players[0].handCount + "\n");
                        // The face image is looked up by name, "o" followed by 100 plus the code,
                        // e.g. code 5 gives o105, and the resource id found is stored on the tile.
                        String mj = "o" + Short.toString((short) (100 + players[0].tiles.get(i).getCode()));
                        int bh = BitmapLoader.getResourceId(context, mj);
                        players[0].tiles.get(i).resId = bh;
                        players[0].tiles.get(i).visible = true;
                        //空出第13张牌
                        if (i == players[0].tiles.size() - 1) {
                            players[0].tiles.get(i).visible = false;
                        }
                    }
                }
            }
            Logger.log("updatastack_give_count=" + giveStage + " num=" + num + " tempend=" + tailIndex);
            // Stages 11-13 each hide the wall tile at tailIndex and advance tailIndex with wrap.
            // Each then shows the receiver's tile at index handCounts, which is 12 after a full
            // deal, using the same seat order as stages 0-8.
            if (giveStage == 11) {
                wall[tailIndex].visible = false;
                tailIndex = (short) ((tailIndex + 1) % 84);
                players[seat % 3].tiles.get(handCounts[seat % 3]).visible = true;
            }
            if (giveStage == 12) {
                wall[tailIndex].visible = false;
                tailIndex = (short) ((tailIndex + 1) % 84);
                players[(seat + 2) % 3].tiles.get(handCounts[(seat + 2) % 3]).visible = true;
            }
            if (giveStage == 13) {
                wall[tailIndex].visible = false;
                tailIndex = (short) ((tailIndex + 1) % 84);
                players[(seat + 1) % 3].tiles.get(handCounts[(seat + 1) % 3]).visible = true;
            }

            // After stage 13 the counter passes 13, onGiveDone fires, and the stage, tail and hand
            // counts are cleared for the next deal.
            giveStage++;
            if (giveStage > 13) {
                listener.onGiveDone();
                giveStage = 0;
                tailIndex = 0;
                for (byte i = 0; i < 3; i++) {
                    handCounts[i] = 0;
                }

            }


        } catch (Exception e) {
            // On any failure the local hand's coded tiles are revealed with their face images at
            // once and the deal is reported finished, so play can continue.
            for (byte i = 0; i < players[0].tiles.size(); i++) {
                if (players[0].tiles.get(i).getCode() != 0) {
                    Logger.log("mj = " + (players[0].tiles.get(i).getCode()) + " i = " + i + "inHandCount = " + players[0].handCount + "\n");
                    String mj = "o" + Short.toString((short) (100 + players[0].tiles.get(i).getCode()));
                    int bh = BitmapLoader.getResourceId(context, mj);
                    players[0].tiles.get(i).resId = bh;
                    players[0].tiles.get(i).visible = true;
                }
            }
            listener.onGiveDone();
            giveStage = 0;
            tailIndex = 0;

            for (byte i = 0; i < 3; i++) {
                handCounts[i] = 0;
            }
            Logger.log("Exception in UpdataStack_Give err:" + e.toString());
        }

    }

    /**
     * 逐帧调用的堆牌方法。
     */
    public void drawWall(Sprite[] wall) {

        try {

            // Sides take turns by call count: calls 0, 4 and 8 grow side 0, calls 1, 5 and 9 grow
            // side 1, and so on, each by 8 tiles.
            if (drawCount % 4 == 0) {
                stackCounts[0] += 8;
                // The cap matches the side length, so side 0 goes 8, 16, then 22, and the 20-tile
                // sides go 8, 16, 20.
                if (stackCounts[0] > 22) {
                    stackCounts[0] = 22;
                }
                for (byte i = 0; i < stackCounts[0]; i++) {
                    wall[i].visible = true;
                }
            }

            if (drawCount % 4 == 1) {
                stackCounts[1] += 8;
                if (stackCounts[1] > 20) {
                    stackCounts[1] = 20;
                }
                // Side 1 starts at wall index 22, right after side 0's 22 tiles; side 2 starts at
                // 42 and side 3 at 64.
                for (int i = 22; i < 22 + stackCounts[1]; i++) {
                    wall[i].visible = true;
                }
            }
            if (drawCount % 4 == 2) {
                stackCounts[2] += 8;
                if (stackCounts[2] > 22) {
                    stackCounts[2] = 22;
                }
                for (int i = 42; i < 42 + stackCounts[2]; i++) {
                    wall[i].visible = true;
                }
            }
            if (drawCount % 4 == 3) {
                stackCounts[3] += 8;
                if (stackCounts[3] > 20) {
                    stackCounts[3] = 20;
                }
                for (int i = 64; i < 64 + stackCounts[3]; i++) {
                    wall[i].visible = true;
                }
            }
            drawCount++;
            // Side 3 grows last in each round of four and reaches 20 on the twelfth call
            // (drawCount 11). By then every side is full, so onStackDone fires and the counters
            // reset.
            if (stackCounts[3] > 19) {
                listener.onStackDone();
                drawCount = 0;
                for (byte i = 0; i < 4; i++) {
                    stackCounts[i] = 0;
                }
            }


        } catch (Exception e) {
            // On failure the whole 84-tile wall is shown at once and building is reported done.
            for (byte i = 0; i < 84; i++) {
                wall[i].visible = true;
            }
            listener.onStackDone();
            drawCount = 0;
            for (byte i = 0; i < 4; i++) {
                stackCounts[i] = 0;
            }
            Logger.log("Exception in UpdataStack err:" + e.toString());
        }
    }
}
