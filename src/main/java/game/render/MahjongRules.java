/*
 * Turns mahjong table events into changes on the shared GameTable for seats 0 to 2. It covers wall
 * draw positions, tiles entering and leaving hands, meld sprites for three-tile melds and kongs,
 * wildcard and listening marks, and the final face-up layout of every hand. Seat 0 works with real
 * tile codes located in its hand, while seats 1 and 2 mostly hide tiles taken from the end of
 * their rows. Removing tiles from the middle of a hand always follows one pattern: copy trailing
 * tiles into the freed slots, hide the trailing slots, shrink handCount, then re-sort. State
 * passes between calls through GameTable fields such as frontIndex, backIndex, outTile,
 * kongMeldRef, scrollOffset, meldTiles and discardTiles, so setDealStart must run before any wall
 * draw, and an added kong recorded through handleAction can be read only until the next placeTile.
 */
package game.render;

import android.content.Context;

import app.util.AppConfig;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Logger;
import app.util.TableLayout;

import game.GameTable;
import effect.EffectPlayer;
import com.solsalix.ImageInfo;
import model.PlayerInfo;
import com.ixvevel.Header2;

/**
 * 麻将玩法规则
 */
public final class MahjongRules {
    /**
     * Android Context used only to resolve drawable resource ids from built tile names through
     * BitmapLoader; after clearContext it is null, and every instance method that builds an image
     * then passes null to that lookup.
     */
    private Context context;

    /**
     * Stores the Context without loading anything; resource ids are resolved on each call that
     * needs one.
     */
    public MahjongRules(Context context) {
        this.context = context;
    }

    // The wall holds 84 tiles; the start position comes from the dealer seat and the four dice.
    public static void setDealStart(byte dealer, byte[] dice, GameTable gameTable) {
        // Only the first four dice entries are read. The dealer picks a base (16 for dealer 1, 14
        // for dealer 2, dealer + 13 otherwise) from which the first two dice are subtracted; that
        // result mod 4 is scaled by 17, the last two dice are added, and the sum is doubled.
        // Example: dealer 1 with dice 3, 4, 2, 5 gives ((16 - 7) % 4 * 17 + 2 + 5) * 2 = (17 + 7)
        // * 2 = 48.
        byte dice1 = dice[0];
        byte dice2 = dice[1];
        byte dice3 = dice[2];
        byte dice4 = dice[3];
        if (dealer == 1) {
            gameTable.frontIndex = (short) (((16 - dice1 - dice2) % 4 * 17 + dice3 + dice4) * 2);
        } else if (dealer == 2) {
            gameTable.frontIndex = (short) (((14 - dice1 - dice2) % 4 * 17 + dice3 + dice4) * 2);
        } else {
            gameTable.frontIndex = (short) (((dealer + 13 - dice1 - dice2) % 4 * 17 + dice3 + dice4) * 2);
        }
        // Wraps into the 84-position ring; in the example 48 stays 48.
        gameTable.frontIndex %= 84;
        // backIndex starts two positions behind the start, wrapping below zero: 48 gives 46, and a
        // start of 0 gives 82. takeFromBack walks onward from here.
        gameTable.backIndex = (short) ((gameTable.frontIndex + 84 - 2) % 84);
        // cursorZ keeps the computed start before frontIndex is moved on.
        gameTable.cursorZ = gameTable.frontIndex;
        // frontIndex then jumps 39 positions ahead, which is where takeFromFront begins: in the
        // example (48 + 39) % 84 = 3.
        gameTable.frontIndex = (short) ((gameTable.frontIndex + 36 + 3) % 84);
    }

    /**
     * Marks wildcard tiles in the hand by setting their counter to 1 and then moves them to the
     * front. tileScores[4] holds how many codes are listed from the start of tileScores. A null
     * tileScores skips both the marking and the sort.
     */
    public static void markWildcardsAndSort(PlayerInfo player, GameTable gameTable) {
        if (gameTable.tileScores != null) {
            for (byte ii = 0; ii < gameTable.tileScores[4]; ii = (byte) (ii + 1)) {
                // count is reset for each listed code. Matches one to three get counter 1; on the
                // fourth match the loop breaks before the marking step, so that fourth copy keeps
                // its counter. Example: a listed code held four times marks only the first three
                // slots it is found in.
                byte count = 0;
                for (byte jj = 0; jj < player.handCount; jj = (byte) (jj + 1)) {
                    if (gameTable.tileScores[ii] == player.tiles.get(jj).getUnsignedCode()) {
                        count = (byte) (count + 1);
                        if (4 == count) {
                            break;
                        }
                        // Only a counter of zero or below is raised, so a tile already carrying a
                        // positive counter keeps its value.
                        if (player.tiles.get(jj).counter <= 0) {
                            player.tiles.get(jj).counter = 1;
                        }
                    }
                }
            }
            // Re-sorts so every tile with a positive counter sits at the front and the rest is
            // ordered by code.
            sortAfterSwapLaizi(player);
        }
    }

    /**
     * Sets flagged on each hand tile whose code appears in either row of listen, where each row
     * keeps its entry count at index 14. A null listen leaves every flag untouched, including the
     * reset below.
     */
    public static void markListenTiles(PlayerInfo player, short[][] listen) {
        if (listen != null) {
            // handCount is read once; none of the loops below change it.
            byte handCount = player.handCount;
            // Clears the first 14 slots whether or not they are in the hand, so tiles needs at
            // least 14 entries, and slots past handCount also end up unflagged.
            for (byte ii = 0; ii < 14; ii = (byte) (ii + 1)) {
                player.tiles.get(ii).flagged = false;
                Logger.log("8-17手牌的牌值：" + player.tiles.get(ii).getUnsignedCode());
            }
            // Rows 0 and 1 are matched the same way; every copy of a listed code in the hand gets
            // flagged, and a code in both rows just sets the same flag twice.
            for (byte ii = 0; ii < listen[0][14]; ii = (byte) (ii + 1)) {
                for (byte jj = 0; jj < handCount; jj = (byte) (jj + 1)) {
                    if (listen[0][ii] == player.tiles.get(jj).getUnsignedCode()) {
                        player.tiles.get(jj).flagged = true;
                    }
                }
            }
            for (byte ii = 0; ii < listen[1][14]; ii = (byte) (ii + 1)) {
                for (byte jj = 0; jj < handCount; jj = (byte) (jj + 1)) {
                    if (listen[1][ii] == player.tiles.get(jj).getUnsignedCode()) {
                        player.tiles.get(jj).flagged = true;
                    }
                }
            }
        }
    }

    /**
     * Draws from the front of the wall: skips forward over sprites that are already hidden, hides
     * the first visible one, and leaves frontIndex one past it. Example: frontIndex 83 hidden and
     * 0 visible hides sprite 0 and leaves frontIndex at 1.
     */
    public static void takeFromFront(GameTable gameTable) {
        // guard is checked after each advance and before it is incremented, so the skip loop stops
        // after at most 85 advances even if every sprite is hidden; the sprite it then rests on is
        // hidden anyway.
        short guard = 0;
        while (!gameTable.wallSprites[gameTable.frontIndex].visible) {
            Logger.log("jiepai_front 循环!");
            gameTable.frontIndex = (short) ((gameTable.frontIndex + 1) % 84);
            if (guard >= 84) {
                break;
            }
            guard = (short) (guard + 1);
        }
        // Hides the drawn wall sprite, then steps frontIndex so the next call starts after it.
        gameTable.wallSprites[gameTable.frontIndex].visible = false;
        gameTable.frontIndex = (short) ((gameTable.frontIndex + 1) % 84);
    }

    /**
     * Builds a drawable name from the seat's suitCodes prefix followed by the decimal of
     * suitWidths[seat] + value, and returns its resource id. Example: suitWidths[seat] of 100 and
     * value 0x13 (19) give the suffix "119". It produces the same name as resolveCardImage.
     */
    public final int resolveCardImageSimple(GameTable gameTable, byte seat, short value) {
        String cardname = gameTable.suitCodes[seat] + Short.toString((short) (gameTable.suitWidths[seat] + value));
        return BitmapLoader.getResourceId(this.context, cardname);
    }

