/*
 * Plays a one-shot win display. A three-image frame flickers behind up to eleven bitmap digit
 * columns, which roll odometer style to the winning number. The caller sets a Context, calls load
 * to build the bitmaps and columns, then calls setWinner to set the targets and start playing.
 * draw, called each frame, paints the frame and advances the columns. Three seconds after at least
 * nine columns come to rest, draw stops playback, clears loaded and calls release, so load must
 * run again before the next win.
 */
package com.zentafen;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Logger;

/**
 * 显示中奖画面的数字动画
 */
public final class WinnerAnimation {
	// 数字列
	private WinnerColumn[] columns = null;
	// 中奖的相关参数
	private float centerX = 540;
	private float centerY = 220;
	private float columnSpacing = 38;
	private float rowHeight = 53;

	private float frameHeight = 74; // 帧高度
	private float width = 510;

	private byte startIndex = 0; //有效number的起始位置

	private long startTime; // 开始时间戳

	private Bitmap[] frames = null;// 3帧动画效果

	private byte columnCount = 11;
	// 动画效果参数
	private byte phase = 0; // 动画迭代效果
	private boolean playing = false; // 动画播放状态
	private Bitmap[] digitImages = null;
	private Context context = null;
	/**
	 * Becomes true at the end of a successful load. draw paints nothing while it is false, and
	 * draw clears it when playback ends.
	 */
	private boolean loaded = false;

	// 单例实例
	private static WinnerAnimation instance = null;

	private WinnerAnimation() {
	}

	public static synchronized WinnerAnimation getInstance() {
		if (instance == null)
			instance = new WinnerAnimation();
		return instance;
	}

	public final void setContext(Context context) {
		if (this.context != null)
			this.context = null;
		this.context = context;
	}

	public final void draw(Canvas canvas) {
		try {
			if (playing && loaded) {
				// 绘制流水效果
				if (frames != null) {
					// The frame index follows elapsed milliseconds modulo 3. The clock is
					// restarted by setWinner and again when the end delay begins.
					canvas.drawBitmap(frames[(int) (System.currentTimeMillis() - startTime) % 3],
							(float) (centerX - 170),
							(float) (centerY - frameHeight / 2 - 30), null);
				}
				canvas.save();
				// 裁剪指定区域绘制数字动画
				canvas.clipRect(new Rect((int) (centerX - 80), (int) (centerY - rowHeight / 2 - 5), (int) (centerX
						+ columnSpacing * columnCount - 20), (int) (centerY
						+ rowHeight / 2 - 2)));
				if (columns != null) {
					for (int i = startIndex; i < columnCount; i++) {
						for (int j = 0; j < 10; j++) {
							canvas.drawBitmap(columns[i].digits[j],
									columns[i].xPositions[j],
									(float) (columns[i].yPositions[j] - 30),
									null);
							// Uses the same easing as PriceAnimation. Each step covers a tenth of
							// the remaining distance, either to the target row or, when the new
							// digit is smaller, to the point past 9 where the column wraps.
							if (columns[i].scrolling != 0) {
								// 绘制效果迭代动画
								if (columns[i].yPositions[0]
										- (centerY
												- rowHeight
												* columns[i].targetDigit) > 0)
									columns[i].yPositions[j] -= (columns[i].yPositions[0]
											- (centerY - rowHeight
													* columns[i].targetDigit)) / 10;
								else
									columns[i].yPositions[j] -= (columns[i].yPositions[0]
											- (centerY - rowHeight * 10)) / 10;
							}
						}
					}

					byte count = 0;
					for (int i = 0; i < columnCount; i++) {
						// At the point past 9, the column resets so that digit 0 is at centerY.
						// From there it rolls to its target.
						if (columns[i].yPositions[0]
								- (centerY - rowHeight * 10) <= 10)
							for (int j = 0; j < 10; j++) {
								columns[i].yPositions[j] = centerY + rowHeight
										* j;
							}
						// The column snaps and stops when within 10 px of its target. Hidden
						// leading columns resting on 0 also count toward the threshold below.
						if (Math.abs(columns[i].yPositions[0]
								- (centerY - rowHeight * columns[i].targetDigit)) <= 10) {
							// 设定迭代结束
							for (int j = 0; j < 10; j++) {
								columns[i].yPositions[j] = centerY + rowHeight
										* j - rowHeight
										* columns[i].targetDigit;
							}
							columns[i].scrolling = 0;
							count++;
						}
					}
					// 所有圈结束的标志
					if (count >= 9) {
						// The 3 s end delay is measured from the first frame on which at least 9
						// columns rest.
						if (phase == 0) {
							startTime = System.currentTimeMillis();
							phase = 1;
						}

						// 延迟结束之后结束动画
						if (System.currentTimeMillis() - startTime > 3000) {
							// 动画结束
							playing = false;
							loaded = false;
							phase = 0;
							// 释放内存
							release();
						}
					}
				}
				canvas.restore();
			}
		} catch (Exception e) {
			Logger.log("WinnerAnimation draw Err:" + e.toString());
		}
	}

