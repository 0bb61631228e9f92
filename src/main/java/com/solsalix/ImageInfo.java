/*
 * Plain data holder for one image, with its offset, frame size and flags, and a RoundScoreSlot
 * list created with room for seven items.
 */
package com.solsalix;

import android.graphics.Bitmap;

import com.game.RoundScoreSlot;

import java.util.ArrayList;
import java.util.List;

public final class ImageInfo {
	public short offsetX;
	public short offsetY;
	public Bitmap image;
	public short frameHeight;
	public short frameWidth;
	public boolean loaded;
	public boolean visible;
	public List<RoundScoreSlot> items;

	public ImageInfo() {
		if (this.items == null) {
			this.items = new ArrayList(7);
		}
	}
}
