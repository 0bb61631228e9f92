/*
 * Decodes server packets for a three-seat tile game into the shared GameTable (and, for the first
 * deal, a PlayerInfo array), driving button states, tile positions, discard and meld rows, the
 * draw wall and the turn timer. The static handlers each read one live-play packet at fixed byte
 * offsets. The instance methods also need the Context for drawable lookups and the MessageListener
 * for handing control onward, so setListener must run before handleInitialDeal or
 * handleSeatSetting. Multi-byte fields are read with BitmapLoader.readShort, and seat bytes are
 * mapped to local lanes with BitmapLoader.toSeat; lane 0 is the hand whose tile codes the packets
 * carry. On reconnect, resumeDesk stores gangSpacing and the gangIndex, gangOrigin and gangY
 * fields that resumeCards later reads, so resumeDesk must run first.
 */
package app.message;

import android.content.Context;

import app.util.AppConfig;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Logger;
import app.util.TableLayout;

import game.GameTable;
import model.PlayerInfo;
import com.ixvevel.Header2;
import game.render.MahjongRules;
import com.ui.BaseButton;

import com.solsalix.R;

/**
 * Holds no table state of its own; every handler writes straight into the GameTable or PlayerInfo
 * array it is given, so state persists only there.
 */
public final class GameMessageHandler
{
    /**
     * Used only by resumeCards, to look up hand-tile drawables by name and to load the face-up
     * marker bitmap.
     */
    Context context;
    /**
     * Receives runGameLoop after the initial deal and onGameBegin after the seat packet; it stays
     * null until setListener is called, and those two handlers then throw a NullPointerException.
     */
    MessageListener listener;
    /**
     * The listener is not set here; call setListener before any packet that reaches it.
     */
    public GameMessageHandler(Context context)
    {
        this.context = context;
    }

    /**
     * Handles the packet that offers actions: byte 0 is the acting seat, bytes 1-2 a short bit
     * mask of allowed actions, and byte 4 the timer value. Every table button is first reset to
     * state 2 and shown, so only the buttons enabled below end up in state 0. The mask is applied
     * only when the seat maps to lane 0.
     */
    public static void handleOptionNotice(byte[] data, GameTable table)
    {
        byte tmpseat = BitmapLoader.toSeat(data[0]);
        short tmpopt = BitmapLoader.readShort(data, 1);
        Logger.log("dealMsg6--> seatindex=" + tmpseat + " opt=" + tmpopt);
        table.isAutoHu = false;
        for (int i = 0; i < table.buttons.size(); i++)
        {
            ((BaseButton)table.buttons.get(i)).setState((byte)2);
            ((BaseButton)table.buttons.get(i)).setVisible(true);
        }
        // All three selection indices are cleared so that no tile stays picked from the previous
        // turn.
        table.selectedIndex = -1;
        table.tileIndexB = -1;
        table.hoverIndex = -1;
        Logger.log("dealmsg6-->seat=" + table.lanes[0].dice);
        // Only a notice for lane 0 enables buttons or sets the play flags; for other seats every
        // button stays in state 2 and only the timer is updated.
        if (tmpseat == 0)
        {
            Logger.log("dealmsg6-->1111");
            boolean canout = false;
            //按位解析可用的操作按钮
            int i = 0;
            // Reads the mask from the least significant bit upward, nine bits in all; bits 1 and 2
            // and anything above bit 8 are never looked at. Example: opt = 137 (binary 10001001)
            // sets bits 0, 3 and 7, enabling guoButton, pengButton and huButton, and because bit 3
            // or 7 is present canout becomes true.
            while (i < 9)
            {
                // The % 2 and /= 2 steps peel off one bit per pass; for a non-negative mask this
                // is the same as testing (opt >> i) & 1.
                short bit = (short)(tmpopt % 2);
                tmpopt /= 2;
                if (1 == bit)
                {
                    // Bits 4, 5 and 6 all map to gangButton. Bit 0 enables guoButton but leaves
                    // canout false, so a pass-only offer is treated like no offer.
                    switch (i)
                    {
                        case 3:
                        Logger.log("碰操作！");
                        table.pengButton.setState((byte)0);
                        canout = true;
                        break;
                        case 4:
                        case 5:
                        case 6:
                        Logger.log("杠操作！");
                        table.gangButton.setState((byte)0);
                        canout = true;
                        break;
                        case 8:
                        Logger.log("亮操作！");
                        table.liangButton.setState((byte)0);
                        canout = true;
                        break;
                        case 7:
                        Logger.log("胡操作！");
                        table.huButton.setState((byte)0);
                        canout = true;
                        break;
                        case 0:
                        Logger.log("过操作！");
                        table.guoButton.setState((byte)0);
                    }
                }
                i++;

            }
            Logger.log("dealmsg6-->3333 exceptpass=" + canout);

            // isRiichi is set only when an action other than pass was offered; in the pass-only or
            // empty case discardFlag is also cleared.
            if(canout)
            {
                table.isRiichi=true;
            }else
            {
                table.isRiichi=false;
                table.discardFlag=0;

            }
            Logger.log("dealmsg6-->4444 inhandcount=" + table.lanes[0].handCount);
            // A hand of 3n+2 tiles (2, 5, 8, 11, 14) sets isPlaying: 14 gives 12 % 3 = 0, while 13
            // gives 11 % 3 = 2 and clears it. Below 2 tiles Java's remainder is negative, which
            // also clears it.
            if ((table.lanes[0].handCount - 2) % 3 == 0)
            {
                table.isPlaying=true;
                Logger.log("can outmj");
            }
            else
            {
                table.isPlaying=false;
                Logger.log("can't outmj");
            }
        }

        // When dealerSeat is above 1 the timer gets a fixed 2 instead of the packet value. In this
        // packet the value is byte 4, while the liang and meld packets read it from byte 2.
        if (table.dealerSeat > 1)
        {
            table.showtimePanel.alpha=2;
        }else
        {
            table.showtimePanel.alpha=data[4];
            Logger.log("8-4出牌时间："+data[4]);
        }

        table.showtimePanel.visible=true;
    }
    /**
     * Marks which hand tiles may be discarded. Byte 4 holds a count (0-13 accepted), followed by
     * that many shorts starting at byte 5, each a tile code; byte 2 is the timer. Every hand tile
     * is first dropped back to the base row, then any tile whose code matches a listed nonzero
     * code is lifted by AppConfig.limit.
     */
    public static void handleLiangCandidates(byte[] data, GameTable table, TableLayout layout)
    {
        // This runs before the count check, so even a rejected packet resets the raised tiles.
        for (int idx = 0; idx < table.lanes[0].handCount; idx++)
        {
            table.lanes[0].tiles.get(idx).y=(short)(layout.player0MjInhandTop+6);
        }

        table.isAutoHu = false;
        // data[4] is a signed byte, so values above 127 arrive negative and fail the range check.
        int count = data[4];
        Logger.log("dealMsg16亮倒可打的牌的数目：painum=" + count);
        if (count >= 0 && count <= 13)
        {
            // The array only ever grows, so entries past count can keep values from an earlier
            // packet; only indexes below count are read here.
            if (table.dealCounts == null || table.dealCounts.length < count)
            {
                table.dealCounts = new short[count];
            }

            for (int idx = 0; idx < count; idx++)
            {
                table.dealCounts[idx] = 0;
            }

            for (int idx = 0; idx < count; idx++)
            {
                // Codes sit at bytes 5, 7, 9 and so on. For count 3 the last short is read from
                // bytes 9-10, so the packet needs at least 5 + 2 * count bytes.
                table.dealCounts[idx]= BitmapLoader.readShort(data, (idx * 2 + 5));
                Logger.log("DealMsg16  canda: " + table.dealCounts[idx]);
            }

            // A code of 0 is skipped. A code present on several hand tiles lifts every copy, and a
            // code listed twice lifts the same tiles again to the same height.
            for (int idx = 0; idx < count; idx++)
            {
                if (table.dealCounts[idx] > 0)
                {
                    for (int idx2 = 0; idx2 < table.lanes[0].handCount; idx2++)
                    {
                        Logger.log("手牌上面可打的牌是：" + table.lanes[0].tiles.get(idx2).getCode());
                        if (table.lanes[0].tiles.get(idx2).getCode() == table.dealCounts[idx])
                        {
                            // Raised tiles sit AppConfig.limit above the base row of
                            // player0MjInhandTop + 6, the same base the reset loop used.
                            table.lanes[0].tiles.get(idx2).y=(short) (layout.player0MjInhandTop+6-AppConfig.limit);
                        }
                    }
                }
            }
            if ((table.lanes[0].handCount - 2) % 3 == 0)
            {
                table.isPlaying=true;
                Logger.log("dealmsg16: can outmj");
            }
            else
            {
                table.isPlaying=false;
                Logger.log("dealmsg16:can't outmj");
            }

            // The timer comes from byte 2 here, not byte 4 as in handleOptionNotice.
            if (table.dealerSeat > 1)
            {
                table.showtimePanel.alpha=2;
            }else
            {
                table.showtimePanel.alpha=data[2];
            }
            table.showtimePanel.visible = true;

        }
        else
        {
            Logger.log("dealMsg16亮倒可打的牌的数目出错：painum=" + count);
        }
    }

