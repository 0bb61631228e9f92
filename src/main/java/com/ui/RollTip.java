/*
 * Singleton ticker that scrolls queued messages from right to left across a fixed band. addText
 * queues a message in a CacheMessage, and each draw call takes at most one queued message and
 * appends it to the shown text. draw paints a translucent rounded box and clips to the band. It
 * then draws the text with a yellow gradient at scrollX, which moves 5 px left per call. Once the
 * text has scrolled past the left edge, it is cleared, scrollX returns to the right edge and
 * ticker.resume() is called.
 */
package com.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.brivinex.game.Logger;
import com.zentafen.CacheMessage;

public final class RollTip
{
	private static RollTip instance = null;
	private float	textWidth;
	private boolean			showing;
	private float			startX;
	private float			width;
	private float			left;
	private float			top;
	private float			scrollX;
	private float			baseY;
	private String			text;
	private float			scrollSpeed;
	private CacheMessage 		ticker;

	private RollTip()
	{
		this.textWidth	= 0.0f;
		this.showing	= true;
		this.startX		= 200.f;
		this.width		= 1000.f;
		this.left		= 10.f;
		this.top		= 159.f;
		this.scrollX	= 0.f;
		this.baseY		= 0.f;
		this.text		= "";
		this.scrollSpeed = 5.0f;
		this.ticker		= null;
		this.ticker 	= new CacheMessage();
		// With the defaults the text starts at x = 1010 on baseline y = 159.
		this.scrollX	= this.left + this.width;
		this.baseY 		= this.top;
	}
	public synchronized static RollTip getInstance()
	{
		if (instance == null)
		{
			instance = new RollTip();
		}
		return instance;
	}
	
	public final void draw(Canvas canvas)
	{
		try
		{
			final String tips = ticker.takeMessage();
			
			if(null!=tips)
			{
				this.text+=tips;
				// Width is estimated at 26 px per character rather than measured, e.g. 10
				// characters give 260.
				this.textWidth = (float) (this.text.length()*26);
				this.showing=true;
			}
		
			// With the defaults the box spans (190, 129) to (1060, 169) and the clip band spans
			// (210, 134) to (1010, 164).
			if (this.text.length() > 0 && this.showing)
			{
				/*绘制滚动条*/
				Paint paint = new Paint();
				/*设置消锯齿*/
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				/*设置颜色和透明度0-255，0为透明，255为不透明*/
				paint.setARGB(128, 0, 0, 0);
				/*绘制圆角矩形*/
				
				canvas.drawRoundRect(new RectF((int)left + startX-20.0f,(int)top - 30, (int)left + width+50.0f,(int)(top+10.0f)), 
						10.0f, 10.0f, paint);
					/*渐变效果的设置*/
				Paint gradientPaint = new Paint();
				gradientPaint.setShader( new LinearGradient( (int)(left + startX - 100), (int)top, 
						(int)(left + ( startX + width ) / 2), (int)top, Color.argb(0, 255, 255, 0), 
						Color.argb(255, 255, 255, 0), Shader.TileMode.MIRROR ) );
				gradientPaint.setTextSize( 32 );
				gradientPaint.setFlags( Paint.ANTI_ALIAS_FLAG );
				gradientPaint.setFakeBoldText( true );
				float x = left;

				float y = top;
				if ( canvas != null )
				{
					try
					{
						canvas.save();
						canvas.clipRect(
								new Rect( (int)(startX + x), (int)( y - 25), 
										(int)( x + width ), (int)( y + 5 ) ) );
						// Reset happens when scrollX <= 210 - textWidth; a 10-character text (260
						// px) resets at -50, after 212 steps of 5 px from 1010.
						if (( this.scrollX- ( startX+x - this.textWidth ) ) <= 0 )
						{ 
							this.scrollX = x + width;
							this.showing=false;
							textWidth = 0;
							text="";
							ticker.resume();
						}
						if ( this.text != null )
						{
							canvas.drawText( this.text, this.scrollX, baseY, gradientPaint );
						}
						scrollX -= scrollSpeed;
						canvas.restore();
					}
					catch (Exception e)
					{
						Logger.log("Exception DrawRollTip DrawString Err:"+e.toString());
					}
				}
			}
		}
		catch(Exception e)
		{
			Logger.log("Exception in drawTips err:"+e.toString());
		}
	}
	public final void addText(String message)
	{
		ticker.addMessage(message);
		showing=true;
	}
}
