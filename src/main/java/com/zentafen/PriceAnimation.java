/*
 * Draws a jackpot counter as an odometer. Eleven columns, each holding the digits 0 to 9, slide up
 * inside a clipped bar until each column's target digit sits at the baseline. setPrice queues
 * number strings in a CacheMessage. draw, called each frame, takes at most one number, sets the
 * column targets, advances the bar-collapse and rules-text timers, then paints the arrows and the
 * counter. A click on the bar toggles collapsing it to the label, and a click on the label starts
 * a timed fade of the rules text. load must run before draw, because draw indexes the columns that
 * load creates.
 */
package com.zentafen;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.solsalix.R;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Logger;

/**
 * 奖池数字动画
 */
public final class PriceAnimation {

	/**
	 * load replaces these starting values with 92 and 540. Every drawing and hit-test position is
	 * an offset from this point.
	 */
	private float originX = 22;// 原点坐标，每两位间隔是15
	private float originY = 582;

	private PriceColumn[] columns = null;
	private float columnSpacing = 15;// 每一列间的距离
	private float rowHeight = 32; //每一个数字的高度
	private float barHeight = 32;// 滚动条的高度
	private float barWidth = 200; //滚动条宽度

	private byte startIndex = 0; // 有效数字的起始位置

	private CacheMessage messageCache = null; // 奖池数字

	private long lastUpdateTime = 0;

	private byte columnCount = 11; // 每一项数字的最大长度

	/**
	 * Runs from 0, where the bar is fully open, down to -barWidth, where the bar is shrunk to the
	 * label. It moves the right edge of the background and of the clip.
	 */
	private float scrollOffset = 0; // 滚动条滚过的距离
	private int textAlpha = 0; // 规则文字的透明度

	private byte arrowState = 1; // 滚动的控制 收缩和展开
	/**
	 * -1 means no collapse or expand is in progress. draw sets it back to -1 when the bar reaches
	 * its end.
	 */
	private long pressTime = -1; // 按下滚动条的时间戳
	/**
	 * Set when the label is clicked, which starts the rules text fade. It is -1 while the text is
	 * hidden.
	 */
	private long priceShowTime = -1;
	/**
	 * Each "/" starts a new line in the rules box.
	 */
	private String rulesText = "香烟奖池,使用香烟获胜,/能获得大量金币翡翠兑换实物";

	private Bitmap arrowBitmap = null; // 向右跳动的箭头
	private int arrowStartTime = 0; // 箭头出现

	// 单例实例
	private static PriceAnimation instance = null;

	private PriceAnimation() {
		messageCache = new CacheMessage();
	}

	public static synchronized PriceAnimation getInstance() {
		if (instance == null)
			instance = new PriceAnimation();
		return instance;
	}