    /**
     * Shows a concealed kong of code angang for a seat: fills the meld slot at meldCount and
     * removes four tiles from the hand. Seat 0 locates the four copies by code and compacts its
     * hand; seats 1 and 2 simply hide their last four tiles. On success the meld is marked dirty
     * and meldCount grows by one.
     */
    private void showConcealedKong(GameTable gameTable, byte seatIndex, short angang, TableLayout tableLayout) {
        PlayerInfo player = gameTable.lanes[seatIndex];
        // Scratch holders for the codes and resIds copied out of the trailing slots before those
        // slots are hidden; only code and resId are carried over, not flagged or counter.
        Header2 temp = new Header2();
        Header2 stemp = new Header2();
        Header2 atemp = new Header2();
        Header2 dtemp = new Header2();
        // Indices of the four copies in ascending order, -1 while not found.
        byte val_index1 = -1;
        byte val_index2 = -1;
        byte val_index3 = -1;
        byte val_index4 = -1;
        // Three layers show backImages[seatIndex]; only extraLayer gets the image named from the
        // code, via resolveCardImage.
        int mjimageId = gameTable.backImages[seatIndex];
        player.melds.get(player.meldCount).backLayer.resId = mjimageId;
        player.melds.get(player.meldCount).middleLayer.resId = mjimageId;
        player.melds.get(player.meldCount).frontLayer.resId = mjimageId;
        player.melds.get(player.meldCount).count = angang;
        int imageId = resolveCardImage(gameTable, seatIndex, angang);
        player.melds.get(player.meldCount).extraLayer.resId = imageId;
        // count is first set to angang and then overwritten with 145; computeMeldOptions skips
        // melds whose count is 0 or 145 when offering an added kong, so this meld is never offered
        // for one.
        player.melds.get(player.meldCount).count = (short) 145;
        byte ff;
        int tempx;
        switch (seatIndex) {
            case 0:
                // Hand tiles slide right by three option widths plus 8 pixels to make room for the
                // meld; in mode 1 the width is first divided by AppConfig.scaleX and rounded.
                // Example: width 40 and scaleX 2 give 20, so each tile moves 3 * 20 + 8 = 68.
                tempx = (int) tableLayout.player0OptWidth;
                if (1 == AppConfig.mode) {
                    tempx = Math.round(tableLayout.player0OptWidth / AppConfig.scaleX);
                }
                for (ff = 0; ff < player.handCount; ff = (byte) (ff + 1)) {
                    player.tiles.get(ff).x += (tempx * 3) + 8;
                }
                // Each later search starts one past the previous hit, so the four indices come out
                // strictly ascending; if an earlier hit is still -1, the next search starts at 0.
                for (ff = 0; ff < player.handCount; ff = (byte) (ff + 1)) {
                    if (angang == player.tiles.get(ff).getUnsignedCode()) {
                        val_index1 = ff;
                        break;
                    }
                }
                for (ff = (byte) (val_index1 + 1); ff < player.handCount; ff = (byte) (ff + 1)) {
                    if (ff != val_index1) {
                        if (angang == player.tiles.get(ff).getUnsignedCode()) {
                            val_index2 = ff;
                            break;
                        }
                    }
                }
                for (ff = (byte) (val_index2 + 1); ff < player.handCount; ff = (byte) (ff + 1)) {
                    if (ff != val_index1 && ff != val_index2) {
                        if (angang == player.tiles.get(ff).getUnsignedCode()) {
                            val_index3 = ff;
                            break;
                        }
                    }
                }
                for (ff = (byte) (val_index3 + 1); ff < player.handCount; ff = (byte) (ff + 1)) {
                    if (ff != val_index1 && ff != val_index2 && ff != val_index3) {
                        if (angang == player.tiles.get(ff).getUnsignedCode()) {
                            val_index4 = ff;
                            break;
                        }
                    }
                }
                // If any of the first three copies is missing, control drops to the error branch
                // at the end; a missing fourth logs and returns here. Both returns happen after
                // the hand was shifted and the meld images written, but before meldCount is
                // incremented.
                if (!(-1 == val_index1 || -1 == val_index2 || -1 == val_index3)) {
                    if (-1 == val_index4) {
                        Logger.log("showAnGang出错,在用户手上没有找到相应的暗杠的牌!");
                        return;
                    } else if (val_index1 == player.handCount - 4 && val_index2 == player.handCount - 3 && val_index3 == player.handCount - 2 && val_index4 == player.handCount - 1) {
                        player.tiles.get(val_index1).visible = false;
                        player.tiles.get(val_index2).visible = false;
                        player.tiles.get(val_index3).visible = false;
                        player.tiles.get(val_index4).visible = false;
                        player.handCount = (byte) (player.handCount - 4);
                        break;
                    } else if (val_index2 == player.handCount - 4) {
                        if (val_index3 == player.handCount - 3) {
                            if (val_index4 == player.handCount - 2) {
                                temp.setCode(player.tiles.get(player.handCount - 1).getCode());
                                temp.resId = player.tiles.get(player.handCount - 1).resId;
                            } else if (val_index4 == player.handCount - 1) {
                                temp.setCode(player.tiles.get(player.handCount - 2).getCode());
                                temp.resId = player.tiles.get(player.handCount - 2).resId;
                            }
                            player.tiles.get(val_index1).setCode(temp.getCode());
                            player.tiles.get(val_index1).resId = temp.resId;
                            player.tiles.get(player.handCount - 4).visible = false;
                            player.tiles.get(player.handCount - 3).visible = false;
                            player.tiles.get(player.handCount - 2).visible = false;
                            player.tiles.get(player.handCount - 1).visible = false;
                            player.handCount = (byte) (player.handCount - 4);
                            // The moved tile may now be out of order, so the hand is re-sorted
                            // with wildcards first.
                            sortAfterSwapLaizi(player);
                            break;
                        } else if (val_index3 == player.handCount - 2) {
                            if (val_index4 == player.handCount - 1) {
                                temp.setCode(player.tiles.get(player.handCount - 3).getCode());
                                temp.resId = player.tiles.get(player.handCount - 3).resId;
                                player.tiles.get(val_index1).setCode(temp.getCode());
                                player.tiles.get(val_index1).resId = temp.resId;
                                player.tiles.get(player.handCount - 4).visible = false;
                                player.tiles.get(player.handCount - 3).visible = false;
                                player.tiles.get(player.handCount - 2).visible = false;
                                player.tiles.get(player.handCount - 1).visible = false;
                                player.handCount = (byte) (player.handCount - 4);
                                sortAfterSwapLaizi(player);
                                break;
                            }
                            Logger.log("error in showAnGang!");
                            break;
                        } else {
                            break;
                        }
                    } else if (val_index2 == player.handCount - 3) {
                        if (val_index3 == player.handCount - 2 && val_index4 == player.handCount - 1) {
                            temp.setCode(player.tiles.get(player.handCount - 4).getCode());
                            temp.resId = player.tiles.get(player.handCount - 4).resId;
                            player.tiles.get(val_index1).setCode(temp.getCode());
                            player.tiles.get(val_index1).resId = temp.resId;
                            player.tiles.get(player.handCount - 4).visible = false;
                            player.tiles.get(player.handCount - 3).visible = false;
                            player.tiles.get(player.handCount - 2).visible = false;
                            player.tiles.get(player.handCount - 1).visible = false;
                            player.handCount = (byte) (player.handCount - 4);
                            sortAfterSwapLaizi(player);
                            break;
                        }
                        Logger.log("err in AnGang1111");
                        break;
                    } else if (val_index3 == player.handCount - 4) {
                        if (val_index4 == player.handCount - 3) {
                            temp.setCode(player.tiles.get(player.handCount - 2).getCode());
                            temp.resId = player.tiles.get(player.handCount - 2).resId;
                            stemp.setCode(player.tiles.get(player.handCount - 1).getCode());
                            stemp.resId = player.tiles.get(player.handCount - 1).resId;
                        } else if (val_index4 == player.handCount - 2) {
                            temp.setCode(player.tiles.get(player.handCount - 3).getCode());
                            temp.resId = player.tiles.get(player.handCount - 3).resId;
                            stemp.setCode(player.tiles.get(player.handCount - 1).getCode());
                            stemp.resId = player.tiles.get(player.handCount - 1).resId;
                        } else if (val_index4 == player.handCount - 1) {
                            temp.setCode(player.tiles.get(player.handCount - 2).getCode());
                            temp.resId = player.tiles.get(player.handCount - 2).resId;
                            stemp.setCode(player.tiles.get(player.handCount - 3).getCode());
                            stemp.resId = player.tiles.get(player.handCount - 3).resId;
                        } else {
                            Logger.log("err in AnGang222");
                        }
                        player.tiles.get(val_index1).setCode(temp.getCode());
                        player.tiles.get(val_index1).resId = temp.resId;
                        player.tiles.get(val_index2).setCode(stemp.getCode());
                        player.tiles.get(val_index2).resId = stemp.resId;
                        player.tiles.get(player.handCount - 4).visible = false;
                        player.tiles.get(player.handCount - 3).visible = false;
                        player.tiles.get(player.handCount - 2).visible = false;
                        player.tiles.get(player.handCount - 1).visible = false;
                        player.handCount = (byte) (player.handCount - 4);
                        sortAfterSwapLaizi(player);
                        break;
                    } else if (val_index3 == player.handCount - 3) {
                        if (val_index4 == player.handCount - 2) {
                            temp.setCode(player.tiles.get(player.handCount - 4).getCode());
                            temp.resId = player.tiles.get(player.handCount - 4).resId;
                            stemp.setCode(player.tiles.get(player.handCount - 1).getCode());
                            stemp.resId = player.tiles.get(player.handCount - 1).resId;
                        } else if (val_index4 == player.handCount - 1) {
                            temp.setCode(player.tiles.get(player.handCount - 4).getCode());
                            temp.resId = player.tiles.get(player.handCount - 4).resId;
                            stemp.setCode(player.tiles.get(player.handCount - 2).getCode());
                            stemp.resId = player.tiles.get(player.handCount - 2).resId;
                        } else {
                            Logger.log("err in AnGang3333!");
                        }
                        player.tiles.get(val_index1).setCode(temp.getCode());
                        player.tiles.get(val_index1).resId = temp.resId;
                        player.tiles.get(val_index2).setCode(stemp.getCode());
                        player.tiles.get(val_index2).resId = stemp.resId;
                        player.tiles.get(player.handCount - 4).visible = false;
                        player.tiles.get(player.handCount - 3).visible = false;
                        player.tiles.get(player.handCount - 2).visible = false;
                        player.tiles.get(player.handCount - 1).visible = false;
                        player.handCount = (byte) (player.handCount - 4);
                        sortAfterSwapLaizi(player);
                        break;
                    } else if (val_index3 == player.handCount - 2) {
                        if (val_index4 == player.handCount - 1) {
                            temp.setCode(player.tiles.get(player.handCount - 4).getCode());
                            temp.resId = player.tiles.get(player.handCount - 4).resId;
                            stemp.setCode(player.tiles.get(player.handCount - 3).getCode());
                            stemp.resId = player.tiles.get(player.handCount - 3).resId;
                        } else {
                            Logger.log("err in AnGang444!");
                        }
                        player.tiles.get(val_index1).setCode(temp.getCode());
                        player.tiles.get(val_index1).resId = temp.resId;
                        player.tiles.get(val_index2).setCode(stemp.getCode());
                        player.tiles.get(val_index2).resId = stemp.resId;
                        player.tiles.get(player.handCount - 4).visible = false;
                        player.tiles.get(player.handCount - 3).visible = false;
                        player.tiles.get(player.handCount - 2).visible = false;
                        player.tiles.get(player.handCount - 1).visible = false;
                        player.handCount = (byte) (player.handCount - 4);
                        sortAfterSwapLaizi(player);
                        break;
                    } else if (val_index4 == player.handCount - 4) {
                        temp.setCode(player.tiles.get(player.handCount - 3).getCode());
                        temp.resId = player.tiles.get(player.handCount - 3).resId;
                        stemp.setCode(player.tiles.get(player.handCount - 2).getCode());
                        stemp.resId = player.tiles.get(player.handCount - 2).resId;
                        dtemp.setCode(player.tiles.get(player.handCount - 1).getCode());
                        dtemp.resId = player.tiles.get(player.handCount - 1).resId;
                        player.tiles.get(val_index1).setCode(temp.getCode());
                        player.tiles.get(val_index1).resId = temp.resId;
                        player.tiles.get(val_index2).setCode(stemp.getCode());
                        player.tiles.get(val_index2).resId = stemp.resId;
                        player.tiles.get(val_index3).setCode(dtemp.getCode());
                        player.tiles.get(val_index3).resId = dtemp.resId;
                        player.tiles.get(player.handCount - 4).visible = false;
                        player.tiles.get(player.handCount - 3).visible = false;
                        player.tiles.get(player.handCount - 2).visible = false;
                        player.tiles.get(player.handCount - 1).visible = false;
                        player.handCount = (byte) (player.handCount - 4);
                        sortAfterSwapLaizi(player);
                        break;
                    } else if (val_index4 == player.handCount - 3) {
                        temp.setCode(player.tiles.get(player.handCount - 4).getCode());
                        temp.resId = player.tiles.get(player.handCount - 4).resId;
                        stemp.setCode(player.tiles.get(player.handCount - 2).getCode());
                        stemp.resId = player.tiles.get(player.handCount - 2).resId;
                        dtemp.setCode(player.tiles.get(player.handCount - 1).getCode());
                        dtemp.resId = player.tiles.get(player.handCount - 1).resId;
                        player.tiles.get(val_index1).setCode(temp.getCode());
                        player.tiles.get(val_index1).resId = temp.resId;
                        player.tiles.get(val_index2).setCode(stemp.getCode());
                        player.tiles.get(val_index2).resId = stemp.resId;
                        player.tiles.get(val_index3).setCode(dtemp.getCode());
                        player.tiles.get(val_index3).resId = dtemp.resId;
                        player.tiles.get(player.handCount - 4).visible = false;
                        player.tiles.get(player.handCount - 3).visible = false;
                        player.tiles.get(player.handCount - 2).visible = false;
                        player.tiles.get(player.handCount - 1).visible = false;
                        player.handCount = (byte) (player.handCount - 4);
                        sortAfterSwapLaizi(player);
                        break;
                    } else if (val_index4 == player.handCount - 2) {
                        temp.setCode(player.tiles.get(player.handCount - 3).getCode());
                        temp.resId = player.tiles.get(player.handCount - 3).resId;
                        stemp.setCode(player.tiles.get(player.handCount - 4).getCode());
                        stemp.resId = player.tiles.get(player.handCount - 4).resId;
                        dtemp.setCode(player.tiles.get(player.handCount - 1).getCode());
                        dtemp.resId = player.tiles.get(player.handCount - 1).resId;
                        player.tiles.get(val_index1).setCode(temp.getCode());
                        player.tiles.get(val_index1).resId = temp.resId;
                        player.tiles.get(val_index2).setCode(stemp.getCode());
                        player.tiles.get(val_index2).resId = stemp.resId;
                        player.tiles.get(val_index3).setCode(dtemp.getCode());
                        player.tiles.get(val_index3).resId = dtemp.resId;
                        player.tiles.get(player.handCount - 4).visible = false;
                        player.tiles.get(player.handCount - 3).visible = false;
                        player.tiles.get(player.handCount - 2).visible = false;
                        player.tiles.get(player.handCount - 1).visible = false;
                        player.handCount = (byte) (player.handCount - 4);
                        sortAfterSwapLaizi(player);
                        break;
                    } else if (val_index4 == player.handCount - 1) {
                        temp.setCode(player.tiles.get(player.handCount - 3).getCode());
                        temp.resId = player.tiles.get(player.handCount - 3).resId;
                        stemp.setCode(player.tiles.get(player.handCount - 2).getCode());
                        stemp.resId = player.tiles.get(player.handCount - 2).resId;
                        dtemp.setCode(player.tiles.get(player.handCount - 4).getCode());
                        dtemp.resId = player.tiles.get(player.handCount - 4).resId;
                        player.tiles.get(val_index1).setCode(temp.getCode());
                        player.tiles.get(val_index1).resId = temp.resId;
                        player.tiles.get(val_index2).setCode(stemp.getCode());
                        player.tiles.get(val_index2).resId = stemp.resId;
                        player.tiles.get(val_index3).setCode(dtemp.getCode());
                        player.tiles.get(val_index3).resId = dtemp.resId;
                        player.tiles.get(player.handCount - 4).visible = false;
                        player.tiles.get(player.handCount - 3).visible = false;
                        player.tiles.get(player.handCount - 2).visible = false;
                        player.tiles.get(player.handCount - 1).visible = false;
                        player.handCount = (byte) (player.handCount - 4);
                        sortAfterSwapLaizi(player);
                        break;
                    } else {
                        temp.setCode(player.tiles.get(player.handCount - 3).getCode());
                        temp.resId = player.tiles.get(player.handCount - 3).resId;
                        stemp.setCode(player.tiles.get(player.handCount - 2).getCode());
                        stemp.resId = player.tiles.get(player.handCount - 2).resId;
                        atemp.setCode(player.tiles.get(player.handCount - 4).getCode());
                        atemp.resId = player.tiles.get(player.handCount - 4).resId;
                        dtemp.setCode(player.tiles.get(player.handCount - 1).getCode());
                        dtemp.resId = player.tiles.get(player.handCount - 1).resId;
                        player.tiles.get(val_index1).setCode(temp.getCode());
                        player.tiles.get(val_index1).resId = temp.resId;
                        player.tiles.get(val_index2).setCode(stemp.getCode());
                        player.tiles.get(val_index2).resId = stemp.resId;
                        player.tiles.get(val_index3).setCode(atemp.getCode());
                        player.tiles.get(val_index3).resId = atemp.resId;
                        player.tiles.get(val_index4).setCode(dtemp.getCode());
                        player.tiles.get(val_index4).resId = dtemp.resId;
                        player.tiles.get(player.handCount - 4).visible = false;
                        player.tiles.get(player.handCount - 3).visible = false;
                        player.tiles.get(player.handCount - 2).visible = false;
                        player.tiles.get(player.handCount - 1).visible = false;
                        player.handCount = (byte) (player.handCount - 4);
                        sortAfterSwapLaizi(player);
                        break;
                    }
                } else {
                    // Fewer than three copies were found: log and leave, again without counting
                    // the meld.
                    Logger.log("showAnGang出错,在用户手上没有找到相应的暗杠的牌!");
                    return;
                }
            // Seats 1 and 2 get a vertical shift of three option heights (seat 1 downward using
            // height minus 1, seat 2 upward using height minus 2) and lose their last four slots;
            // no code search is done for these seats.
            case 1:
                for (ff = 0; ff < player.handCount; ff = (byte) (ff + 1)) {
                    player.tiles.get(ff).y += (tableLayout.player1OptYheight - 1) * 3;
                }
                player.tiles.get(player.handCount - 1).visible = false;
                player.tiles.get(player.handCount - 2).visible = false;
                player.tiles.get(player.handCount - 3).visible = false;
                player.tiles.get(player.handCount - 4).visible = false;
                player.handCount = (byte) (player.handCount - 4);
                break;
            case 2:
                for (ff = 0; ff < player.handCount; ff = (byte) (ff + 1)) {
                    player.tiles.get(ff).y -= (tableLayout.player2OptYheight - 2) * 3;
                }
                player.tiles.get(player.handCount - 1).visible = false;
                player.tiles.get(player.handCount - 2).visible = false;
                player.tiles.get(player.handCount - 3).visible = false;
                player.tiles.get(player.handCount - 4).visible = false;
                player.handCount = (byte) (player.handCount - 4);
                break;
        }
        // Marks the meld for drawing and moves on to the next meld slot; only the success paths
        // reach this, since the seat-0 error paths return earlier.
        player.melds.get(player.meldCount).dirty = true;
        player.meldCount = (byte) (player.meldCount + 1);
    }

    /**
     * Shows a three-tile meld whose layers take the images of value1, value2 and value3 in that
     * order, and removes two tiles from the hand. Only value1 and value2 are looked up in seat 0's
     * hand; outTile is hidden at the end for any seat that gets that far.
     */
    private void showChiOrPeng(GameTable gameTable, byte seatIndex, short value1, short value2, short value3, TableLayout tableLayout) {
        PlayerInfo player = gameTable.lanes[seatIndex];
        Header2 temp = new Header2();
        Header2 stemp = new Header2();
        byte val_index1 = -1;
        byte val_index2 = -1;
        byte ff;
        int tempx;
        if (seatIndex == 0) {
            // Finds value1 and then value2 at a different index, both scanning from slot 0; for
            // two equal values this gives the first two copies, and when the values differ
            // val_index2 can be lower than val_index1.
            for (byte k = (byte) 0; k < player.handCount; k = (byte) (k + 1)) {
                if (value1 == player.tiles.get(k).getUnsignedCode()) {
                    val_index1 = k;
                    break;
                }
            }
            for (byte k2 = (byte) 0; k2 < player.handCount; k2 = (byte) (k2 + 1)) {
                if (k2 != val_index1) {
                    if (value2 == player.tiles.get(k2).getUnsignedCode()) {
                        val_index2 = k2;
                        break;
                    }
                }
            }
            // Either value missing: log and return before any meld slot or hand tile is touched.
            if (-1 == val_index1 || -1 == val_index2) {
                Logger.log("showChi_Peng：出错,在用户手上没有找到要吃碰的牌");
                return;
            }
        }
        // Each of the three layers gets its own image, named the same way as in resolveCardImage.
        String laizicardname = gameTable.suitCodes[seatIndex] + Short.toString((short) (gameTable.suitWidths[seatIndex] + value1));
        if (1 == AppConfig.mode) {
            laizicardname = "" + laizicardname;
        }
        int amjimageId = BitmapLoader.getResourceId(this.context, laizicardname);
        player.melds.get(player.meldCount).backLayer.resId = amjimageId;
        laizicardname = gameTable.suitCodes[seatIndex] + Short.toString((short) (gameTable.suitWidths[seatIndex] + value2));
        if (1 == AppConfig.mode) {
            laizicardname = "" + laizicardname;
        }
        int bmjimageId = BitmapLoader.getResourceId(this.context, laizicardname);
        player.melds.get(player.meldCount).middleLayer.resId = bmjimageId;
        laizicardname = gameTable.suitCodes[seatIndex] + Short.toString((short) (gameTable.suitWidths[seatIndex] + value3));
        if (1 == AppConfig.mode) {
            laizicardname = "" + laizicardname;
        }
        int cmjimageId = BitmapLoader.getResourceId(this.context, laizicardname);
        player.melds.get(player.meldCount).frontLayer.resId = cmjimageId;
        // Equal first two values store the code in count, which lets computeMeldOptions offer this
        // meld for an added kong and lets showAddedKong find it; unequal values leave count as it
        // was.
        if (value1 == value2) {
            Logger.log("");
            player.melds.get(player.meldCount).count = value1;
        }
        switch (seatIndex) {
            case 0:
                tempx = (int) tableLayout.player0OptWidth;
                if (1 == AppConfig.mode) {
                    tempx = Math.round(tableLayout.player0OptWidth / AppConfig.scaleX);
                }
                for (ff = 0; ff < player.handCount; ff = (byte) (ff + 1)) {
                    player.tiles.get(ff).x += (tempx * 3) + 8;
                }
                // Both tiles are already the last two: hide them and shrink, order unchanged.
                if (val_index1 == player.handCount - 2 && val_index2 == player.handCount - 1) {
                    player.tiles.get(val_index1).visible = false;
                    player.tiles.get(val_index2).visible = false;
                    player.handCount = (byte) (player.handCount - 2);
                    break;
                } else if (val_index2 == player.handCount - 1) {
                    temp.setCode(player.tiles.get(player.handCount - 2).getCode());
                    temp.resId = player.tiles.get(player.handCount - 2).resId;
                    temp.flagged = player.tiles.get(player.handCount - 2).flagged;
                    player.tiles.get(val_index1).setCode(temp.getCode());
                    player.tiles.get(val_index1).resId = temp.resId;
                    player.tiles.get(player.handCount - 1).visible = false;
                    player.tiles.get(player.handCount - 2).visible = false;
                    player.handCount = (byte) (player.handCount - 2);
                    break;
                } else if (val_index2 == player.handCount - 2) {
                    temp.setCode(player.tiles.get(player.handCount - 1).getCode());
                    temp.resId = player.tiles.get(player.handCount - 1).resId;
                    temp.flagged = player.tiles.get(player.handCount - 1).flagged;
                    player.tiles.get(val_index1).setCode(temp.getCode());
                    player.tiles.get(val_index1).resId = temp.resId;
                    player.tiles.get(player.handCount - 1).visible = false;
                    player.tiles.get(player.handCount - 2).visible = false;
                    player.handCount = (byte) (player.handCount - 2);
                    break;
                } else {
                    temp.setCode(player.tiles.get(player.handCount - 1).getCode());
                    temp.resId = player.tiles.get(player.handCount - 1).resId;
                    stemp.setCode(player.tiles.get(player.handCount - 2).getCode());
                    stemp.resId = player.tiles.get(player.handCount - 2).resId;
                    temp.flagged = player.tiles.get(player.handCount - 1).flagged;
                    stemp.flagged = player.tiles.get(player.handCount - 2).flagged;
                    player.tiles.get(val_index1).setCode(stemp.getCode());
                    player.tiles.get(val_index1).resId = stemp.resId;
                    player.tiles.get(val_index1).flagged = stemp.flagged;
                    player.tiles.get(val_index2).setCode(temp.getCode());
                    player.tiles.get(val_index2).resId = temp.resId;
                    player.tiles.get(val_index2).flagged = temp.flagged;
                    player.tiles.get(player.handCount - 1).visible = false;
                    player.tiles.get(player.handCount - 2).visible = false;
                    player.tiles.get(val_index1).visible = true;
                    player.tiles.get(val_index2).visible = true;
                    player.handCount = (byte) (player.handCount - 2);
                    sortAfterSwapLaizi(player);
                    break;
                }
            // Seats 1 and 2 shift vertically as in showConcealedKong and hide only their last two
            // slots.
            case 1:
                for (ff = 0; ff < player.handCount; ff = (byte) (ff + 1)) {
                    player.tiles.get(ff).y += (tableLayout.player1OptYheight - 1) * 3;
                }
                player.tiles.get(player.handCount - 1).visible = false;
                player.tiles.get(player.handCount - 2).visible = false;
                player.handCount = (byte) (player.handCount - 2);
                break;
            case 2:
                for (ff = 0; ff < player.handCount; ff = (byte) (ff + 1)) {
                    player.tiles.get(ff).y -= (tableLayout.player2OptYheight - 2) * 3;
                }
                player.tiles.get(player.handCount - 1).visible = false;
                player.tiles.get(player.handCount - 2).visible = false;
                player.handCount = (byte) (player.handCount - 2);
                break;
        }
        // Counts the meld and hides outTile.
        player.melds.get(player.meldCount).dirty = true;
        player.meldCount = (byte) (player.meldCount + 1);
        gameTable.outTile.visible = false;
    }

