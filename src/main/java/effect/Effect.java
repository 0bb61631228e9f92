/*
 * One peng, gang, hu or liang hint image. show records a position and start time; draw paints the
 * image until DURATION has passed, and the first late draw clears visible.
 */
package effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 一个碰、杠、胡、亮的提示图像: 在座位旁显示 2 秒。
 */
public final class Effect {
	/** 显示时长, 单位:毫秒 */
	public static final long DURATION = 2000L;

	public Bitmap bitmap;
	public short x, y;
	public boolean visible;
	public long startTime;

	public Effect(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** 从现在起在 (x, y) 显示 */
	public final void show(short x, short y) {
		this.x = x;
		this.y = y;
		this.startTime = System.currentTimeMillis();
		this.visible = true;
	}

	public final void draw(Canvas canvas) {
		if (!visible) {
			return;
		}
		// Expiry is checked only here: shown at 1000 and next drawn at 3001, it stays visible
		// until that draw hides it.
		if (System.currentTimeMillis() - startTime > DURATION) {
			visible = false;
			return;
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, x, y, null);
		}
	}

	public final void release() {
		visible = false;
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		// After release the bitmap is null, so draw paints nothing even if show is called again.
		bitmap = null;
	}
}
