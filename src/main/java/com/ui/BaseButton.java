/*
 * Models a bitmap button as a position, a size taken from its first image, a style code, a
 * visibility flag and a state byte that picks which of three images to draw. getCurrentImage reads
 * the state, and recycle2 releases the images when the button is no longer needed.
 */
package com.ui;

import android.graphics.Bitmap;

public class BaseButton
{
	private float 						x;
	private float 						y;
	private int 						width;
	private int 						height;
	private final short 				style;
	private boolean 					visible;
	private byte 						state;
	/**
	 * Slot 0 holds the foot image, slot 1 the acting image and slot 2 the over image; the state
	 * value indexes into this array.
	 */
	private Bitmap						images[] = null;	

	public BaseButton(final float x, final float y, final short style,final Bitmap footImage,final Bitmap imageActing,final Bitmap imageOver)
	{
		this.x 		= x;
		this.y 		= y;
		// Width and height come only from footImage, so it must be non-null.
		this.width 	= footImage.getWidth();
		this.height = footImage.getHeight();
		this.style 	= style;
		this.visible = false;
		this.state 	= 0;
		if(null==images)
		{
			images = new Bitmap[3];
		}
		images[0]=footImage;
		images[1]=imageActing;
		images[2]=imageOver;
	}
	public final void setState(byte state)
	{
		this.state = state;
	}

	public final void setVisible(boolean visible)
	{
		this.visible = visible;
	}
	public final float getX()
	{
		return this.x;
	}
	public final float getY()
	{
		return this.y;
	}
	public final int getWidth()
	{
		return this.width;
	}
	public final int getHeight()
	{
		return this.height;
	}
	public final Bitmap getCurrentImage()
	{
		// Any state of 3 or more falls back to the foot image; for example, state 5 gives
		// images[0].
		return state>=images.length?images[0]:images[state];
	}
	public final short getStyle()
	{
		return this.style;
	}
	public final byte getState()
	{
		return this.state;
	}

	public final boolean isVisible()
	{
		return this.visible;
	}
	public final void recycle2()
	{
		if(this.images!=null)
		{
			final byte amount = (byte)images.length;
			for(byte i=0;i<amount;i++)
			{
				// Already recycled bitmaps are skipped, and the whole array is dropped afterwards,
				// so recycle2 should be the last call on this button.
				if((this.images[i]!=null)&&(!this.images[i].isRecycled()))
				{
					this.images[i].recycle();
					this.images[i]=null;
				}
			}
			this.images=null;
		}
	}
}