    /**
     * Bubble-sorts the first length codes in place: higher high nibble first, and within equal
     * high nibbles the lower low nibble first. A pass without swaps ends the sort early. Example:
     * 0x12, 0x25, 0x21 becomes 0x21, 0x25, 0x12.
     */
    private static void sortTileCodes(short[] arr, byte length) {
        short temp2;
        for (byte ii = 0; ii < length; ii = (byte) (ii + 1)) {
            boolean have_sorted = false;
            int jj = 0;
            while (jj < length - 1) {
                byte huase1 = (byte) ((arr[jj] >> 4) & 15);
                byte shuzi1 = (byte) (arr[jj] & 15);
                byte huase2 = (byte) ((arr[jj + 1] >> 4) & 15);
                byte shuzi2 = (byte) (arr[jj + 1] & 15);
                if (huase1 < huase2 || (huase1 == huase2 && shuzi1 > shuzi2)) {
                    temp2 = arr[jj];
                    arr[jj] = arr[jj + 1];
                    arr[jj + 1] = temp2;
                    have_sorted = true;
                }
                jj = (byte) (jj + 1);
            }
            if (!have_sorted) {
                return;
            }
        }
    }

    /**
     * Same ordering as sortTileCodes, but the length comes from arr[14]; with flag true one fewer
     * entry is sorted, so the final counted entry keeps its place. Example: arr[14] of 14 with
     * flag true sorts entries 0 to 12 and leaves entry 13 alone.
     */
    private static void sortTileCodesCounted(short[] arr, boolean flag) {
        short temp2;
        byte length;
        if (flag) {
            length = (byte) (arr[14] - 1);
        } else {
            length = (byte) arr[14];
        }
        for (byte ii = 0; ii < length; ii = (byte) (ii + 1)) {
            boolean have_sorted = false;
            int jj = 0;
            while (jj < length - 1) {
                byte huase1 = (byte) ((arr[jj] >> 4) & 15);
                byte shuzi1 = (byte) (arr[jj] & 15);
                byte huase2 = (byte) ((arr[jj + 1] >> 4) & 15);
                byte shuzi2 = (byte) (arr[jj + 1] & 15);
                if (huase1 < huase2 || (huase1 == huase2 && shuzi1 > shuzi2)) {
                    temp2 = arr[jj];
                    arr[jj] = arr[jj + 1];
                    arr[jj + 1] = temp2;
                    have_sorted = true;
                }
                jj = (byte) (jj + 1);
            }
            if (!have_sorted) {
                return;
            }
        }
    }

    /**
     * Inclusive on every edge: a point exactly at left + width or top + height still counts as
     * inside.
     */
    public static boolean isPointInRect(float left, float top, int width, int height, float px, float py) {
        return px >= left && px <= width + left && py >= top && py <= height + top;
    }

    /**
     * Same inclusive test as isPointInRect, using the tile's x and y and its reported width and
     * height; offsetX and offsetY play no part.
     */
    public static boolean isTouchingTile(Header2 tile, float px, float py) {
        float left = tile.x;
        float top = tile.y;
        float width = tile.getWidth();
        float height = tile.getHeight();
        return px >= left && px <= left + width && py >= top && py <= top + height;
    }

    /**
     * True when at least three tiles among the first handCount hold value; the scan stops at the
     * third match, and an empty hand gives false.
     */
    public static boolean hasTriple(short value, PlayerInfo player) {
        boolean out_sure = false;
        byte out_count = (byte) 0;
        for (byte ii = 0; ii < player.handCount; ii = (byte) (ii + 1)) {
            if (value == player.tiles.get(ii).getUnsignedCode()) {
                out_count = (byte) (out_count + 1);
                if (3 == out_count) {
                    break;
                }
            }
        }
        if (3 == out_count) {
            out_sure = true;
        }
        return out_sure;
    }

    /**
     * True when at least two tiles among the first handCount hold value; the scan stops at the
     * second match.
     */
    public static boolean hasPair(short value, PlayerInfo player) {
        boolean out_sure = false;
        byte out_count = (byte) 0;
        for (byte ii = 0; ii < player.handCount; ii = (byte) (ii + 1)) {
            if (value == player.tiles.get(ii).getUnsignedCode()) {
                out_count = (byte) (out_count + 1);
                if (2 == out_count) {
                    break;
                }
            }
        }
        if (out_count > 1) {
            out_sure = true;
        }
        return out_sure;
    }

    // Fills the kong option panel for seat 0 and returns how many options were offered.
    public static byte computeMeldOptions(GameTable gameTable) {
        // Only seat 0 is examined. Options use stake 32 for four of one code held in hand and 64
        // for an existing meld matching the newest tile, the same numbers handleAction dispatches
        // to showConcealedKong and showAddedKong.
        PlayerInfo player = gameTable.lanes[0];
        ImageInfo panel = gameTable.showGang;
        // All seven panel items are reset first, so the panel needs at least seven items and no
        // option from an earlier call survives.
        for (byte ii = 0; ii < 7; ii = (byte) (ii + 1)) {
            panel.items.get(ii).visible = false;
            panel.items.get(ii).stake = 0;
            panel.items.get(ii).setCode((short) 0);
        }
        panel.visible = false;
        byte count;
        // With scoreBoard[0] at 1 only the newest tile, in the last slot, is checked for three
        // more copies among the earlier tiles.
        if (1 == gameTable.scoreBoard[0]) {
            byte last = (byte) (player.handCount - 1);
            short lastValue = player.tiles.get(player.handCount - 1).getUnsignedCode();
            byte same = 0;
            for (byte jj = 0; jj < player.handCount - 1; jj = (byte) (jj + 1)) {
                if (player.tiles.get(jj).getUnsignedCode() == lastValue) {
                    same = (byte) (same + 1);
                    if (same > 2) {
                        break;
                    }
                }
            }
            count = 0;
            // The panel was just reset, so the first branch always takes item 0 here and count
            // becomes 1. Example: a hand ending in 0x15 with three earlier 0x15 tiles offers 0x15.
            if (3 == same) {
                if (!panel.items.get(0).visible) {
                    panel.items.get(0).resId = player.tiles.get(last).resId;
                    panel.items.get(0).setCode(player.tiles.get(last).getCode());
                    panel.items.get(0).stake = 32;
                    panel.items.get(0).visible = true;
                    count = 1;
                } else if (!panel.items.get(1).visible) {
                    panel.items.get(1).resId = player.tiles.get(last).resId;
                    panel.items.get(1).setCode(player.tiles.get(last).getCode());
                    panel.items.get(1).stake = 32;
                    panel.items.get(1).visible = true;
                    count = 1;
                } else if (!panel.items.get(2).visible) {
                    panel.items.get(2).resId = player.tiles.get(last).resId;
                    panel.items.get(2).setCode(player.tiles.get(last).getCode());
                    panel.items.get(2).stake = 32;
                    panel.items.get(2).visible = true;
                    count = 1;
                }
            }
        } else {
            // Otherwise each tile is compared with the tiles after it; three later copies mean
            // four in all. Each group is offered once, because only its first copy sees three
            // later matches. Example: equal codes at slots 2, 5, 6 and 9 give three matches from
            // slot 2 but only two from slot 5.
            count = 0;
            for (byte jj = 0; jj < player.handCount; jj = (byte) (jj + 1)) {
                short tileValue = player.tiles.get(jj).getUnsignedCode();
                byte same = 0;
                for (byte kk = (byte) (jj + 1); kk < player.handCount; kk = (byte) (kk + 1)) {
                    if (player.tiles.get(kk).getUnsignedCode() == tileValue) {
                        same = (byte) (same + 1);
                        if (same > 2) {
                            break;
                        }
                    }
                }
                // At most the first three items are filled; a group found when all three are taken
                // is neither written nor counted.
                if (3 == same) {
                    if (!panel.items.get(0).visible) {
                        panel.items.get(0).resId = player.tiles.get(jj).resId;
                        panel.items.get(0).setCode(player.tiles.get(jj).getCode());
                        panel.items.get(0).stake = 32;
                        panel.items.get(0).visible = true;
                        count = (byte) (count + 1);
                    } else if (!panel.items.get(1).visible) {
                        panel.items.get(1).resId = player.tiles.get(jj).resId;
                        panel.items.get(1).setCode(player.tiles.get(jj).getCode());
                        panel.items.get(1).stake = 32;
                        panel.items.get(1).visible = true;
                        count = (byte) (count + 1);
                    } else if (!panel.items.get(2).visible) {
                        panel.items.get(2).resId = player.tiles.get(jj).resId;
                        panel.items.get(2).setCode(player.tiles.get(jj).getCode());
                        panel.items.get(2).stake = 32;
                        panel.items.get(2).visible = true;
                        count = (byte) (count + 1);
                    }
                }
            }
        }
        // Adds an option for each dirty meld whose count equals the newest tile's code, while one
        // of the first three items is free; melds with count 0 or 145 are skipped.
        for (byte jj = 0; jj < player.meldCount; jj = (byte) (jj + 1)) {
            Logger.log("opt :draw = " + player.melds.get(jj).dirty + " mj_value = " + player.melds.get(jj).count);
            if (player.melds.get(jj).dirty && player.melds.get(jj).count != 0 && player.melds.get(jj).count != 145) {
                short lastValue = player.tiles.get(player.handCount - 1).getUnsignedCode();
                byte last = (byte) (player.handCount - 1);
                if (player.melds.get(jj).count == lastValue) {
                    if (!panel.items.get(0).visible) {
                        panel.items.get(0).resId = player.tiles.get(last).resId;
                        panel.items.get(0).setCode(player.tiles.get(last).getCode());
                        panel.items.get(0).stake = 64;
                        panel.items.get(0).visible = true;
                        count = (byte) (count + 1);
                    } else if (!panel.items.get(1).visible) {
                        panel.items.get(1).resId = player.tiles.get(last).resId;
                        panel.items.get(1).setCode(player.tiles.get(last).getCode());
                        panel.items.get(1).stake = 64;
                        panel.items.get(1).visible = true;
                        count = (byte) (count + 1);
                    } else if (!panel.items.get(2).visible) {
                        panel.items.get(2).resId = player.tiles.get(last).resId;
                        panel.items.get(2).setCode(player.tiles.get(last).getCode());
                        panel.items.get(2).stake = 64;
                        panel.items.get(2).visible = true;
                        count = (byte) (count + 1);
                    }
                }
            }
        }
        // Number of options written; panel.visible is left false here whatever the count.
        return count;
    }

    /**
     * Zeroes the first entry in meldTiles[seatIndex] equal to value, searching up to the length
     * kept at index 14, and then lowers that length by one. The zeroed entry stays as a gap, which
     * showHiddenTiles skips when gathering codes. The length drops by one whether or not a match
     * was found, so callers pass a value present in the list.
     */
    private static void removeFromListenTiles(GameTable gameTable, byte seatIndex, short value) {
        short liangdao_len = gameTable.meldTiles[seatIndex][14];
        byte jj = (byte) 0;
        while (jj < liangdao_len) {
            if (value == gameTable.meldTiles[seatIndex][jj]) {
                // Only the first match is cleared, so a code listed twice loses one copy per call.
                gameTable.meldTiles[seatIndex][jj] = (byte) 0;
                break;
            }
            jj = (byte) (jj + 1);
        }
        gameTable.meldTiles[seatIndex][14] = (short) (gameTable.meldTiles[seatIndex][14] - 1);
        // Logs all 16 slots, including the two count slots at 14 and 15.
        for (byte liangdao_mj = 0; liangdao_mj < 16; liangdao_mj = (byte) (liangdao_mj + 1)) {
            Logger.log("UpdateTingpai  seatindex： " + seatIndex + "liangdao_mj[" + liangdao_mj + "]" + gameTable.meldTiles[seatIndex][liangdao_mj]);
        }
    }

    // Back-end draws alternate between the two tiles of a stack.
    public static void takeFromBack(GameTable gameTable) {
        // Even positions step forward one and odd positions step back three, so from 46 the draws
        // visit 46, 47, 44, 45, 42 and so on; an odd position of 1 wraps to 82. The skip loop and
        // its guard work as in takeFromFront.
        short guard = 0;
        while (!gameTable.wallSprites[gameTable.backIndex].visible) {
            Logger.log("jiepai_back 循环!");
            if (gameTable.backIndex % 2 == 0) {
                gameTable.backIndex = (short) ((short) (gameTable.backIndex + 1) % 84);
            } else {
                gameTable.backIndex = (short) ((gameTable.backIndex - 3 + 84) % 84);
            }
            if (guard >= 84) {
                break;
            }
            guard = (short) (guard + 1);
        }
        // Hides the drawn sprite and moves backIndex by the same even/odd rule, ready for the next
        // back draw.
        gameTable.wallSprites[gameTable.backIndex].visible = false;
        if (gameTable.backIndex % 2 == 0) {
            gameTable.backIndex = (short) ((short) (gameTable.backIndex + 1) % 84);
        } else {
            gameTable.backIndex = (short) ((gameTable.backIndex - 3 + 84) % 84);
        }
    }