    /**
     * Records a discard: byte 0 is the seat and bytes 1-2 the tile code. It only stores the code
     * and seat in outTile and tileIndexC and clears the play and riichi flags; it does not
     * position or show the tile.
     */
    public static void handlePlayCard(byte[] data,GameTable table)
    {
        short tmpmj=BitmapLoader.readShort(data, 1);
        byte tmpseat=BitmapLoader.toSeat(data[0]);
        table.outTile.setCode(tmpmj);
        table.tileIndexC=tmpseat;
        Logger.log("处理出牌指令:牌值为  mj  = " + tmpmj + "  座位号为:" + tmpseat);
        table.isPlaying=false;
        table.isRiichi=false;

    }
    /**
     * Offers a choice among candidate tiles. Byte 4 is a count of at most 4, then that many shorts
     * follow from byte 5, and byte 2 is the timer. kezi slots 0-3 hold the codes and slot 4 the
     * count. initSpecialPanel is given that count, and each panel child i takes the image of the
     * first hand tile whose code matches kezi[i].
     */
    public static void handleMeldCards(byte[] data,GameTable table,TableLayout layout)
    {
        table.isAutoHu = false;

        int kez = data[4];
        // A count of 0 passes this check, skips both loops, and still shows confirmPanel and the
        // timer with isGangPending set.
        if (kez <= 4)
        {
            short[] kezi = new short[5];
            kezi[4]=(short)kez;

            for (int idx = 0; idx < kez; idx++)
            {
                kezi[idx] = BitmapLoader.readShort(data, (idx * 2 + 5));
                Logger.log("dealMsg13服务器给的手牌中刻子值：" + kezi[idx]);
            }

            Logger.log("dealMsg13服务器给的手牌中刻子数目：" + kezi[4]);
            if (kezi[4] > 0)
            {
                table.initSpecialPanel(layout,kezi[4]);

                for (int i = 0; i < kezi[4]; i++)
                {
                    for (int idx2 = 0; idx2 < table.lanes[0].handCount; idx2++)
                    {
                        // Only the first matching hand tile is copied; a code with no match leaves
                        // child i untouched here.
                        if (kezi[i] == table.lanes[0].tiles.get(idx2).getCode())
                        {
                            table.confirmPanel.children.get(i).resId=(table.lanes[0].tiles.get(idx2).resId);
                            table.confirmPanel.children.get(i).setCode(kezi[i]);
                            table.confirmPanel.children.get(i).visible=(true);
                            break;
                        }
                    }
                }
            }

            if (table.dealerSeat > 1)
            {
                table.showtimePanel.alpha=2;
            }else
            {
                table.showtimePanel.alpha=data[2];
            }

            table.confirmPanel.visible=true;
            // Within this class isGangPending is only ever set, here, and never cleared.
            table.isGangPending=true;
            table.showtimePanel.visible = true;
            return;

        }
        // Counts above 4 reach this log without touching the panel, the timer or isGangPending.
        Logger.log("dealMsg13后台给的刻子数目出错：kezinum = " + kez);
    }

