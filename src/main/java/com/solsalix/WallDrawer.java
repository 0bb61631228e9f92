/*
 * Animates the wall sprites and the deal one frame per call. updateStack, updateStackGive and
 * drawRoll each advance a private step counter, fire a WallListener callback when their sequence
 * ends, and reset that counter. setListener must be called before any of them. The wall array is
 * read as four sections: 0-21, 22-41, 42-63 and 64-83.
 */
package com.solsalix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.game.Sprite;
import com.ixvevel.TableInfo;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Logger;

public final class WallDrawer {
	/**
	 * Frame of drawRoll, running 0 to 52.
	 */
	private byte rollIndex = 0;
	private WallListener listener;
	/**
	 * Number of updateStack calls; stepCount % 4 picks the section that grows.
	 */
	private byte stepCount;
	/**
	 * Visible sprite count per wall section, capped at the section's size.
	 */
	private byte[] stackCounts = new byte[4];
	/**
	 * Frame of updateStackGive, running 0 to 10.
	 */
	private byte giveStep;
	/**
	 * Visible hand cards per player, capped at 12.
	 */
	private byte[] handCounts = new byte[3];
	private short giveIndex;
	Context context;

	public WallDrawer(Context context) {
		this.context = context;
	}

	/**
	 * The first three sections are drawn from high index to low. The last is drawn in pairs with
	 * the odd sprite first, so the even one paints over it. sps needs at least 84 entries; any
	 * exception stops drawing and is only logged.
	 */
	public static void drawWall(Canvas canvas, Sprite[] sps) {
		short i = 0;
		try {
			for (i = 21; i >= 0; i--)
				if (sps[i].visible)
					sps[i].draw(canvas);
			for (i = 41; i > 21; i--)
				if (sps[i].visible)
					sps[i].draw(canvas);
			for (i = 63; i > 41; i--)
				if (sps[i].visible)
					sps[i].draw(canvas);

			for (i = 64; i < 84; i += 2) {
				if (sps[i + 1].visible)
					sps[i + 1].draw(canvas);
				if (sps[i].visible)
					sps[i].draw(canvas);
			}
		} catch (Exception err) {
			Logger.log("Exception in DrawWall err:" + err.toString());
		}
	}

	/**
	 * Later update calls would reach these nulled references.
	 */
	public void release() {
		if (stackCounts != null)
			stackCounts = null;
		if (handCounts != null)
			handCounts = null;
		if (listener != null)
			this.listener = null;
		if (context != null)
			this.context = null;
	}

	/**
	 * sezhi packs four one-based values, one per byte, and each minus one indexes bmps2:
	 * 0x04030201 gives 0, 1, 2, 3. Frames 0-11 cycle bmps, 12-23 show the first pair, 24-27 draw
	 * nothing, 28-39 cycle with sides swapped, and 40-51 show the second pair. The 53rd call fires
	 * onRollFinished. A zero byte gives index -1, and the catch ends the roll early.
	 */
	public void drawRoll(Canvas canvas, int sezhi, Bitmap[] bmps, Bitmap[] bmps2) {
		try {
			byte checkA1 = (byte) (sezhi - 1);
			byte checkA2 = (byte) ((sezhi >> 8) - 1);
			byte checkB1 = (byte) ((sezhi >> 16) - 1);
			byte checkB2 = (byte) ((sezhi >> 24) - 1);
			Logger.log("sezhi = " + sezhi + "checkA1 = " + checkA1
					+ " checkA2 = " + checkA2 + " cheackB1 = " + checkB1
					+ " checkB2 = " + checkB2);

			if (rollIndex < 12) {
				canvas.drawBitmap(bmps[(rollIndex) % bmps.length], 600, 300,
						null);
				canvas.drawBitmap(bmps[(rollIndex + 6) % bmps.length], 700,
						300, null);
			} else if (rollIndex > 11 && rollIndex < 24) {
				canvas.drawBitmap(bmps2[checkA1], 600, 300, null);
				canvas.drawBitmap(bmps2[checkA2], 700, 300, null);
			}

			else if (rollIndex > 27 && rollIndex < 40) {
				canvas.drawBitmap(bmps[(rollIndex + 6) % bmps.length], 600, 300,
						null);
				canvas.drawBitmap(bmps[(rollIndex) % bmps.length], 700, 300,
						null);
			} else if (rollIndex > 39 && rollIndex < 52) {
				canvas.drawBitmap(bmps2[checkB1], 600, 300, null);
				canvas.drawBitmap(bmps2[checkB2], 700, 300, null);
			}

			rollIndex++;
			if (rollIndex > 52) {
				listener.onRollFinished();
				rollIndex = 0;
			}
		} catch (Exception err) {
			listener.onRollFinished();
			rollIndex = 0;
			Logger.log("Exception in Roll err:" + err.toString());
		}
	}

