/*
 * Holds up to three bitmaps, an offset, a visibility flag and a list of Header2 children for one
 * drawn element, and frees all of them through recycle.
 */
package com.solsalix;

import android.graphics.Bitmap;

import com.ixvevel.Header2;

import java.util.ArrayList;
import java.util.List;

public final class BitmapHolder {
	public Bitmap mainBitmap;
	public Bitmap overlayBitmap;
	/**
	 * Sets only the starting capacity of the children list; it does not limit how many entries may
	 * be added.
	 */
	public short capacity;
	public Bitmap shadowBitmap;
	public List<Header2> children;
	public short offsetX;
	public short offsetY;
	public boolean visible;

	public BitmapHolder(short paramShort) {
		this.capacity = paramShort;
		if (this.children == null) {
			this.children = new ArrayList(this.capacity);
		}
	}

	public final void recycle() {
		// A bitmap is recycled and nulled only if it is present and not yet recycled, so a second
		// call skips bitmaps already freed.
		if (this.mainBitmap != null && !this.mainBitmap.isRecycled()) {
			this.mainBitmap.recycle();
			this.mainBitmap = null;
		}
		if (this.overlayBitmap != null && !this.overlayBitmap.isRecycled()) {
			this.overlayBitmap.recycle();
			this.overlayBitmap = null;
		}
		if (this.shadowBitmap != null && !this.shadowBitmap.isRecycled()) {
			this.shadowBitmap.recycle();
			this.shadowBitmap = null;
		}
		if (this.children != null) {
			byte size = (byte) this.children.size();
			for (byte index = 0; index < size; index++) {
				if (this.children.get(index) != null) {
					((Header2) this.children.get(index)).reset();
				}
			}
			// After each child is reset, the list is emptied and dropped, so children stays null
			// afterwards and any later use must check for null.
			this.children.clear();
			this.children = null;
		}
	}
}
