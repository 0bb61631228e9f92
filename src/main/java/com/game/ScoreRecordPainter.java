/*
 * Draws a three-column end-of-round score sheet onto a Canvas, one column per seat. The
 * constructor loads the background and close-button bitmaps, copies pixel positions from
 * MahjongLayout and copies the three liang flags. draw then fills the columns in fixed phases:
 * names, starting coins, room base, draw and dealer marks, hand types, liang marks, the hu
 * subtotal, gang payments and totals. Each seat keeps its own currentY cursor, which moves down by
 * lineSpacing for every line drawn, and all cursors are levelled to the lowest one before the
 * subtotal and before the totals. release recycles the bitmaps and nulls paint, players and
 * context, so a draw after release fails and only logs.
 */
package com.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.solsalix.R;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.GameConfig;
import com.brivinex.game.GameType;
import com.brivinex.game.Logger;

public final class ScoreRecordPainter {
    public byte seatNo;
    /**
     * Always three columns. Every loop in draw runs over indices 0 to 2 and reads each seat's
     * name, roundData, huTypeBits and scores, none of which this constructor sets, so they must be
     * filled in before draw.
     */
    public PlayerSeat[] players;
    /**
     * Printed as the 财富加倍 factor under every column near the end of draw; no amount in draw is
     * multiplied by it.
     */
    public int multiplier;
    public boolean visible;
    public boolean isDraw;
    /**
     * One entry per seat, copied from the constructor argument. Value 1 enables the 亮倒 text in the
     * no-result case and the 亮倒 subtotal block.
     */
    public short[] liangFlags = new short[3];
    private Context context;
    public Bitmap backgroundBitmap;
    public Bitmap closeButtonBitmap;
    private Paint paint = new Paint();
    /**
     * Top-left corner of the background bitmap, taken from the layout's frame position.
     */
    private float bitmapX = 0.0f;
    private float bitmapY = 0.0f;
    /**
     * Vertical step for each drawn line. currentY is a short, so each step adds this float and
     * then truncates. For example, 100 + 30.5 gives 130, and the fraction is dropped again on
     * every line.
     */
    private float lineSpacing = 0.0f;
    public boolean capReached = false;

    /**
     * Top-left corner of the close-button bitmap.
     */
    private float secondX = 0.0f;
    private float secondY = 0.0f;
    public byte bonus;

    /**
     * Takes every position from mahjongLayout, and needs liangStates to hold at least three values
     * or the copy loop throws. A column's x is the layout left plus zhanjiWidth times the seat
     * index. With a left of 40 and a width of 250, seats 0, 1 and 2 get 40, 290 and 540, and each
     * sum is cast to short.
     */
    public ScoreRecordPainter(Context context, MahjongLayout mahjongLayout, byte seatNo, short[] liangStates) {
        this.context = context;
        this.backgroundBitmap = BitmapLoader.load(this.context.getResources(), R.drawable.zhanjibg, 803, 670);
        this.closeButtonBitmap = BitmapLoader.load(this.context.getResources(), R.drawable.closezhanji);
        this.bitmapX = mahjongLayout.zhanjiFrameLeft;
        this.bitmapY = mahjongLayout.zhanjiFrameTop;
        this.secondX = mahjongLayout.zhanjiFrameCloseLeft;
        this.secondY = mahjongLayout.zhanjiFrameCloseTop;
        this.lineSpacing = mahjongLayout.zhanjiHeight1;
        this.seatNo = seatNo;
        // players has no initializer, so a newly built object always enters this branch and gets
        // three fresh PlayerSeat objects.
        if (this.players == null) {
            this.players = new PlayerSeat[3];
            for (byte index = 0; index < 3; index = (byte) (index + 1)) {
                this.players[index] = new PlayerSeat();
            }
        }
        for (byte index = 0; index < 3; index = (byte) (index + 1)) {
            this.liangFlags[index] = liangStates[index];
        }
        // The short counter is bumped through a byte cast. With a bound of 3 the two types hold
        // the same values.
        for (short index = 0; index < 3; index = (byte) (index + 1)) {
            this.players[index].nameX = (short) (mahjongLayout.zhanjiNameLeft + mahjongLayout.zhanjiWidth * index);
            this.players[index].otherX = (short) (mahjongLayout.zhanjiOtherLeft + mahjongLayout.zhanjiWidth * index);
            this.players[index].nameY = mahjongLayout.zhanjiUsernameTop;
            this.players[index].startScoreY = mahjongLayout.zhanjiStartScoreTop;
            this.players[index].finalScoreY = mahjongLayout.zhanjiFinalScoreTop;
            this.players[index].cappedY = mahjongLayout.zhanjiFengdingTop;
        }
    }

