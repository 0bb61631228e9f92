/*
 * Draws the table's per-seat player areas (name, score and rank text, hand tiles, discards and
 * melds) and several overlays: the gang panel, the concealed-lay-down selection panel, waiting
 * tips and option buttons. drawPlayer is the entry point for seats; it renders seat 0 itself,
 * hands seat 1 to drawRotatedPlayer and seat 2 to drawPlayerReversed, and draws nothing for other
 * seat values. All of them read AppConfig.mode. When it is 1 they save the canvas and set an
 * identity matrix for tile and meld drawing, then restore it. If an exception escapes, the catch
 * resets the matrix to AppConfig.scaleX/scaleY, because the matching restore may have been
 * skipped. Every public method catches Exception and logs it rather than letting a draw failure
 * reach the caller.
 */
package game.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import app.util.AppConfig;
import com.brivinex.game.Logger;
import app.util.TableLayout;
import com.game.Sprite;
import model.PlayerInfo;
import com.ixvevel.Header2;
import com.game.RoundScoreSlot;
import game.GameTable;
import com.solsalix.DrawableGroup;
import com.ui.BaseButton;

import java.util.List;

/**
 * 游戏渲染工具类
 */
public final class GameRenderer {

    // ==================== drawPlayer1 ====================

    private static void drawRotatedPlayer(Canvas canvas, PlayerInfo player) {
        // Draws the seat-1 player, whose area is rotated: the info text is turned 90 degrees and
        // melds are stacked vertically, with each layer offset downward and slightly left.
        try {
            if (player.name != null) {
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                paint.setFlags(1);
                paint.setTextSize(24.0F);
                // The rotation is applied around (infoX, infoY) so the name line pivots in place.
                // The rank line at the fixed point (30, 140) is also drawn in this rotated space,
                // so its screen position is not simply (30, 140).
                canvas.save();
                canvas.rotate(90.0F, player.infoX, player.infoY);
                String info = player.name + " <积分:" + player.score + ">";
                canvas.drawText(info, player.infoX, player.infoY, paint);
                canvas.drawText("排名:" + player.scoreText, 30.0F, 140.0F, paint);
                canvas.restore();
            }

            // A value of 1 marks the player as under auto-play, and a yellow "托管中..." label is
            // drawn unrotated at a fixed spot. Any other value draws nothing.
            if (1 == player.trusted) {
                Paint paint = new Paint();
                paint.setColor(Color.YELLOW);
                paint.setFlags(1);
                paint.setTextSize(24.0F);
                canvas.drawText("托管中...", 14.0F, 134.0F, paint);
            }

            // In mode 1 the current matrix holds the screen scale. An identity matrix is set so
            // tiles and melds are drawn in the raw pixel coordinates stored on them. The save here
            // is paired with the restore after the meld loop.
            if (1 == AppConfig.mode) {
                canvas.save();
                Matrix matrix = new Matrix();
                matrix.setScale(1.0F, 1.0F);
                canvas.setMatrix(matrix);
            }

            byte idx;
            // Hand tiles are drawn in index order, so a later tile paints over an earlier one
            // where they overlap. Tiles whose visible flag is off are skipped but still counted by
            // handCount.
            for (idx = 0; idx < player.handCount; idx = (byte) (idx + (byte) 1)) {
                if (player.tiles.get(idx).visible) {
                    player.tiles.get(idx).draw(canvas);
                }
            }

            for (idx = 0; idx < player.discardCount; idx = (byte) (idx + (byte) 1)) {
                if (player.discards.get(idx).visible) {
                    player.discards.get(idx).draw(canvas);
                }
            }

            // stepX is the vertical gap between stacked meld layers, stepY the offset of the extra
            // layer, and stepZ a small leftward shift per layer. Mode 1 uses smaller values, which
            // round to 21, 10 and 2 against 32, 15 and 3 in mode 0.
            int stepX;
            int stepY;
            int stepZ;
            byte meldCount = player.meldCount;
            if (1 == AppConfig.mode) {
                stepX = Math.round(21.333334F);
                stepY = Math.round(10.0F);
                stepZ = Math.round(1.875F);
            } else {
                stepX = 32;
                stepY = 15;
                stepZ = 3;
            }

            // Only melds flagged dirty that have back, middle and front layers are laid out and
            // drawn. Each layer is positioned relative to (posX, posY) before the meld's own draw
            // call.
            for (byte i = 0; i < meldCount; i = (byte) (i + (byte) 1)) {
                if (player.melds.get(i).dirty &&
                        player.melds.get(i).backLayer != null &&
                        player.melds.get(i).middleLayer != null &&
                        player.melds.get(i).frontLayer != null) {
                    short baseX = player.melds.get(i).posX;
                    short baseY = player.melds.get(i).posY;
                    player.melds.get(i).backLayer.x = (short) baseX;
                    player.melds.get(i).backLayer.y = (short) baseY;
                    // Example in mode 0 with base (100, 200): the middle layer goes to (97, 232),
                    // the front to (94, 264) and the extra layer to (97, 215).
                    player.melds.get(i).middleLayer.x = (short) (baseX - stepZ);
                    player.melds.get(i).middleLayer.y = (short) (baseY + stepX);
                    player.melds.get(i).frontLayer.x = (short) (baseX - stepZ * 2);
                    player.melds.get(i).frontLayer.y = (short) (stepX * 2 + baseY);
                    player.melds.get(i).extraLayer.x = (short) (baseX - stepZ);
                    player.melds.get(i).extraLayer.y = (short) (baseY + stepY);
                    player.melds.get(i).draw(canvas, false);
                }
            }
            // Undoes the identity matrix set above, returning to the scaled matrix. In mode 0 no
            // save was made, so no restore is done.
            if (1 == AppConfig.mode) {
                canvas.restore();
            }
        } catch (Exception e) {
            // Reached if anything above threw, possibly between save and restore. The matrix is
            // forced back to the configured scale so later drawing on this canvas is not left
            // unscaled.
            if (1 == AppConfig.mode) {
                Matrix matrix = new Matrix();
                matrix.setScale(AppConfig.scaleX, AppConfig.scaleY);
                canvas.setMatrix(matrix);
            }
            Logger.log("Exception in drawPlayer1 err:" + e.toString());
        }
    }