	private void drawPrice(Canvas canvas) {
		try {
			Paint paint = new Paint();
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setARGB(128, 0, 0, 0);

			// 绘制圆角矩形背景
			canvas.drawRoundRect(new RectF(
					(int) originX - 70,
					(int) (originY - barHeight / 2 - 5),
					(int) (originX + barWidth + scrollOffset),
					(int) (originY + barHeight / 2 + 5)), 10, 10, paint);

			canvas.save();
			// 裁剪指定区域用来绘制数字动画
			canvas.clipRect(new Rect((int) originX - 60, (int) (originY - barHeight / 2), (int) (originX + barWidth
					+ scrollOffset), (int) (originY + barHeight / 2)));
			Paint textPaint = new Paint();
			textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			LinearGradient shader = new LinearGradient(originX - 60, originY
					- barHeight / 2 - 5, originX - 60, originY, Color.argb(0,
					255, 255, 255), Color.argb(255, 255, 255, 255),
					Shader.TileMode.MIRROR);
			textPaint.setShader(shader);
			textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			textPaint.setFakeBoldText(true);
			textPaint.setTextSize(24);
			canvas.drawText("奖池", originX - 60, originY + 10, textPaint);

			// 绘制数字动画
			if (columns != null) {
				for (int i = startIndex; i < columnCount; i++) {
					for (int j = 0; j < 10; j++) {
						canvas.drawText(columns[i].digits[j],
								(float) (columns[i].xPositions[j]),
								(float) (columns[i].yPositions[j] + 10),
								textPaint);
						// Each step covers a tenth of the remaining distance, measured from row 0.
						// If row 0 is still below the target row, the column eases straight up to
						// it. Otherwise the new digit is smaller than the one shown, so the column
						// rolls on past 9 and wraps. For example, going from 7 to 3 it rises to
						// originY - 320, is reset so that 0 is at originY, then rises to originY -
						// 96.
						if (columns[i].scrolling != 0) {
							// 绘制效果基于迭代
							if (columns[i].yPositions[0]
									- (originY - rowHeight
											* columns[i].targetDigit) > 0)
								columns[i].yPositions[j] -= (columns[i].yPositions[0]
										- (originY - rowHeight
												* columns[i].targetDigit))
										/ 10;
							else
								columns[i].yPositions[j] -= (columns[i].yPositions[0]
										- (originY - rowHeight * 10)) / 10;

						}
					}
				}

				byte count = 0;
				for (int i = 0; i < columnCount; i++) {
					// Within 10 px of the point past 9, the column wraps back to its load layout
					// with 0 at originY.
					if (columns[i].yPositions[0]
							- (originY - rowHeight * 10) <= 10)
						for (int j = 0; j < 10; j++) {
							columns[i].yPositions[j] = originY + rowHeight * j;
						}
					// Within 10 px of the target, the column snaps exactly and stops. Hidden
					// leading columns are never moved, so they count only if they already rest on
					// their target of 0.
					if (Math.abs(columns[i].yPositions[0]
							- (originY - rowHeight * columns[i].targetDigit)) <= 10) {
						for (int j = 0; j < 10; j++) {
							columns[i].yPositions[j] = originY + rowHeight * j
									- rowHeight * columns[i].targetDigit;
						}
						columns[i].scrolling = 0;
						count++;
					}
				}
				// 完成绘制判断
				if (count >= 7 && System.currentTimeMillis() - lastUpdateTime > 1000) {
					// 结束动画
					messageCache.resume();
					// When at least 7 columns rest and more than a second has passed since the
					// last setPrice, the queue is resumed and the one-second window restarts.
					lastUpdateTime = System.currentTimeMillis();
				}
			}
			canvas.restore();

			// 绘制规则文字
			if (priceShowTime > 0 && rulesText.length() > 0) {
				canvas.save();

				Paint rulesPaint = new Paint();
				rulesPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				rulesPaint.setColor(Color.BLACK);
				rulesPaint.setAlpha(textAlpha);
				// The background is 35 px tall per line and 28 px wide per character of the first
				// line, and ends 40 px above originY. Its alpha is textAlpha, at most 128. The
				// yellow text uses twice that value, capped at 255.
				String[] rules = rulesText.split("/");
				// 绘制文字的暗黑色背景
				canvas.drawRoundRect(new RectF(
						(int) (originX - 70),
						(int) (originY - 40 - rules.length * 35),
						(int) (originX - 70 + rules[0].length() * 28),
						(int) (originY - 40)), 20, 20, rulesPaint);
				rulesPaint.setTextSize(24);
				rulesPaint.setColor(Color.YELLOW);
				rulesPaint.setAlpha(textAlpha * 2 >= 255 ? 255 : textAlpha * 2);
				// Lines are 30 px apart and the last one sits at originY - 50. With two lines,
				// they are drawn at originY - 80 and originY - 50.
				for (int i = 0; i < rules.length; i++) {
					canvas.drawText(rules[i],
							originX - 60,
							originY - 20 - rules.length * 30 + i * 30, rulesPaint);
				}

				canvas.restore();
			}

		} catch (Exception e) {
			Logger.log("Exception PriceAnimation drawPrice Err:"
					+ e.toString());
		}
	}