    /**
     * Shows a kong built from three copies of diuzi in the hand: all four meld layers get the
     * image named from diuzi, count is set to diuzi, three tiles leave the hand and outTile is
     * hidden. Seat 0 locates the copies by code; seats 1 and 2 hide their last three slots.
     */
    private void showExposedKong(GameTable gameTable, byte seatIndex, short diuzi, TableLayout tableLayout) {
        PlayerInfo player = gameTable.lanes[seatIndex];
        Header2 temp = new Header2();
        Header2 stemp = new Header2();
        Header2 atemp = new Header2();
        byte val_index1 = -1;
        byte val_index2 = -1;
        byte val_index3 = -1;
        byte ff;
        // The three searches each start past the previous hit, giving ascending indices; if any
        // copy is missing the method logs and returns before the meld or the hand is touched.
        if (seatIndex == 0) {
            for (byte k = (byte) 0; k < player.handCount; k = (byte) (k + 1)) {
                if (diuzi == player.tiles.get(k).getUnsignedCode()) {
                    val_index1 = k;
                    break;
                }
            }
            for (byte k2 = (byte) (val_index1 + 1); k2 < player.handCount; k2 = (byte) (k2 + 1)) {
                if (k2 != val_index1) {
                    if (diuzi == player.tiles.get(k2).getUnsignedCode()) {
                        val_index2 = k2;
                        break;
                    }
                }
            }
            for (byte k3 = (byte) (val_index2 + 1); k3 < player.handCount; k3 = (byte) (k3 + 1)) {
                if (k3 != val_index1) {
                    if (k3 != val_index2) {
                        if (diuzi == player.tiles.get(k3).getUnsignedCode()) {
                            val_index3 = k3;
                            break;
                        }
                    }
                }
            }
            if (-1 == val_index1 || -1 == val_index2 || -1 == val_index3) {
                Logger.log("showGangPai出错,在用户手上没有找到要杠的牌!");
                return;
            }
        }
        String laimjcardname = gameTable.suitCodes[seatIndex] + Short.toString((short) (gameTable.suitWidths[seatIndex] + diuzi));
        if (1 == AppConfig.mode) {
            laimjcardname = "" + laimjcardname;
        }
        int mjimageId = BitmapLoader.getResourceId(this.context, laimjcardname);
        player.melds.get(player.meldCount).backLayer.resId = mjimageId;
        player.melds.get(player.meldCount).middleLayer.resId = mjimageId;
        player.melds.get(player.meldCount).frontLayer.resId = mjimageId;
        player.melds.get(player.meldCount).extraLayer.resId = mjimageId;
        player.melds.get(player.meldCount).count = diuzi;
        int tempx;
        switch (seatIndex) {
            case 0:
                tempx = (int) tableLayout.player0OptWidth;
                if (1 == AppConfig.mode) {
                    tempx = Math.round(tableLayout.player0OptWidth / AppConfig.scaleX);
                }
                for (ff = 0; ff < player.handCount; ff = (byte) (ff + 1)) {
                    player.tiles.get(ff).x += (tempx * 3) + 8;
                }
                // All three copies are the last three slots: hide them and shrink without
                // re-sorting.
                if (val_index1 == player.handCount - 3 && val_index2 == player.handCount - 2 && val_index3 == player.handCount - 1) {
                    player.tiles.get(val_index1).visible = false;
                    player.tiles.get(val_index2).visible = false;
                    player.tiles.get(val_index3).visible = false;
                    player.handCount = (byte) (player.handCount - 3);
                    break;
                } else if (val_index2 == player.handCount - 3) {
                    if (val_index3 == player.handCount - 2) {
                        temp.setCode(player.tiles.get(player.handCount - 1).getCode());
                        temp.resId = player.tiles.get(player.handCount - 1).resId;
                    } else if (val_index3 == player.handCount - 1) {
                        temp.setCode(player.tiles.get(player.handCount - 2).getCode());
                        temp.resId = player.tiles.get(player.handCount - 2).resId;
                    } else {
                        Logger.log("showGangPai  出错1111");
                    }
                    player.tiles.get(val_index1).setCode(temp.getCode());
                    player.tiles.get(val_index1).resId = temp.resId;
                    player.tiles.get(player.handCount - 1).visible = false;
                    player.tiles.get(player.handCount - 2).visible = false;
                    player.tiles.get(player.handCount - 3).visible = false;
                    player.handCount = (byte) (player.handCount - 3);
                    sortAfterSwapLaizi(player);
                    break;
                } else if (val_index2 == player.handCount - 2) {
                    if (val_index3 == player.handCount - 1) {
                        temp.setCode(player.tiles.get(player.handCount - 3).getCode());
                        temp.resId = player.tiles.get(player.handCount - 3).resId;
                        player.tiles.get(val_index1).setCode(temp.getCode());
                        player.tiles.get(val_index1).resId = temp.resId;
                        player.tiles.get(player.handCount - 1).visible = false;
                        player.tiles.get(player.handCount - 2).visible = false;
                        player.tiles.get(player.handCount - 3).visible = false;
                        player.handCount = (byte) (player.handCount - 3);
                        sortAfterSwapLaizi(player);
                        break;
                    } else {
                        Logger.log("showGangPai   出错2222");
                        break;
                    }
                } else if (val_index3 == player.handCount - 3) {
                    temp.setCode(player.tiles.get(player.handCount - 1).getCode());
                    temp.resId = player.tiles.get(player.handCount - 1).resId;
                    stemp.setCode(player.tiles.get(player.handCount - 2).getCode());
                    stemp.resId = player.tiles.get(player.handCount - 2).resId;
                    player.tiles.get(val_index1).setCode(stemp.getCode());
                    player.tiles.get(val_index1).resId = stemp.resId;
                    player.tiles.get(val_index2).setCode(temp.getCode());
                    player.tiles.get(val_index2).resId = temp.resId;
                    player.tiles.get(player.handCount - 1).visible = false;
                    player.tiles.get(player.handCount - 2).visible = false;
                    player.tiles.get(player.handCount - 3).visible = false;
                    player.tiles.get(val_index1).visible = true;
                    player.tiles.get(val_index2).visible = true;
                    player.handCount = (byte) (player.handCount - 3);
                    sortAfterSwapLaizi(player);
                    break;
                } else if (val_index3 == player.handCount - 2) {
                    temp.setCode(player.tiles.get(player.handCount - 1).getCode());
                    temp.resId = player.tiles.get(player.handCount - 1).resId;
                    stemp.setCode(player.tiles.get(player.handCount - 3).getCode());
                    stemp.resId = player.tiles.get(player.handCount - 3).resId;
                    player.tiles.get(val_index1).setCode(stemp.getCode());
                    player.tiles.get(val_index1).resId = stemp.resId;
                    player.tiles.get(val_index2).setCode(temp.getCode());
                    player.tiles.get(val_index2).resId = temp.resId;
                    player.tiles.get(player.handCount - 1).visible = false;
                    player.tiles.get(player.handCount - 2).visible = false;
                    player.tiles.get(player.handCount - 3).visible = false;
                    player.tiles.get(val_index1).visible = true;
                    player.tiles.get(val_index2).visible = true;
                    player.handCount = (byte) (player.handCount - 3);
                    sortAfterSwapLaizi(player);
                    break;
                } else if (val_index3 == player.handCount - 1) {
                    temp.setCode(player.tiles.get(player.handCount - 2).getCode());
                    temp.resId = player.tiles.get(player.handCount - 2).resId;
                    stemp.setCode(player.tiles.get(player.handCount - 3).getCode());
                    stemp.resId = player.tiles.get(player.handCount - 3).resId;
                    player.tiles.get(val_index1).setCode(stemp.getCode());
                    player.tiles.get(val_index1).resId = stemp.resId;
                    player.tiles.get(val_index2).setCode(temp.getCode());
                    player.tiles.get(val_index2).resId = temp.resId;
                    player.tiles.get(player.handCount - 1).visible = false;
                    player.tiles.get(player.handCount - 2).visible = false;
                    player.tiles.get(player.handCount - 3).visible = false;
                    player.tiles.get(val_index1).visible = true;
                    player.tiles.get(val_index2).visible = true;
                    player.handCount = (byte) (player.handCount - 3);
                    sortAfterSwapLaizi(player);
                    break;
                } else {
                    player.tiles.get(val_index1).visible = false;
                    player.tiles.get(val_index2).visible = false;
                    player.tiles.get(val_index3).visible = false;
                    temp.setCode(player.tiles.get(player.handCount - 1).getCode());
                    temp.setCode(player.tiles.get(player.handCount - 1).getCode());
                    temp.resId = player.tiles.get(player.handCount - 1).resId;
                    stemp.setCode(player.tiles.get(player.handCount - 2).getCode());
                    stemp.resId = player.tiles.get(player.handCount - 2).resId;
                    atemp.setCode(player.tiles.get(player.handCount - 3).getCode());
                    atemp.resId = player.tiles.get(player.handCount - 3).resId;
                    player.tiles.get(val_index1).setCode(stemp.getCode());
                    player.tiles.get(val_index1).resId = stemp.resId;
                    player.tiles.get(val_index2).setCode(temp.getCode());
                    player.tiles.get(val_index2).resId = temp.resId;
                    player.tiles.get(val_index3).setCode(atemp.getCode());
                    player.tiles.get(val_index3).resId = atemp.resId;
                    player.tiles.get(player.handCount - 1).visible = false;
                    player.tiles.get(player.handCount - 2).visible = false;
                    player.tiles.get(player.handCount - 3).visible = false;
                    player.tiles.get(val_index1).visible = true;
                    player.tiles.get(val_index2).visible = true;
                    player.tiles.get(val_index3).visible = true;
                    player.handCount = (byte) (player.handCount - 3);
                    sortAfterSwapLaizi(player);
                    break;
                }
            // Seats 1 and 2 shift vertically as in showConcealedKong and hide their last three
            // slots.
            case 1:
                for (ff = 0; ff < player.handCount; ff = (byte) (ff + 1)) {
                    player.tiles.get(ff).y += (tableLayout.player1OptYheight - 1) * 3;
                }
                player.tiles.get(player.handCount - 1).visible = false;
                player.tiles.get(player.handCount - 2).visible = false;
                player.tiles.get(player.handCount - 3).visible = false;
                player.handCount = (byte) (player.handCount - 3);
                break;
            case 2:
                for (ff = 0; ff < player.handCount; ff = (byte) (ff + 1)) {
                    player.tiles.get(ff).y -= (tableLayout.player2OptYheight - 2) * 3;
                }
                player.tiles.get(player.handCount - 1).visible = false;
                player.tiles.get(player.handCount - 2).visible = false;
                player.tiles.get(player.handCount - 3).visible = false;
                player.handCount = (byte) (player.handCount - 3);
                break;
        }
        // Counts the meld and hides outTile; only the success paths reach this.
        player.melds.get(player.meldCount).dirty = true;
        player.meldCount = (byte) (player.meldCount + 1);
        gameTable.outTile.visible = false;
    }

    /**
     * Re-sorts a hand while leaving its leading zero-code tiles in place: the boundary is the
     * first tile whose code is positive, and the nibble order of sortTileCodes applies from there
     * to handCount. Only code and resId are swapped, so flagged and counter stay with their slot.
     * Example: 0, 0, 0, 0x21, 0x13, 0x25 gives a boundary of 3 and ends as 0, 0, 0, 0x21, 0x25,
     * 0x13.
     */
    private static void sortAfterTing(PlayerInfo player) {
        byte fenjiexian = (byte) -1;
        byte hand_count = player.handCount;
        for (byte ff = (byte) 0; ff < hand_count; ff = (byte) (ff + 1)) {
            if (player.tiles.get(ff).getUnsignedCode() > 0) {
                fenjiexian = ff;
                Logger.log("Sort_tingPai刚刚听牌时排序的分界线：" + fenjiexian);
                break;
            }
        }
        for (byte ii = fenjiexian; ii < player.handCount; ii = (byte) (ii + 1)) {
            boolean have_sorted = false;
            for (byte jj = fenjiexian; jj < player.handCount - 1; jj = (byte) (jj + 1)) {
                byte huase1 = player.tiles.get(jj).getHighNibble();
                byte shuzi1 = player.tiles.get(jj).getLowNibble();
                byte huase2 = player.tiles.get(jj + 1).getHighNibble();
                byte shuzi2 = player.tiles.get(jj + 1).getLowNibble();
                Logger.log("Sort_tingPai pm = " + shuzi1 + "" + huase1 + "" + shuzi2 + "" + huase2);
                if (huase1 < huase2 || (huase1 == huase2 && shuzi1 > shuzi2)) {
                    int temp21 = player.tiles.get(jj).resId;
                    short temp22 = player.tiles.get(jj).getCode();
                    player.tiles.get(jj).resId = player.tiles.get(jj + 1).resId;
                    player.tiles.get(jj).setCode(player.tiles.get(jj + 1).getCode());
                    player.tiles.get(jj + 1).resId = temp21;
                    player.tiles.get(jj + 1).setCode(temp22);
                    have_sorted = true;
                }
            }
            if (!have_sorted) {
                break;
            }
        }
        for (byte kk = (byte) 0; kk < hand_count; kk = (byte) (kk + 1)) {
            Logger.log("Sort_tingPai : " + player.tiles.get(1).getCode());
        }
    }

    /**
     * Moves every tile with a positive counter to the front, keeping their relative order, then
     * bubble-sorts the remaining tiles by the nibble order of sortTileCodes. resId, code, counter
     * and flagged move together in every swap, so marks stay with their tiles.
     */
    public static void sortAfterSwapLaizi(PlayerInfo player) {
        // Indices of marked tiles in ascending order, with room for twelve.
        short[] laizi_s = new short[12];
        byte laizi_count = (byte) 0;
        for (byte jj = (byte) 0; jj < player.handCount; jj = (byte) (jj + 1)) {
            if (player.tiles.get(jj).counter > 0) {
                Logger.log("have laizi");
                laizi_s[laizi_count] = jj;
                laizi_count = (byte) (laizi_count + 1);
            }
        }
        Logger.log("in sort laizi_count = " + laizi_count);
        // Swaps the i-th marked tile into slot i. The indices ascend and each is at least its
        // position in the list, so a swap never disturbs a marked tile not yet moved. Example:
        // marks at 2 and 5 swap slot 0 with 2 and slot 1 with 5.
        for (byte ii = (byte) 0; ii < laizi_count; ii = (byte) (ii + 1)) {
            if (laizi_s[ii] > ii) {
                int temp21 = player.tiles.get(ii).resId;
                short temp22 = player.tiles.get(ii).getCode();
                byte temp23 = player.tiles.get(ii).counter;
                boolean mned = player.tiles.get(ii).flagged;
                player.tiles.get(ii).resId = player.tiles.get(laizi_s[ii]).resId;
                player.tiles.get(ii).setCode(player.tiles.get(laizi_s[ii]).getCode());
                player.tiles.get(ii).counter = player.tiles.get(laizi_s[ii]).counter;
                player.tiles.get(ii).flagged = player.tiles.get(laizi_s[ii]).flagged;
                player.tiles.get(laizi_s[ii]).resId = temp21;
                player.tiles.get(laizi_s[ii]).setCode(temp22);
                player.tiles.get(laizi_s[ii]).counter = temp23;
                player.tiles.get(laizi_s[ii]).flagged = mned;
            }
        }
        // Sorts only the slots after the marked block; with no marked tiles this covers the whole
        // hand.
        for (byte ii2 = laizi_count; ii2 < player.handCount; ii2 = (byte) (ii2 + 1)) {
            boolean have_sorted2 = false;
            for (byte jj2 = laizi_count; jj2 < player.handCount - 1; jj2 = (byte) (jj2 + 1)) {
                byte huase1 = player.tiles.get(jj2).getHighNibble();
                byte shuzi1 = player.tiles.get(jj2).getLowNibble();
                byte huase2 = player.tiles.get(jj2 + 1).getHighNibble();
                byte shuzi2 = player.tiles.get(jj2 + 1).getLowNibble();
                Logger.log("" + shuzi1 + "" + shuzi2);
                if (huase1 < huase2 || (huase1 == huase2 && shuzi1 > shuzi2)) {
                    int temp212 = player.tiles.get(jj2).resId;
                    short temp222 = player.tiles.get(jj2).getCode();
                    boolean mned2 = player.tiles.get(jj2).flagged;
                    byte temp232 = player.tiles.get(jj2).counter;
                    player.tiles.get(jj2).resId = player.tiles.get(jj2 + 1).resId;
                    player.tiles.get(jj2).setCode(player.tiles.get(jj2 + 1).getCode());
                    player.tiles.get(jj2).flagged = player.tiles.get(jj2 + 1).flagged;
                    player.tiles.get(jj2).counter = player.tiles.get(jj2 + 1).counter;
                    player.tiles.get(jj2 + 1).resId = temp212;
                    player.tiles.get(jj2 + 1).setCode(temp222);
                    player.tiles.get(jj2 + 1).flagged = mned2;
                    player.tiles.get(jj2 + 1).counter = temp232;
                    have_sorted2 = true;
                }
            }
            if (!have_sorted2) {
                return;
            }
        }
    }

