/*
 * Shows system messages one at a time as a fading red text box at a position chosen per player.
 * showMessage wraps text into lines of 24 characters and queues it as "type duration text". draw,
 * called each frame, takes the next entry only after the previous one has expired and resumed the
 * queue, then positions, fades and paints it. load supplies the layout and the background before
 * anything can be painted.
 */
package com.zentafen;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.solsalix.R;
import com.game.MahjongLayout;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Logger;

public final class SystemMessage {

	private String currentMessage = null;
	/**
	 * Holds the last raw text passed to showMessage. getMessage returns it and clearMessage resets
	 * it. It does not track what is on screen.
	 */
	private String message = "";

	private boolean visible = false; // 是否显示
	private byte messageType = -1; // 消息类型

	private Bitmap background = null;
	private long startTime = 0; // 消息显示时间戳
	private MahjongLayout layout = null;
	/**
	 * Overwritten by the duration field of each entry taken from the queue.
	 */
	private long displayDuration = 6000; // 消息持续显示的时间
	private CacheMessage messageQueue = null;

	// 单例实例
	private static SystemMessage instance = null;

	private SystemMessage() {
		visible = false;
		messageQueue = new CacheMessage();
	}

	public static synchronized SystemMessage getInstance() {
		if (instance == null)
			instance = new SystemMessage();
		return instance;
	}

	public final String getMessage() {
		return message;
	}

	public final void draw(Canvas canvas) {
		try {

			if (messageQueue != null) {
				String str = messageQueue.takeMessage();
				if (str != null) {
					// 取出列队中的消息
					visible = true;
					startTime = System.currentTimeMillis();

					// Queue entries have the form "type duration text", split on the first two
					// spaces so the text keeps its own spaces; fewer than three parts throws out
					// of draw.
					String[] items = str.split(" ", 3);
					if (items.length > 0) {
						// 得到消息类型
						messageType = (byte) Integer.parseInt(items[0]);
						// 消息持续时间
						displayDuration = Long.parseLong(items[1]);
						// 消息内容
						currentMessage = items[2];
					}
				}
			}

			if (visible && messageQueue != null) {

				// When the duration expires, the message is hidden and the queue resumed, so the
				// next entry is taken on the following frame. Nothing more is painted because
				// currentMessage is now null.
				if (System.currentTimeMillis() - startTime > displayDuration) {
					visible = false;
					currentMessage = null;
					messageQueue.resume();
				}

				try {
					if (background != null && !background.isRecycled()) {
						int x = 0;
						int y = 0;
						// Types 0 to 3 pick the matching player's anchor from the layout. Any
						// other type leaves the anchor at 0,0.
						switch (messageType) {
						case 0:
							x = layout.player0SystoastLeft;
							y = layout.player0SystoastTop;
							break;
						case 1:
							x = layout.player1SystoastLeft;
							y = layout.player1SystoastTop;
							break;
						case 2:
							x = layout.player2SystoastLeft;
							y = layout.player2SystoastTop;
							break;
						case 3:
							x = layout.player3SystoastLeft;
							y = layout.player3SystoastTop;
							break;
						default:
							break;
						}
						Paint paint = new Paint();
						paint.setColor(Color.RED);
						int alpha = 0;
						// Alpha is elapsed/5 while fading in and remaining/5 during the last 2 s,
						// then clamped to 0..255. With 6000 ms, it reaches 255 at 1275 ms, is 200
						// at 5000 ms and falls to 0 at 6000 ms.
						if (System.currentTimeMillis() - startTime > displayDuration - 2000)
							alpha = (int) (displayDuration - (System
									.currentTimeMillis() - startTime)) / 5;
						else
							alpha = (int) (System.currentTimeMillis() - startTime) / 5;
						alpha = alpha >= 0 ? alpha : 0;
						paint.setAlpha(alpha >= 0 && alpha < 255 ? alpha : 255);
						paint.setFlags(Paint.ANTI_ALIAS_FLAG);
						paint.setTextSize(24);
						if (currentMessage != null) {
							String[] subStrs = currentMessage.split("/");
							// The background is stretched to 600 px wide, centred on x, and to 40
							// px tall per line.
							canvas.drawBitmap(
									background,
									new Rect(0, 0, background.getWidth(),
											background.getHeight()),
									new Rect(x - 300, y, x + 300, y
											+ subStrs.length * 40), paint);
							for (int i = 0; i < subStrs.length; i++) {
								Paint paint1 = new Paint();
								Rect textBounds = new Rect();
								paint1.getTextBounds(subStrs[i], 0,
										subStrs[i].length(), textBounds);
								// Each line is shifted left of x by its measured width and placed
								// 30 px below the previous line.
								canvas.drawText(subStrs[i], x
										- textBounds.width(), y + 30
										* (i + 1), paint);
							}
						}
					}
				} catch (Exception e) {
					Logger.log("Exception in drawSysTip err:" + e.toString());
				}
			}
		} catch (Exception e) {
			Logger.log("Exception SystemMessage draw Err:"
					+ e.toString());
		}
	}

	/**
	 * 加载动画
	 *
	 * @param layout
	 * @param context
	 */
	public final void load(MahjongLayout layout, Context context) {
		try {
			Resources res = context.getResources();
			this.layout = layout;
			if (res != null) {
				// The background is loaded only once. Later calls only replace the layout.
				if (background == null) {
					background = BitmapLoader.load(res,
							R.drawable.chatkuang, 450, 50);
				}
			}
		} catch (Exception e) {
			Logger.log("Exception SystemMessage load Err: " + e.toString());
		}
	}

	public final void showMessage(String message) {
		try {
			// Null text, or text made only of spaces, is ignored.
			if (message != null && message.replace(" ", "").length() > 0) {
				this.message = message;
				String msg = "";
				// A "/" is inserted before every 24th character, so draw splits the text into
				// lines of up to 24 characters. For example, 50 characters become lines of 24, 24
				// and 2.
				for (int i = 0; i < message.length(); i++) {
					if (i % 24 == 0 && i != 0) {
						msg = msg + "/";
					}
					msg = msg + message.charAt(i);
				}
				if (messageQueue != null) {
					// Always type 2 and 6000 ms; spaces in the message are kept and shown.
					messageQueue.addMessage(Integer.toString(2) + " "
							+ Long.toString(6000) + " " + msg);
				}
			}
		} catch (Exception e) {
			Logger.log("Exception SystemMessage showSysMessage Err: "
					+ e.toString());
		}
	}

	public final void clearMessage() {
		this.message = "";
	}

	/**
	 * 释放所有资源
	 */
	public final void release() {
		try {
			if (background != null && !background.isRecycled()) {
				background.recycle();
				background = null;
			}

			// The queue object stays in place; only its contents are dropped.
			if (messageQueue != null) {
				messageQueue.clear();
			}

			// The next getInstance creates a new object with a new queue, which needs load again
			// before it can paint.
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			Logger.log("Exception SystemMessage Release Err:"
					+ e.toString());
		}
	}

}