    /**
     * Rebuilds the wall and dealer state on reconnect. Byte 0 is the own direction, byte 1 the
     * dealer seat, bytes 2-5 the four bytes given to setDealStart, byte 6 the tiles left, byte 7
     * the kong count, byte 8 the centre-tile flag, byte 9 its seat and bytes 10-11 its code. Any
     * exception, such as one from a packet shorter than 12 bytes, is logged and leaves the table
     * partly updated.
     */
    public static void  resumeDesk(byte[] carddata, GameTable table )
    {
        try
        {
            int count = 0;
            int tmpseat = carddata[1];
            int mydrice = carddata[0];
            // An invalid dealer seat aborts before anything is written. An invalid own direction
            // is only logged and is still stored in lanes[0].dice.
            if (tmpseat < 0 || tmpseat > 2)
            {
                Logger.log("8-81号指令中，掷2次骰子中庄家座位号出错  tmpseat=" + tmpseat);
                return;
            }
            if (mydrice < 0 || mydrice > 2)
            {
                Logger.log("8-81号指令中，掷2次骰子中自己的方位出错  mydrice=" + mydrice);
            }

            Logger.log("8-81号指令中，  tmpseat=" + tmpseat + "  mydrice=" + mydrice);
            table.lanes[0].dice=(byte)mydrice;
            for (int idx = 0; idx < 3; idx++)
            {
                table.lanes[idx].dealer=(false);
            }
            table.lanes[tmpseat].dealer=true;
            table.seatIndex=((byte)tmpseat);
            Logger.log("sezhi111");
            byte[] sezhi = new byte[4];
            sezhi[0] = (byte)carddata[2];
            sezhi[1] = (byte)carddata[3];
            sezhi[2] = (byte)carddata[4];
            sezhi[3] =(byte)carddata[5];
            Logger.log("8-81 sezhi[0]=" + sezhi[0] + " sezhi[1]=" + sezhi[1] + " sezhi[2]=" + sezhi[2] + " sezhi[3]=" + sezhi[3]);

            table.tileBuffer=sezhi;
            // tileBuffer keeps the same four bytes that setDealStart receives.
            MahjongRules.setDealStart(table.seatIndex, table.tileBuffer,table);

            Logger.log("sezhi222");
            // gangSpacing holds the kong count. resumeCards decrements it once per revealed kong
            // while calling takeFromBack, so each kong draws from the back of the wall only once.
            int leftbacksnum = carddata[6];
            int gangNum = carddata[7];
            table.gangSpacing=(byte)gangNum;
            Logger.log("back111 leftbacksnum=" + leftbacksnum + " gangNum=" + gangNum + " start_point=" + table.cursorZ + " mjFirst=" + table.frontIndex + " mjLast=" + table.backIndex);
            //先显示整个牌墙，再隐藏已经摸走的牌
            count = 0;
            // All 84 wall positions are shown first, so sprites hidden in an earlier game are
            // restored before the drawn ones are hidden again.
            while (count < 84)
            {
                table.wallSprites[count].visible=true;
                count= (short)(count+1);
            }

            Logger.log("back222");
            count = 0;
            // i counts the tiles that are neither left nor used for kongs, and i - 1 sprites are
            // hidden, walking forward from cursorZ and wrapping at 84. Example: 50 left and 2
            // kongs give i = 32, hiding the 31 sprites cursorZ through cursorZ + 30 (mod 84).
            int i =  84- leftbacksnum - gangNum;
            while (count < i - 1)
            {
                int tmpcount = (table.cursorZ + count + 84) % 84;
                table.wallSprites[tmpcount].visible=false;
                count= (short)(count+1);
            }
            Logger.log("back333");
            // frontIndex becomes the position just past the hidden run. With the numbers above,
            // (cursorZ + 84 - 50 - 2 - 1 + 84) % 84 = (cursorZ + 31) % 84; the extra + 84 keeps
            // the sum non-negative before the remainder.
            table.frontIndex=((short)((table.cursorZ+ 84- leftbacksnum - gangNum-1 + 84) % 84));
            // These three fields are read by resumeCards, which restores the centre tile when
            // gangIndex is 1.
            table.gangIndex=(carddata[8]);
            table.gangOrigin=(BitmapLoader.toSeat(carddata[9]));
            table.gangY=(BitmapLoader.readShort(carddata, 10));
            Logger.log("8-82桌面中间是否有牌: " + carddata[8] + " 座位号未转换：" + carddata[9] + " 转换后：" + table.gangOrigin + " 牌值：" + table.gangY);

        } catch (Exception ex)
        {
            Logger.log("Exception err in resumeGameDesk " + ex.toString());
        }
    }