	public final void setWinner(String num) {
		try {
			// With "12345", startIndex is 6 and columns 6 to 10 target 1 to 5. The columns must
			// exist, so load has to run first.
			if (num != null && num.length() <= columnCount) {
				startIndex = (byte) (columnCount - num.length());
				for (int i = 0; i < columnCount; i++) {
					columns[i].targetDigit = (byte) (i > startIndex - 1 ? Integer
							.parseInt(num.substring(i - startIndex, i - startIndex + 1))
							: 0);
					columns[i].scrolling = 1;
				}
				startTime = System.currentTimeMillis();
				playing = true;
			}
		} catch (Exception e) {
			Logger.log("WinnerAnimation setPrice Err:" + e.toString());
		}
	}

	/**
	 * 释放所有资源
	 */
	public final void release() {
		// Frees bitmaps and columns only. loaded, playing and the singleton keep their current
		// values.
		try {

			// The columns share these bitmaps, so the column loop below finds them already
			// recycled and skips them.
			if (digitImages != null) {
				for (Bitmap item : digitImages) {
					if (item != null && !item.isRecycled()) {
						item.recycle();
					}
				}
				digitImages = null;
			}

			if (columns != null) {
				for (WinnerColumn item : columns) {
					if (item.digits != null) {
						for (Bitmap iterator : item.digits) {
							if (iterator != null && !iterator.isRecycled())
								iterator.recycle();
						}
						item.digits = null;
					}
					if (item.xPositions != null) {
						for (float iterator : item.xPositions) {
						}
						item.xPositions = null;
					}
					if (item.yPositions != null) {
						for (float iterator : item.yPositions) {
						}
						item.yPositions = null;
					}
					item.targetDigit = 0;
					item.scrolling = 1;
				}
				columns = null;
			}
			if (frames != null) {
				for (Bitmap item : frames) {
					if (item != null && !item.isRecycled())
						item.recycle();
				}
				frames = null;
			}
		} catch (Exception e) {
			Logger.log("WinnerAnimation Release Err:" + e.toString());
		}
	}

	/**
	 * 加载位图
	 */
	public final void load() {
		try {
			Resources resources = context.getResources();
			// Frame images are looked up by the names winnerframe0 to winnerframe2, and digit
			// images by winner0 to winner9.
			frames = new Bitmap[3];
			if (frames != null) {
				for (int i = 0; i < 3; i++) {
					frames[i] = BitmapLoader.load(
							resources,
							BitmapLoader.getResourceId(context,
									"winnerframe" + Integer.toString(i)), 580,
							115);
				}
			}

			digitImages = new Bitmap[10];
			if (digitImages != null) {
				for (int i = 0; i < 10; i++)
					digitImages[i] = BitmapLoader.load(
							resources,
							BitmapLoader.getResourceId(context,
									"winner" + Integer.toString(i)), 38, 52);
			}
			Logger.log("Release 调试1");
			// Columns are built only when absent, and all of them reference the shared digit
			// bitmaps. Column i sits at centerX + 38 * i - 20, and row j sits 53 px below row j-1.
			if (columns == null) {
				columns = new WinnerColumn[columnCount];
				for (int i = 0; i < columnCount; i++) {
					columns[i] = new WinnerColumn(this);
					columns[i].digits = new Bitmap[10];
					columns[i].xPositions = new float[10];
					columns[i].yPositions = new float[10];
					for (int j = 0; j < 10; j++) {
						columns[i].digits[j] = digitImages[j];
						columns[i].xPositions[j] = centerX
								+ (columnSpacing * i) -20;
						columns[i].yPositions[j] = centerY + rowHeight
								* j;
					}
				}
			}
			// Reached only when nothing above threw. A failed load therefore leaves loaded
			// unchanged, and draw stays idle after a release.
			loaded = true;
			Logger.log("Release 调试2");
		} catch (Exception e) {
			Logger.log("WinnerAnimation load; err:" + e.toString());
		}
	}

	public final boolean isLoaded() {
		return loaded;
	}
}