    /**
     * Turns an existing meld whose count equals diuzi into a kong by copying its backLayer image
     * into extraLayer, records that meld in kongMeldRef, and removes one tile from the hand. If no
     * meld matches, neither the hand nor kongMeldRef change; for seat 0 a code missing from the
     * hand returns before the meld search.
     */
    private static void showAddedKong(GameTable gameTable, byte seatIndex, short diuzi) {
        PlayerInfo player = gameTable.lanes[seatIndex];
        Header2 temp = new Header2();
        byte val_index1 = -1;
        if (seatIndex == 0) {
            for (byte k = (byte) 0; k < player.handCount; k = (byte) (k + 1)) {
                if (diuzi == player.tiles.get(k).getUnsignedCode()) {
                    val_index1 = k;
                    break;
                }
            }
            if (-1 == val_index1) {
                Logger.log("showKaiGang出错，在用户手上没有找到要杠的牌!");
                return;
            }
            Logger.log("showKaiGang !  mj=" + player.tiles.get(val_index1).getUnsignedCode());
        }
        // Searches melds from 0 to meldCount - 1 for the first whose count equals diuzi; the index
        // advances only on a miss and every hit breaks out.
        byte n = player.meldCount;
        byte gangPaiindex = 0;
        while (gangPaiindex < n) {
            if (player.melds.get(gangPaiindex).count == diuzi) {
                Logger.log("找到碰杠的牌  牌值为:" + diuzi);
                player.melds.get(gangPaiindex).extraLayer.resId = player.melds.get(gangPaiindex).backLayer.resId;
                // Packs the seat into the high nibble and the meld index into the low nibble: seat
                // 2, meld 3 gives 0x23 (35). handleAction's type 128 splits it back with >> 4 and
                // & 15, and placeTile resets it to -1.
                gameTable.kongMeldRef = (byte) ((gangPaiindex & 15) | ((seatIndex << 4) & 240));
                // Seats 1 and 2 just hide their last slot.
                if (seatIndex != 0) {
                    player.tiles.get(player.handCount - 1).visible = false;
                    player.handCount = (byte) (player.handCount - 1);
                    break;
                } else {
                    player.tiles.get(val_index1).visible = false;
                    temp.setCode(player.tiles.get(player.handCount - 1).getCode());
                    temp.resId = player.tiles.get(player.handCount - 1).resId;
                    // If the removed copy was not the last tile, the last tile fills its slot and
                    // the hand is re-sorted; otherwise shrinking handCount drops the slot already
                    // hidden above.
                    if (val_index1 != gameTable.lanes[seatIndex].handCount - 1) {
                        player.tiles.get(val_index1).setCode(temp.getCode());
                        player.tiles.get(val_index1).resId = temp.resId;
                        player.tiles.get(player.handCount - 1).visible = false;
                        player.tiles.get(val_index1).visible = true;
                        player.handCount = (byte) (player.handCount - 1);
                        sortAfterSwapLaizi(player);
                        break;
                    } else {
                        player.handCount = (byte) (player.handCount - 1);
                        break;
                    }
                }
            } else {
                gangPaiindex = (byte) (gangPaiindex + 1);
            }
        }
    }

    /**
     * Builds the same name as resolveCardImageSimple, suitCodes[seat] followed by suitWidths[seat]
     * + code, and returns its resource id from the current Context.
     */
    public final int resolveCardImage(GameTable gameTable, byte seat, short code) {
        String cardname = gameTable.suitCodes[seat] + Short.toString((short) (gameTable.suitWidths[seat] + code));
        if (1 == AppConfig.mode) {
            cardname = "" + cardname;
        }
        return BitmapLoader.getResourceId(this.context, cardname);
    }

    /**
     * Drops the Context reference; any image lookup made afterwards by this instance passes null
     * to BitmapLoader.
     */
    public final void clearContext() {
        this.context = null;
    }

