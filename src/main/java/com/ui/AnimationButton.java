/*
 * Button that draws its image and, over it, a list of short messages that fade in and out in turn.
 * addText or addTexts fill the list and switch text drawing on. drawTexts runs two alternating
 * slots so the next message fades in while the previous one fades out. restart resets both slots
 * to the first message and also runs when a cycle times out or drawing throws.
 */
package com.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.brivinex.game.Logger;

import java.util.ArrayList;

public final class AnimationButton extends BaseButton
{
	public boolean	enabled		= true;
	private int		initTime	= 0;

	private ArrayList messages1	= null;
	/**
	 * Start times are System.currentTimeMillis cast to int; subtracting two such values still
	 * gives the true elapsed ms while the span stays under about 24 days.
	 */
	private int		startTimes[]	= new int[2];
	private String	currentTexts[]	= new String[2];
	private int		currentSlot		= 0;
	private int		textIndex		= 0;
	private boolean			slotDone[]		= {true,true};
	private boolean			running			= false;
	private int				activeCount		= 0;
	private Bitmap			bitmaps[]		= null;

	public AnimationButton(Bitmap footImage, Bitmap imageActing, Bitmap imageOver)
	{
		super(162, 5, (short) 15, footImage, imageActing, imageOver);
		messages1 = new ArrayList();
		currentSlot = 0;
		startTimes[0] = (int) System.currentTimeMillis();
		activeCount = 1;
		textIndex = 0;
	}

	private void drawTexts(Canvas canvas)
	{
		try
		{
			if (running)
			{
				int 	currentTime	= (int) System.currentTimeMillis();
				Paint	paint		= new Paint();
				paint.setTextSize(24);
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setFakeBoldText(true);
				int alphas[] = new int[2];

				// Per slot, alpha rises as elapsed/4 for the first 2 s and is clamped at 255 from
				// about 1020 ms. It stays 255 until 8 s, then falls as (10000 - elapsed)/4 to 0 at
				// 10 s, e.g. 9000 ms gives 250.
				for (int i = 0; i < activeCount; i++)
				{
					if ((currentTime - startTimes[i]) < 2000)
					{
						alphas[i] = (currentTime - startTimes[i]) / 4;
					}
					if ((currentTime - startTimes[i]) > 2000 && (currentTime - startTimes[i]) < 8000)
					{
						alphas[i] = 255;
					}
					if ((currentTime - startTimes[i]) > 8000 && (currentTime - startTimes[i]) < 10000)
					{
						// At the start of a fade-out the other slot takes the next message in list
						// order and restarts its clock, so two texts cross-fade; the index wraps
						// by messages1.size().
						if (slotDone[i])
						{
							activeCount 	= 2;
							currentSlot		= ++currentSlot % 2;
							textIndex		= ++textIndex % messages1.size();
							startTimes[currentSlot] = (int) System.currentTimeMillis();
							currentTexts[currentSlot] = (String)messages1.get(textIndex);
							slotDone[i] 	= false;
						}
						alphas[i] = (10000 - (currentTime - startTimes[i])) / 4;
					}
					if (alphas[i] < 0)
					{
						alphas[i] = 0;
					}
					alphas[i] = (alphas[i] > 255 ? 255 : alphas[i]);
					if ((currentTime - startTimes[i]) >= 10000)
					{
						slotDone[i] = true;
						alphas[i] 	= 0;
					}
					// Once any slot's clock passes 19 s the cycle restarts from the first message
					// and nothing more is drawn this frame.
					if ((currentTime - startTimes[i]) >= 19000)
					{
						slotDone[i] = true;
						alphas[i] = 0;
						restart();
						return;
					}

					paint.setARGB(alphas[i], 255, 255, i * 255);
					float fTxtWidth = new Paint().measureText(currentTexts[i]);
					// Text is centred in a span chosen by length (93, 84, 75 or 72 px), e.g. a
					// 4-character text measuring 60 px starts 12 px right of getX().
					if (currentTexts[i].length() == 3)
					{
						canvas.drawText(currentTexts[i], (93.0f - fTxtWidth) / 2 + getX(), this.getY() + 32, paint);
					}
					else if (currentTexts[i].length() == 4)
					{
						canvas.drawText(currentTexts[i], (84.0f - fTxtWidth) / 2 + getX(), this.getY() + 32, paint);
					}
					else if (currentTexts[i].length() == 5)
					{
						canvas.drawText(currentTexts[i], (75.0f - fTxtWidth) / 2 + getX(), this.getY() + 32, paint);
					}
					else
					{
						canvas.drawText(currentTexts[i], (72.0f - fTxtWidth) / 2 + getX(), this.getY() + 32, paint);
					}
				}
			}
		}
		catch (Exception e)
		{
			restart();
			Logger.log("Exception AnimationButton drawString Err" + e.toString());
		}
	}
	public final void restart()
	{
		try
		{
			startTimes[0] 	= (initTime = (int)System.currentTimeMillis());
			currentSlot 	= 0;
			textIndex 		= 0;
			activeCount = 1;
			currentTexts[0] = (String)messages1.get(0);
			running 		= true;
			for (int i = 0; i < 2; i++)
			{
				slotDone[i] = true;
			}
		}
		catch (Exception e)
		{
			Logger.log("Exception AnimationButton Init Err:" + e.toString());
		}
	}
	public final void setMessageAt(int index,String text)
	{
		messages1.set(index,text);
	}
	public final void draw(Canvas canvas)
	{
		try
		{
			 Bitmap curImage = getCurrentImage();
			 if(null!=curImage)
			 {
				 final Rect src = new Rect(0,0,curImage.getWidth(),curImage.getHeight());
				 // Rect takes right and bottom edges, so the image is stretched from (getX(),
				 // getY()) to the fixed corner (298, 50).
				 final Rect dst = new Rect((int)getX(),(int)getY(),298,50);
				 canvas.drawBitmap(curImage, src,dst, null);
			 }
			 drawTexts(canvas);
		}
		catch (Exception e)
		{
			Logger.log("Exception AnimationButton draw Err" + e.toString());
		}
	}
	public final void addText(String message)
	{
		messages1.add(message);
		currentTexts[0] = (String)messages1.get(0);
		running = true;
	}
	/**
	 * Each message is cut to its first 6 characters, e.g. "abcdefgh" becomes "abcdef".
	 */
	public final void addTexts(String messages[])
	{
		for (String message : messages)
			{int maxLen = message.length() > 6 ? 6: message.length();
			String txt="";
			for (int i = 0; i < maxLen; i++)
			{
				txt+=message.charAt(i);
			}
			messages1.add(txt);
		}
		currentTexts[0] 	= (String)messages1.get(0);
		running = true;
	}
	/**
	 * Only the list is emptied; running and the texts already in the slots stay as they are.
	 */
	public final void clear()
	{
		for(Object msg:messages1)
		{
		}
		messages1.clear();
	}
}