	public void setListener(WallListener listener) {
		this.listener = listener;
	}

	/**
	 * Calls 0-8 deal, calls 9 and 10 take the extra sprites and reveal hands, and the 11th call
	 * finishes. The catch still shows player 0's faces but leaves giveStep unchanged.
	 */
	public void updateStackGive(short comp_index, byte seat, Sprite[] wall,
			TableInfo[] players) {
		int temp = 0;

		try {
			if (giveStep < 9) {
				// Each step hides sprites from comp_index up to four more than before, wrapping
				// mod 84. With comp_index 80 and step 1, it hides 80-83 and 0-3 and sets giveIndex
				// to 88.
				short start = (short) (comp_index + 4 + giveStep * 4);
				if (giveStep >= 0 && giveStep < 9) {
					for (int j = comp_index; j < start; j++)
						wall[j % 84].visible = false;
					giveIndex = (short) start;
				}

				// Steps go to seat, seat+2 and seat+1 (mod 3) in turn, so over three rounds each
				// player gets 4+4+4 = 12.
				if (giveStep % 3 == 0) {
					temp = handCounts[seat % 3];
					handCounts[seat % 3] = (byte) (handCounts[seat % 3] + 4);
					Logger.log("temp1 = " + temp + "cardnum_inhand[seat % 3] = "
							+ handCounts[seat % 3] + "seat%3 = " + (seat % 3));
					if (handCounts[seat % 3] > 12) {
						handCounts[seat % 3] = 12;
					}
					for (int i = 0; i < handCounts[seat % 3]; i++)
						players[seat % 3].handCards.get(i).visible = true;
					Logger.log("庄家座位号。。。。 players[seat % 3] = "
							+ players[seat % 3]);
				}

				else if (giveStep % 3 == 1) {
					temp = handCounts[(seat + 2) % 3];
					handCounts[(seat + 2) % 3] = (byte) (handCounts[(seat + 2) % 3] + 4);
					Logger.log("temp2 = " + temp
							+ "cardnum_inhand[(seat+2)%3]] = "
							+ handCounts[(seat + 2) % 3] + "seat%3 = "
							+ ((seat + 2) % 3));
					if (handCounts[(seat + 2) % 3] > 12) {
						handCounts[(seat + 2) % 3] = 12;
					}
					for (int i = 0; i < handCounts[(seat + 2) % 3]; i++)
						players[(seat + 2) % 3].handCards.get(i).visible = true;
					Logger.log("庄家座位号。。。。 players[(seat+2) % 3] = "
							+ players[seat % 3]);
				}

				else if (giveStep % 3 == 2) {
					temp = handCounts[(seat + 1) % 3];
					handCounts[(seat + 1) % 3] = (byte) (handCounts[(seat + 1) % 3] + 4);
					Logger.log("temp3 = " + temp
							+ "cardnum_inhand[(seat+1)%3] = "
							+ handCounts[(seat + 1) % 3] + "seat%3 = "
							+ ((seat + 1) % 3));
					if (handCounts[(seat + 1) % 3] > 12) {
						handCounts[(seat + 1) % 3] = 12;
					}
					for (int i = 0; i < handCounts[(seat + 1) % 3]; i++)
						players[(seat + 1) % 3].handCards.get(i).visible = true;
					Logger.log("庄家座位号。。。。 players[(seat) % 3] = "
							+ players[seat % 3]);
				}
			}
			if (giveStep > 8 && giveStep < 12) {
				// For step 9 with giveIndex 88, index is 4; the listener gets 4, and its pair
				// partner 5 is hidden.
				int index = (short) ((giveIndex + (giveStep - 9) * 1) % 84);
				listener.onStackIndex((short) index);
				if ((index) % 2 == 0) {
					index++;
					wall[index].visible = false;
				} else {
					index--;
					wall[index].visible = false;
				}
			}

			// Adds 6 to the y of every card of player 0.
			if (giveStep == 9)
				for (int i = 0; i < players[0].handCards.size(); i++)
					players[0].handCards.get(i).y += 6;

			if (giveStep == 10) {
				for (int i = 0; i < players[0].handCards.size(); i++)

				if (players[0].handCards.get(i).getUnsignedCode() != 0) {
					players[1].handCards.get(i).visible = true;
					players[2].handCards.get(i).visible = true;
					Logger.log("mj = "
							+ players[0].handCards.get(i).getUnsignedCode()
							+ " i = " + i
							+ "inHandCount = " + players[0].handCardCount + "\n");
					// Card code 5 gives resource name "o105".
					String back = "o"
							+ Short.toString((short) (players[0].handCards.get(
									i).getUnsignedCode() + 100));
					int rid0 = BitmapLoader.getResourceId(context, back);
					players[0].handCards.get(i).resId = rid0;

					players[0].handCards.get(i).visible = true;
				}
			}
			giveStep++;
			if (giveStep > 10) {
				listener.onGiveFinished();

				giveStep = 0;
				giveIndex = 0;
				for (byte i = 0; i < 3; i++) {
					handCounts[i] = 0;
				}
			}
		} catch (Exception err) {
			for (int i = 0; i < players[0].handCards.size(); i++)
				if (players[0].handCards.get(i).getUnsignedCode() != 0) {
					Logger.log("mj = "
							+ players[0].handCards.get(i).getUnsignedCode()
							+ " i = " + i
							+ "inHandCount = " + players[0].handCardCount + "\n");
					String back = "o"
							+ Short.toString((short) (players[0].handCards.get(
									i).getUnsignedCode() + 100));
					int rid0 = BitmapLoader.getResourceId(context, back);
					players[0].handCards.get(i).resId = rid0;
					players[0].handCards.get(i).visible = true;
				}
			Logger.log("Exception in UpdataStack_Give err:" + err.toString());
		}
	}