    // ==================== drawPlayer0 ====================

    public static void drawPlayer(Canvas canvas, PlayerInfo playerInfo, byte sitwei,
                                   Bitmap bitmap, Bitmap bitmap2) {
        // Seat 0 is drawn inline here: horizontal name text, hand tiles with optional substitute
        // and overlay bitmaps, discards and horizontally laid melds. Seats 1 and 2 are delegated.
        // bitmap marks flagged tiles, and bitmap2 replaces a tile's own image when its counter is
        // 1.
        try {
            if (sitwei == 0) {
                if (playerInfo.name != null) {
                    Paint paint = new Paint();
                    // -256 is 0xFFFFFF00, opaque yellow. Flag value 1 is the anti-alias flag, and
                    // setFlags replaces any other flags.
                    paint.setColor(-256);
                    paint.setFlags(1);
                    paint.setTextSize(24.0F);
                    canvas.drawText(playerInfo.name + " <积分:" + playerInfo.score +
                            "> 排名:" + playerInfo.scoreText,
                            playerInfo.infoX, playerInfo.infoY, paint);
                }

                byte idx;
                // Hand tiles are drawn before the mode-1 identity matrix is set, so in mode 1 they
                // are scaled by the canvas matrix, unlike the discards and melds below.
                for (idx = 0; idx < playerInfo.handCount; idx = (byte) (idx + 1)) {
                    if (playerInfo.tiles.get(idx).visible) {
                        // A tile whose counter equals 1 is shown with bitmap2 at its position
                        // instead of its own image. Any other counter value uses the tile's normal
                        // draw.
                        if (1 == playerInfo.tiles.get(idx).counter) {
                            canvas.drawBitmap(bitmap2,
                                    playerInfo.tiles.get(idx).x,
                                    playerInfo.tiles.get(idx).y, null);
                        } else {
                            playerInfo.tiles.get(idx).draw(canvas);
                        }
                        // The flagged overlay is drawn after the tile image, so it appears on top
                        // of whichever image was used.
                        if (playerInfo.tiles.get(idx).flagged) {
                            canvas.drawBitmap(bitmap,
                                    playerInfo.tiles.get(idx).x,
                                    playerInfo.tiles.get(idx).y, null);
                        }
                    }
                }

                if (1 == AppConfig.mode) {
                    canvas.save();
                    Matrix matrix = new Matrix();
                    matrix.setScale(1.0F, 1.0F);
                    canvas.setMatrix(matrix);
                }

                // Discards are drawn from last to first, so earlier discards paint over later ones
                // where they overlap. With discardCount 0 the loop starts at -1 and draws nothing.
                for (idx = (byte) (playerInfo.discardCount - 1); idx >= 0; idx = (byte) (idx - 1)) {
                    if (playerInfo.discards.get(idx).visible) {
                        playerInfo.discards.get(idx).draw(canvas);
                    }
                }

                byte meldCount = playerInfo.meldCount;
                // Because melds are drawn under the identity matrix in mode 1, the lift for the
                // extra layer is scaled by hand. For example, scaleY 1.5 gives round(30.0) = 30
                // pixels, while mode 0 uses 20.
                int offsetY = 1 == AppConfig.mode ? Math.round(20.0F * AppConfig.scaleY) : 20;

                for (byte i = 0; i < meldCount; i = (byte) (i + 1)) {
                    if (playerInfo.melds.get(i).dirty &&
                            playerInfo.melds.get(i).backLayer != null &&
                            playerInfo.melds.get(i).middleLayer != null &&
                            playerInfo.melds.get(i).frontLayer != null) {
                        // Layers are placed side by side, each one tile width minus one pixel to
                        // the right, so adjacent tiles share a one-pixel edge. The extra layer
                        // sits above the middle one.
                        short tileWidth = playerInfo.melds.get(i).backLayer.getWidth();
                        short baseX = playerInfo.melds.get(i).posX;
                        short baseY = playerInfo.melds.get(i).posY;
                        playerInfo.melds.get(i).backLayer.x = (short) baseX;
                        playerInfo.melds.get(i).backLayer.y = (short) baseY;
                        playerInfo.melds.get(i).middleLayer.x = (short) (baseX + tileWidth - 1);
                        playerInfo.melds.get(i).middleLayer.y = (short) baseY;
                        // Example with tileWidth 60 and base (300, 500): middle at x 359, front at
                        // x 418, all at y 500; extra at (359, 480) when offsetY is 20.
                        playerInfo.melds.get(i).frontLayer.x = (short) (baseX + (tileWidth - 1) * 2);
                        playerInfo.melds.get(i).frontLayer.y = (short) baseY;
                        playerInfo.melds.get(i).extraLayer.x = (short) (baseX + tileWidth - 1);
                        playerInfo.melds.get(i).extraLayer.y = (short) (baseY - offsetY);
                        playerInfo.melds.get(i).draw(canvas, false);
                    }
                }

                if (1 == AppConfig.mode) {
                    canvas.restore();
                }
            } else if (sitwei == 1) {
                drawRotatedPlayer(canvas, playerInfo);
            } else if (sitwei == 2) {
                drawPlayerReversed(canvas, playerInfo);
            }
        } catch (Exception e) {
            if (1 == AppConfig.mode) {
                Matrix matrix = new Matrix();
                matrix.setScale(AppConfig.scaleX, AppConfig.scaleY);
                canvas.setMatrix(matrix);
            }
            Logger.log("Exception in drawPlayer0 :err:" + e.toString());
        }
    }

