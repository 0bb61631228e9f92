/*
 * One odometer column for PriceAnimation: its ten digit strings and their positions, the digit to
 * stop on, and a non-zero flag while it still moves.
 */
package com.zentafen;

/**
 * 奖池数字动画效果
 */
final class PriceColumn {

	public String[] digits;
	public float[] xPositions;
	public float[] yPositions;
	public byte scrolling;
	public byte targetDigit;

	@SuppressWarnings("unused")
	final PriceAnimation owner;

	PriceColumn(PriceAnimation priceAnimation) {
		owner = priceAnimation;
		digits = null;
		xPositions = null;
		yPositions = null;
		scrolling = 1;
		targetDigit = 0;
	}
}
