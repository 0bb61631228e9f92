/*
 * Plays a three-part countdown as 51 image frames, then shows a start-game image. The caller
 * invokes drawCountdown on every frame, and it advances one frame whenever frameInterval has
 * passed. Once the index runs past the last frame, drawCountdown clears active, sets finished and
 * records startTime. drawResult draws the start-game bitmap only after that, and reset rewinds to
 * before the first frame.
 */
package com.game;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.solsalix.R;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Logger;

public final class CountdownView {
	
	public boolean active = false;	//是否激活
	public boolean finished = false;	//是否完成
	
	public long startTime;
	
	// 倒计时动画
	private FrameAnimation animation;

	// 动画帧图像ID
	private int[] frameIds;
	
	// 开始游戏图片
	private Bitmap bitmap;

	/**
	 * Three groups of 17 frames, 51 in all, so the valid indexes are 0 to 50; the check against 50
	 * in drawCountdown depends on this count.
	 */
	int[] resIds = { R.drawable.cout3_pic1, R.drawable.cout3_pic2,
			R.drawable.cout3_pic3, R.drawable.cout3_pic4, R.drawable.cout3_pic5,
			R.drawable.cout3_pic6, R.drawable.cout3_pic7, R.drawable.cout3_pic8,
			R.drawable.cout3_pic9, R.drawable.cout3_pic10, R.drawable.cout3_pic11,
			R.drawable.cout3_pic12, R.drawable.cout3_pic13, R.drawable.cout3_pic14,
			R.drawable.cout3_pic15, R.drawable.cout3_pic16, R.drawable.cout3_pic17,

			R.drawable.cout2_pic1, R.drawable.cout2_pic2, R.drawable.cout2_pic3,
			R.drawable.cout2_pic4, R.drawable.cout2_pic5, R.drawable.cout2_pic6,
			R.drawable.cout2_pic7, R.drawable.cout2_pic8, R.drawable.cout2_pic9,
			R.drawable.cout2_pic10, R.drawable.cout2_pic11, R.drawable.cout2_pic12,
			R.drawable.cout2_pic13, R.drawable.cout2_pic14, R.drawable.cout2_pic15,
			R.drawable.cout2_pic16, R.drawable.cout2_pic17,

			R.drawable.cout1_pic1, R.drawable.cout1_pic2, R.drawable.cout1_pic3,
			R.drawable.cout1_pic4, R.drawable.cout1_pic5, R.drawable.cout1_pic6,
			R.drawable.cout1_pic7, R.drawable.cout1_pic8, R.drawable.cout1_pic9,
			R.drawable.cout1_pic10, R.drawable.cout1_pic11, R.drawable.cout1_pic12,
			R.drawable.cout1_pic13, R.drawable.cout1_pic14, R.drawable.cout1_pic15,
			R.drawable.cout1_pic16, R.drawable.cout1_pic17 };	
	
	private Resources resources;
	
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public CountdownView(Context context) {
		resources = context.getResources();
		initFrames();
	}
	
	private void initFrames(){
		try {			
			if (frameIds == null) {
				frameIds = new int[resIds.length];
				// A byte index works only while there are fewer than 128 entries.
				for (byte i = 0; i < resIds.length; i++) {
					frameIds[i] = resIds[i];
				}
				Logger.log("倒计时初始化" + ":倒计时初始化: " + resIds.length);
			}
			
			if (animation == null) {
					// 88 ms per frame; frameIndex -1 means the first advance shows frame 0.
					animation = new FrameAnimation(88, frameIds, (short)540, (short)240);
					animation.width = 200;
					animation.height = 230;
					animation.frameIndex = -1;
					Logger.log("倒计时初始化2" );
			}
			
			bitmap = BitmapLoader.load(resources, R.drawable.begingame);
			
		} catch (Exception e) {
			Logger.log("Exception err in initCountBitmap : " + e.toString());
		}
	}
	
	public final void reset(){
		animation.frameIndex = -1;
		active = false;
		finished = false;
	}
	
	public final void drawCountdown(Canvas canvas) {
		try {
			if(animation != null){
				// lastFrameTime starts at 0, so the first call always advances from -1 to 0. After
				// that, 51 frames at 88 ms each take about 4.5 seconds.
				if (java.lang.System.currentTimeMillis() - animation.lastFrameTime >= animation.frameInterval) {
					animation.frameIndex++;
					animation.lastFrameTime = java.lang.System.currentTimeMillis();
				}
				if(animation.frameIndex > 50){
					animation.frameIndex = -1;
					active = false;
					finished = true;
					startTime = java.lang.System.currentTimeMillis();
					Logger.log("倒计时321结束，开始播放开始游戏动画！");
				}
				
				// Drawing is gated only by finished, not by active.
				if(animation.frameCount > 0 && !finished){
					animation.drawFrame(canvas, animation.frameIndex % animation.frameCount);
				}
					
			}
			
		} catch (Exception e) {
			Logger.log("Exception in drawCountAni err:" + e.toString());
		}
	}
	
	public final void drawResult(Canvas canvas){
		if(finished && (bitmap != null) && !bitmap.isRecycled())
			canvas.drawBitmap(bitmap, 416, 270, null);
	}

}
