/*
 * Mutable holder that pairs a text with its width, height and an offset.
 */
package com.game;

public final class TipLayout
{
	public int height;
	public int width;
	public String text;
	public int  offset;
}
