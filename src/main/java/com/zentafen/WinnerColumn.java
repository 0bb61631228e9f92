/*
 * One rolling column for WinnerAnimation: its ten digit bitmaps and their positions, the digit to
 * stop on, and a non-zero flag while it still moves.
 */
package com.zentafen;

import android.graphics.Bitmap;

final class WinnerColumn {

	public Bitmap[] digits;
	public float[] xPositions;
	public float[] yPositions;
	public byte scrolling;
	public byte targetDigit;
	
	@SuppressWarnings("unused")
	final WinnerAnimation owner;

	WinnerColumn(WinnerAnimation winnerAnimation) {
		owner = winnerAnimation;
		digits = null;
		xPositions = null;
		yPositions = null;
		scrolling = 1;
		targetDigit = 0;
	}
}
