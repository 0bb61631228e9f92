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
	public int [] layerPixels0;
	public int [] layerPixels1;
	public int [] layerPixels2;
	public int [] layerPixels3;
	public int [] layerPixels4;
	public int [] layerPixels5;
	public FrameAnimation layer0;
	public FrameAnimation layer1;
	public FrameAnimation layer2;
	public FrameAnimation layer3;
	public FrameAnimation layer4;
	public FrameAnimation layer5;
		
	/**
	 * Maps a VIP level to its display label; levels outside 1 to 6, including 0 and negatives,
	 * yield an empty string, so the tip box is drawn with no text.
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
			// Alpha 128 gives a half-transparent black backing so the white label stays readable
			// over any scene.
			pb.setARGB(128, 0, 0, 0);

			// The box is 370 by 35 pixels; the text baseline at 527 sits 8 pixels above its bottom
			// edge of 535, and each tip variant keeps that same geometry at a different position.
			RectF   inset = new RectF(410, 500, 780, 535);
			canvas.drawRoundRect(inset, 10, 10, pb);

			Paint p = new Paint();
			p.setFlags(Paint.ANTI_ALIAS_FLAG);
			p.setFakeBoldText(true);
			p.setTextSize(24);
			p.setColor(Color.WHITE);

			String lname = levelName(level);
			canvas.drawText(lname,420,527,p);

		}
		catch(Exception e)
		{
			// Drawing failures are logged and swallowed so a bad frame never aborts the caller's
			// render pass.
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

			// Same 370 by 35 box as drawVipTip0, moved to the upper left; baseline 197 is again 8
			// above the bottom at 205.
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

			// Same box placed at the upper right: 855 plus 370 gives 1225, and baseline 174 is 8
			// above the bottom at 182.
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

	private Resources resources;

	public VipBadge(Context context)
	{
		resources = context.getResources();
	}

	/**
	 * Zeroes each pixel buffer before dropping it, then drops the animations and the resources
	 * handle; calling it again is harmless because every step is null-guarded.
	 */
	public final void releaseVIPBitmap()
	{
		try
		{
			// After this the instance no longer holds resources, so anything that loads from them
			// needs a new VipBadge.
			if (resources != null)
			{
				resources = null;
			}

			if (layerPixels0 != null)
			{
				for (int i = 0; i < layerPixels0.length; ++i)
				{
					layerPixels0[i] = 0;
				}
				layerPixels0 = null;
			}

			if (layerPixels1 != null)
			{
				for (int i = 0; i < layerPixels1.length; ++i)
				{
					layerPixels1[i] = 0;
				}
				layerPixels1 = null;
			}

			if (layerPixels2 != null)
			{
				for (int i = 0; i < layerPixels2.length; ++i)
				{
					layerPixels2[i] = 0;
				}
				layerPixels2 = null;
			}

			if (layerPixels3 != null)
			{
				for (int i = 0; i < layerPixels3.length; ++i)
				{
					layerPixels3[i] = 0;
				}
				layerPixels3 = null;
			}

			if (layerPixels4 != null)
			{
				for (int i = 0; i < layerPixels4.length; ++i)
				{
					layerPixels4[i] = 0;
				}
				layerPixels4 = null;
			}

			if (layerPixels5 != null)
			{
				for (int i = 0; i < layerPixels5.length; ++i)
				{
					layerPixels5[i] = 0;
				}
				layerPixels5 = null;
			}

			if (layer0 != null)
			{
				layer0 = null;
			}

			if (layer1 != null)
			{
				layer1 = null;
			}

			if (layer2 != null)
			{
				layer2 = null;
			}

			if (layer3 != null)
			{
				layer3 = null;
			}

			if (layer4 != null)
			{
				layer4 = null;
			}

			if (layer5 != null)
			{
				layer5 = null;
			}
		}
		catch (Exception e)
		{
			Logger.log("Exception in releaseVIPBitmap err:" + e.toString());
		}
	}

}
