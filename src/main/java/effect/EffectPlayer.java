/*
 * Keeps a 3-by-4 grid of Effect objects, one per seat and hint type, in a lazily created
 * singleton. load copies the three seat positions from TableLayout and, on first use or after
 * release, loads one bitmap per cell. play shows one hint on a seat, and draw paints all twelve
 * each frame. These methods share the instance lock, so a play from one thread never interleaves
 * with a draw from another.
 */
package effect;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;

import app.util.TableLayout;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Logger;
import com.solsalix.R;

/**
 * 竞技场牌桌上的碰、杠、胡、亮提示: 每个座位显示最近的一个, 每帧绘制。
 */
public final class EffectPlayer {
	/** 类型: 0 碰, 1 杠, 2 胡, 3 亮 */
	private static final int[] IMAGES = { R.drawable.peng, R.drawable.gang, R.drawable.hu, R.drawable.liang };

	private static EffectPlayer instance;

	/** [座位][类型] */
	private Effect[][] effects;
	/** 各座位提示的位置 */
	private short[] seatX = new short[3], seatY = new short[3];

	public static synchronized EffectPlayer getInstance() {
		if (instance == null) {
			instance = new EffectPlayer();
		}
		return instance;
	}

	/** 读取各座位的位置, 加载提示图像 */
	public final synchronized void load(TableLayout layout, Context context) {
		// Seat positions are copied on every call, even when the images are already loaded.
		seatX[0] = layout.player0ChattoastLeft;
		seatY[0] = layout.player0ChattoastTop;
		seatX[1] = layout.player1GangtoastLeft;
		seatY[1] = layout.player1GangtoastTop;
		seatX[2] = layout.player2GangtoastLeft;
		seatY[2] = layout.player2GangtoastTop;
		if (effects != null) {
			return;
		}
		Resources res = context.getResources();
		effects = new Effect[3][IMAGES.length];
		for (int seat = 0; seat < 3; seat++) {
			for (int type = 0; type < IMAGES.length; type++) {
				effects[seat][type] = new Effect(BitmapLoader.load(res, IMAGES[type]));
			}
		}
	}

	/** 在座位 seat 显示 type 的提示, 同一座位之前的提示不再显示 */
	public final synchronized void play(byte type, byte seat) {
		// Calls before load or after release, and values such as seat 3 or type 4, are logged and
		// ignored.
		if (effects == null || seat < 0 || seat >= 3 || type < 0 || type >= IMAGES.length) {
			Logger.log("EffectPlayer play skipped type=" + type + " seat=" + seat);
			return;
		}
		// Clearing the seat first keeps one hint per seat: a gang on seat 1 right after a peng
		// replaces the peng image at once.
		for (int t = 0; t < IMAGES.length; t++) {
			effects[seat][t].visible = false;
		}
		effects[seat][type].show(seatX[seat], seatY[seat]);
	}

	public final synchronized void draw(Canvas canvas) {
		if (effects == null) {
			return;
		}
		for (int seat = 0; seat < 3; seat++) {
			for (int type = 0; type < IMAGES.length; type++) {
				effects[seat][type].draw(canvas);
			}
		}
	}

	/** 释放图像, 下次 load 时重新加载 */
	public final synchronized void release() {
		if (effects == null) {
			return;
		}
		for (int seat = 0; seat < 3; seat++) {
			for (int type = 0; type < IMAGES.length; type++) {
				effects[seat][type].release();
			}
		}
		effects = null;
	}
}
