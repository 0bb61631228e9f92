/*
 * Surface view hosting the mahjong engine. It starts a DrawThread when the surface is created and
 * stops it by clearing running when the surface is destroyed. Touches go to the engine. Engine
 * callbacks arrive through the GameConnection methods, and most of them forward to the
 * HallListener without a null check, so setListener must run before they fire. The paused flag,
 * set while the surface is gone, makes showMessage post a notification and makes setCommand drop
 * commands.
 */
package com.solsalix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.game.Packet;
import com.brivinex.game.BitmapCache;
import com.brivinex.game.Logger;

public final class GameView extends SurfaceView implements
		SurfaceHolder.Callback, GameConnection {
	private HallListener listener;

	private DrawThread drawThread = null; // 声明引用变量
	private SurfaceHolder surfaceHolder = null;
	/**
	 * Read by DrawThread on each loop pass; clearing it ends that thread after its current frame.
	 */
	boolean running = false;

	/**
	 * Empty array used only as the monitor for the timed wait in onTouchEvent.
	 */
	private byte[] frameLock = new byte[0];
	private boolean paused = false;
	/**
	 * Ring of four slots holding the most recent buffers passed to sendData, with frameIndex
	 * naming the next slot to overwrite.
	 */
	private byte[][] frameBuffers = null;
	private byte frameIndex = 0;
	public MahjongDesk engine;
	/**
	 * While true, sendData polls every 20 ms before sending.
	 */
	public boolean busy = false;
	private Context context;
	NotificationManager notificationManager;

	public GameView(Context context) {
		super(context);
		this.context = context;
		setFocusable(true);
		surfaceHolder = this.getHolder();
		surfaceHolder.addCallback(this);
		this.setKeepScreenOn(true);

		notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		engine = new MahjongDesk(context);
		engine.setSender(this);
		frameBuffers = new byte[4][272];
	}

	@Override
	public void disconnect() {
		listener.confirmExitGame();
	}

	@Override
	public void setVolume(byte volume) {
		listener.toggleTipPopup(volume);
	}

	@Override
	public void dispatch(int toWhom, int code, Object userData) {
		listener.sendUiMessage(toWhom, code, userData);
	}

	public void setListener(HallListener listener) {
		this.listener = listener;
	}

	public void setRenderer(Packet packet) {
		if (engine != null)
			engine.onGameMessage(packet);
	}

	@Override
	public void showMessage(String msg) {
		// Notifies only while the surface is gone, so visible play shows no notification.
		if (paused) {
			if (paused) {
				Notification n = new Notification();

				n.icon = R.drawable.ic_launcher;
				n.tickerText = msg;
				n.flags |= Notification.FLAG_AUTO_CANCEL;
				n.vibrate = new long[] { 0, 100, 200, 300 };

				Intent i = new Intent(context, PhoneMajiongActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, 0, i, 0);

				n.setLatestEventInfo(context, "卡五星麻将", msg, contentIntent);
				// Fixed id 0, so each message replaces the previous notification.
				notificationManager.notify(0, n);
			}
		}
	}

	@Override
	public void setCommand(short code) {
		if (!paused)
			listener.onAction(code);
	}

	@Override
	public void sendRequest(short code, long value1, long value2) {
		listener.showSmokeInfo(code, value1, value2);
	}

	@Override
	public void sendData(byte[] buf) {
		// Blocks the caller in 20 ms steps until busy is cleared.
		while (busy) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		frameBuffers[frameIndex] = buf;
		// Wraps within the four slots: after slot 3, (3 + 1) % 4 gives 0.
		frameIndex = (byte) ((frameIndex + 1) % frameBuffers.length);
		listener.sendMessageBytes(buf);
	}

	@Override
	public void reset() {
		listener.dismissDialog();
	}

	@Override
	public void setUserName(String name) {
		listener.onServerNotice(name);
	}

	@Override
	public void flush() {
		listener.toggleNoticePopup();
	}

	@Override
	public void markReady() {
		listener.onBalanceWarning();
	}

	@Override
	public void stop() {
		listener.onLowCoin();
	}

	@Override
	public void start() {
		listener.startGame2();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * Clears running so the draw loop exits, gives it 200 ms, then destroys the engine, cancels
	 * notifications and drops held references.
	 */
	public void release() {
		running = false;
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (engine != null) {
			engine.destroy();
			engine = null;
		}
		if (surfaceHolder != null)
			surfaceHolder = null;
		if (frameLock != null)
			frameLock = null;
		if (notificationManager != null) {
			notificationManager.cancelAll();
			notificationManager = null;
		}

		if (listener != null)
			listener = null;
		if (drawThread != null) {
			drawThread = null;
		}
	}

	/*
	 * 重写onTouchEvent事件提供用户互动
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			Logger.log("onTouchEvent");
			if (engine != null)
				engine.onTouchEvent(event);
			synchronized (frameLock) {
				try {
					// Holds the calling thread for up to 50 ms after each event unless the monitor
					// is notified.
					frameLock.wait(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception r) {
			Logger.log("Exception in onTouchEvent err:" + r.toString());
		}
		// Always reports the touch as consumed.
		return true;
	}

	/*
	 * 重写surfaceCreated方法，启动绘图线程
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			Logger.log("set running1");
			if (notificationManager != null)
				notificationManager.cancelAll();
			paused = false;
			if (listener != null)
				listener.setPaused(paused);
			// Set before the thread starts so its loop condition holds on the first check.
			running = true;
			if (engine != null) {
				engine.state.inBackground = false;
			}
			// surfaceDestroyed nulls drawThread, so each new surface gets a fresh thread.
			if (this.drawThread == null) {
				Logger.log("create thread");
				if (surfaceHolder == null) {
					Logger.log("create thread1111");
					surfaceHolder = this.getHolder();
					surfaceHolder.addCallback(this);
				}
				if (surfaceHolder != null) {
					this.drawThread = new DrawThread(this, surfaceHolder, this);
					this.drawThread.start();
					// Sleeps one second on the calling thread after starting the draw loop.
					Thread.sleep(1000);
				}
			}
		} catch (Exception err) {
			Logger.log("Exception in surfaceCreated err:" + err.toString());
		}
	}

	/*
	 * 重写surfaceDestroyed方法，更改线程状态
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.log("set running2");
		paused = true;
		if (listener != null)
			listener.setPaused(paused);
		running = false;
		if (engine != null) {
			engine.state.inBackground = true;
			// Lets the engine react to going into the background before bitmaps are recycled
			// below.
			engine.onIdleBackground();
		}
		drawThread = null;
		// Recycles all cached bitmaps while the surface is gone.
		BitmapCache.getInstance().recycleAll();
	}

	public void start2() {
		if (engine != null)
			engine.onResume();
	}
}