	/**
	 * Each call adds 8 to one section in the order 0, 1, 2, 3, capped at 22, 20, 22 and 20.
	 * Section 3 reaches 8, 16 and 20 on calls 4, 8 and 12, so the twelfth call fires
	 * onStackFinished and resets. On an exception all 84 sprites are shown and the build finishes
	 * at once.
	 */
	public void updateStack(Sprite[] wall) {
		byte i = 0;
		try {
			if (stepCount % 4 == 0) {
				stackCounts[0] = (byte) (stackCounts[0] + 8);
				if (stackCounts[0] > 22) {
					stackCounts[0] = 22;
				}
				for (i = 0; i < stackCounts[0]; i++)
					wall[i].visible = true;
			}
			if (stepCount % 4 == 1) {
				stackCounts[1] = (byte) (stackCounts[1] + 8);
				if (stackCounts[1] > 20) {
					stackCounts[1] = 20;
				}
				for (i = 22; i < (stackCounts[1] + 22); i++)
					wall[i].visible = true;
			}
			if (stepCount % 4 == 2) {
				stackCounts[2] = (byte) (stackCounts[2] + 8);
				if (stackCounts[2] > 22) {
					stackCounts[2] = 22;
				}
				for (i = 42; i < (stackCounts[2] + 42); i++)
					wall[i].visible = true;
			}
			if (stepCount % 4 == 3) {
				stackCounts[3] = (byte) (stackCounts[3] + 8);
				if (stackCounts[3] > 20) {
					stackCounts[3] = 20;
				}
				for (i = 64; i < (stackCounts[3] + 64); i++)
					wall[i].visible = true;
			}
			stepCount++;
			if (stackCounts[3] > 19) {
				listener.onStackFinished();

				stepCount = 0;
				for (i = 0; i < 4; i++) {
					stackCounts[i] = 0;
				}
			}
		} catch (Exception err) {
			for (i = 0; i < 84; i++) {
				wall[i].visible = true;
			}
			listener.onStackFinished();

			stepCount = 0;
			for (i = 0; i < 4; i++) {
				stackCounts[i] = 0;
			}

			Logger.log("Exception in UpdataStack err:" + err.toString());
		}
	}
}
