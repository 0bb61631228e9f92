/*
 * SurfaceView that owns the desk engine and the draw thread and sits between the engine and its
 * host. The engine calls back through GameCallback, and each call goes to the GameActions listener
 * from setListener; most relays do not check for null, so the listener must be set first. The
 * surface lifecycle drives play. surfaceCreated clears the pause, turns autoplay off and starts a
 * DrawThread. surfaceDestroyed pauses, turns autoplay on, waits for the thread and recycles cached
 * bitmaps. Server messages come in through dealMessage and go out through sendMessage.
 */
package game;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brivinex.game.Logger;

import com.brivinex.game.BitmapCache;
import com.solsalix.PhoneMajiongActivity;
import com.solsalix.R;

import model.EffectSprite;

import java.util.List;

public final class MahjongView extends SurfaceView implements SurfaceHolder.Callback, GameCallback {

	NotificationManager notificationManager;

	private DrawThread drawThread;

	private SurfaceHolder mHolder;

	private Context context;

	private GameActions listener;

	/**
	 * DrawThread leaves its loop once this is false.
	 */
	boolean running;

	/**
	 * Used only as the monitor for the timed wait in onTouchEvent.
	 */
	private byte[] objLock = new byte[0];

	/**
	 * True from surfaceDestroyed until the next surfaceCreated. While it is set, sounds are not
	 * played and notifyTicker posts notifications.
	 */
	private boolean paused;

	// 最近发送的指令
	private byte[][] outCardHistory;

	private byte recordPos;// 当前要写入的位置

	public DmDesk engine;

	/**
	 * While this is true, sendMessage blocks and polls every 20 ms.
	 */
	public boolean busy;

	public MahjongView(Context context, int type, boolean ifMatch) {
		super(context);
		drawThread = null;

		mHolder = null;
		running = false;
		objLock = new byte[0];
		paused = false;

		busy = false;

		this.context = context;
		setFocusable(true);

		mHolder = getHolder();
		mHolder.addCallback(this);
		setKeepScreenOn(true);

		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		engine = new DmDesk(this.context, type, ifMatch);
		engine.setCallback(this);// 设置回调
		// Each slot is later replaced by the sent array itself, so these 272-byte arrays only fill
		// the slots until the first sends.
		outCardHistory = new byte[4][272];
	}

	@Override
	public void reset() {
		listener.dismissDialog();
	}

	@Override
	public void setLevel(int level) {
		listener.setLevel(level);
	}

	@Override
	public void showMessage(int type, String message) {
		listener.showMessage(type, message);
	}

	public void setListener(GameActions listener) {
		this.listener = listener;
	}

