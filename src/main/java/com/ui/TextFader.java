/*
 * Draws a string that rises and fades over 26 calls, then on the 27th call resets its counters and
 * clears active without drawing.
 */
package com.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class TextFader
{
	private int frame;
	private int alpha;
	private int offset;
	public boolean active;

	public TextFader()
	{
		this.frame = 0;
		this.alpha = 255;
		this.offset = 0;
		this.active = false;
	}
	public final void drawFading(Canvas g, String str, Paint paint)
	{
		// With integer division, e.g. 6 characters give 560 - 3 * 23 = 491.
		final int x = 560 - (str.length() / 2) * 23;
		this.frame++;
		if (this.frame > 26)
		{
			this.active = false;
			this.frame = 0;
			this.alpha = 255;
			this.offset = 0;
		}
		else
		{
			// Offset climbs 7 px per call until it first reaches 161, and alpha drops 10 per call,
			// reaching 0 on the 26th call.
			if (this.offset < 160)
			{
				this.offset += 7;
			}
			if (this.alpha > 0)
			{
				this.alpha -= 10;
			}
			if (this.alpha < 0)
				{
				this.alpha = 0;
			}
			paint.setAlpha(this.alpha);
			g.drawText(str, x, 260 - this.offset, paint);
		}
	}
}
