/*
 * Holds the frames, timing and placement of one animation. Callers advance frameIndex and
 * lastFrameTime themselves, and drawFrame draws a resource-id frame through BitmapCache.
 */
package com.game;

import android.graphics.Canvas;

import com.brivinex.game.BitmapCache;

public final class FrameAnimation {
	
	// 动画帧图像ID
	public int[] frameIds;
	// 动画帧切换间隔，单位:毫秒
	public int frameInterval;
	// 动画帧计数
	public int frameCount;
	// 当前动画帧索引
	public int frameIndex;
	

	// 上次换帧时间
	public long lastFrameTime;
	// 当前动画状态
	public byte state;
	// 屏幕坐标
	public short width = 0, height = 0;
	public short x = 0, y = 0;
	// 显示的偏移量
	public short offsetX = 0, offsetY = 0;
	//缩放
	public float scale = 1.0f;

	public FrameAnimation(int frameInterval, int[] resIds, short x, short y) {
		frameCount = resIds.length;
		if (frameIds == null)
			frameIds = new int[frameCount];
		this.frameInterval = frameInterval;
		// A byte index limits this copy to fewer than 128 frames.
		for (byte i = 0; i < frameCount; i++) {
			frameIds[i] = resIds[i];
		}
		this.x = x;
		this.y = y;
	}
	
	// 竞技场出牌动画的帧图像
	public android.graphics.Bitmap[] frames;

	/**
	 * 竞技场出牌动画: 帧为图像, 每 267 毫秒换一帧 (同 DeskScene 的出牌动画)。
	 */
	public FrameAnimation(android.graphics.Bitmap[] frames) {
		this.frames = frames;
		this.frameCount = frames.length;
		this.frameInterval = 267;
	}

	/**
	 * 绘制第index帧
	 * 
	 * @param canvas
	 *            画布
	 * @param index
	 *            帧号
	 */
	public final void drawFrame(Canvas canvas, int index) {
		// index must be below frameCount, and a zero id is skipped. Position and size are both
		// multiplied by scale, so x 540 with scale 0.5 draws at 270.
		if (frameIds != null && frameIds[index] != 0){
			BitmapCache.getInstance().draw(frameIds[index], (x + offsetX)*scale, (y + offsetY)*scale,(short)(width*scale),(short)(height*scale), canvas);
		}
	}

}