    // ==================== drawGang ====================

    public static void drawGangPage(Canvas canvas, GameTable table) {
        // Draws the gang panel's background and then exactly slots 0 through 6 of its items. With
        // fewer than seven items the get call throws, and the remaining slots are skipped through
        // the logged exception.
        try {
            if (table.showGang.visible) {
                canvas.drawBitmap(table.showGang.image, table.showGang.offsetX, table.showGang.offsetY, null);
                for (byte i = 0; i < 7; i = (byte) (i + 1)) {
                    if (((RoundScoreSlot) table.showGang.items.get(i)).visible) {
                        ((RoundScoreSlot) table.showGang.items.get(i)).draw(canvas);
                    }
                }
            }
        } catch (Exception e) {
            Logger.log("Exception in drawGang err:" + e.toString());
        }
    }

    // ==================== drawAnDao ====================

    public static void drawAnDao(Canvas canvas, GameTable table, TableLayout layout) {
        // Draws the panel where the player picks tiles to lay down concealed: background, OK and
        // cancel images, a two-line instruction and the selectable tiles, with a frame on the
        // selected ones. Each bitmap is skipped if it is null or already recycled, because drawing
        // a recycled bitmap throws.
        try {
            Logger.log("in drawAnDao draw = " + table.confirmPanel.visible);
            if (table.confirmPanel != null && table.confirmPanel.visible) {
                if (table.confirmPanel.mainBitmap != null &&
                        !table.confirmPanel.mainBitmap.isRecycled()) {
                    canvas.drawBitmap(table.confirmPanel.mainBitmap,
                            table.confirmPanel.offsetX, table.confirmPanel.offsetY, null);
                }

                if (table.confirmPanel.overlayBitmap != null &&
                        !table.confirmPanel.overlayBitmap.isRecycled()) {
                    // The OK and cancel images share layout.andaoOkTop as their top, so they sit
                    // on one row and differ only in their left edge.
                    canvas.drawBitmap(table.confirmPanel.overlayBitmap,
                            layout.andaoOkLeft, layout.andaoOkTop, null);
                }

                if (table.confirmPanel.shadowBitmap != null &&
                        !table.confirmPanel.shadowBitmap.isRecycled()) {
                    canvas.drawBitmap(table.confirmPanel.shadowBitmap,
                            layout.andaoCancelLeft, layout.andaoOkTop, null);
                }

                Paint paint = new Paint();
                // -16777216 is 0xFF000000, opaque black, at 36 px with anti-aliasing.
                paint.setColor(-16777216);
                paint.setFlags(1);
                paint.setTextSize(36.0F);
                String label = "请选择您要暗倒的牌并点击确定，取消则不暗倒";
                // The instruction is longer than 12 characters, so it is split after the twelfth.
                // The second part is drawn 60 px below the first, at offsetY + 128 against offsetY
                // + 68, both indented 55 px from the panel's left edge.
                if (label.length() > 12) {
                    canvas.drawText(label.substring(0, 12),
                            table.confirmPanel.offsetX + 55, table.confirmPanel.offsetY + 68, paint);
                    canvas.drawText(label.substring(12, label.length()),
                            table.confirmPanel.offsetX + 55, table.confirmPanel.offsetY + 128, paint);
                } else {
                    canvas.drawText(label,
                            table.confirmPanel.offsetX + 55, table.confirmPanel.offsetY + 68, paint);
                }

                // Every child of the panel is treated as a tile. Null or hidden children are
                // skipped, and a flagged tile gets andaoFrame1Bitmap drawn at its top-left corner
                // to show it is selected.
                byte tileCount = (byte) table.confirmPanel.children.size();
                for (byte i = 0; i < tileCount; i = (byte) (i + 1)) {
                    Header2 tile = (Header2) table.confirmPanel.children.get(i);
                    if (tile != null && tile.visible) {
                        tile.draw(canvas);
                        if (tile.flagged) {
                            canvas.drawBitmap(table.andaoFrame1Bitmap, tile.x, tile.y, null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.log("Exception in drawAnDao err:" + e.toString());
        }
    }

    // ==================== drawWaitTip ====================

    public static void drawWaitTip(Canvas canvas, String tip) {
        // Draws a single yellow 40 px line with its baseline at the fixed screen point (380, 360).
        // A null tip makes drawText throw, and the exception is only logged.
        try {
            Paint paint = new Paint();
            paint.setColor(-256);
            paint.setTextSize(40.0F);
            paint.setFlags(1);
            canvas.drawText(tip, 380.0F, 360.0F, paint);
        } catch (Exception e) {
            Logger.log("Exception in drawWaitTip err:" + e.toString());
        }
    }

    // ==================== drawWaitTip 详情版 ====================

    public static void drawWaitTipDetails(Canvas canvas, String tip, String detail, int remainTiles) {
        // Draws a multi-line yellow tip and an optional detail line. Tip lines are separated by
        // '|' and stacked 46 px apart starting at baseline 200. The detail follows 60 px below the
        // last tip line.
        try {
            Paint paint = new Paint();
            paint.setColor(-256);
            paint.setTextSize(42.0F);
            paint.setFlags(1);
            float drawY = 0.0F;
            if (tip != null) {
                // The pattern "[|]" matches a literal vertical bar. A bare "|" would be a regex
                // alternation of two empty patterns.
                String[] lines = tip.split("[|]");
                byte lineCount = (byte) lines.length;
                for (byte i = 0; i < lineCount; i = (byte) (i + 1)) {
                    drawY = 200 + i * 46;
                    // A line whose trimmed text is exactly "还剩桌数:" gets remainTiles appended.
                    // compareTo returning 0 means the strings are equal. For example, remainTiles
                    // 3 gives "还剩桌数:3".
                    if (lines[i].trim().compareTo("还剩桌数:") == 0) {
                        lines[i] = lines[i] + remainTiles;
                    }
                    canvas.drawText(lines[i], 430.0F, drawY, paint);
                }
            }
            if (detail != null) {
                // drawY holds the last tip line's baseline. For tip "A|B" that is 246, so the
                // detail goes at 306. With a null tip drawY stays 0 and the detail is drawn at 60.
                drawY += 60.0F;
                // A detail longer than 15 characters is split after the fifteenth, and the rest
                // goes 45 px lower. Only two lines are produced, so a very long remainder is not
                // wrapped again.
                if (detail.length() > 15) {
                    canvas.drawText(detail.substring(0, 15), 380.0F, drawY, paint);
                    canvas.drawText(detail.substring(15, detail.length()), 380.0F, drawY + 45.0F, paint);
                } else {
                    canvas.drawText(detail, 380.0F, drawY, paint);
                }
            }
        } catch (Exception e) {
            Logger.log("Exception in drawWaitTip err:" + e.toString());
        }
    }

    // ==================== DrawOptButtons ====================

    public static void drawOptButtons(Canvas canvas, List optButtons) {
        // Each element is cast to BaseButton, so the list must hold only buttons. A visible button
        // is drawn with its current image at its own (getX, getY), and hidden buttons are skipped.
        try {
            for (byte i = 0; i < optButtons.size(); i = (byte) (i + 1)) {
                if (((BaseButton) optButtons.get(i)).isVisible()) {
                    canvas.drawBitmap(((BaseButton) optButtons.get(i)).getCurrentImage(),
                            ((BaseButton) optButtons.get(i)).getX(),
                            ((BaseButton) optButtons.get(i)).getY(), null);
                }
            }
        } catch (Exception e) {
            Logger.log("Exception in DrawOptButtons err:" + e.toString());
        }
    }

    // ==================== drawPlayer3 reversed ====================

    private static void drawPlayerReversed(Canvas canvas, PlayerInfo player) {
        // Draws the seat-2 player, the mirror of seat 1 on the right side. Hand tiles, discard
        // rows and melds are drawn back to front, and meld layers stack upward from their base.
        try {
            if (player.name != null) {
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                paint.setFlags(1);
                paint.setTextSize(24.0F);
                canvas.save();
                canvas.rotate(90.0F, player.infoX, player.infoY);
                String info = player.name + " <积分:" + player.score + ">";
                canvas.drawText(info, player.infoX, player.infoY, paint);
                // As in the rotated seat, this rank line is drawn inside the 90-degree rotation
                // around (infoX, infoY), so (1280, 200) is in rotated coordinates.
                canvas.drawText("排名:" + player.scoreText, 1280.0F, 200.0F, paint);
                canvas.restore();
            }

            if (1 == player.trusted) {
                Paint paint = new Paint();
                paint.setColor(Color.YELLOW);
                paint.setFlags(1);
                paint.setTextSize(24.0F);
                canvas.drawText("托管中...", 1176.0F, 150.0F, paint);
            }

            if (1 == AppConfig.mode) {
                canvas.save();
                Matrix matrix = new Matrix();
                matrix.setScale(1.0F, 1.0F);
                canvas.setMatrix(matrix);
            }

            byte idx;
            // Hand tiles go from last to first so that lower-index tiles end up on top where they
            // overlap.
            for (idx = (byte) (player.handCount - 1); idx >= 0; idx = (byte) (idx - (byte) 1)) {
                if (player.tiles.get(idx).visible) {
                    player.tiles.get(idx).draw(canvas);
                }
            }

            // Discards are grouped in rows of seven, at indices 0-6, 7-13 and 14 onward. The rows
            // are drawn in that order, and each row from its highest index down. Example: with
            // discardCount 10, tiles 6 to 0 are drawn, then 9 to 7. With 5, tiles 4 to 0.
            if (player.discardCount > 7) {
                for (idx = 6; idx >= 0; idx = (byte) (idx - 1)) {
                    if (player.discards.get(idx).visible) {
                        player.discards.get(idx).draw(canvas);
                    }
                }
                if (player.discardCount > 14) {
                    for (idx = 13; idx >= 7; idx = (byte) (idx - 1)) {
                        if (player.discards.get(idx).visible) {
                            player.discards.get(idx).draw(canvas);
                        }
                    }
                    for (idx = (byte) (player.discardCount - 1); idx >= 14; idx = (byte) (idx - 1)) {
                        if (player.discards.get(idx).visible) {
                            player.discards.get(idx).draw(canvas);
                        }
                    }
                } else {
                    for (idx = (byte) (player.discardCount - 1); idx >= 7; idx = (byte) (idx - 1)) {
                        if (player.discards.get(idx).visible) {
                            player.discards.get(idx).draw(canvas);
                        }
                    }
                }
            } else {
                for (idx = (byte) (player.discardCount - 1); idx >= 0; idx = (byte) (idx - 1)) {
                    if (player.discards.get(idx).visible) {
                        player.discards.get(idx).draw(canvas);
                    }
                }
            }

            // stepY is the small leftward shift per stacked layer, halfWidth the vertical rise per
            // layer, and fullWidth the rise of the extra layer. In mode 1 these round to 1, 24 and
            // 32, against 2, 36 and 48 in mode 0.
            int stepY;
            int halfWidth;
            int fullWidth;
            byte meldCount = player.meldCount;
            if (1 == AppConfig.mode) {
                stepY = Math.round(1.25F);
                halfWidth = Math.round(24.0F);
                fullWidth = Math.round(32.0F);
            } else {
                stepY = 2;
                halfWidth = 36;
                fullWidth = 48;
            }

            // Melds are drawn last to first, and the front layer is placed first. The final draw
            // call passes true, unlike the false used by the other seats.
            for (byte i = (byte) (meldCount - 1); i >= 0; i = (byte) (i - (byte) 1)) {
                if (player.melds.get(i).dirty &&
                        player.melds.get(i).backLayer != null &&
                        player.melds.get(i).middleLayer != null &&
                        player.melds.get(i).frontLayer != null) {
                    short baseX = player.melds.get(i).posX;
                    short baseY = player.melds.get(i).posY;
                    // Example in mode 0 with base (1100, 400): front at (1096, 328), middle at
                    // (1098, 364), back at (1100, 400), extra at (1098, 352).
                    player.melds.get(i).frontLayer.x = (short) (baseX - stepY * 2);
                    player.melds.get(i).frontLayer.y = (short) (baseY - halfWidth * 2);
                    player.melds.get(i).middleLayer.x = (short) (baseX - stepY);
                    player.melds.get(i).middleLayer.y = (short) (baseY - halfWidth);
                    player.melds.get(i).backLayer.x = (short) baseX;
                    player.melds.get(i).backLayer.y = (short) baseY;
                    player.melds.get(i).extraLayer.x = (short) (baseX - stepY);
                    player.melds.get(i).extraLayer.y = (short) (baseY - fullWidth);
                    player.melds.get(i).draw(canvas, true);
                }
            }
            if (1 == AppConfig.mode) {
                canvas.restore();
            }
        } catch (Exception e) {
            if (1 == AppConfig.mode) {
                Matrix matrix = new Matrix();
                matrix.setScale(AppConfig.scaleX, AppConfig.scaleY);
                canvas.setMatrix(matrix);
            }
            Logger.log("Exception in drawPlayer3 err:" + e.toString());
        }
    }

    // ==================== drawWaitTip 大字版 ====================

    public static void drawWaitTipLarge(Canvas canvas, String tip) {
        // Same as drawWaitTip but in 44 px text with its baseline at (430, 300), for a shorter
        // single-line message.
        try {
            Paint paint = new Paint();
            paint.setColor(-256);
            paint.setTextSize(44.0F);
            paint.setFlags(1);
            canvas.drawText(tip, 430.0F, 300.0F, paint);
        } catch (Exception e) {
            Logger.log("Exception in drawWaitTip err:" + e.toString());
        }
    }
}