    /**
     * Stores the concealed-set tiles. Byte 1 is the count (1-4 accepted), followed by shorts from
     * byte 2. tileScores slot 4 keeps the count and slots 0-3 the codes. A count of 0 or below
     * only logs, and a count above 4 logs an error; both leave tileScores as it was.
     */
    public static void handleHiddenKong(byte[] data,GameTable table)
    {
        int kezinum = data[1];
        Logger.log("dealmsg14后台返回的暗刻的数目："+data[1]);
        if (kezinum > 4)
        {
            Logger.log("dealmsg14后台返回的暗刻的数目出错：" + kezinum);
        }
        else if (kezinum > 0)
        {
            // Allocated once with five slots and reused afterwards, so old codes beyond the new
            // count remain.
            if (table.tileScores == null)
            {
                table.tileScores = new short[5];
            }
            table.tileScores[4]=((short)kezinum);
            for (int i = 0; i < kezinum; i++)
            {
                table.tileScores[i] = BitmapLoader.readShort(data, (i * 2 + 2));
                Logger.log("dealmsg14后台返回的暗刻的牌:  " + table.tileScores[i]);
                // Only the low byte of each short is kept, so 0x0123 becomes 0x23. resumeCards
                // fills the same field without this mask.
                table.tileScores[i]=((short)(table.tileScores[i] & 255));
                Logger.log("dealmsg14后台返回的暗刻的牌 转换后:  " + table.tileScores[i]);
            }
        }else {
            Logger.log("dealmsg14后台返回的暗刻的数目为0");
        }

    }

    /**
     * Must be called before handleInitialDeal or handleSeatSetting, which call the listener
     * without a null check.
     */
    public final void setListener(MessageListener listener)
    {
        this.listener = listener;
    }

