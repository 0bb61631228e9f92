/*
 * Mutable holder for one frame: a Bitmap, its visibility, short position and size, and a byte
 * alpha.
 */
package com.game;

import android.graphics.Bitmap;

public final class SpriteFrame
{
	public boolean visible;
	public short x;
	public short y;
	public short frameWidth;
	public short frameHeight;
	public Bitmap bitmap;
	public byte alpha;
}
