package com.game;

import android.graphics.Canvas;

import com.brivinex.game.BitmapCache;

/**
 * 精灵
 *
 */
public class Sprite {
	//屏幕坐标
	public short x = 0, y = 0, offsetX = 0, offsetY = 0;
	//是否可见
	public boolean visible = false;
	//图像id
	public int resId = 0;
	//缩放
	public float scale = 1.0f;
	//缓存数据
	public short cachedWidth = 0, cachedHeight = 0;
	//自定义图片大小，x,y
	public short width = 0, height = 0;

	public Sprite() {
	}

	public Sprite(short x, short y, int resId) {
		this.x = x;
		this.y = y;
		this.resId = resId;
	}
	
	
	/**
	 * 获得宽度
	 * 
	 * @return 宽度
	 */
	public final short getWidth() {
		// A zero cache means not yet loaded, so this reads the bitmap width and caches it.
		return resId == 0 ? 0 : cachedWidth == 0 ? (this.cachedWidth = (short) BitmapCache.getInstance().getWidth(resId)) : this.cachedWidth;
	}
	/**
	 * 绘制
	 * 
	 * @param canvas
	 *            画图资源
	 */
	public final void draw(Canvas canvas) {
		if (resId != 0){
		    // Position and size both scale by scale, and a zero resId draws nothing.
		    BitmapCache.getInstance().draw(resId, (x + offsetX)*scale, (y + offsetY)*scale,(short)(width*scale),(short)(height*scale) ,canvas);
		}		
	}
	/**
	 * 获得高度
	 * 
	 * @return 高度
	 */
	public final short getHeight() {
		// This reads the bitmap height into cachedHeight, in the same way as getWidth.
		return resId == 0 ? 0 : cachedHeight == 0 ? (this.cachedHeight = (short) BitmapCache.getInstance().getHeight(resId)) : this.cachedHeight;
	}

}