    /**
     * Rebuilds every lane from one reconnect packet, read through a running offset m. The order is
     * own hand, own face-up flag, own concealed sets, own discards and melds, then for each
     * opponent its hand size, flags, shown tiles, discards and melds. Field sizes depend on
     * earlier counts, so any mismatch shifts every later read; an exception is logged and leaves
     * the table partly rebuilt. resumeDesk must have run first, because the kong and centre-tile
     * fields it set are used here.
     */
    public final void resumeCards(byte[] data, GameTable table, MahjongRules rules,TableLayout layout)
    {
        try{
            short tmpValue = 0;
            int k = 0;
            // Byte 0 is the own hand count; the codes follow as shorts from byte 1.
            table.lanes[0].handCount=(data[0]);
            Logger.log("8-82 player0.inhandcount=" + table.lanes[0].handCount);
            short handIdx = 0;

            int m = 1;
            int n;
            while (handIdx < data[0])
            {
                tmpValue = BitmapLoader.readShort(data, m);
                Logger.log("8-82 player0.inhandmajiong[" + handIdx + "]=" + tmpValue);
                Header2 temp = table.lanes[0].tiles.get(handIdx);
                temp.setCode(tmpValue);
                // Drawable names are built as "o" plus code + 100, so code 11 looks up "o111"
                // through the Context.
                String s = "o"+Short.toString((short)((table.lanes[0].tiles.get(handIdx).getCode())+100));
                int tempImg = BitmapLoader.getResourceId(context,s);
                table.lanes[0].tiles.get(handIdx).resId=(tempImg);
                table.lanes[0].tiles.get(handIdx).visible=(true);
                handIdx= (short)(handIdx+1);
                m += 2;
            }

            // Sorting runs after all codes are set and before the last tile is nudged, so the
            // offset lands on whichever tile sorts last.
            MahjongRules.sortAfterSwapLaizi(table.lanes[0]);

            // With 3n+2 tiles the last tile is shifted 10 units right so it stands apart.
            if ((table.lanes[0].handCount - 2) % 3 == 0)
            {
                table.lanes[0].tiles.get(table.lanes[0].handCount - 1).x+=10;
            }
            // m is recomputed from the hand count so it points at the flag byte after the last
            // code; 14 tiles put it at 1 + 28 = 29.
            m=1+handIdx*2;
            int liangFlag = data[m];
            //自己已经亮牌============
            m++;
            // A flag of 1 sets isDealing and lane 0's entries in scoreBoard and seatScores; any
            // other value clears them.
            if (1 == liangFlag)
            {
                table.isDealing=(true);
                table.scoreBoard[0]=(1);
                table.seatScores[0]=(1);
            }else
            {
                table.isDealing=(false);
                table.scoreBoard[0]=(0);
                table.seatScores[0]=(0);
            }
            //自己已经暗刻=========
            n = data[m];
            m++;
            Logger.log("8-82暗刻数目 ： " + n);
            // The concealed count byte is followed by that many shorts, stored unmasked into
            // tileScores with the count in slot 4, matching handleHiddenKong's slot layout.
            if(n>0)
            {
                if (table.tileScores == null)
                {
                    table.tileScores = new short[5];
                }
                table.tileScores[4] = (short)n;
                for (k = 0; k < n; k++)
                {
                    table.tileScores[k] = BitmapLoader.readShort(data, m);
                    m += 2;
                    Logger.log("8-82resumeGameCard暗刻的牌:  " + table.tileScores[k]);
                }
            }
            // When lane 0 is face-up, the marker bitmap is loaded only once, flagged marks are
            // cleared and every hand tile is returned to the base row. markWildcardsAndSort runs
            // only if concealed sets were also reported.
            if (1 == liangFlag)
            {
                if (null == table.tempBitmap)
                {
                    table.tempBitmap = BitmapLoader.load(context.getResources(), R.drawable.owner_liang);
                }
                table.isFlipped = true;
                int handCount = table.lanes[0].handCount;
                for (int idx2 = 0; idx2 < handCount; idx2++)
                {
                    table.lanes[0].tiles.get(idx2).flagged = false;
                }
                for (int idx2 = 0; idx2 < table.lanes[0].handCount; idx2++)
                {
                    table.lanes[0].tiles.get(idx2).y = (short)(layout.player0MjInhandTop + 6);
                }
                if (n > 0 && table.tileScores != null)
                {
                    Logger.log("8-82自己暗刻操作显示处理！");
                    MahjongRules.markWildcardsAndSort(table.lanes[0], table);
                }
            }
            //自己出牌的数目==========
            //自己出牌的列表==========
            n = data[m];
            Logger.log("8-82 player0.outcount= " + table.lanes[0].discardCount);
            Logger.log("8-82 danum= " + n);
            k = 0;
            m++;
            // Own discards are a count byte, then shorts whose low byte selects the image. Slots
            // are written from index 0, while discardCount is incremented from its current value
            // rather than reset.
            while (k < (int)n)
            {
                tmpValue = BitmapLoader.readShort(data, m);
                table.lanes[0].discards.get(k).resId=(rules.resolveCardImage(table,(byte)0, (short)(tmpValue& 255)));
                table.lanes[0].discards.get(k).visible=true;
                table.lanes[0].discardCount++;
                Logger.log("8-82 player0.outcount2 = " + table.lanes[0].discardCount);
                k= (byte)(k+1);
                m += 2;
            }

            //自己碰杠的数目
            n = data[m];
            Logger.log("8-82 player0.daonum=" + n);
            m=m+1;

            // Own melds take four bytes each: a type byte, one skipped byte, then the tile short.
            // Types other than 8, 16, 32 and 64 still use up their four bytes but draw nothing.
            for (int p = 0; p < (int)n; p++)
            {
                byte tmpby=data[m];
                m += 2;
                k = BitmapLoader.readShort(data, m);
                m += 2;
                int optWidth;

                // Type 8 fills three layers; 16 and 64 fill four; 32 shows back images on three
                // layers with the face on the extra layer. Types 16, 32 and 64 also call
                // takeFromBack while gangSpacing is above 0.
                switch (tmpby)
                {
                    case 8:

                        table.lanes[0].melds.get(table.lanes[0].meldCount).backLayer.resId=(rules.resolveCardImage(table,(byte)0, (short)(k& 255)));
                        table.lanes[0].melds.get(table.lanes[0].meldCount).middleLayer.resId=(rules.resolveCardImage(table,(byte)0, (short)(k& 255)));
                        table.lanes[0].melds.get(table.lanes[0].meldCount).frontLayer.resId=(rules.resolveCardImage(table,(byte)0, (short)(k& 255)));
                        table.lanes[0].melds.get(table.lanes[0].meldCount).count=(short)(k&255);
                        table.lanes[0].melds.get(table.lanes[0].meldCount).dirty=(true);
                        table.lanes[0].meldCount++;
                        //动态计算左边数目
                        if(1==AppConfig.mode)
                        {
                            // With AppConfig.mode 1 the width is divided by scaleX and rounded, so
                            // 60 / 1.5 = 40, and each meld pushes the hand right by 40 * 3 + 8 =
                            // 128.
                            optWidth= Math.round(layout.player0OptWidth / (float)AppConfig.scaleX);
                        }else
                        {
                            optWidth=(int)layout.player0OptWidth;
                        }

                        for (int idx2 = 0; idx2 < table.lanes[0].handCount; idx2++)
                        {
                            table.lanes[0].tiles.get(idx2).x+=(optWidth * 3 + 8);
                        }

                        break;
                    case 16:
                    case 64:
                        table.lanes[0].melds.get(table.lanes[0].meldCount).backLayer.resId=(rules.resolveCardImage(table,(byte)0, (short)(k& 255)));
                        table.lanes[0].melds.get(table.lanes[0].meldCount).middleLayer.resId=(rules.resolveCardImage(table,(byte)0, (short)(k& 255)));
                        table.lanes[0].melds.get(table.lanes[0].meldCount).frontLayer.resId=(rules.resolveCardImage(table,(byte)0, (short)(k& 255)));
                        table.lanes[0].melds.get(table.lanes[0].meldCount).extraLayer.resId=(rules.resolveCardImage(table,(byte)0, (short)(k& 255)));
                        table.lanes[0].melds.get(table.lanes[0].meldCount).count=(short)(k&255);
                        table.lanes[0].melds.get(table.lanes[0].meldCount).dirty=(true);
                        table.lanes[0].meldCount++;
                        //动态计算左边数目
                        if(1==AppConfig.mode)
                        {
                            optWidth= Math.round(layout.player0OptWidth / (float)AppConfig.scaleX);
                        }else
                        {
                            optWidth=(int)layout.player0OptWidth;
                        }

                        for (int idx2 = 0; idx2 < table.lanes[0].handCount; idx2++)
                        {
                            table.lanes[0].tiles.get(idx2).x+=(optWidth * 3 + 8);
                        }
                        if (table.gangSpacing > 0)
                        {
                            MahjongRules.takeFromBack(table);
                            table.gangSpacing= (byte)(table.gangSpacing-1);
                        }

                        break;
                    case 32:

                        table.lanes[0].melds.get(table.lanes[0].meldCount).backLayer.resId=(table.backImages[0]);
                        table.lanes[0].melds.get(table.lanes[0].meldCount).middleLayer.resId=(table.backImages[0]);
                        table.lanes[0].melds.get(table.lanes[0].meldCount).frontLayer.resId=(table.backImages[0]);
                        table.lanes[0].melds.get(table.lanes[0].meldCount).extraLayer.resId=(rules.resolveCardImage(table,(byte)0, (short)(k& 255)));
                        table.lanes[0].melds.get(table.lanes[0].meldCount).count=(short)(k&255);
                        table.lanes[0].melds.get(table.lanes[0].meldCount).dirty=(true);
                        table.lanes[0].meldCount++;
                        //动态计算左边数目
                        if(1==AppConfig.mode)
                        {
                            optWidth= Math.round(layout.player0OptWidth / (float)AppConfig.scaleX);
                        }else
                        {
                            optWidth=(int)layout.player0OptWidth;
                        }

                        for (int idx2 = 0; idx2 < table.lanes[0].handCount; idx2++)
                        {
                            table.lanes[0].tiles.get(idx2).x+=(optWidth * 3 + 8);
                        }

                        if (table.gangSpacing > 0)
                        {
                            MahjongRules.takeFromBack(table);
                            table.gangSpacing= (byte)(table.gangSpacing-1);
                        }


                        break;
                }
                Logger.log("8-82 lx=" + tmpby + " tmpmj=" + k + " player0.optcount=" + table.lanes[0].meldCount);
            }

            // loaded is set only after the own hand, discards and melds are in place.
            table.lanes[0].loaded=(true);
            //宣告右和对家==========
            n = data[m];
            m++;
            Logger.log("8-82 同桌个数pnum=" + n);
            // At most two opponents are accepted; more aborts the rest of the restore, including
            // the centre tile.
            if (n> 2)
            {
                Logger.log("同桌玩家数目出错\u55bd！" + n);
                return;
            }

            // Opponents are numbered 1..n in the packet and are mapped to lanes through toSeat.
            for(int j=1;j<n + 1;j++)
            {
                byte tmpplayer = BitmapLoader.toSeat((byte)j);
                table.lanes[tmpplayer].handCount=(data[m]);
                m++;
                Logger.log("8-82 players[" + tmpplayer + "].inhandcount=" + table.lanes[tmpplayer].handCount);

                for (int idx2 = 0; idx2 < table.lanes[tmpplayer].handCount; idx2++)
                {
                    table.lanes[tmpplayer].tiles.get(idx2).visible=(true);
                }

                // A 3n+2 opponent hand nudges its last tile 10 units down for lane 1 or up for
                // lane 2; other lanes get no nudge.
                if ((table.lanes[tmpplayer].handCount - 2) % 3 == 0)
                {
                    switch (tmpplayer)
                    {
                        case 1:
                        {
                            table.lanes[tmpplayer].tiles.get(table.lanes[tmpplayer].handCount - 1).y+=10;
                            break;
                        }
                        case 2:
                        {
                            table.lanes[tmpplayer].tiles.get(table.lanes[tmpplayer].handCount - 1).y-=10;
                            break;
                        }
                    }
                }
                k = data[m];
                m++;
                Logger.log("8-82 players[" + tmpplayer + "].liang=" + k);
                // A face-up opponent marks its lane in scoreBoard and seatScores, sets isFlipped
                // and loads the marker bitmap once.
                if (1 == k)
                {
                    table.scoreBoard[tmpplayer]=1;
                    table.seatScores[tmpplayer]=1;
                    table.isFlipped=true;
                    if(null==table.tempBitmap)
                        table.tempBitmap=BitmapLoader.load(context.getResources(), R.drawable.owner_liang);
                }else
                {
                    table.scoreBoard[tmpplayer]=0;
                    table.seatScores[tmpplayer]=0;
                }

                int kezi = data[m];
                m++;
                int tingpainum = data[m];
                m++;
                Logger.log("8-82 players[" + tmpplayer + "].kezinum:" + kezi + " tingpainum:" + tingpainum);
                // Shown tiles are read only for a face-up opponent with a positive count. Its
                // meldTiles row holds the codes from slot 0 onward, the count in slot 14 and the
                // kezi byte in slot 15, and showHiddenTiles then draws them.
                if (1 == table.scoreBoard[tmpplayer] && tingpainum > 0)
                {
                    if (table.meldTiles == null)
                    {
                        table.meldTiles = new short[3][16];
                    }
                    table.meldTiles[tmpplayer][14]= (short)tingpainum;
                    table.meldTiles[tmpplayer][15]=(short)kezi;
                    for (int idx2 = 0; idx2 < tingpainum; idx2++)
                    {
                        table.meldTiles[tmpplayer][idx2]=( (short) (BitmapLoader.readShort(data, m)&255 ));
                        Logger.log("8-82deskInfo.liangdao_mj[" + tmpplayer + "][" + idx2 + "] = " + table.meldTiles[tmpplayer][idx2]);
                        m += 2;
                    }
                    rules.showHiddenTiles(table,tmpplayer,layout);
                }

                k = data[m];
                Logger.log("8-82 players[" + tmpplayer + "].outcount1= " + table.lanes[tmpplayer].discardCount);
                Logger.log("8-82 players[" + tmpplayer + "].danum2= " + k);
                n = 0;
                m++;

                // Opponent discards use the same layout as lane 0's: a count byte, then shorts
                // masked to their low byte.
                while (n < k)
                {
                    int tmpmj = BitmapLoader.readShort(data, m);
                    table.lanes[tmpplayer].discards.get(n).resId= (rules.resolveCardImage(table,tmpplayer, (short)(tmpmj & 255)));
                    table.lanes[tmpplayer].discards.get(n).visible=true;
                    table.lanes[tmpplayer].discardCount++;
                    Logger.log("8-82 players[" + tmpplayer + "].outcount2= " + table.lanes[tmpplayer].discardCount);
                    n= (byte)(n+1);
                    m += 2;
                }

                //碰杠的数目
                int daonum = data[m];
                Logger.log("8-82 players[" + tmpplayer + "].daonum=" + daonum);
                m++;

                // Opponent melds also take four bytes each. Types 4, 8 and 16 show the face on
                // three layers, with 16 adding the extra layer, count and a wall draw. Type 32
                // shows back images with count fixed at 145, and type 64 fills four layers and
                // draws from the wall. Every recognised meld shifts the hand by (OptYheight - 1) *
                // 3, lane 2 up and lane 1 down; a height of 20 moves it 57.
                for (int p = 0; p < daonum; p++)
                {
                    int dlx = data[m];
                    m += 2;

                    int tmpmj = BitmapLoader.readShort(data, m);
                    m += 2;
                    Logger.log("8-82 player[" + tmpplayer + "] dlx=" + dlx + " tmpmj=" + tmpmj);

                    switch (dlx)
                    {
                        case 4:
                        case 8:
                        case 16:
                            table.lanes[tmpplayer].melds.get(table.lanes[tmpplayer].meldCount).backLayer.resId= (rules.resolveCardImage(table,tmpplayer, (short)(tmpmj & 255)));
                            table.lanes[tmpplayer].melds.get(table.lanes[tmpplayer].meldCount).middleLayer.resId= (rules.resolveCardImage(table,tmpplayer, (short)(tmpmj & 255)));
                            table.lanes[tmpplayer].melds.get(table.lanes[tmpplayer].meldCount).frontLayer.resId= (rules.resolveCardImage(table,tmpplayer, (short)(tmpmj & 255)));

                            if (dlx == 16)
                            {
                                table.lanes[tmpplayer].melds.get(table.lanes[tmpplayer].meldCount).extraLayer.resId= (rules.resolveCardImage(table,tmpplayer, (short)(tmpmj & 255)));
                                table.lanes[tmpplayer].melds.get(table.lanes[tmpplayer].meldCount).count=(short)(tmpmj&255);
                                if (table.gangSpacing > 0)
                                {
                                    MahjongRules.takeFromBack(table);
                                    table.gangSpacing= (byte)(table.gangSpacing-1);
                                }
                            }
                            table.lanes[tmpplayer].melds.get(table.lanes[tmpplayer].meldCount).dirty=true;
                            table.lanes[tmpplayer].meldCount++;
                            //动态计算上边数目

                            switch (tmpplayer)
                            {
                                case 2:
                                {
                                    for (int idx2 = 0; idx2 < table.lanes[tmpplayer].handCount; idx2++)
                                    {
                                        table.lanes[tmpplayer].tiles.get(idx2).y-=((layout.player2OptYheight - 1) * 3);
                                    }
                                    break;
                                }

                                case 1:
                                {
                                    for (int idx2 = 0; idx2 < table.lanes[tmpplayer].handCount; idx2++)
                                    {
                                        table.lanes[tmpplayer].tiles.get(idx2).y+=((layout.player1OptYheight - 1) * 3);
                                    }
                                    break;
                                }
                            }
                            break;

                        case 32:
                            table.lanes[tmpplayer].melds.get(table.lanes[tmpplayer].meldCount).backLayer.resId= table.backImages[tmpplayer];
                            table.lanes[tmpplayer].melds.get(table.lanes[tmpplayer].meldCount).middleLayer.resId= table.backImages[tmpplayer];
                            table.lanes[tmpplayer].melds.get(table.lanes[tmpplayer].meldCount).frontLayer.resId= table.backImages[tmpplayer];
                            table.lanes[tmpplayer].melds.get(table.lanes[tmpplayer].meldCount).extraLayer.resId= (rules.resolveCardImage(table,tmpplayer, (short)(tmpmj & 255)));
                            table.lanes[tmpplayer].melds.get(table.lanes[tmpplayer].meldCount).count=145;
                            table.lanes[tmpplayer].melds.get(table.lanes[tmpplayer].meldCount).dirty=(true);
                            table.lanes[tmpplayer].meldCount++;
                            //动态计算上边数目

                            switch (tmpplayer)
                            {
                                case 2:
                                {
                                    for (int idx2 = 0; idx2 < table.lanes[tmpplayer].handCount; idx2++)
                                    {
                                        table.lanes[tmpplayer].tiles.get(idx2).y-=( (layout.player2OptYheight - 1) * 3);
                                    }
                                    break;
                                }

                                case 1:
                                {
                                    for (int idx2 = 0; idx2 < table.lanes[tmpplayer].handCount; idx2++)
                                    {
                                        table.lanes[tmpplayer].tiles.get(idx2).y+=( (layout.player1OptYheight - 1) * 3);
                                    }
                                    break;
                                }
                            }

                            if (table.gangSpacing > 0)
                            {
                                MahjongRules.takeFromBack(table);
                                table.gangSpacing= (byte)(table.gangSpacing-1);
                            }

                            break;

                        case 64:
                            table.lanes[tmpplayer].melds.get(table.lanes[tmpplayer].meldCount).backLayer.resId= (rules.resolveCardImage(table,tmpplayer, (short)(tmpmj & 255)));
                            table.lanes[tmpplayer].melds.get(table.lanes[tmpplayer].meldCount).middleLayer.resId= (rules.resolveCardImage(table,tmpplayer, (short)(tmpmj & 255)));
                            table.lanes[tmpplayer].melds.get(table.lanes[tmpplayer].meldCount).frontLayer.resId= (rules.resolveCardImage(table,tmpplayer, (short)(tmpmj & 255)));
                            table.lanes[tmpplayer].melds.get(table.lanes[tmpplayer].meldCount).extraLayer.resId= (rules.resolveCardImage(table,tmpplayer, (short)(tmpmj & 255)));
                            table.lanes[tmpplayer].melds.get(table.lanes[tmpplayer].meldCount).count=(short)(tmpmj&255);
                            table.lanes[tmpplayer].melds.get(table.lanes[tmpplayer].meldCount).dirty=(true);
                            table.lanes[tmpplayer].meldCount++;
                            //动态计算上边数目

                            switch (tmpplayer)
                            {
                                case 1:
                                {
                                    for (int idx2 = 0; idx2 < table.lanes[tmpplayer].handCount; idx2++)
                                    {
                                        table.lanes[tmpplayer].tiles.get(idx2).y+=( (layout.player1OptYheight - 1) * 3);
                                    }
                                    break;
                                }

                                case 2:
                                {
                                    for (int idx2 = 0; idx2 < table.lanes[tmpplayer].handCount; idx2++)
                                    {
                                        table.lanes[tmpplayer].tiles.get(idx2).y-=( (layout.player2OptYheight - 1) * 3);
                                    }
                                    break;
                                }
                            }

                            if (table.gangSpacing > 0)
                            {
                                MahjongRules.takeFromBack(table);
                                table.gangSpacing= (byte)(table.gangSpacing-1);
                            }

                            break;
                    }
                    Logger.log("8-82 player["+ tmpplayer + "].optcount=" + table.lanes[tmpplayer].meldCount);
                }
                table.lanes[tmpplayer].loaded=(true);

                //桌面中间有牌时恢复出牌显示
                if (1 == table.gangIndex && j == 1)
                {
                    // Runs only while handling the first opponent and only when resumeDesk saw a
                    // centre-tile flag of 1, so it happens at most once and needs at least one
                    // opponent record.
                    table.tileIndexC=(table.gangOrigin);
                    MahjongRules.takeFromFront(table);
                    table.outTile.setCode(table.gangY);
                    table.outTile.resId=(rules.resolveCardImageSimple(table,table.gangOrigin, table.outTile.getCode()));
                    // Sleeps 90 ms on the calling thread, then restarts the discard animation at
                    // frame 0 with the current time.
                    Thread.sleep(90);
                    table.outAnimation.frameIndex=(0);
                    table.outAnimation.lastFrameTime=(System.currentTimeMillis());

                    // The tile is placed at the seat's discard position, and the animation state
                    // is set to the same seat number. Other seat values leave the position
                    // unchanged but the tile is still shown.
                    switch (table.gangOrigin)
                    {
                        case 0:

                            table.outTile.x=(layout.player0OutcardLeft);
                            table.outTile.y=(layout.player0OutcardTop);
                            table.outAnimation.state=( 0);
                            break;
                        case 1:

                            table.outTile.x=(layout.player1OutcardLeft);
                            table.outTile.y=(layout.player1OutcardTop);
                            table.outAnimation.state=( 1);

                            break;
                        case 2:

                            table.outTile.x=(layout.player2OutcardLeft);
                            table.outTile.y=(layout.player2OutcardTop);
                            table.outAnimation.state=(2);
                            break;
                    }
                    table.outTile.visible=(true);
                    table.showOutCard=(true);
                }
            }
        }catch (Exception ex)
        {
            Logger.log("Exception err in resumeGameCard " + ex.toString());
        }

    }


