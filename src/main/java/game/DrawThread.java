/*
 * Render loop that locks the surface canvas, lets the desk engine draw on it and posts it, aiming
 * for one frame every frameInterval milliseconds. It stops once the owner's running flag is false,
 * which is checked at the start of each pass.
 */
package game;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.brivinex.game.Logger;

final class DrawThread extends Thread {
	private final SurfaceHolder surfaceHolder;
	private final MahjongView view;
	private Canvas canvas;
	/**
	 * 50 ms per frame, about twenty frames per second.
	 */
	private long frameInterval = 50L;
	final MahjongView parent;

	public DrawThread(MahjongView owner,
			SurfaceHolder surfaceHolder, MahjongView view) {
		parent = owner;
		this.view = view;
		this.surfaceHolder = surfaceHolder;
	}

	@Override
	public final void run() {
		while (true) {
			if (!parent.running) {
				return;
			}
			long l1 = System.currentTimeMillis();
			try {
				canvas = surfaceHolder.lockCanvas(null);
				// lockCanvas can return null while the surface is not ready; that frame is then
				// skipped, and only a canvas that was actually locked is posted.
				if (canvas != null) {
					synchronized (surfaceHolder) {
						if (view.engine != null) {
							view.engine.drawDesk(canvas);
						}
					}
				}
			} catch (Exception e) {
				Logger.log("Exception in FlushThread err:"
						+ e.toString());
			} finally {
				try {
					if (surfaceHolder != null && canvas != null) {
						surfaceHolder.unlockCanvasAndPost(canvas);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Sleeps only for the rest of the interval: a 20 ms draw is followed by a 30 ms sleep,
			// while a draw of 50 ms or more gets no sleep.
			int i = (int) (System.currentTimeMillis() - l1);
			if (i < frameInterval) {
				try {
					sleep(frameInterval - i);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