    /**
     * Each bitmap is recycled at most once, guarded by isRecycled, and then nulled, so calling
     * release twice does nothing more. After this, draw skips both bitmaps, but its seat loops hit
     * the null paint and players, and the catch in draw only logs that.
     */
    public final void release() {
        if (this.backgroundBitmap != null && !this.backgroundBitmap.isRecycled()) {
            this.backgroundBitmap.recycle();
            this.backgroundBitmap = null;
        }
        if (this.closeButtonBitmap != null && !this.closeButtonBitmap.isRecycled()) {
            this.closeButtonBitmap.recycle();
            this.closeButtonBitmap = null;
        }
        this.paint = null;
        this.players = null;
        this.context = null;
    }

    /**
     * The whole sheet is drawn inside one try. Any exception, such as a roundData index past the
     * array's end or a call after release, stops drawing partway and is only logged, so a partly
     * drawn sheet can remain on the canvas.
     */
    public final void draw(Canvas canvas) {
        try {
            if (this.backgroundBitmap != null && !this.backgroundBitmap.isRecycled()) {
                // A null Paint draws the bitmap with default settings at the frame position.
                canvas.drawBitmap(this.backgroundBitmap, this.bitmapX, this.bitmapY, (Paint) null);
            }
            if (this.closeButtonBitmap != null && !this.closeButtonBitmap.isRecycled()) {
                canvas.drawBitmap(this.closeButtonBitmap, this.secondX, this.secondY, (Paint) null);
            }
            Logger.log("zhanji");
            // Names use text size 28 and sit at nameX and nameY. They are red for a highlighted
            // seat and blue otherwise, the same colour rule every later loop applies.
            for (byte seat = 0; seat < 3; seat = (byte) (seat + 1)) {
                this.paint.setTextSize(28.0f);
                if (this.players[seat].highlighted) {
                    this.paint.setColor(Color.RED);
                    canvas.drawText(this.players[seat].userName, (float) this.players[seat].nameX, (float) this.players[seat].nameY, this.paint);
                } else {
                    this.paint.setColor(Color.BLUE);
                    canvas.drawText(this.players[seat].userName, this.players[seat].nameX, this.players[seat].nameY, this.paint);
                }
            }
            for (byte seat = 0; seat < 3; seat = (byte) (seat + 1)) {
                this.paint.setTextSize(24.0f);
                this.paint.setColor(this.players[seat].highlighted ? Color.RED : Color.BLUE);
                // Flag value 1 is Paint.ANTI_ALIAS_FLAG. setFlags replaces any flags set before,
                // and the flag stays on for all later text, which also keeps size 24.
                this.paint.setFlags(1);
                // Each draw restarts the cursor at startScoreY, so repeated draws lay out the same
                // way instead of drifting down.
                this.players[seat].currentY = this.players[seat].startScoreY;
                canvas.drawText("初始:" + this.players[seat].initialCoins + "金币", this.players[seat].otherX, this.players[seat].currentY, this.paint);
                this.players[seat].currentY = (short) (this.players[seat].currentY + this.lineSpacing);
            }
            for (byte seat = 0; seat < 3; seat = (byte) (seat + 1)) {
                this.paint.setColor(this.players[seat].highlighted ? Color.RED : Color.BLUE);
                // The second line of every column, drawn at the cursor left by the starting-coins
                // loop.
                canvas.drawText(new StringBuilder("房间底金:  ").append((int) this.players[seat].roomBase).toString(), this.players[seat].otherX, this.players[seat].currentY, this.paint);
                this.players[seat].currentY = (short) (this.players[seat].currentY + this.lineSpacing);
            }
            // Stays 0 when no seat has roundData[20] equal to 1. If several seats match, the last
            // one wins. The 点炮 and 亮倒 decisions below read this seat's data.
            short winnerSeat = 0;
            byte seatIndex = 0;
            while (seatIndex < 3) {
                this.paint.setColor(this.players[seatIndex].highlighted ? Color.RED : Color.BLUE);
                // A single space means there is nothing to show. trim() turns it into an empty
                // string, so the line is neither drawn nor given vertical space. Every later text
                // in draw follows this pattern.
                String drawText = this.players[seatIndex].roundData[19] == 0 ? "黄庄" : " ";
                if (drawText.trim().compareTo("") != 0) {
                    canvas.drawText(drawText, this.players[seatIndex].otherX, this.players[seatIndex].currentY, this.paint);
                    this.players[seatIndex].currentY = (short) (this.players[seatIndex].currentY + this.lineSpacing);
                }
                String dealerText = this.players[seatIndex].roundData[13] == 1 ? "庄家" : " ";
                if (dealerText.trim().compareTo("") != 0) {
                    canvas.drawText(dealerText, this.players[seatIndex].otherX, this.players[seatIndex].currentY, this.paint);
                    this.players[seatIndex].currentY = (short) (this.players[seatIndex].currentY + this.lineSpacing);
                }
                if (this.players[seatIndex].roundData[20] == 1) {
                    winnerSeat = seatIndex;
                }
                seatIndex = (byte) (seatIndex + 1);
            }
            for (byte seat = 0; seat < 3; seat = (byte) (seat + 1)) {
                this.paint.setColor(this.players[seat].highlighted ? Color.RED : Color.BLUE);
                String huTypeText = "";
                // The low nibble of bits 24 to 27 is taken. Values 1 and 2 skip the whole
                // hand-type block for this seat, so none of its multiplier lines appear. For
                // example, huTypeBits 0x01000000 gives 1 and is skipped.
                short resultKind = (short) ((this.players[seat].huTypeBits >> 24) % 16);
                if (1 != resultKind && 2 != resultKind) {
                    // The low nibble of the lowest byte picks the base hand: 1, 2, 4 or 8. Any
                    // other value leaves the text empty. For example, a low byte of 0x12 gives 2,
                    // which is 碰碰胡.
                    switch ((short) ((this.players[seat].huTypeBits % 256) % 16)) {
                        case 1:
                            huTypeText = new StringBuilder(String.valueOf("")).append("屁胡     ×1").toString();
                            break;
                        case 2:
                            huTypeText = new StringBuilder(String.valueOf("")).append("碰碰胡      ×2").toString();
                            break;
                        case 4:
                            huTypeText = new StringBuilder(String.valueOf("")).append("七对      ×4").toString();
                            break;
                        case 8:
                            huTypeText = new StringBuilder(String.valueOf("")).append("龙七对    ×8").toString();
                            break;
                    }
                    // The high nibble of the lowest byte equal to 4 appends to the base text on
                    // the same line. A low byte of 0x48 therefore draws 龙七对 ×8 followed directly
                    // by 双龙七对 ×16 as one line.
                    if (4 == ((short) ((this.players[seat].huTypeBits % 256) >> 4))) {
                        huTypeText = new StringBuilder(String.valueOf(huTypeText)).append("双龙七对     ×16").toString();
                    }
                    if (huTypeText.trim().compareTo("") != 0) {
                        canvas.drawText(huTypeText, this.players[seat].otherX, this.players[seat].currentY, this.paint);
                        this.players[seat].currentY = (short) (this.players[seat].currentY + this.lineSpacing);
                    }
                    String qingYiSeText = " ";
                    // Bits 20 to 23 must equal 1. For example, 0x00100000 shifted by 16 and taken
                    // mod 256 gives 0x10, and shifting that by 4 gives 1.
                    if (1 == (short) (((this.players[seat].huTypeBits >> 16) % 256) >> 4)) {
                        qingYiSeText = new StringBuilder(String.valueOf(" ")).append("清一色   ×4").toString();
                    }
                    if (qingYiSeText.trim().compareTo("") != 0) {
                        canvas.drawText(qingYiSeText, this.players[seat].otherX, this.players[seat].currentY, this.paint);
                        this.players[seat].currentY = (short) (this.players[seat].currentY + this.lineSpacing);
                    }
                    String sanYuanText = " ";
                    // Bits 8 to 15. The low nibble picks 小三元 (1) or 大三元 (2), and a high nibble of
                    // 1 adds the 抢杠 line further down.
                    short secondByte = (short) ((this.players[seat].huTypeBits >> 8) % 256);
                    switch ((byte) (secondByte % 16)) {
                        case 1:
                            sanYuanText = new StringBuilder(String.valueOf(" ")).append("小三元    ×4").toString();
                            break;
                        case 2:
                            sanYuanText = new StringBuilder(String.valueOf(" ")).append("大三元    ×8").toString();
                            break;
                    }
                    if (sanYuanText.trim().compareTo("") != 0) {
                        canvas.drawText(sanYuanText, this.players[seat].otherX, this.players[seat].currentY, this.paint);
                        this.players[seat].currentY = (short) (this.players[seat].currentY + this.lineSpacing);
                    }
                    String briviNexText = " ";
                    // Bits 16 to 23. The low nibble picks 卡五星 (1) or 手抓一 (2); the high nibble of
                    // this byte already decided 清一色 above.
                    short thirdByte = (short) ((this.players[seat].huTypeBits >> 16) % 256);
                    switch ((byte) (thirdByte % 16)) {
                        case 1:
                            briviNexText = new StringBuilder(String.valueOf(" ")).append("卡五星   ×2").toString();
                            break;
                        case 2:
                            briviNexText = new StringBuilder(String.valueOf(" ")).append("手抓一    ×2").toString();
                            break;
                    }
                    if (briviNexText.trim().compareTo("") != 0) {
                        canvas.drawText(briviNexText, this.players[seat].otherX, this.players[seat].currentY, this.paint);
                        this.players[seat].currentY = (short) (this.players[seat].currentY + this.lineSpacing);
                    }
                    String qiangGangText = " ";
                    if (1 == ((short) (secondByte >> 4))) {
                        qiangGangText = new StringBuilder(String.valueOf(" ")).append("抢杠   ×2").toString();
                    }
                    if (qiangGangText.trim().compareTo("") != 0) {
                        canvas.drawText(qiangGangText, this.players[seat].otherX, this.players[seat].currentY, this.paint);
                        this.players[seat].currentY = (short) (this.players[seat].currentY + this.lineSpacing);
                    }
                    String mingSiGuiYiText = " ";
                    // This is the same nibble whose value 4 triggers 双龙七对. Bit 0 adds 明四归一 with
                    // roundData[90] times 2, and bit 1 adds 暗四归一 with roundData[91] times 4. For
                    // example, roundData[90] = 2 prints ×4.
                    short siGuiYiBits = (short) ((this.players[seat].huTypeBits % 256) >> 4);
                    if (1 == (siGuiYiBits & 1)) {
                        mingSiGuiYiText = new StringBuilder(String.valueOf(" ")).append("明四归一   ×").append(this.players[seat].roundData[90] * 2).toString();
                    }
                    if (mingSiGuiYiText.trim().compareTo("") != 0) {
                        canvas.drawText(mingSiGuiYiText, this.players[seat].otherX, this.players[seat].currentY, this.paint);
                        this.players[seat].currentY = (short) (this.players[seat].currentY + this.lineSpacing);
                    }
                    String anSiGuiYiText = " ";
                    // Masking with 2 twice still gives siGuiYiBits & 2, so this tests bit 1 only.
                    if (2 == ((short) (siGuiYiBits & 2) & 2)) {
                        anSiGuiYiText = new StringBuilder(String.valueOf(" ")).append("暗四归一    ×").append(this.players[seat].roundData[91] * 4).toString();
                    }
                    if (anSiGuiYiText.trim().compareTo("") != 0) {
                        canvas.drawText(anSiGuiYiText, this.players[seat].otherX, this.players[seat].currentY, this.paint);
                        this.players[seat].currentY = (short) (this.players[seat].currentY + this.lineSpacing);
                    }
                    // The checks are tried in order. 点炮包胡 needs this seat's roundData[6] to be 1
                    // and its [21] to be 0, while the winner's [21] and [20] are both 1.
                    // Otherwise, [6] = 2 gives 一炮多响 and [6] = 1 gives 点炮.
                    String dianPaoText = 1 == this.players[seat].roundData[6] && 0 == this.players[seat].roundData[21] && 1 == this.players[winnerSeat].roundData[21] && 1 == this.players[winnerSeat].roundData[20] ? "点炮包胡" : 2 == this.players[seat].roundData[6] ? "一炮多响" : 1 == this.players[seat].roundData[6] ? "点炮" : " ";
                    if (dianPaoText.trim().compareTo("") != 0) {
                        canvas.drawText(dianPaoText, this.players[seat].otherX, this.players[seat].currentY, this.paint);
                        this.players[seat].currentY = (short) (this.players[seat].currentY + this.lineSpacing);
                    }
                    // roundData[7], [88] and [14] each add their own line when equal to 1, in that
                    // order.
                    String ziMoText = 1 == this.players[seat].roundData[7] ? "自摸" : " ";
                    if (ziMoText.trim().compareTo("") != 0) {
                        canvas.drawText(ziMoText, this.players[seat].otherX, this.players[seat].currentY, this.paint);
                        this.players[seat].currentY = (short) (this.players[seat].currentY + this.lineSpacing);
                    }
                    String gangKaiText = 1 == this.players[seat].roundData[88] ? "杠开   ×2" : " ";
                    if (gangKaiText.trim().compareTo("") != 0) {
                        canvas.drawText(gangKaiText, this.players[seat].otherX, this.players[seat].currentY, this.paint);
                        this.players[seat].currentY = (short) (this.players[seat].currentY + this.lineSpacing);
                    }
                    String gangShangPaoText = 1 == this.players[seat].roundData[14] ? "杠上炮   ×2" : " ";
                    if (gangShangPaoText.trim().compareTo("") != 0) {
                        canvas.drawText(gangShangPaoText, this.players[seat].otherX, this.players[seat].currentY, this.paint);
                        this.players[seat].currentY = (short) (this.players[seat].currentY + this.lineSpacing);
                    }
                    // Resolved in this order. If the seat's [21] is 1 and its [19] is 0, it shows
                    // 亮倒 when liangFlags is 1 (the variant with trailing spaces when [87] is not
                    // 1), otherwise nothing. Else, if [21] is 1 and [20] is 1, it shows ×2. Else,
                    // if [21] is 1, the seat is not the winner, the winner's [21] is 0 and the
                    // winner's [7] or [88] is 1, it shows ×2. Else, if [21] is 1, [6] is 1 and the
                    // winner's [21] is 0, it shows ×2. Else, [21] = 1 gives a plain 亮倒.
                    String liangDaoText = 1 == this.players[seat].roundData[21] && 0 == this.players[seat].roundData[19] ? 1 == this.liangFlags[seat] && 1 == this.players[seat].roundData[87] ? "亮倒" : 1 == this.liangFlags[seat] ? "亮倒  " : " " : 1 == this.players[seat].roundData[21] && 1 == this.players[seat].roundData[20] ? "亮倒   ×2" : (1 != this.players[seat].roundData[21] || (1 != this.players[winnerSeat].roundData[7] && 1 != this.players[winnerSeat].roundData[88]) || seat == winnerSeat || 0 != this.players[winnerSeat].roundData[21]) ? (1 != this.players[seat].roundData[21] || 1 != this.players[seat].roundData[6] || 0 != this.players[winnerSeat].roundData[21]) ? 1 == this.players[seat].roundData[21] ? "亮倒" : " " : "亮倒   ×2" : "亮倒   ×2";
                    if (liangDaoText.trim().compareTo("") != 0) {
                        canvas.drawText(liangDaoText, this.players[seat].otherX, this.players[seat].currentY, this.paint);
                        this.players[seat].currentY = (short) (this.players[seat].currentY + this.lineSpacing);
                    }
                    String extraText;
                    // Both variants stay blank when roundData[19] is 0. The piao game shows
                    // roundData[48], with + when [20] is 1 and - when [20] is 0; any other case
                    // prints 0. Other games show 海捞 when [8] is 1.
                    if (GameType.GAMEKAWUXING_PIAO == GameConfig.gameType) {
                        extraText = " ";
                        if (this.players[seat].roundData[19] != 0) {
                            if (this.players[seat].roundData[48] != 0 && 1 == this.players[seat].roundData[20]) {
                                extraText = new StringBuilder("漂得分: +").append((int) this.players[seat].roundData[48]).toString();
                            } else if (this.players[seat].roundData[48] != 0 && this.players[seat].roundData[20] == 0) {
                                extraText = new StringBuilder("漂得分: -").append((int) this.players[seat].roundData[48]).toString();
                            } else {
                                extraText = "漂得分: 0";
                            }
                        }
                    } else {
                        extraText = " ";
                        if (this.players[seat].roundData[19] != 0) {
                            if (1 == this.players[seat].roundData[8]) {
                                extraText = "海捞    ×2";
                            }
                        } else {
                            extraText = " ";
                        }
                    }
                    if (extraText.trim().compareTo("") != 0) {
                        canvas.drawText(extraText, this.players[seat].otherX, this.players[seat].currentY, this.paint);
                        this.players[seat].currentY = (short) (this.players[seat].currentY + this.lineSpacing);
                    }
                }
            }
            // Only seat 0's roundData[19] decides whether this block runs. For each seat whose
            // liangFlags is 1 and whose [87] is 1, its own winSubtotal is drawn, then each other
            // seat's winSubtotal in that seat's column. If two seats qualify, the remaining
            // columns get a line for each.
            if (0 == this.players[0].roundData[19]) {
                for (byte seat = 0; seat < 3; seat = (byte) (seat + 1)) {
                    this.paint.setColor(this.players[seat].highlighted ? Color.RED : Color.BLUE);
                    if (1 == this.liangFlags[seat] && 1 == this.players[seat].roundData[87]) {
                        canvas.drawText(new StringBuilder("亮倒： ").append(this.players[seat].winSubtotal).append("金币").toString(), this.players[seat].otherX, this.players[seat].currentY, this.paint);
                        this.players[seat].currentY = (short) (this.players[seat].currentY + this.lineSpacing);
                        for (byte otherSeat = 0; otherSeat < 3; otherSeat = (byte) (otherSeat + 1)) {
                            this.paint.setColor(this.players[otherSeat].highlighted ? Color.RED : Color.BLUE);
                            if (seat != otherSeat) {
                                canvas.drawText(new StringBuilder("亮倒： ").append(this.players[otherSeat].winSubtotal).append("金币").toString(), this.players[otherSeat].otherX, this.players[otherSeat].currentY, this.paint);
                                this.players[otherSeat].currentY = (short) (this.players[otherSeat].currentY + this.lineSpacing);
                            }
                        }
                    }
                }
            }
            // Align all columns to the lowest one before the subtotal
            short maxY = this.players[0].currentY;
            for (byte seat = 1; seat < 3; seat = (byte) (seat + 1)) {
                if (this.players[seat].currentY > maxY) {
                    maxY = this.players[seat].currentY;
                }
            }
            for (byte seat = 0; seat < 3; seat = (byte) (seat + 1)) {
                this.players[seat].currentY = maxY;
            }
            // The separators and 胡牌小计 start at nameX rather than otherX. Each column moves down
            // exactly three lines, so the columns stay level after this loop.
            for (byte seat = 0; seat < 3; seat = (byte) (seat + 1)) {
                this.paint.setColor(this.players[seat].highlighted ? Color.RED : Color.BLUE);
                canvas.drawText("============", (float) this.players[seat].nameX, (float) this.players[seat].currentY, this.paint);
                this.players[seat].currentY = (short) (this.players[seat].currentY + this.lineSpacing);
                canvas.drawText(new StringBuilder("胡牌小计:").append(this.players[seat].winSubtotal).append("金币").toString(), (float) this.players[seat].nameX, (float) this.players[seat].currentY, this.paint);
                this.players[seat].currentY = (short) (this.players[seat].currentY + this.lineSpacing);
                canvas.drawText("============", (float) this.players[seat].nameX, (float) this.players[seat].currentY, this.paint);
                this.players[seat].currentY = (short) (this.players[seat].currentY + this.lineSpacing);
            }
            // ownAmount is what the gang owner receives and otherAmount is what each payer loses.
            // The switch below sets both for each gang.
            short otherAmount = 0;
            short ownAmount = 0;
            byte gangSeat = 0;
            while (true) {
                if (gangSeat >= 3) {
                    break;
                }
                this.paint.setColor(this.players[gangSeat].highlighted ? Color.RED : Color.BLUE);
                // roundData[52] holds the gang count. Gang i uses four slots starting at 53: the
                // type at 53+4i, the tile at 54+4i and the source seat at 56+4i. For example, i =
                // 1 reads 57, 58 and 60.
                short gangCount = this.players[gangSeat].roundData[52];
                Logger.log(new StringBuilder("gangNum = ").append((int) gangCount).toString());
                for (byte gangIndex = 0; gangIndex < gangCount; gangIndex = (byte) (gangIndex + 1)) {
                    short gangType = this.players[gangSeat].roundData[(gangIndex * 4) + 53];
                    // The low nibble of the tile byte is its value and the high nibble is its
                    // suit. Suit 1 maps values 1 to 7 to fixed names, while 2, 4 and 8 append the
                    // value to 条, 万 or 筒. For example, 0x43 gives 3万, and any other suit leaves
                    // the name empty.
                    short tileValue = (short) (this.players[gangSeat].roundData[(gangIndex * 4) + 54] & 15);
                    short tileSuit = (short) ((this.players[gangSeat].roundData[(gangIndex * 4) + 54] >> 4) & 15);
                    short sourceSeat = this.players[gangSeat].roundData[(gangIndex * 4) + 56];
                    String tileName = "";
                    switch ((byte) tileSuit) {
                        case 1:
                            switch ((byte) tileValue) {
                                case 1:
                                    tileName = "东风";
                                    break;
                                case 2:
                                    tileName = "南风";
                                    break;
                                case 3:
                                    tileName = "西风";
                                    break;
                                case 4:
                                    tileName = "北风";
                                    break;
                                case 5:
                                    tileName = "红中";
                                    break;
                                case 6:
                                    tileName = "发财";
                                    break;
                                case 7:
                                    tileName = "白板";
                                    break;
                            }
                            break;
                        case 2:
                            tileName = new StringBuilder(String.valueOf(tileName)).append((int) tileValue).append("条").toString();
                            break;
                        case 4:
                            tileName = new StringBuilder(String.valueOf(tileName)).append((int) tileValue).append("万").toString();
                            break;
                        case 8:
                            tileName = new StringBuilder(String.valueOf(tileName)).append((int) tileValue).append("筒").toString();
                            break;
                    }
                    // Only types 1, 2 and 3 set the label suffix and the amounts. Any other type
                    // leaves both amounts as they were after the previous gang.
                    switch (gangType) {
                        case 1: {
                            boolean found = false;
                            byte slot = 0;
                            // Type 1 searches slots 82 to 85 for this gang's tile byte. A match at
                            // slot k draws a 杠上杠 line using roundData[9+k] and scales the amount
                            // by BitmapLoader.getMultiplier of that value.
                            while (slot < 4) {
                                if (this.players[gangSeat].roundData[slot + 82] == this.players[gangSeat].roundData[(gangIndex * 4) + 54]) {
                                    found = true;
                                    break;
                                }
                                slot = (byte) (slot + 1);
                            }
                            if (found) {
                                // The 杠上杠 line moves only the owner's column down, so the columns
                                // can be uneven until the levelling after the gang loop.
                                canvas.drawText(new StringBuilder("杠上杠：").append((int) this.players[gangSeat].roundData[slot + 9]).append("番").toString(), (float) this.players[gangSeat].otherX, (float) this.players[gangSeat].currentY, this.paint);
                                this.players[gangSeat].currentY = (short) (this.players[gangSeat].currentY + this.lineSpacing);
                                tileName = new StringBuilder(String.valueOf(tileName)).append("直杠:").toString();
                                // The base stake is read from the gang owner's seat. The result
                                // is cast to short, so large multipliers wrap.
                                otherAmount = (short) (this.players[gangSeat].roundData[0] * 2 * BitmapLoader.getMultiplier((byte) this.players[gangSeat].roundData[slot + 9]));
                            } else {
                                tileName = new StringBuilder(String.valueOf(tileName)).append("直杠:").toString();
                                // Without a match and with roundData[0] = 10, type 1 gives 20 to
                                // one payer and 20 to the owner, type 2 gives 10 per payer and 20
                                // to the owner, and type 3 gives 20 per payer and 40 to the owner.
                                otherAmount = (short) (this.players[gangSeat].roundData[0] * 2);
                            }
                            ownAmount = otherAmount;
                            break;
                        }
                        case 2: {
                            boolean found = false;
                            byte slot = 0;
                            // Types 2 and 3 search only slots 82 to 84, one fewer than type 1.
                            while (slot < 3) {
                                if (this.players[gangSeat].roundData[slot + 82] == this.players[gangSeat].roundData[(gangIndex * 4) + 54]) {
                                    found = true;
                                    break;
                                }
                                slot = (byte) (slot + 1);
                            }
                            if (found) {
                                canvas.drawText(new StringBuilder("杠上杠：").append((int) this.players[gangSeat].roundData[slot + 9]).append("番").toString(), (float) this.players[gangSeat].otherX, (float) this.players[gangSeat].currentY, this.paint);
                                this.players[gangSeat].currentY = (short) (this.players[gangSeat].currentY + this.lineSpacing);
                                tileName = new StringBuilder(String.valueOf(tileName)).append("蓄杠：").toString();
                                otherAmount = (short) (this.players[gangSeat].roundData[0] * BitmapLoader.getMultiplier((byte) this.players[gangSeat].roundData[slot + 9]));
                                ownAmount = (short) (otherAmount * 2);
                            } else {
                                tileName = new StringBuilder(String.valueOf(tileName)).append("蓄杠：").toString();
                                otherAmount = this.players[gangSeat].roundData[0];
                                ownAmount = (short) (otherAmount * 2);
                            }
                            break;
                        }
                        case 3: {
                            boolean found = false;
                            byte slot = 0;
                            while (slot < 3) {
                                if (this.players[gangSeat].roundData[slot + 82] == this.players[gangSeat].roundData[(gangIndex * 4) + 54]) {
                                    found = true;
                                    break;
                                }
                                slot = (byte) (slot + 1);
                            }
                            if (found) {
                                canvas.drawText(new StringBuilder("杠上杠：").append((int) this.players[gangSeat].roundData[slot + 9]).append("番").toString(), (float) this.players[gangSeat].otherX, (float) this.players[gangSeat].currentY, this.paint);
                                this.players[gangSeat].currentY = (short) (this.players[gangSeat].currentY + this.lineSpacing);
                                tileName = new StringBuilder(String.valueOf(tileName)).append("暗杠：").toString();
                                otherAmount = (short) (this.players[gangSeat].roundData[0] * 2 * BitmapLoader.getMultiplier((byte) this.players[gangSeat].roundData[slot + 9]));
                                ownAmount = (short) (otherAmount * 2);
                            } else {
                                tileName = new StringBuilder(String.valueOf(tileName)).append("暗杠：").toString();
                                otherAmount = (short) (this.players[gangSeat].roundData[0] * 2);
                                ownAmount = (short) (otherAmount * 2);
                            }
                            break;
                        }
                    }
                    // Every column gets exactly one line per gang, so the rows stay level. The
                    // owner shows ownAmount. For any type other than 1, both other seats show
                    // minus otherAmount.
                    for (byte target = 0; target < 3; target = (byte) (target + 1)) {
                        this.paint.setColor(this.players[target].highlighted ? Color.RED : Color.BLUE);
                        if (target == gangSeat) {
                            canvas.drawText(new StringBuilder(String.valueOf(tileName)).append((int) ownAmount).append("金币").toString(), this.players[target].otherX, this.players[target].currentY, this.paint);
                            this.players[target].currentY = (short) (this.players[target].currentY + this.lineSpacing);
                        } else if (1 == gangType) {
                            // For type 1, the payer is matched by seatId against the source seat,
                            // not by column index. The other column gets a blank line that still
                            // takes up space.
                            if (this.players[target].seatId == sourceSeat) {
                                canvas.drawText(new StringBuilder(String.valueOf(tileName)).append("-").append((int) otherAmount).append("金币").toString(), this.players[target].otherX, this.players[target].currentY, this.paint);
                                this.players[target].currentY = (short) (this.players[target].currentY + this.lineSpacing);
                            } else {
                                canvas.drawText(" ", this.players[target].otherX, this.players[target].currentY, this.paint);
                                this.players[target].currentY = (short) (this.players[target].currentY + this.lineSpacing);
                            }
                        } else {
                            canvas.drawText(new StringBuilder(String.valueOf(tileName)).append("-").append((int) otherAmount).append("金币").toString(), this.players[target].otherX, this.players[target].currentY, this.paint);
                            this.players[target].currentY = (short) (this.players[target].currentY + this.lineSpacing);
                        }
                    }
                }
                gangSeat = (byte) (gangSeat + 1);
            }
            // The gang section can leave columns at different heights, for example through 杠上杠
            // lines, so they are levelled again before the totals.
            short lowestY = this.players[0].currentY;
            for (byte seat = 1; seat < 3; seat = (byte) (seat + 1)) {
                if (this.players[seat].currentY > lowestY) {
                    lowestY = this.players[seat].currentY;
                }
            }
            for (byte seat = 0; seat < 3; seat = (byte) (seat + 1)) {
                this.players[seat].currentY = lowestY;
            }
            for (byte seat = 0; seat < 3; seat = (byte) (seat + 1)) {
                this.paint.setColor(this.players[seat].highlighted ? Color.RED : Color.BLUE);
                canvas.drawText("============", (float) this.players[seat].nameX, (float) this.players[seat].currentY, this.paint);
                this.players[seat].currentY = (short) (this.players[seat].currentY + this.lineSpacing);
            }
            for (byte seat = 0; seat < 3; seat = (byte) (seat + 1)) {
                this.paint.setColor(this.players[seat].highlighted ? Color.RED : Color.BLUE);
                // The same multiplier is printed in every column.
                canvas.drawText(new StringBuilder("财富加倍    ×").append(this.multiplier).toString(), (float) this.players[seat].otherX, (float) this.players[seat].currentY, this.paint);
                this.players[seat].currentY = (short) (this.players[seat].currentY + this.lineSpacing);
                // roundData[1] = 1 labels the total in 金币, and any other value uses 金条. The final
                // score below uses the same rule.
                if (1 == this.players[seat].roundData[1]) {
                    canvas.drawText(new StringBuilder("总分：").append(this.players[seat].totalScore).append("金币").toString(), (float) this.players[seat].otherX, (float) this.players[seat].currentY, this.paint);
                    this.players[seat].currentY = (short) (this.players[seat].currentY + this.lineSpacing);
                } else {
                    canvas.drawText(new StringBuilder("总分：").append(this.players[seat].totalScore).append("金条").toString(), (float) this.players[seat].otherX, (float) this.players[seat].currentY, this.paint);
                    this.players[seat].currentY = (short) (this.players[seat].currentY + this.lineSpacing);
                }
                // capped = 1 adds a 金币封顶 line under the total.
                if (1 == this.players[seat].capped) {
                    canvas.drawText("金币封顶", (float) this.players[seat].otherX, (float) this.players[seat].currentY, this.paint);
                    this.players[seat].currentY = (short) (this.players[seat].currentY + this.lineSpacing);
                }
                if (1 == this.players[seat].roundData[1]) {
                    // The final score is drawn at the fixed finalScoreY, not at the cursor, so its
                    // position does not depend on how many lines came before it.
                    canvas.drawText(new StringBuilder("最终分：").append(this.players[seat].finalScore).append("金币").toString(), (float) this.players[seat].otherX, (float) this.players[seat].finalScoreY, this.paint);
                } else {
                    canvas.drawText(new StringBuilder("最终分：").append(this.players[seat].finalScore).append("金条").toString(), (float) this.players[seat].otherX, (float) this.players[seat].finalScoreY, this.paint);
                }
            }
        } catch (Exception e) {
            // The exception is only logged. Nothing is rethrown, and whatever was drawn before the
            // failure stays on the canvas.
            Logger.log("Exception in printZhanJi err:" + e.toString());
        }
    }
}
