/*
 * Draws VIP tip banners and holds per-level VIP animation state. Each static drawVipTip method
 * paints a half-transparent black rounded box at a fixed canvas position and writes the label from
 * levelName in bold white 24-pixel text inside it, so no instance is needed to draw. An instance
 * keeps the Resources from its Context along with frame index arrays, FrameAnimation references,
 * shown flags and timestamps, and releaseVIPBitmap drops the references. Drawing and release catch
 * every Exception and log it through Logger instead of throwing.
 */
package com.game;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import com.brivinex.game.Logger;

public final class VipBadge
{
	public long timestamp1;
	public long timestamp2;
	public long timestamp3;
	public boolean vipTip0Shown = false;
	public boolean vipTip1Shown = false;
	public boolean vipTip2Shown = false;
	public boolean vipTip3Shown = false;
	public int [] vip1Frames;
	public int [] vip2Frames;
	public int [] vip3Frames;
	public int [] vip4Frames;
	public int [] vip5Frames;
	public int [] vip6Frames;
	public FrameAnimation vip1Anim;
	public FrameAnimation vip2Anim;
	public FrameAnimation vip3Anim;
	public FrameAnimation vip4Anim;
	public FrameAnimation vip5Anim;
	public FrameAnimation vip6Anim;
		
	/**
	 * Maps levels 1 to 6 to fixed labels. Any other value, including 0 or a negative, returns the
	 * empty string, so a caller still draws the backdrop box but no text.
	 */
	private static String levelName(short v)
	{
		String lname = "";
		if (1 == v)
			lname = "初级会员(未赢牌有10%几率开奖)";
		else if (2 == v)
			lname = "高级会员(未赢牌有15%几率开奖)";
		else if (3 == v)
			lname = "白银会员(未赢牌有20%几率开奖)";
		else if (4 == v)
			lname = "黄金会员(未赢牌有30%几率开奖)";
		else if (5 == v)
			lname = "铂金会员(未赢牌有40%几率开奖)";
		else if (6 == v)
			lname = "钻石会员(未赢牌有50%几率开奖)";
		return lname;
	}

	public static void drawVipTip0(Canvas canvas, short level)
	{
		try
		{
			Paint pb = new Paint();
			pb.setFlags(Paint.ANTI_ALIAS_FLAG);
			// An alpha of 128 out of 255 makes the backdrop about half opaque, so the scene behind
			// stays visible.
			pb.setARGB(128, 0, 0, 0);

			// The box spans x 410–780 and y 500–535, which is 370 by 35 pixels with corner radius
			// 10.
			RectF   inset = new RectF(410, 500, 780, 535);
			canvas.drawRoundRect(inset, 10, 10, pb);

			Paint p = new Paint();
			p.setFlags(Paint.ANTI_ALIAS_FLAG);
			p.setFakeBoldText(true);
			p.setTextSize(24);
			p.setColor(Color.WHITE);

			String lname = levelName(level);
			// Drawing at x 420 leaves a 10-pixel left margin. The baseline at y 527 sits 8 pixels
			// above the box's bottom edge at 535.
			canvas.drawText(lname,420,527,p);

		}
		catch(Exception e)
		{
			// Logging here keeps a failed banner from aborting the caller's whole draw pass.
			Logger.log("Exception err in drawVipTip0: " + e.toString());
		}
	}

	public static void drawVipTip1(Canvas canvas, short level)
	{
		try
		{
			Paint pb = new Paint();
			pb.setFlags(Paint.ANTI_ALIAS_FLAG);
			pb.setARGB(128, 0, 0, 0);

			// This is the same 370 by 35 box placed near the top left. The text at 70,197 keeps
			// the 10-pixel margin and the baseline 8 pixels above the bottom at 205.
			RectF   inset = new RectF(60, 170, 430, 205);
			canvas.drawRoundRect(inset, 10, 10, pb);

			Paint p = new Paint();
			p.setFlags(Paint.ANTI_ALIAS_FLAG);
			p.setFakeBoldText(true);
			p.setTextSize(24);
			p.setColor(Color.WHITE);
			String lname = levelName(level);
			canvas.drawText(lname,70,197,p);
		}
		catch(Exception e)
		{
			Logger.log("Exception err in drawVipTip1: " + e.toString());
		}
	}

	public static void drawVipTip3(Canvas canvas, short level)
	{
		try
		{
			Paint pb = new Paint();
			pb.setFlags(Paint.ANTI_ALIAS_FLAG);
			pb.setARGB(128, 0, 0, 0);

			// This is the same 370 by 35 box near the top right at x 855–1225 and y 147–182. The
			// text goes at 865,174.
			RectF   inset = new RectF(855, 147, 1225, 182);
			canvas.drawRoundRect(inset, 10, 10, pb);

			Paint p = new Paint();
			p.setFlags(Paint.ANTI_ALIAS_FLAG);
			p.setFakeBoldText(true);
			p.setTextSize(24);
			p.setColor(Color.WHITE);
			String lname = levelName(level);
			canvas.drawText(lname,865,174,p);

		}
		catch(Exception e)
		{
			Logger.log("Exception err in drawVipTip3: " + e.toString());
		}
	}

	/**
	 * This is set once from the constructor's Context and set to null by releaseVIPBitmap.
	 */
	private Resources resources;

	public VipBadge(Context context)
	{
		resources = context.getResources();
	}

	/**
	 * Nulls resources. Zeroes every element of each non-null frame array before nulling that
	 * field, then nulls each animation field. A null field skips its block, so a second call does
	 * nothing. Afterwards all these fields read null.
	 */
	public final void releaseVIPBitmap()
	{
		try
		{
			if (resources != null)
			{
				resources = null;
			}

			if (vip1Frames != null)
			{
				for (int i = 0; i < vip1Frames.length; ++i)
				{
					vip1Frames[i] = 0;
				}
				vip1Frames = null;
			}

			if (vip2Frames != null)
			{
				for (int i = 0; i < vip2Frames.length; ++i)
				{
					vip2Frames[i] = 0;
				}
				vip2Frames = null;
			}

			if (vip3Frames != null)
			{
				for (int i = 0; i < vip3Frames.length; ++i)
				{
					vip3Frames[i] = 0;
				}
				vip3Frames = null;
			}

			if (vip4Frames != null)
			{
				for (int i = 0; i < vip4Frames.length; ++i)
				{
					vip4Frames[i] = 0;
				}
				vip4Frames = null;
			}

			if (vip5Frames != null)
			{
				for (int i = 0; i < vip5Frames.length; ++i)
				{
					vip5Frames[i] = 0;
				}
				vip5Frames = null;
			}

			if (vip6Frames != null)
			{
				for (int i = 0; i < vip6Frames.length; ++i)
				{
					vip6Frames[i] = 0;
				}
				vip6Frames = null;
			}

			if (vip1Anim != null)
			{
				vip1Anim = null;
			}

			if (vip2Anim != null)
			{
				vip2Anim = null;
			}

			if (vip3Anim != null)
			{
				vip3Anim = null;
			}

			if (vip4Anim != null)
			{
				vip4Anim = null;
			}

			if (vip5Anim != null)
			{
				vip5Anim = null;
			}

			if (vip6Anim != null)
			{
				vip6Anim = null;
			}
		}
		catch (Exception e)
		{
			// Any failure partway through leaves the fields already processed cleared and the rest
			// untouched.
			Logger.log("Exception in releaseVIPBitmap err:" + e.toString());
		}
	}

}