	@Override
	public void notifyTicker(String text) {
		// Notifies only while paused, that is, while the surface is gone.
		if (paused && paused) {
			Notification nf = new Notification();
			nf.icon = R.drawable.ic_launcher;
			nf.tickerText = text;
			nf.flags |= Notification.FLAG_AUTO_CANCEL;
			// Android vibration pattern: no initial wait, then 100 ms on, 200 ms off and 300 ms
			// on.
			long[] vrs = new long[4];
			vrs[1] = 100;
			vrs[2] = 200;
			vrs[3] = 300;
			nf.vibrate = vrs;
			Intent intent = new Intent(context, PhoneMajiongActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(
					context, 0, intent, 0);
			nf.setLatestEventInfo(context,
					"赖子麻将", text, contentIntent);
			// A fixed id of 0, so each ticker notification replaces the one before it.
			notificationManager.notify(0, nf);
		}
	}

	@Override
	public void updateHand(List hand) {
		listener.updateHand(hand);
	}

	@Override
	public void playSound(short action) {
		if(!paused){
			listener.onAction(action);
		}
	}

	/**
	 * 处理收到的消息
	 * @param cmdFirst
	 * @param cmdSecond
	 * @param data
	 */
	public final void dealMessage(short cmdFirst, short cmdSecond, byte[] data) {
		if (engine != null) {
			Logger.log("DMGameMJ--dealmsg--cmd=" + cmdFirst + " value="
					+ cmdSecond);
			engine.dealMsg(cmdFirst, cmdSecond, data);
		}
	}

	@Override
	public void sendMessage(byte[] bBuf) {
		Logger.log("SendMsg(byte[] msg)");
		while (busy) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Stores the message, then advances the slot modulo 4; writing at recordPos 3 stores into
		// slot 3 and wraps recordPos to 0, so the oldest entry is overwritten next.
		outCardHistory[recordPos] = bBuf;
		recordPos = (byte) ((recordPos + 1) % 4);

		listener.sendMessage(bBuf);
	}

	@Override
	public void updateSortList2(EffectSprite[] mSort) {
		Logger.log("DMGameMJ--updateSortList(TSort[] mSort)");
		listener.updateSortList2(mSort);
	}

	@Override
	public void dismissDialog() {
		listener.clearTable();
	}

	@Override
	public void setScore(int score) {
		listener.setScore(score);
	}

	@Override
	public void resume() {
		listener.startGame2();
	}

	@Override
	public void setTimer(int timer) {
		listener.setTimer(timer);
	}

	@Override
	public void clearTable2() {
		// Same relay as nextRound2.
		listener.nextRound();
	}

	@Override
	public void nextRound2() {
		listener.nextRound();
	}

	@Override
	public void endGame2() {
		listener.endGame();
	}

	@Override
	public void startGame2() {
		listener.startGame();
	}

	public final void closeGame() {
		try {
			// running is cleared first so the draw loop stops. The 200 ms sleep gives it time to
			// exit before the engine it draws with is destroyed and nulled.
			running = false;

			try {
				Thread.sleep(200L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (engine != null) {
				engine.destroyDesk();
				engine = null;
			}
			if (mHolder != null) {
				mHolder = null;
			}
			if (objLock != null) {
				objLock = null;
			}
			if (notificationManager != null) {
				notificationManager.cancelAll();
				notificationManager = null;
			}
			if (listener != null) {
				listener = null;
			}
			if (drawThread != null) {
				drawThread = null;
			}
		} catch (Exception e) {
			Logger.log("Exception err in closeGame "+e.toString());
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		try {
			if (engine != null) {
				engine.onTouch(event);
			}
			// Every touch, once handed to the engine, blocks for up to 50 ms, which spaces out
			// event handling; the method always reports the event as consumed.
			synchronized (objLock) {
				try {
					objLock.wait(50L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			Logger.log("Exception in onTouchEvent err:"+e.toString());
		}
		return true;
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		try {
			Logger.log("set running1");
			if (notificationManager != null) {
				notificationManager.cancelAll();
			}
			paused = false;
			if (listener != null) {
				listener.setPaused(paused);
			}
			running = true;
			if (engine != null) {
				engine.desk.isAutoPlay = false;
			}
			// Starts at most one draw thread. mHolder is null after closeGame, so it is fetched
			// and registered again.
			if (drawThread == null) {
				Logger.log("create thread");
				if (mHolder == null) {
					Logger.log("create thread1111");
					mHolder = getHolder();
					mHolder.addCallback(this);
				}
				if (mHolder != null) {
					drawThread = new DrawThread(MahjongView.this, mHolder,
							MahjongView.this);
					drawThread.start();
					// Blocks the caller for one second after starting the thread.
					Thread.sleep(1000L);
				}
			}
		} catch (Exception e) {
			Logger.log("Exception in surfaceCreated err:"+e.toString());
		}
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		Logger.log("set running2");
		paused = true;
		if (listener != null) {
			listener.setPaused(paused);
		}
		running = false;
		if (engine != null) {
			engine.desk.isAutoPlay = true;
			engine.runWaitLoop();
		}
		// The loop sees running == false and exits; waiting for it keeps bitmaps alive until the
		// last frame is done, and a new thread starts on the next surfaceCreated.
		if (drawThread != null) {
			try {
				drawThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		drawThread = null;

		BitmapCache.getInstance().recycleAll();
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
	}
}
