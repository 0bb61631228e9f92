package com.solsalix;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public final class ImageInfo {
	public short offsetX;
	public short offsetY;
	public Bitmap image;
	public short frameHeight;
	public short frameWidth;
	public boolean loaded;
	public List items;

	public ImageInfo() {
		if (this.items == null) {
			this.items = new ArrayList(7);
		}
	}
}