    /**
     * Applies one action type to a seat. Types 4 and 8 show a three-tile meld (8 also plays effect
     * 0), 16 an exposed kong, 32 a concealed kong and 64 an added kong (each playing effect 1),
     * and 128 records the seat and plays effect 2. Other types do nothing here, and the follow-up
     * checks below act only on kong types.
     */
    public final void handleAction(byte seat, GameTable gameTable, TableLayout st, short type, short[] value) {
        // Only value[0] to value[2] are read, each masked to its low 8 bits. Example: -235, which
        // is 0xFF15 as 16 bits, becomes 0x15.
        short value2 = (short) (value[0] & 255);
        short value_2 = (short) (value[1] & 255);
        short value_3 = (short) (value[2] & 255);
        Logger.log(type + "   seatindex = " + seat + "" + value2 + "" + value_2 + "" + value_3);
        switch (type) {
            case 4:
                showChiOrPeng(gameTable, seat, value2, value_2, value_3, st);
                break;
            case 8:
                showChiOrPeng(gameTable, seat, value2, value_2, value_3, st);
                EffectPlayer.getInstance().play((byte) 0, seat);
                break;
            case 16:
                showExposedKong(gameTable, seat, value2, st);
                EffectPlayer.getInstance().play((byte) 1, seat);
                break;
            case 32:
                showConcealedKong(gameTable, seat, value2, st);
                EffectPlayer.getInstance().play((byte) 1, seat);
                break;
            case 64:
                // The added kong is looked up by the third value, not the first.
                showAddedKong(gameTable, seat, value_3);
                EffectPlayer.getInstance().play((byte) 1, seat);
                break;
            case 128:
                // pressIndex is read by showWinHand to choose which seat's last tile is set apart
                // and receives the scrollOffset tile.
                gameTable.pressIndex = seat;
                // Captures a tile code into scrollOffset: the visible outTile's code, after which
                // outTile hides, or else, while an added kong is pending, the count of the meld
                // kongMeldRef points to, which is then zeroed. With neither source, scrollOffset
                // keeps its earlier value.
                if (gameTable.outTile.visible || gameTable.kongMeldRef != -1) {
                    short mjValue = 0;
                    if (gameTable.outTile.visible) {
                        mjValue = gameTable.outTile.getUnsignedCode();
                        gameTable.outTile.visible = false;
                    } else if (gameTable.kongMeldRef != -1) {
                        mjValue = gameTable.lanes[gameTable.kongMeldRef >> 4].melds.get(gameTable.kongMeldRef & 15).count;
                        gameTable.lanes[gameTable.kongMeldRef >> 4].melds.get(gameTable.kongMeldRef & 15).count = (short) 0;
                    }
                    gameTable.scrollOffset = mjValue;
                    Logger.log("自己胡牌麻将值：" + mjValue);
                }
                EffectPlayer.getInstance().play((byte) 2, seat);
                Logger.log("deskInfo.hupai_seat = " + gameTable.pressIndex);
                break;
            default:
                break;
        }
        // After a kong by seat 0 with scoreBoard[0] at 1, the third value is removed from
        // tileScores and all wildcard marks are rebuilt from the remaining codes.
        if (seat == 0 && 1 == gameTable.scoreBoard[0] && gameTable.tileScores != null) {
            if (16 == type || 32 == type || 64 == type) {
                for (byte ff = (byte) 0; ff < gameTable.tileScores[4]; ff = (byte) (ff + 1)) {
                    if (value_3 == gameTable.tileScores[ff]) {
                        gameTable.tileScores[ff] = (byte) 0;
                    }
                }
                // Counters are cleared for the first 14 slots, so tiles needs at least 14 entries.
                for (byte ff2 = (byte) 0; ff2 < 14; ff2 = (byte) (ff2 + 1)) {
                    gameTable.lanes[0].tiles.get(ff2).counter = (byte) 0;
                }
                // Unlike markWildcardsAndSort, every copy of a remaining code is marked here, with
                // no cap at three, and zeroed entries are skipped.
                for (byte ff3 = (byte) 0; ff3 < gameTable.tileScores[4]; ff3 = (byte) (ff3 + 1)) {
                    if (gameTable.tileScores[ff3] != 0) {
                        for (byte kk = (byte) 0; kk < gameTable.lanes[0].handCount; kk = (byte) (kk + 1)) {
                            if (gameTable.tileScores[ff3] == gameTable.lanes[0].tiles.get(kk).getUnsignedCode()) {
                                gameTable.lanes[0].tiles.get(kk).counter = (byte) 1;
                            }
                        }
                    }
                }
                sortAfterSwapLaizi(gameTable.lanes[0]);
                Logger.log("自己暗刻情况下，杠牌是暗刻牌的效果！");
            }
        }
        // For seat 1 or 2 with scoreBoard[seat] at 1, a type 16 or 32 kong updates that seat's
        // meldTiles record and then redraws it; seats 1 and 2 run identical code.
        if (seat != 0 && 1 == gameTable.scoreBoard[seat]) {
            switch (seat) {
                case 1:
                    if (gameTable.meldTiles != null && (type == 16 || type == 32)) {
                        int num_ron = 0;
                        int mjcount = 0;
                        // Scans the 14 code slots. If no slot equals value2, the count at index 15
                        // drops by one. Otherwise matching positive entries are zeroed, and once
                        // three are zeroed the count at index 14 drops by 3; one or two matches
                        // change neither count. Example: 0x15 listed three times turns those slots
                        // to 0 and lowers index 14 from 8 to 5.
                        for (int jj = 0; jj < 14; jj = (byte) (jj + 1)) {
                            if (value2 != gameTable.meldTiles[seat][jj]) {
                                mjcount++;
                                if (mjcount == 14) {
                                    gameTable.meldTiles[seat][15] = (short) (gameTable.meldTiles[seat][15] - 1);
                                    break;
                                }
                            } else if (gameTable.meldTiles[seat][jj] > 0 && value2 == gameTable.meldTiles[seat][jj]) {
                                gameTable.meldTiles[seat][jj] = (byte) 0;
                                num_ron++;
                                if (num_ron == 3) {
                                    gameTable.meldTiles[seat][14] = (short) (gameTable.meldTiles[seat][14] - 3);
                                    break;
                                }
                            }
                        }
                        // Redraws the seat from the updated record, skipping the zeroed gaps.
                        showHiddenTiles(gameTable, seat, st);
                        Logger.log("" + type);
                    }
                    break;
                case 2:
                    int num_ron2 = 0;
                    if (gameTable.meldTiles != null && (type == 16 || type == 32)) {
                        int mjcount2 = 0;
                        for (int jj2 = 0; jj2 < 14; jj2 = (byte) (jj2 + 1)) {
                            if (value2 != gameTable.meldTiles[seat][jj2]) {
                                mjcount2++;
                                if (mjcount2 == 14) {
                                    gameTable.meldTiles[seat][15] = (short) (gameTable.meldTiles[seat][15] - 1);
                                    break;
                                }
                            } else if (gameTable.meldTiles[seat][jj2] > 0 && value2 == gameTable.meldTiles[seat][jj2]) {
                                gameTable.meldTiles[seat][jj2] = (byte) 0;
                                num_ron2++;
                                if (num_ron2 == 3) {
                                    gameTable.meldTiles[seat][14] = (short) (gameTable.meldTiles[seat][14] - 3);
                                    break;
                                }
                            }
                        }
                        showHiddenTiles(gameTable, seat, st);
                        Logger.log("" + type);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adds a drawn tile with code mjvalue at slot handCount of a seat, placed after the current
     * last tile, and then files a pending discard into its owner's discard row. Seat 0 gets the
     * image named from the code and a listening flag; other seats keep handinImages[seat].
     */
    public final void placeTile(byte seatIndex, GameTable gameTable, short mjvalue, TableLayout tableLayout) {
        short mj_x;
        short mj_y;
        switch (seatIndex) {
            case 0:
                // Seat 0 places the tile one in-hand width per held tile to the right of tile 0,
                // plus a 10 pixel gap that discardTile takes off again. Example: tile 0 at x 40,
                // 13 tiles and width 50 give 40 + 650 + 10 = 700.
                mj_x = (short) (gameTable.lanes[seatIndex].tiles.get(0).x + (gameTable.lanes[seatIndex].handCount * tableLayout.player0MjInhandWidth) + 10);
                mj_y = (short) (tableLayout.player0MjInhandTop + 6);
                break;
            case 1:
                // Seats 1 and 2 use out-hand spacing when their scoreBoard entry is 1 and in-hand
                // spacing otherwise; both subtract the x step per held tile, with seat 1 moving
                // down and seat 2 up, each with a 10 pixel gap.
                if (gameTable.scoreBoard[1] != 1) {
                    mj_x = (short) (gameTable.lanes[seatIndex].tiles.get(0).x - (gameTable.lanes[seatIndex].handCount * tableLayout.player1MjInhandXwidth));
                    mj_y = (short) (gameTable.lanes[seatIndex].tiles.get(0).y + (gameTable.lanes[seatIndex].handCount * tableLayout.player1MjInhandYheight) + 10);
                    break;
                } else {
                    mj_x = (short) (gameTable.lanes[seatIndex].tiles.get(0).x - (gameTable.lanes[seatIndex].handCount * tableLayout.player1MjOuthandXwidth));
                    mj_y = (short) (gameTable.lanes[seatIndex].tiles.get(0).y + (gameTable.lanes[seatIndex].handCount * tableLayout.player1MjOuthandYheight) + 10);
                    break;
                }
            case 2:
                if (gameTable.scoreBoard[2] != 1) {
                    mj_x = (short) (gameTable.lanes[seatIndex].tiles.get(0).x - (gameTable.lanes[seatIndex].handCount * tableLayout.player2MjInhandXwidth));
                    mj_y = (short) ((gameTable.lanes[seatIndex].tiles.get(0).y - (gameTable.lanes[seatIndex].handCount * tableLayout.player2MjInhandYheight)) - 10);
                    break;
                } else {
                    mj_x = (short) (gameTable.lanes[seatIndex].tiles.get(0).x - (gameTable.lanes[seatIndex].handCount * tableLayout.player2MjOuthandXwidth));
                    mj_y = (short) ((gameTable.lanes[seatIndex].tiles.get(0).y - (gameTable.lanes[seatIndex].handCount * tableLayout.player2MjOuthandYheight)) - 10);
                    break;
                }
            // Any other seat index places the tile at 0, 0.
            default:
                mj_y = 0;
                mj_x = 0;
                break;
        }
        // directSeat records which seat drew last.
        gameTable.directSeat = seatIndex;
        Logger.log("direct_flag=" + gameTable.directSeat);
        gameTable.lanes[seatIndex].tiles.get(gameTable.lanes[seatIndex].handCount).offsetX = (short) gameTable.handPoints[seatIndex].x;
        gameTable.lanes[seatIndex].tiles.get(gameTable.lanes[seatIndex].handCount).offsetY = (short) gameTable.handPoints[seatIndex].y;
        // handinImages[seatIndex] is the default image; seat 0 replaces it below.
        gameTable.lanes[seatIndex].tiles.get(gameTable.lanes[seatIndex].handCount).resId = gameTable.handinImages[seatIndex];
        gameTable.lanes[seatIndex].tiles.get(gameTable.lanes[seatIndex].handCount).setCode(mjvalue);
        gameTable.lanes[seatIndex].tiles.get(gameTable.lanes[seatIndex].handCount).x = mj_x;
        gameTable.lanes[seatIndex].tiles.get(gameTable.lanes[seatIndex].handCount).y = mj_y;
        if (seatIndex == 0) {
            // Seat 0's image name adds a fixed 100 to the code rather than suitWidths[0].
            String cardname = gameTable.suitCodes[seatIndex] + Short.toString((short) (gameTable.lanes[0].tiles.get(gameTable.lanes[0].handCount).getUnsignedCode() + 100));
            Logger.log("name = " + cardname + " cardvalue = " + gameTable.lanes[0].tiles.get(gameTable.lanes[0].handCount).getUnsignedCode());
            int mj_imageId = BitmapLoader.getResourceId(this.context, cardname);
            gameTable.lanes[0].tiles.get(gameTable.lanes[0].handCount).resId = mj_imageId;
            gameTable.lanes[0].tiles.get(gameTable.lanes[0].handCount).flagged = false;
            gameTable.lanes[0].tiles.get(gameTable.lanes[0].handCount).visible = true;
            // The flag is computed only when scoreBoard[0] is not 1 and handTiles exists; it is
            // set when the code appears in handTiles[0] or handTiles[1], each with its length at
            // index 14.
            if (gameTable.scoreBoard[0] != 1 && gameTable.handTiles != null) {
                byte ff;
                for (byte kk = (byte) 0; kk < gameTable.handTiles[0][14]; kk = (byte) (kk + 1)) {
                    if (gameTable.handTiles[0][kk] == gameTable.lanes[0].tiles.get(gameTable.lanes[0].handCount).getUnsignedCode()) {
                        gameTable.lanes[0].tiles.get(gameTable.lanes[0].handCount).flagged = true;
                        break;
                    }
                }
                for (ff = (byte) 0; ff < gameTable.handTiles[1][14]; ff = (byte) (ff + 1)) {
                    if (gameTable.handTiles[1][ff] == gameTable.lanes[0].tiles.get(gameTable.lanes[0].handCount).getUnsignedCode()) {
                        gameTable.lanes[0].tiles.get(gameTable.lanes[0].handCount).flagged = true;
                        break;
                    }
                }
            }
        } else {
            gameTable.lanes[seatIndex].tiles.get(gameTable.lanes[seatIndex].handCount).visible = true;
        }
        gameTable.lanes[seatIndex].handCount = (byte) (gameTable.lanes[seatIndex].handCount + 1);
        // A discard still shown in outTile, with its owner in tileIndexC, moves into that owner's
        // discard row at discardCount; in mode 1 the image is rebuilt from the code, otherwise
        // outTile's current image is reused. tileIndexC returns to -1 so the discard is filed
        // once.
        if (-1 != gameTable.tileIndexC && gameTable.outTile.visible) {
            PlayerInfo player = gameTable.lanes[gameTable.tileIndexC];
            if (1 == AppConfig.mode) {
                player.discards.get(player.discardCount).resId = resolveCardImage(gameTable, gameTable.tileIndexC, gameTable.outTile.getUnsignedCode());
            } else {
                player.discards.get(player.discardCount).resId = gameTable.outTile.resId;
            }
            player.discards.get(player.discardCount).visible = true;
            player.discardCount = (byte) (player.discardCount + 1);
            gameTable.outTile.visible = false;
            gameTable.tileIndexC = -1;
        }
        // Any pending added-kong reference ends with this draw, so handleAction's type 128 no
        // longer reads a meld count after it.
        gameTable.kongMeldRef = -1;
    }

    /**
     * Removes a discarded tile from a seat's hand and starts the outTile animation at that seat's
     * discard spot. outTile's image comes from outTile's own current code, not from value, so that
     * code must be set before the call. Every path that reaches the animation sleeps 90 ms at
     * least once on the calling thread, and any exception, including an interrupted sleep or a bad
     * tile index, is caught and logged.
     */
    public final void discardTile(byte seatIndex, short value, GameTable gameTable, TableLayout tableLayout) {
        byte card_index;
        byte val_index;
        byte zz5;
        try {
            byte val_index2;
            Header2 temp = new Header2();
            Logger.log("outcard--seatindex=" + ((int) seatIndex) + " mj_value=" + ((int) value));
            byte myca;
            switch (seatIndex) {
                case 0:
                    // Takes back the 10 pixel gap placeTile added to the newest tile's x.
                    gameTable.lanes[seatIndex].tiles.get(gameTable.lanes[seatIndex].handCount - 1).x = (short) (gameTable.lanes[seatIndex].tiles.get(gameTable.lanes[seatIndex].handCount - 1).x - 10);
                    // With scoreBoard[0] at 1 the newest tile is the one discarded.
                    if (1 == gameTable.scoreBoard[0]) {
                        gameTable.selectedTileIndex = (byte) (gameTable.lanes[0].handCount - 1);
                    }
                    // selectedTileIndex is used when it is in range and holds value; otherwise the
                    // first tile with that code is searched. Only the in-range path clears the
                    // selection to -1.
                    if (gameTable.selectedTileIndex < 0 || gameTable.selectedTileIndex >= gameTable.lanes[seatIndex].handCount) {
                        byte myca2 = (byte) 0;
                        while (true) {
                            if (myca2 < gameTable.lanes[seatIndex].handCount) {
                                if (value == gameTable.lanes[seatIndex].tiles.get(myca2).getUnsignedCode()) {
                                    val_index2 = myca2;
                                    break;
                                } else {
                                    myca2 = (byte) (myca2 + 1);
                                }
                            } else {
                                val_index2 = -1;
                                break;
                            }
                        }
                    } else {
                        if (value != gameTable.lanes[seatIndex].tiles.get(gameTable.selectedTileIndex).getUnsignedCode()) {
                            myca = (byte) 0;
                            while (true) {
                                if (myca < gameTable.lanes[seatIndex].handCount) {
                                    if (value == gameTable.lanes[seatIndex].tiles.get(myca).getUnsignedCode()) {
                                        val_index2 = myca;
                                        break;
                                    } else {
                                        myca = (byte) (myca + 1);
                                    }
                                } else {
                                    val_index2 = -1;
                                    break;
                                }
                            }
                        } else {
                            val_index2 = gameTable.selectedTileIndex;
                        }
                        gameTable.selectedTileIndex = -1;
                    }
                    Logger.log("in outCard :card_index = " + val_index2);
                    // No tile with that code: log and return before outTile changes.
                    if (-1 == val_index2) {
                        Logger.log("打牌里面出错了,在用户手上没有找到对应的牌!");
                        return;
                    }
                    gameTable.lanes[seatIndex].tiles.get(val_index2).visible = false;
                    // The removed slot takes the last tile's y, since it may receive that tile's
                    // code and image below.
                    gameTable.lanes[seatIndex].tiles.get(val_index2).y = gameTable.lanes[seatIndex].tiles.get(gameTable.lanes[seatIndex].handCount - 1).y;
                    temp.setCode(gameTable.lanes[seatIndex].tiles.get(gameTable.lanes[seatIndex].handCount - 1).getCode());
                    temp.resId = gameTable.lanes[seatIndex].tiles.get(gameTable.lanes[seatIndex].handCount - 1).resId;
                    temp.flagged = gameTable.lanes[seatIndex].tiles.get(gameTable.lanes[seatIndex].handCount - 1).flagged;
                    gameTable.outTile.resId = resolveCardImageSimple(gameTable, seatIndex, gameTable.outTile.getUnsignedCode());
                    Thread.sleep(90);
                    gameTable.outTile.x = tableLayout.player0OutcardLeft;
                    gameTable.outTile.y = tableLayout.player0OutcardTop;
                    // The animation restarts at frame 0 with a state equal to the seat index (0
                    // here, 1 and 2 for the other seats) and the current time, then outTile is
                    // shown at the seat's discard spot.
                    gameTable.outAnimation.frameIndex = (byte) 0;
                    gameTable.outAnimation.state = (byte) 0;
                    gameTable.outAnimation.lastFrameTime = System.currentTimeMillis();
                    gameTable.outTile.visible = true;
                    gameTable.showOutCard = true;
                    // If the discard was not the last tile, the last tile's code, image and flag
                    // move into its slot, the last slot hides and the hand is re-sorted; otherwise
                    // shrinking handCount is enough, since that slot is already hidden.
                    if (val_index2 != gameTable.lanes[seatIndex].handCount - 1) {
                        gameTable.lanes[seatIndex].tiles.get(val_index2).setCode(temp.getCode());
                        gameTable.lanes[seatIndex].tiles.get(val_index2).resId = temp.resId;
                        gameTable.lanes[seatIndex].tiles.get(val_index2).visible = true;
                        gameTable.lanes[seatIndex].tiles.get(val_index2).flagged = temp.flagged;
                        Thread.sleep(90);
                        gameTable.lanes[seatIndex].tiles.get(gameTable.lanes[seatIndex].handCount - 1).visible = false;
                        gameTable.lanes[seatIndex].handCount = (byte) (gameTable.lanes[seatIndex].handCount - 1);
                        sortAfterSwapLaizi(gameTable.lanes[0]);
                        break;
                    }
                    gameTable.lanes[seatIndex].handCount = (byte) (gameTable.lanes[seatIndex].handCount - 1);
                    break;
                case 1:
                    gameTable.lanes[seatIndex].tiles.get(gameTable.lanes[seatIndex].handCount - 1).y = (short) (gameTable.lanes[seatIndex].tiles.get(gameTable.lanes[seatIndex].handCount - 1).y - 10);
                    // Seat 1 with seatScores[1] at 0: no code is looked up; a random slot blinks
                    // hidden for the 90 ms sleep and then the last slot is hidden. Example:
                    // handCount 10 and Math.random() 0.537 give 53.7 % 10 = 3.7, cast to 3, so
                    // slot 3 blinks.
                    if (gameTable.seatScores[1] == 0) {
                        byte ve = (byte) (int) (Math.random() * 100.0d % gameTable.lanes[seatIndex].handCount);
                        gameTable.lanes[seatIndex].tiles.get(ve).visible = false;
                        gameTable.outTile.resId = resolveCardImageSimple(gameTable, seatIndex, gameTable.outTile.getUnsignedCode());
                        Thread.sleep(90);
                        gameTable.outTile.x = tableLayout.player1OutcardLeft;
                        gameTable.outTile.y = tableLayout.player1OutcardTop;
                        gameTable.outAnimation.frameIndex = (byte) 0;
                        gameTable.outAnimation.state = (byte) 1;
                        gameTable.outAnimation.lastFrameTime = System.currentTimeMillis();
                        gameTable.outTile.visible = true;
                        gameTable.showOutCard = true;
                        gameTable.lanes[seatIndex].tiles.get(ve).visible = true;
                        gameTable.lanes[seatIndex].tiles.get(gameTable.lanes[seatIndex].handCount - 1).visible = false;
                        gameTable.lanes[seatIndex].handCount = (byte) (gameTable.lanes[seatIndex].handCount - 1);
                        break;
                    } else if (1 == gameTable.scoreBoard[1]) {
                        val_index = (byte) (gameTable.lanes[seatIndex].handCount - 1);
                        gameTable.lanes[seatIndex].tiles.get(val_index).visible = false;
                        gameTable.outTile.resId = resolveCardImageSimple(gameTable, seatIndex, gameTable.outTile.getUnsignedCode());
                        Thread.sleep(90);
                        gameTable.outTile.x = tableLayout.player1OutcardLeft;
                        gameTable.outTile.y = tableLayout.player1OutcardTop;
                        gameTable.outAnimation.frameIndex = (byte) 0;
                        gameTable.outAnimation.state = (byte) 1;
                        gameTable.outAnimation.lastFrameTime = System.currentTimeMillis();
                        gameTable.outTile.visible = true;
                        gameTable.showOutCard = true;
                        gameTable.lanes[seatIndex].tiles.get(val_index).visible = true;
                        gameTable.lanes[seatIndex].tiles.get(gameTable.lanes[seatIndex].handCount - 1).visible = false;
                        gameTable.lanes[seatIndex].handCount = (byte) (gameTable.lanes[seatIndex].handCount - 1);
                        break;
                    } else if (gameTable.scoreBoard[1] == 0) {
                        card_index = (byte) -1;
                        for (byte myca3 = (byte) 0; myca3 < gameTable.lanes[seatIndex].handCount; myca3 = (byte) (myca3 + 1)) {
                            if (gameTable.lanes[seatIndex].tiles.get(myca3).getCode() > 0 && value == gameTable.lanes[seatIndex].tiles.get(myca3).getUnsignedCode()) {
                                card_index = myca3;
                                break;
                            }
                        }
                        Logger.log("1:card_index = " + card_index);
                        gameTable.lanes[seatIndex].tiles.get(card_index).visible = false;
                        temp.setCode(gameTable.lanes[seatIndex].tiles.get(gameTable.lanes[seatIndex].handCount - 1).getCode());
                        temp.resId = gameTable.lanes[seatIndex].tiles.get(gameTable.lanes[seatIndex].handCount - 1).resId;
                        gameTable.outTile.resId = resolveCardImageSimple(gameTable, seatIndex, gameTable.outTile.getUnsignedCode());
                        Thread.sleep(90);
                        gameTable.outTile.x = tableLayout.player1OutcardLeft;
                        gameTable.outTile.y = tableLayout.player1OutcardTop;
                        gameTable.outAnimation.frameIndex = (byte) 0;
                        gameTable.outAnimation.state = (byte) 1;
                        gameTable.outAnimation.lastFrameTime = System.currentTimeMillis();
                        gameTable.outTile.visible = true;
                        gameTable.showOutCard = true;
                        if (card_index != gameTable.lanes[seatIndex].handCount - 1) {
                            gameTable.lanes[seatIndex].tiles.get(card_index).setCode(temp.getCode());
                            gameTable.lanes[seatIndex].tiles.get(card_index).resId = temp.resId;
                            gameTable.lanes[seatIndex].tiles.get(card_index).visible = true;
                            Thread.sleep(90);
                            gameTable.lanes[seatIndex].tiles.get(gameTable.lanes[seatIndex].handCount - 1).visible = false;
                            gameTable.lanes[seatIndex].handCount = (byte) (gameTable.lanes[seatIndex].handCount - 1);
                            for (zz5 = (byte) 0; zz5 < gameTable.lanes[seatIndex].handCount; zz5 = (byte) (zz5 + 1)) {
                                Logger.log("排序前deskInfo.players[1]inhandmj[" + zz5 + "]" + gameTable.lanes[seatIndex].tiles.get(zz5).getCode());
                            }
                            sortAfterTing(gameTable.lanes[seatIndex]);
                            for (zz5 = (byte) 0; zz5 < gameTable.lanes[seatIndex].handCount; zz5 = (byte) (zz5 + 1)) {
                                Logger.log("排序后deskInfo.players[1]inhandmj[" + zz5 + "]" + gameTable.lanes[seatIndex].tiles.get(zz5).getCode());
                            }
                        } else {
                            gameTable.lanes[seatIndex].handCount = (byte) (gameTable.lanes[seatIndex].handCount - 1);
                        }
                        removeFromListenTiles(gameTable, seatIndex, value);
                        Logger.log("这时玩家1真正的听牌了");
                        break;
                    } else {
                        break;
                    }
                case 2:
                    // Seat 2 follows the same three cases as seat 1, with its own layout fields
                    // and animation state 2.
                    if (gameTable.seatScores[2] == 0) {
                        byte y = (byte) (int) (Math.random() * 100.0d % gameTable.lanes[seatIndex].handCount);
                        gameTable.lanes[seatIndex].tiles.get(y).visible = false;
                        gameTable.outTile.resId = resolveCardImageSimple(gameTable, seatIndex, gameTable.outTile.getUnsignedCode());
                        Thread.sleep(90);
                        gameTable.outTile.x = tableLayout.player2OutcardLeft;
                        gameTable.outTile.y = tableLayout.player2OutcardTop;
                        gameTable.outAnimation.frameIndex = (byte) 0;
                        gameTable.outAnimation.state = (byte) 2;
                        gameTable.outAnimation.lastFrameTime = System.currentTimeMillis();
                        gameTable.outTile.visible = true;
                        gameTable.showOutCard = true;
                        gameTable.lanes[seatIndex].tiles.get(y).visible = true;
                        gameTable.lanes[seatIndex].tiles.get(gameTable.lanes[seatIndex].handCount - 1).visible = false;
                        gameTable.lanes[seatIndex].handCount = (byte) (gameTable.lanes[seatIndex].handCount - 1);
                        break;
                    } else if (1 == gameTable.scoreBoard[2]) {
                        val_index = (byte) (gameTable.lanes[seatIndex].handCount - 1);
                        gameTable.lanes[seatIndex].tiles.get(val_index).visible = false;
                        gameTable.outTile.resId = resolveCardImageSimple(gameTable, seatIndex, gameTable.outTile.getUnsignedCode());
                        Thread.sleep(90);
                        gameTable.outTile.x = tableLayout.player2OutcardLeft;
                        gameTable.outTile.y = tableLayout.player2OutcardTop;
                        gameTable.outAnimation.frameIndex = (byte) 0;
                        gameTable.outAnimation.state = (byte) 2;
                        gameTable.outAnimation.lastFrameTime = System.currentTimeMillis();
                        gameTable.outTile.visible = true;
                        gameTable.showOutCard = true;
                        gameTable.lanes[seatIndex].tiles.get(val_index).visible = true;
                        gameTable.lanes[seatIndex].tiles.get(gameTable.lanes[seatIndex].handCount - 1).visible = false;
                        gameTable.lanes[seatIndex].handCount = (byte) (gameTable.lanes[seatIndex].handCount - 1);
                        break;
                    } else if (gameTable.scoreBoard[2] == 0) {
                        card_index = (byte) -1;
                        for (byte myca4 = (byte) 0; myca4 < gameTable.lanes[seatIndex].handCount; myca4 = (byte) (myca4 + 1)) {
                            if (gameTable.lanes[seatIndex].tiles.get(myca4).getCode() > 0 && value == gameTable.lanes[seatIndex].tiles.get(myca4).getUnsignedCode()) {
                                card_index = myca4;
                                break;
                            }
                        }
                        Logger.log("3:card_index = " + card_index);
                        gameTable.lanes[seatIndex].tiles.get(card_index).visible = false;
                        temp.setCode(gameTable.lanes[seatIndex].tiles.get(gameTable.lanes[seatIndex].handCount - 1).getCode());
                        temp.resId = gameTable.lanes[seatIndex].tiles.get(gameTable.lanes[seatIndex].handCount - 1).resId;
                        gameTable.outTile.resId = resolveCardImageSimple(gameTable, seatIndex, gameTable.outTile.getUnsignedCode());
                        Thread.sleep(90);
                        gameTable.outTile.x = tableLayout.player2OutcardLeft;
                        gameTable.outTile.y = tableLayout.player2OutcardTop;
                        gameTable.outAnimation.frameIndex = (byte) 0;
                        gameTable.outAnimation.state = (byte) 2;
                        gameTable.outAnimation.lastFrameTime = System.currentTimeMillis();
                        gameTable.outTile.visible = true;
                        gameTable.showOutCard = true;
                        if (card_index != gameTable.lanes[seatIndex].handCount - 1) {
                            gameTable.lanes[seatIndex].tiles.get(card_index).setCode(temp.getCode());
                            gameTable.lanes[seatIndex].tiles.get(card_index).resId = temp.resId;
                            gameTable.lanes[seatIndex].tiles.get(card_index).visible = true;
                            Thread.sleep(90);
                            gameTable.lanes[seatIndex].tiles.get(gameTable.lanes[seatIndex].handCount - 1).visible = false;
                            gameTable.lanes[seatIndex].handCount = (byte) (gameTable.lanes[seatIndex].handCount - 1);
                            for (zz5 = (byte) 0; zz5 < gameTable.lanes[seatIndex].handCount; zz5 = (byte) (zz5 + 1)) {
                                Logger.log("排序前deskInfo.players[2]inhandmj[" + zz5 + "]" + gameTable.lanes[seatIndex].tiles.get(zz5).getCode());
                            }
                            sortAfterTing(gameTable.lanes[seatIndex]);
                            for (zz5 = (byte) 0; zz5 < gameTable.lanes[seatIndex].handCount; zz5 = (byte) (zz5 + 1)) {
                                Logger.log("排序后deskInfo.players[2]inhandmj[" + zz5 + "]" + gameTable.lanes[seatIndex].tiles.get(zz5).getCode());
                            }
                        } else {
                            gameTable.lanes[seatIndex].handCount = (byte) (gameTable.lanes[seatIndex].handCount - 1);
                        }
                        removeFromListenTiles(gameTable, seatIndex, value);
                        Logger.log("这时玩家2真正的听牌了");
                        break;
                    } else {
                        break;
                    }
                default:
                    break;
            }
        } catch (Exception e32) {
            Logger.log("outCard err:" + e32.toString());
        }
    }

    /**
     * Lays out every seat's tiles face up once seats 1 and 2 have both reported. Each call for
     * seat 1 or 2 appends the reported codes to discardTiles[seat], keeping the count at index 14;
     * when both counts equal their seats' hand counts, all three lists are sorted, drawn, and
     * discardTiles is released. Calls for seat 0 do nothing.
     */
    public final void showWinHand(byte seatIndex, byte[] data, GameTable gameTable, TableLayout tableLayout) {
        if (seatIndex != 0) {
            try {
                // data[1] is the number of codes, which follow as two-byte values from offset 2;
                // more than 14 codes only logs.
                byte in_count = data[1];
                Logger.log("HuPai--seatindex= " + seatIndex + "" + in_count);
                if (in_count <= 14) {
                    short[] mjcards = new short[in_count];
                    for (int leftmjindex = 0; leftmjindex < in_count; leftmjindex = (byte) (leftmjindex + 1)) {
                        mjcards[leftmjindex] = BitmapLoader.readShort(data, (leftmjindex * 2) + 2);
                        Logger.log("before mj[" + leftmjindex + "]=" + mjcards[leftmjindex]);
                    }
                    Logger.log("showLeftMj inHandCount = " + gameTable.lanes[seatIndex].handCount);
                    int leftmjindex2 = 0;
                    int index = 0;
                    // Copies non-zero codes until the stored count reaches this seat's handCount,
                    // so zero entries in data are skipped and codes beyond what the hand needs are
                    // left unread.
                    while (gameTable.discardTiles[seatIndex][14] < gameTable.lanes[seatIndex].handCount) {
                        if (mjcards[index] != 0 && leftmjindex2 < 15 && leftmjindex2 >= 0) {
                            Logger.log("in showLeftMJ seatindex = " + seatIndex + "  index = " + leftmjindex2 + " players[seatindex].inHandCount = " + gameTable.lanes[seatIndex].handCount + " deskInfo.daopumj[seatindex][14] = " + gameTable.discardTiles[seatIndex][14]);
                            gameTable.discardTiles[seatIndex][leftmjindex2] = mjcards[index];
                            short[] sArr = gameTable.discardTiles[seatIndex];
                            sArr[14] = (short) (sArr[14] + 1);
                            leftmjindex2 = (byte) (leftmjindex2 + 1);
                        }
                        index = (byte) (index + 1);
                        if (index > in_count) {
                            break;
                        }
                    }
                    Logger.log("" + gameTable.discardTiles[0][14] + "" + gameTable.discardTiles[1][14] + "" + gameTable.discardTiles[2][14]);
                    int over_count = 0;
                    // Counts how many of seats 1 and 2 are complete; layout waits for both, so the
                    // first of the two calls only stores its codes.
                    for (int opi = 1; opi < 3; opi = (byte) (opi + 1)) {
                        if (gameTable.discardTiles[opi][14] == gameTable.lanes[opi].handCount) {
                            over_count = (byte) (over_count + 1);
                            Logger.log("over_count = " + over_count);
                        }
                    }
                    if (over_count == 2) {
                        // Sorts all three lists, seat 0 included. The seat in pressIndex whose
                        // handCount leaves 2 mod 3 sorts all but its last entry, so that tile
                        // stays at the end. Example: 14 tiles give (14 - 2) % 3 = 0, so entry 13
                        // keeps its place.
                        for (int ii3 = 0; ii3 < 3; ii3 = (byte) (ii3 + 1)) {
                            Logger.log("" + gameTable.lanes[ii3].handCount);
                            if (ii3 == gameTable.pressIndex && (gameTable.lanes[ii3].handCount - 2) % 3 == 0) {
                                sortTileCodesCounted(gameTable.discardTiles[ii3], true);
                                Logger.log("" + gameTable.discardTiles[ii3]);
                            } else {
                                sortTileCodesCounted(gameTable.discardTiles[ii3], false);
                            }
                        }
                        Logger.log("over_count =" + over_count + " hupai_seat = " + gameTable.pressIndex);
                        if (2 == over_count) {
                            // Seats are drawn in the order 2, 1, 0; seat 0 comes last, after a 3
                            // second sleep on the calling thread.
                            for (byte daopaiindex = (byte) 2; daopaiindex >= 0; daopaiindex = (byte) (daopaiindex - 1)) {
                                if (daopaiindex == 0) {
                                    Thread.sleep(3000);
                                    // Seat 0 loses its listening flags and wildcard counters; tile
                                    // 0 moves to player0OptTop and 300 pixels right, and each
                                    // following tile is lined up from it with out-hand spacing and
                                    // the image named from its code plus suitWidths[0].
                                    for (byte ittt6 = (byte) 0; ittt6 < gameTable.lanes[0].handCount; ittt6 = (byte) (ittt6 + 1)) {
                                        gameTable.lanes[0].tiles.get(ittt6).flagged = false;
                                        if (gameTable.lanes[0].tiles.get(ittt6).counter > 0) {
                                            gameTable.lanes[0].tiles.get(ittt6).counter = (byte) 0;
                                        }
                                    }
                                    gameTable.lanes[0].tiles.get(0).y = tableLayout.player0OptTop;
                                    gameTable.lanes[0].tiles.get(0).x += 300;
                                    Logger.log("自己倒扑y 坐标：" + tableLayout.player0OptTop);
                                    byte hand_count = gameTable.lanes[0].handCount;
                                    for (byte ii4 = (byte) 0; ii4 < hand_count; ii4 = (byte) (ii4 + 1)) {
                                        String cardname = gameTable.suitCodes[0] + Short.toString((short) (gameTable.lanes[0].tiles.get(ii4).getUnsignedCode() + gameTable.suitWidths[0]));
                                        Logger.log("" + cardname);
                                        int mj_imageId = BitmapLoader.getResourceId(this.context, cardname);
                                        gameTable.lanes[0].tiles.get(ii4).offsetX = (short) 0;
                                        gameTable.lanes[0].tiles.get(ii4).offsetY = (short) 0;
                                        gameTable.lanes[0].tiles.get(ii4).resId = mj_imageId;
                                        gameTable.lanes[0].tiles.get(ii4).visible = true;
                                        if (ii4 > 0) {
                                            gameTable.lanes[0].tiles.get(ii4).x = (short) (gameTable.lanes[0].tiles.get(ii4 - 1).x + tableLayout.player0MjOuthandWidth);
                                            gameTable.lanes[0].tiles.get(ii4).y = gameTable.lanes[0].tiles.get(0).y;
                                        }
                                    }
                                    // With pressIndex set and no scrollOffset tile, a hand that
                                    // leaves 2 mod 3 sets its last tile 20 pixels apart.
                                    if (gameTable.pressIndex != -1 && gameTable.scrollOffset == 0) {
                                        if ((gameTable.lanes[0].handCount - 2) % 3 == 0) {
                                            gameTable.lanes[0].tiles.get(gameTable.lanes[0].handCount - 1).x += 20;
                                        }
                                    } else {
                                        if (gameTable.pressIndex == 0 && gameTable.scrollOffset == 0) {
                                            if ((gameTable.lanes[daopaiindex].handCount - 2) % 3 == 0) {
                                                gameTable.lanes[0].tiles.get(gameTable.lanes[0].handCount - 1).x += 20;
                                            }
                                            continue;
                                        }
                                        // When seat 0 is in pressIndex, scrollOffset is non-zero
                                        // and the hand does not leave 2 mod 3, the scrollOffset
                                        // tile is appended after the last tile with a 10 pixel gap
                                        // and handCount grows by one. Example: 13 tiles give (13 -
                                        // 2) % 3 = 2, so a 14th is added.
                                        if (gameTable.pressIndex != -1 && gameTable.scrollOffset != 0 && gameTable.pressIndex == 0 && (gameTable.lanes[daopaiindex].handCount - 2) % 3 != 0) {
                                            String goodcardname = gameTable.suitCodes[0] + Short.toString((short) (gameTable.suitWidths[0] + gameTable.scrollOffset));
                                            int good_mj_imageId = BitmapLoader.getResourceId(this.context, goodcardname);
                                            gameTable.lanes[0].tiles.get(gameTable.lanes[0].handCount).offsetX = (short) 0;
                                            gameTable.lanes[0].tiles.get(gameTable.lanes[0].handCount).offsetY = (short) 0;
                                            gameTable.lanes[0].tiles.get(gameTable.lanes[0].handCount).resId = good_mj_imageId;
                                            gameTable.lanes[0].tiles.get(gameTable.lanes[0].handCount).setCode(gameTable.scrollOffset);
                                            gameTable.lanes[0].tiles.get(gameTable.lanes[0].handCount).visible = true;
                                            gameTable.lanes[daopaiindex].tiles.get(gameTable.lanes[0].handCount).x = (short) (gameTable.lanes[0].tiles.get(gameTable.lanes[0].handCount - 1).x + tableLayout.player0MjOuthandWidth + 10);
                                            gameTable.lanes[daopaiindex].tiles.get(gameTable.lanes[0].handCount).y = gameTable.lanes[daopaiindex].tiles.get(0).y;
                                            PlayerInfo playerInfo = gameTable.lanes[0];
                                            playerInfo.handCount = (byte) (playerInfo.handCount + 1);
                                        }
                                    }
                                } else {
                                    // Seats 1 and 2 are drawn from their sorted lists: each tile
                                    // takes the listed code and the image named from its low 8
                                    // bits plus suitWidths, and each tile after the first steps
                                    // from its predecessor by out-hand spacing, down for seat 1
                                    // and up for seat 2.
                                    for (byte dd = (byte) 0; dd < gameTable.discardTiles[daopaiindex][14]; dd = (byte) (dd + 1)) {
                                        Logger.log(daopaiindex + "][" + dd + "]=" + gameTable.discardTiles[daopaiindex][dd] + "  name=" + Short.toString((short) ((gameTable.discardTiles[daopaiindex][dd] & 255) + gameTable.suitWidths[daopaiindex])));
                                        String daopaicardname = gameTable.suitCodes[daopaiindex] + Short.toString((short) ((gameTable.discardTiles[daopaiindex][dd] & 255) + gameTable.suitWidths[daopaiindex]));
                                        if (1 == AppConfig.mode) {
                                            daopaicardname = "" + daopaicardname;
                                        }
                                        int daopai_mj_imageId = BitmapLoader.getResourceId(this.context, daopaicardname);
                                        gameTable.lanes[daopaiindex].tiles.get(dd).offsetX = (short) 0;
                                        gameTable.lanes[daopaiindex].tiles.get(dd).offsetY = (short) 0;
                                        gameTable.lanes[daopaiindex].tiles.get(dd).resId = daopai_mj_imageId;
                                        gameTable.lanes[daopaiindex].tiles.get(dd).setCode(gameTable.discardTiles[daopaiindex][dd]);
                                        gameTable.lanes[daopaiindex].tiles.get(dd).visible = true;
                                        if (dd > 0) {
                                            switch (daopaiindex) {
                                                case 1:
                                                    gameTable.lanes[daopaiindex].tiles.get(dd).y = (short) (gameTable.lanes[daopaiindex].tiles.get(dd - 1).y + tableLayout.player1MjOuthandYheight);
                                                    gameTable.lanes[daopaiindex].tiles.get(dd).x = (short) (gameTable.lanes[daopaiindex].tiles.get(dd - 1).x - tableLayout.player1MjOuthandXwidth);
                                                    // The last listed tile is set 20 pixels further
                                                    // along and 5 across when the hand leaves 2 mod 3
                                                    // and scrollOffset is 0, whether or not pressIndex
                                                    // is set.
                                                    if (dd == gameTable.discardTiles[daopaiindex][14] - 1) {
                                                        if (gameTable.pressIndex != -1 && gameTable.scrollOffset == 0) {
                                                            if ((gameTable.lanes[daopaiindex].handCount - 2) % 3 == 0) {
                                                                gameTable.lanes[daopaiindex].tiles.get(dd).y += 20;
                                                                gameTable.lanes[daopaiindex].tiles.get(dd).x -= 5;
                                                            }
                                                            break;
                                                        }
                                                        if (-1 == gameTable.pressIndex && gameTable.scrollOffset == 0 && (gameTable.lanes[daopaiindex].handCount - 2) % 3 == 0) {
                                                            gameTable.lanes[daopaiindex].tiles.get(dd).y += 20;
                                                            gameTable.lanes[daopaiindex].tiles.get(dd).x -= 5;
                                                        }
                                                    }
                                                    break;
                                                case 2:
                                                    gameTable.lanes[daopaiindex].tiles.get(dd).y = (short) (gameTable.lanes[daopaiindex].tiles.get(dd - 1).y - tableLayout.player2MjOuthandYheight);
                                                    gameTable.lanes[daopaiindex].tiles.get(dd).x = (short) (gameTable.lanes[daopaiindex].tiles.get(dd - 1).x - tableLayout.player2MjOuthandXwidth);
                                                    if (dd == gameTable.discardTiles[daopaiindex][14] - 1) {
                                                        if (gameTable.pressIndex != -1 && gameTable.scrollOffset == 0) {
                                                            if ((gameTable.lanes[daopaiindex].handCount - 2) % 3 == 0) {
                                                                gameTable.lanes[daopaiindex].tiles.get(dd).y -= 20;
                                                                gameTable.lanes[daopaiindex].tiles.get(dd).x += 5;
                                                            }
                                                            break;
                                                        }
                                                        if (-1 == gameTable.pressIndex && gameTable.scrollOffset == 0 && (gameTable.lanes[daopaiindex].handCount - 2) % 3 == 0) {
                                                            gameTable.lanes[daopaiindex].tiles.get(dd).y -= 20;
                                                            gameTable.lanes[daopaiindex].tiles.get(dd).x += 5;
                                                        }
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                        // For the seat in pressIndex (other than 0), with a
                                        // non-zero scrollOffset and a hand not leaving 2 mod 3,
                                        // the scrollOffset tile goes into the slot after the last
                                        // listed tile, 20 pixels further along, and handCount
                                        // grows by one.
                                        if (dd == gameTable.discardTiles[daopaiindex][14] - 1 && gameTable.pressIndex != 0 && gameTable.scrollOffset != 0 && gameTable.pressIndex == daopaiindex && (gameTable.lanes[daopaiindex].handCount - 2) % 3 != 0) {
                                            String lastcardname = gameTable.suitCodes[daopaiindex] + Short.toString((short) (gameTable.suitWidths[daopaiindex] + gameTable.scrollOffset));
                                            if (1 == AppConfig.mode) {
                                                lastcardname = "" + lastcardname;
                                            }
                                            int last_mj_imageId = BitmapLoader.getResourceId(this.context, lastcardname);
                                            Logger.log("" + last_mj_imageId);
                                            gameTable.lanes[daopaiindex].tiles.get(dd + 1).offsetX = (short) 0;
                                            gameTable.lanes[daopaiindex].tiles.get(dd + 1).offsetY = (short) 0;
                                            gameTable.lanes[daopaiindex].tiles.get(dd + 1).resId = last_mj_imageId;
                                            gameTable.lanes[daopaiindex].tiles.get(dd + 1).setCode(gameTable.scrollOffset);
                                            gameTable.lanes[daopaiindex].tiles.get(dd + 1).visible = true;
                                            PlayerInfo playerInfo2 = gameTable.lanes[daopaiindex];
                                            playerInfo2.handCount = (byte) (playerInfo2.handCount + 1);
                                            switch (daopaiindex) {
                                                case 1:
                                                    gameTable.lanes[daopaiindex].tiles.get(dd + 1).y = (short) ((gameTable.lanes[daopaiindex].tiles.get(dd).y + tableLayout.player1MjOuthandYheight) + 20);
                                                    gameTable.lanes[daopaiindex].tiles.get(dd + 1).x = (short) ((gameTable.lanes[daopaiindex].tiles.get(dd).x - tableLayout.player1MjOuthandXwidth) - 4);
                                                    break;
                                                case 2:
                                                    gameTable.lanes[daopaiindex].tiles.get(dd + 1).y = (short) ((gameTable.lanes[daopaiindex].tiles.get(dd).y - tableLayout.player2MjOuthandYheight) - 20);
                                                    gameTable.lanes[daopaiindex].tiles.get(dd + 1).x = (short) ((gameTable.lanes[daopaiindex].tiles.get(dd).x - tableLayout.player2MjOuthandXwidth) + 5);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                }
                            }
                            // discardTiles is released after layout, and on any exception below,
                            // so it must be allocated again before the next round of calls.
                            gameTable.discardTiles = null;
                        }
                    }
                } else {
                    Logger.log("" + in_count);
                }
            } catch (Exception e) {
                gameTable.discardTiles = null;
                Logger.log("Exception in showLeftMj err:" + e.toString());
            }
        }
    }

    /**
     * Redraws seat 1 or 2 from its meldTiles record: index 15 gives the number of hidden groups of
     * three, index 14 the number of shown codes. Hidden groups take the first slots with
     * backImages[seat], and the shown codes follow sorted, with images named from their codes.
     * Only positions and images change, not tile codes. Example: 1 group and 5 codes put backs in
     * slots 0 to 2 and codes in slots 3 to 7.
     */
    public final void showHiddenTiles(GameTable gameTable, byte seat, TableLayout tableLayout) {
        byte bottom_len = (byte) gameTable.meldTiles[seat][15];
        byte phone_len = (byte) gameTable.meldTiles[seat][14];
        short[] tempArr = new short[phone_len];
        Logger.log("8-5倒扑showLiang anDao_num = " + bottom_len + "  倒铺麻将的数目 : " + phone_len);
        int k = 0;
        // Gathers the non-zero entries from the first 14 slots, skipping gaps left by
        // removeFromListenTiles and handleAction; the number of non-zero entries has to equal the
        // count at index 14 for tempArr to be filled exactly.
        for (int ff2 = 0; ff2 < 14; ff2 = (byte) (ff2 + 1)) {
            if (gameTable.meldTiles[seat][ff2] != 0) {
                tempArr[k] = gameTable.meldTiles[seat][ff2];
                Logger.log("8-5倒扑showLiang  = " + tempArr[k]);
                k = (byte) (k + 1);
                Logger.log("8-5倒扑showLiang 这时k要比麻将的数目多1才正确   ：k = " + k);
            }
        }
        sortTileCodes(tempArr, phone_len);
        PlayerInfo player = gameTable.lanes[seat];
        // Slot 0 is nudged from where it already is (seat 1 left and down, seat 2 left, by
        // AppConfig scale factors in mode 1), so each call moves it again; every other slot is
        // placed from its predecessor with out-hand spacing.
        if (bottom_len > 0) {
            for (byte jj = (byte) 0; jj < bottom_len * 3; jj = (byte) (jj + 1)) {
                if (1 == seat) {
                    if (jj > 0) {
                        player.tiles.get(jj).x = (short) (player.tiles.get(jj - 1).x - tableLayout.player1MjOuthandXwidth);
                        player.tiles.get(jj).y = (short) (player.tiles.get(jj - 1).y + tableLayout.player1MjOuthandYheight);
                    } else if (1 == AppConfig.mode) {
                        Header2 tile = player.tiles.get(0);
                        tile.x = (short) (((float) tile.x) - (5.0f * AppConfig.scaleX));
                        Header2 tile2 = player.tiles.get(0);
                        tile2.y = (short) (((float) tile2.y) + (15.0f * AppConfig.scaleY));
                    } else {
                        Header2 tile3 = player.tiles.get(0);
                        tile3.x = (short) (tile3.x - 13);
                        Header2 tile4 = player.tiles.get(0);
                        tile4.y = (short) (tile4.y + 15);
                    }
                    player.tiles.get(jj).offsetX = 0;
                    player.tiles.get(jj).offsetY = 0;
                    player.tiles.get(jj).resId = gameTable.backImages[1];
                } else if (2 == seat) {
                    if (jj > 0) {
                        player.tiles.get(jj).x = (short) (player.tiles.get(jj - 1).x - tableLayout.player2MjOuthandXwidth);
                        player.tiles.get(jj).y = (short) (player.tiles.get(jj - 1).y - tableLayout.player2MjOuthandYheight);
                    } else if (1 == AppConfig.mode) {
                        Header2 tile5 = player.tiles.get(0);
                        tile5.x = (short) (((float) tile5.x) - (5.0f * AppConfig.scaleX));
                    } else {
                        Header2 tile6 = player.tiles.get(0);
                        tile6.x = (short) (tile6.x - 5);
                    }
                    player.tiles.get(jj).offsetX = 0;
                    player.tiles.get(jj).offsetY = 0;
                    player.tiles.get(jj).resId = gameTable.backImages[2];
                }
            }
        }
        // Shown tiles start right after the hidden groups; with no groups, slot 0 gets its nudge
        // from this loop instead.
        byte ii2 = (byte) (bottom_len * 3);
        for (byte jj2 = (byte) 0; jj2 < phone_len; jj2 = (byte) (jj2 + 1)) {
            if (1 == seat) {
                if (ii2 > 0) {
                    player.tiles.get(ii2).x = (short) (player.tiles.get(ii2 - 1).x - tableLayout.player1MjOuthandXwidth);
                    player.tiles.get(ii2).y = (short) (player.tiles.get(ii2 - 1).y + tableLayout.player1MjOuthandYheight);
                } else if (1 == AppConfig.mode) {
                    Header2 tile7 = player.tiles.get(0);
                    tile7.x = (short) (((float) tile7.x) - (13.0f * AppConfig.scaleX));
                    Header2 tile8 = player.tiles.get(0);
                    tile8.y = (short) (((float) tile8.y) + (15.0f * AppConfig.scaleY));
                } else {
                    Header2 tile9 = player.tiles.get(0);
                    tile9.x = (short) (tile9.x - 13);
                    Header2 tile10 = player.tiles.get(0);
                    tile10.y = (short) (tile10.y + 15);
                }
                player.tiles.get(ii2).offsetX = 0;
                player.tiles.get(ii2).offsetY = 0;
                player.tiles.get(ii2).resId = resolveCardImage(gameTable, seat, tempArr[jj2]);
                ii2 = (byte) (ii2 + 1);
            } else if (2 == seat) {
                if (ii2 > 0) {
                    player.tiles.get(ii2).x = (short) (player.tiles.get(ii2 - 1).x - tableLayout.player2MjOuthandXwidth);
                    player.tiles.get(ii2).y = (short) (player.tiles.get(ii2 - 1).y - tableLayout.player2MjOuthandYheight);
                } else if (1 == AppConfig.mode) {
                    Header2 tile11 = player.tiles.get(0);
                    tile11.x = (short) (((float) tile11.x) - (5.0f * AppConfig.scaleX));
                } else {
                    Header2 tile12 = player.tiles.get(0);
                    tile12.x = (short) (tile12.x - 5);
                }
                player.tiles.get(ii2).offsetX = 0;
                player.tiles.get(ii2).offsetY = 0;
                player.tiles.get(ii2).resId = resolveCardImage(gameTable, seat, tempArr[jj2]);
                ii2 = (byte) (ii2 + 1);
            }
        }
    }

    /**
     * Reads a seat's shown tiles from a message, records them in meldTiles and lays them out.
     * data[1] is the number of hidden groups of three and data[2] the number of shown codes, which
     * follow as two-byte values from offset 3.
     */
    public final void showLiangFromData(byte[] data, PlayerInfo player, TableLayout tableLayout, byte seat, GameTable gameTable) {
        byte bottom_len = data[1];
        byte phone_len = data[2];
        // Rejects negative counts, more than 14 shown codes, more than 14 tiles in all, or data
        // too short for the codes. Example: 2 groups and 8 codes make 6 + 8 = 14 tiles and need at
        // least 3 + 16 = 19 bytes.
        if (bottom_len < 0 || phone_len < 0 || phone_len > 14 || bottom_len * 3 + phone_len > 14 || data.length < 3 + phone_len * 2) {
            Logger.log("showLiang 数据无效 anDao_num = " + bottom_len + "  倒铺麻将的数目 : " + phone_len);
            return;
        }
        short[] tempArr = new short[phone_len];
        Logger.log("showLiang anDao_num = " + bottom_len + "  倒铺麻将的数目 : " + phone_len);
        for (int k = 0; k < phone_len; k = (byte) (k + 1)) {
            tempArr[k] = BitmapLoader.readShort(data, (k * 2) + 3);
            Logger.log("8-15 showLiang  = " + tempArr[k]);
            // Only the low 8 bits of each code are kept.
            tempArr[k] &= 255;
            Logger.log("8-15 showLiang转换后  = " + tempArr[k]);
        }
        sortTileCodes(tempArr, phone_len);
        switch (seat) {
            case 1:
                // meldTiles is allocated as 3 by 16 on first use: slots 0 to 13 hold codes, 14 the
                // shown count and 15 the group count. Seats other than 1 and 2 are laid out but
                // not recorded.
                if (gameTable.meldTiles == null) {
                    gameTable.meldTiles = new short[3][16];
                }
                gameTable.meldTiles[seat][14] = phone_len;
                gameTable.meldTiles[seat][15] = bottom_len;
                for (int k = 0; k < phone_len; k = (byte) (k + 1)) {
                    gameTable.meldTiles[seat][k] = tempArr[k];
                    Logger.log("显示玩家1亮倒的牌：" + gameTable.meldTiles[seat][k]);
                }
                Logger.log("显示玩家1亮倒的牌的数目：" + gameTable.meldTiles[seat][14] + "" + gameTable.meldTiles[seat][15]);
                break;
            case 2:
                if (gameTable.meldTiles == null) {
                    gameTable.meldTiles = new short[3][16];
                }
                gameTable.meldTiles[seat][14] = phone_len;
                gameTable.meldTiles[seat][15] = bottom_len;
                for (int k = 0; k < phone_len; k = (byte) (k + 1)) {
                    gameTable.meldTiles[seat][k] = tempArr[k];
                    Logger.log("显示玩家2亮倒的牌：" + gameTable.meldTiles[seat][k]);
                }
                Logger.log("显示玩家2亮倒的牌的数目：" + gameTable.meldTiles[seat][14] + "" + gameTable.meldTiles[seat][15]);
                break;
            default:
                break;
        }
        if (bottom_len > 0) {
            for (byte jj = (byte) 0; jj < bottom_len * 3; jj = (byte) (jj + 1)) {
                if (1 == seat) {
                    if (jj > 0) {
                        player.tiles.get(jj).x = (short) (player.tiles.get(jj - 1).x - tableLayout.player1MjOuthandXwidth);
                        player.tiles.get(jj).y = (short) (player.tiles.get(jj - 1).y + tableLayout.player1MjOuthandYheight);
                    } else if (1 == AppConfig.mode) {
                        Header2 tile = player.tiles.get(0);
                        tile.x = (short) (((float) tile.x) - (5.0f * AppConfig.scaleX));
                        Header2 tile2 = player.tiles.get(0);
                        tile2.y = (short) (((float) tile2.y) + (15.0f * AppConfig.scaleY));
                    } else {
                        Header2 tile3 = player.tiles.get(0);
                        tile3.x = (short) (tile3.x - 13);
                        Header2 tile4 = player.tiles.get(0);
                        tile4.y = (short) (tile4.y + 15);
                    }
                    player.tiles.get(jj).offsetX = 0;
                    player.tiles.get(jj).offsetY = 0;
                    // Hidden-group tiles get code 0; sortAfterTing and the code search in
                    // discardTile depend on this to keep them in front and never pick them.
                    player.tiles.get(jj).setCode((short) 0);
                    player.tiles.get(jj).resId = gameTable.backImages[1];
                } else if (2 == seat) {
                    if (jj > 0) {
                        player.tiles.get(jj).x = (short) (player.tiles.get(jj - 1).x - tableLayout.player2MjOuthandXwidth);
                        player.tiles.get(jj).y = (short) (player.tiles.get(jj - 1).y - tableLayout.player2MjOuthandYheight);
                    } else if (1 == AppConfig.mode) {
                        Header2 tile5 = player.tiles.get(0);
                        tile5.x = (short) (((float) tile5.x) - (5.0f * AppConfig.scaleX));
                    } else {
                        Header2 tile6 = player.tiles.get(0);
                        tile6.x = (short) (tile6.x - 5);
                    }
                    player.tiles.get(jj).offsetX = 0;
                    player.tiles.get(jj).offsetY = 0;
                    player.tiles.get(jj).setCode((short) 0);
                    player.tiles.get(jj).resId = gameTable.backImages[2];
                }
            }
        }
        byte ii2 = (byte) (bottom_len * 3);
        for (byte jj2 = (byte) 0; jj2 < phone_len; jj2 = (byte) (jj2 + 1)) {
            if (1 == seat) {
                if (ii2 > 0) {
                    player.tiles.get(ii2).x = (short) (player.tiles.get(ii2 - 1).x - tableLayout.player1MjOuthandXwidth);
                    player.tiles.get(ii2).y = (short) (player.tiles.get(ii2 - 1).y + tableLayout.player1MjOuthandYheight);
                } else if (1 == AppConfig.mode) {
                    Header2 tile7 = player.tiles.get(0);
                    tile7.x = (short) (((float) tile7.x) - (13.0f * AppConfig.scaleX));
                    Header2 tile8 = player.tiles.get(0);
                    tile8.y = (short) (((float) tile8.y) + (15.0f * AppConfig.scaleY));
                } else {
                    Header2 tile9 = player.tiles.get(0);
                    tile9.x = (short) (tile9.x - 13);
                    Header2 tile10 = player.tiles.get(0);
                    tile10.y = (short) (tile10.y + 15);
                }
                player.tiles.get(ii2).offsetX = 0;
                player.tiles.get(ii2).offsetY = 0;
                // Shown tiles take their codes as well as images, unlike in showHiddenTiles, which
                // changes only images.
                player.tiles.get(ii2).setCode(tempArr[jj2]);
                Logger.log("player.inHandMaJiong.get(index).setMj: " + player.tiles.get(ii2).getCode());
                player.tiles.get(ii2).resId = resolveCardImage(gameTable, seat, tempArr[jj2]);
                ii2 = (byte) (ii2 + 1);
            } else if (2 == seat) {
                if (ii2 > 0) {
                    player.tiles.get(ii2).x = (short) (player.tiles.get(ii2 - 1).x - tableLayout.player2MjOuthandXwidth);
                    player.tiles.get(ii2).y = (short) (player.tiles.get(ii2 - 1).y - tableLayout.player2MjOuthandYheight);
                } else if (1 == AppConfig.mode) {
                    Header2 tile11 = player.tiles.get(0);
                    tile11.x = (short) (((float) tile11.x) - (5.0f * AppConfig.scaleX));
                } else {
                    Header2 tile12 = player.tiles.get(0);
                    tile12.x = (short) (tile12.x - 5);
                }
                player.tiles.get(ii2).offsetX = 0;
                player.tiles.get(ii2).offsetY = 0;
                player.tiles.get(ii2).setCode(tempArr[jj2]);
                player.tiles.get(ii2).resId = resolveCardImage(gameTable, seat, tempArr[jj2]);
                ii2 = (byte) (ii2 + 1);
            }
        }
    }
}