	private void drawArrow(Canvas canvas) {
		try {
			byte i = 0;

			canvas.save();
			// Arrows show only when the bar is collapsed and its collapse has finished, that is,
			// once pressTime is back to -1.
			if (arrowState == 0) {
				if (-1 == pressTime) {
					if (arrowBitmap != null && !arrowBitmap.isRecycled()) {
						int tickCount = (int) (System.currentTimeMillis() - arrowStartTime) /1000;
						Logger.log("PriceAnimation drawArrow tickCount = " + tickCount);
						// Seconds 0-2 grow from 0 to 2 arrows, 3-4 shrink back to 2 and 1, second
						// 5 or later restarts the cycle at 0.
						if (tickCount > 2 && tickCount < 5)
							tickCount = 5 - tickCount;
						else if (tickCount > 4) {
							arrowStartTime = (int) System.currentTimeMillis();
							tickCount = 0;
						}
						Paint paint = new Paint();
						paint.setAlpha(71);
						// 用动态传递x坐标的办法来进行箭头闪动，达到指示效果
						while (i < tickCount) {
							canvas.drawBitmap(arrowBitmap, (originX + i * 16),
									(float) (originY - 5), paint);
							i++;
						}
					}
				}
			}
			canvas.restore();

		} catch (Exception e) {
			Logger.log("Exception PriceAnimation drawArrow Err:"
					+ e.toString());
		}
	}

