/*
 * Renders frames on a dedicated thread. Each pass locks the surface canvas, has the view's engine
 * draw into it while holding the holder's lock, and posts the canvas. It then sleeps out the rest
 * of the frame period, repeating while the owner's running flag is true.
 */
package com.solsalix;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.brivinex.game.Logger;

final class DrawThread extends Thread {
	private Canvas canvas;
	private final SurfaceHolder holder;
	/**
	 * Frame period in milliseconds: a pass that takes 20 ms then sleeps 30 ms, and one taking 50
	 * ms or more does not sleep.
	 */
	private long frameDelay = 50;
	private final GameView view;
	/**
	 * Supplies the running flag, while view supplies the engine.
	 */
	final GameView owner;

	public DrawThread(GameView view, SurfaceHolder holder, GameView view2) {
		super();
		this.owner = view;
		this.view = view2;
		this.holder = holder;
	}

	@Override
	public void run() {
		while (owner.running) {
			long start = System.currentTimeMillis();
			try {
				canvas = holder.lockCanvas(null);
				if (canvas != null) {
					synchronized (holder) {
						if (this.view.engine != null)
							this.view.engine.onDraw(canvas);
					}
				}
			} catch (Exception err) {
				Logger.log("Exception in FlushThread err:" + err.toString());
			} finally {
				try {
					if (holder != null) {
						if (canvas != null) {
							// Posting only a canvas that was actually locked.
							holder.unlockCanvasAndPost(canvas);
							// 释放资源
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			int costTime = (int) (System.currentTimeMillis() - start);
			if (costTime < frameDelay) {
				try {
					sleep(frameDelay - costTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