    /**
     * Byte 1 is the dealt count, and the codes follow as shorts from byte 2, written to players[0]
     * only. All three players get that hand count and are marked loaded before runGameLoop is
     * called.
     */
    public final void handleInitialDeal(byte[] data, PlayerInfo[] players)
    {
        int cardCount = data[1];
        for (int i = 0; i < cardCount; i++)
        {
            short cardValue = (short)BitmapLoader.readShort(data, (i * 2 + 2));
            players[0].tiles.get(i).setCode((short)cardValue);
            Logger.log("DealMsg1-->card[" + i + "]=" + cardValue);
        }


        for (byte i = 0; i < 3; i++)
        {
            players[i].handCount=((byte)cardCount);
            players[i].loaded=(true);
        }
        // Called last so the loop starts with every hand count set; it throws if setListener was
        // never called.
        this.listener.runGameLoop();
    }
    /**
     * Reads the seat packet: bytes 0-3 are passed to onGameBegin, byte 4 is the dealer seat (0-2,
     * otherwise the method aborts), and byte 5 is the own direction, stored in players[0].dice
     * even when out of range. Unlike resumeDesk, these two bytes come after the four, and the
     * table receives only seatIndex.
     */
    public final void handleSeatSetting(byte[] data, PlayerInfo[] players,GameTable table)
    {
        int tmpseat = data[4];
        int mydrice = data[5];
        if (tmpseat < 0 || tmpseat > 2)
        {
            Logger.log("8-2号指令中，掷2次骰子中庄家座位号出错  tmpseat=" + tmpseat);
            return;
        }
        if (mydrice < 0 || mydrice > 2)
        {
            Logger.log("8-2号指令中，掷2次骰子中自己的方位出错  mydrice=" + mydrice);
        }

        Logger.log("8-2号指令中，  tmpseat=" + tmpseat + "  mydrice=" + mydrice);
        players[0].dice= (byte)mydrice;
        for (int idx = 0; idx < 3; idx++)
        {
            players[idx].dealer=( false);
        }
        players[tmpseat].dealer=(true);
        table.seatIndex=((byte)tmpseat);
        // A new four-byte array is filled, so the listener gets its own copy instead of the packet
        // array.
        byte[] sezhi = new byte[4];
        for (int idx2 = 0; idx2 < 4; idx2++)
        {
            sezhi[idx2] = data[idx2];
        }
        Logger.log("8-2 sezhi[0]=" + sezhi[0] + " sezhi[1]=" + sezhi[1] + " sezhi[2]=" + sezhi[2] + " sezhi[3]=" + sezhi[3]);
        this.listener.onGameBegin(sezhi);

    }


}