	public final void onMouseDown(float x, float y) {
		try {
			// The bar's hit area is the full strip right of originX, whatever the current
			// scrollOffset is.
			if (x > originX && x < originX + barWidth && y > originY - barHeight / 2
					&& y < originY + barHeight / 2) {
				pressTime = System.currentTimeMillis();
				// Each press on the bar flips the state and starts the scroll clock. Entering the
				// collapsed state also restarts the arrow cycle.
				arrowState = (byte) (1 - arrowState);
				if (arrowState == 0)
					arrowStartTime = (int) System.currentTimeMillis();
			}
			// A press on the label restarts the rules fade, even while the text is already
			// showing.
			if (x > originX - 60 && x < originX && y > originY - barHeight / 2
					&& y < originY + barHeight / 2) {
				priceShowTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			Logger.log("Exception PriceAnimation MouseDown Err:"
					+ e.toString());
		}
	}

	/**
	 * 加载动画
	 *
	 * @param res
	 */
	public final void load(Resources res) {
		try {
			// Every call resets position and interaction state. The bitmap and the columns are
			// built only while they are null, so only after release or on the first load.
			originX = 92;
			originY = 540;

			pressTime = -1;
			priceShowTime = -1;

			arrowState = 1;
			scrollOffset = 0;
			textAlpha = 0;

			if (arrowBitmap == null) {
				arrowBitmap = BitmapLoader.load(res, R.drawable.arrow);
				arrowStartTime = (int) System.currentTimeMillis();
			}
			if (columns == null) {
				columns = new PriceColumn[columnCount];
				for (int i = 0; i < columnCount; i++) {
					columns[i] = new PriceColumn(this);
					columns[i].digits = new String[10];
					columns[i].xPositions = new float[10];
					columns[i].yPositions = new float[10];
					for (int j = 0; j < 10; j++) {
						columns[i].digits[j] = Integer.toString(j);
						// Column i sits 15 px right of column i-1. Row j sits 32 px below row j-1,
						// so digit 0 starts at originY.
						columns[i].xPositions[j] = originX
								+ (columnSpacing * i);
						columns[i].yPositions[j] = originY + rowHeight
								* j;
					}
				}
			}
		} catch (Exception e) {
			Logger.log("PriceAnimation load err:" + e.toString());
		}
	}

	public final void draw(Canvas canvas) {
		try {
			// Because the queue is resumed first, the busy flag never holds a number back. Each
			// frame takes the next queued number, if there is one.
			messageCache.resume();
			String num = messageCache.takeMessage();

			if (num != null && num.length() <= columnCount) {
				// With "12345", startIndex is 6. Columns 0 to 5 get target 0, and columns 6 to 10
				// get 1 to 5. A non-digit character throws after the earlier columns are already
				// retargeted. A string longer than 11 characters is ignored.
				startIndex = (byte) (columnCount - num.length());

				for (int i = 0; i < columnCount; i++) {
					columns[i].targetDigit = (byte) (i > startIndex - 1 ? Integer
							.parseInt(num.substring(i - startIndex, i - startIndex + 1))
							: 0);
					columns[i].scrolling = 1;
				}
			}
		} catch (Exception err) {
			Logger.log("PriceAnimation getCacheMessage err:" + err.toString());
		}

		try {
			// 更新按键
			try {
				if (pressTime > 0) {
					// The step grows with the total time since the press, so the movement speeds
					// up. In state 0 it moves left until it is clamped at -barWidth. In state 1 it
					// moves right until it is clamped at 0. In both cases pressTime then returns
					// to -1.
					scrollOffset += (System.currentTimeMillis() - pressTime)
							* (arrowState * 2 - 1) * 0.1F;
					if (scrollOffset * (1 - arrowState * 2) <= barWidth
							* (arrowState - 1)) {
						scrollOffset = barWidth * (arrowState - 1);
						pressTime = -1;
					}
				}
				// 更新规则文字
				if (priceShowTime > 0) {
					// Tenths of elapsed milliseconds drive the alpha. It fades in to 128 over 1.28
					// s, holds until 5.28 s, fades out to 0 by 6.56 s, and then the text is
					// hidden.
					int textOffset = (int) ((System.currentTimeMillis() - priceShowTime) * 0.1F);
					if (textOffset >= 0 && textOffset <= 128) {
						textAlpha = textOffset;
					}
					if (textOffset > 128 && textOffset < 528) {
						textAlpha = 128;
					}
					if (textOffset >= 528 && textOffset <= 656) {
						textAlpha = 656 - textOffset;
					}
					if (textOffset > 656) {
						textAlpha = 0;
						priceShowTime = -1;
					}
				}
			} catch (Exception e) {
				Logger.log("Exception PriceAnimation Update Err:"
						+ e.toString());
			}

			drawArrow(canvas);
			drawPrice(canvas);
		} catch (Exception err) {
			Logger.log("PriceAnimation draw err:" + err.toString());
		}

	}

	public final void setPrice(String price) {
		try {
			messageCache.addMessage(price);
			// Restarts the one-second window that drawPrice waits for before it resumes the queue.
			lastUpdateTime = System.currentTimeMillis();
		} catch (Exception e) {
			Logger.log("PriceAnimation setPrice err:" + e.toString());
		}
	}

	/**
	 * 释放所有资源
	 */
	public final void release() {
		try {

			// Columns become null so that the next load rebuilds them. The queue is only emptied
			// and stays in this object.
			if (columns != null) {
				for (PriceColumn item : columns) {
					if (item.digits != null) {
						item.digits = null;
					}
					if (item.xPositions != null) {
						item.xPositions = null;
					}
					if (item.yPositions != null) {
						item.yPositions = null;
					}
					item.targetDigit = 0;
					item.scrolling = 1;
				}
				columns = null;
			}

			if (arrowBitmap != null && !arrowBitmap.isRecycled()) {
				arrowBitmap.recycle();
				arrowBitmap = null;
			}

			if (messageCache != null) {
				messageCache.clear();
			}

			// With the singleton cleared, the next getInstance builds a fresh object with its own
			// queue.
			if (instance != null)
				instance = null;
		} catch (Exception e) {
			Logger.log("PriceAnimation Release Err:" + e.toString());
		}
	}
}
