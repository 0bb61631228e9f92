/*
 * Runs the main game client screen: it turns raw server packets into player, room and coin state,
 * drives the hall layout, and forwards UI work to a shared Handler. Worker threads started in
 * onCreate, socket callbacks and timer callbacks all meet in dealMessage and the listener
 * overrides. Those paths change fields such as player, clientState and the room lists, then post
 * numbered messages to messageHandler so that views are touched on the handler's thread.
 * clientState switches between the hall value 50 and the table value 60, and most branches check
 * it first. onCreate must run before any packet arrives, because dealMessage and the callbacks
 * expect the handler, the room lists and the controllers to exist; onDestroy releases them in
 * reverse.
 */
package com.solsalix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.SAXException;

import app.util.AppConfig;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Logger;
import com.fendatia.dispatch.DataUtil;
import com.game.FeatureFlags;
import com.game.Packet;
import com.game.TipLayout;
import com.zentafen.CigaretteBetPanel;
import com.zentafen.RewardManager;
import com.zentafen.MatchView;
import com.zentafen.PackWindow;
import com.zentafen.PrizeHelpPopup;
import com.zentafen.PrizeWindow;
import com.net.SocketClient;
import com.net.SocketEventListener;
import com.ixvevel.ItemList;
import com.ixvevel.PacketBody;
import com.preference.PreferenceHelper;
import com.norvevio.RoomListAdapter;
import com.solsalix.ui.SafeBoxDialog;
import com.tip.TipPopupManager;
import com.solvefen.UpdateManager;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.CountdownTimer;
import com.brivinex.game.GameConfig;
import com.brivinex.game.GameType;
import com.brivinex.game.Logger;
import com.brivinex.game.Md5Util;
import com.brivinex.game.SoundManager;
import com.brivinex.game.TimerListener;
import match.list.MatchFileManager;
import match.list.MatchListUtil;
import daymatch.DayMatchView;
import model.EffectSprite;
import game.GameActions;
import listener.MessageListener;

public class PhoneMajiongActivity extends Activity implements
SocketEventListener, HallListener, TimerListener, GameActions, MessageListener {

	// 界面相关
	RelativeLayout hallLayout;
	ImageView titleImage;
	ImageView accountImage;
	TextView accountText;
	ImageView moneyImage;
	TextView moneyText;
	ImageButton hallButton;
	Button musicButton;
	PopupWindow promotionPopup;
	private ImageView promotionQrCode;
	private ImageButton promotionInfoButton;
	private ImageButton promotionCloseButton;
	View promotionView = null;
	private Thread payCoinThread;
	
	AnimationDrawable waitAnimation;
	ImageButton switchAccountButton;
	ImageButton mallButton;
	ImageButton safeboxButton;
	private PopupWindow settingPopup;
	private SeekBar volumeSeekBar;
	ImageView bgMusicCheck;
	ImageView bgEffectCheck;
	ImageButton extendButton;
	ImageButton feedbackButton;
	ImageButton exchangeButton;
	ImageView roomImage;
	TextView roomNameText;

	// 对战厅
	ListView roomList;
	/**
	 * One adapter per room category. showHall creates each adapter over the matching
	 * ItemList.items list, so rooms that dealRoomInfoMsg appends land in the list the adapter
	 * already holds.
	 */
	RoomListAdapter roomAdapterOne;
	RoomListAdapter roomAdapterTwo;
	RoomListAdapter roomAdapterPiao;
	ImageView roomOneImage;
	TextView roomOneNameText;
	ImageView roomPiaoImage;
	TextView roomPiaoNameText;
	
	//比赛大厅控制类
	DayMatchView matchController;
	ImageView matchRoomImage;
	TextView matchRoomText;
	
	// 最后一次收到服务器消息的时间
	long lastReceiveTime;
	
	private Thread backgroundThread;

	/**
	 * Set outside this class; sendBytes, onIdle and clearReconnectFlag skip sending while it is
	 * null, and onDestroy closes it.
	 */
	SocketClient socketClient;

	SoundManager soundPlayer;
	MyApp app;
	/**
	 * Login state for the session. level 1 marks a completed login or reconnect and is reset to 0
	 * by setReconnectFlag. seatCount holds the server token, seatIndex the uid, and status2 the
	 * index of the last packet received.
	 */
	public PacketBody player;
	AlertDialog alertDialog;
	CountdownTimer loginLoader;
	/**
	 * Starts at the hall value 50. The sit-down reply switches it to 60, setHallState sets it back
	 * to 50, and key handling, timeouts and default packet routing all branch on it.
	 */
	byte clientState = 50;

	GameView gameView;
	/**
	 * A countdown whose steps come back through onTimeout. Every server reply that ends a wait
	 * calls stopTimers and zeroes timeoutValue so the pending timeout cannot fire afterwards.
	 */
	CountdownTimer waitDialog;
	/**
	 * A single Packet reused for every incoming message. dealMessage overwrites its fields in
	 * place, and code holding a reference to it sees the next message's values once a new packet
	 * is parsed.
	 */
	Packet receivedMessage;

	/**
	 * Room catalogues filled by dealRoomInfoMsg: roomListTwo from game type 26, roomListOne from 5
	 * and roomListPiao from 27. Entries are appended and never cleared in this class.
	 */
	ItemList roomListOne;
	ItemList roomListTwo;
	ItemList roomListPiao;

	/**
	 * Read from the "rember" intent extra. On login, unless the account is a trial one, a false
	 * value blanks the stored password before it is saved.
	 */
	boolean rememberPwd;
	String userName = "";
	String userPwd = "";
	String deviceId = "";
	private View settingView = null;

	private boolean tryMode = false;
	public boolean hasCoinAccount = false;
	
	/**
	 * '\0' until the intent supplies "tryaccount" or resetTryAccount writes '0'. '1' marks a trial
	 * account: it keeps its password when saved and gets the rename prompt on the back key.
	 */
	char tryAccount = '\0';
	/**
	 * When true, onDestroy finishes its cleanup and then ends the process with System.exit(0).
	 */
	boolean exitOnDestroy = false;
	boolean running = true;
	/**
	 * Ensures showHall looks up views, attaches listeners and scales the layout only once. Later
	 * calls just refresh the nickname and coin text.
	 */
	boolean hallFirstLoad = true;

	UpdateManager gameSession;
	TipPopupManager tipPopupManager;
	byte noticeStatus;
	
	// 金币保险箱对象
	SafeBoxDialog coinBoxController;

	/**
	 * Reset to true by resetCoinWait and cleared when a coin-credit packet (cmd 854) arrives. That
	 * packet also stores pendingCoins.
	 */
	boolean waitingForCoins = true;
	int payTimeout = 60000;
	long pendingCoins;
	long payStartTime;

	/**
	 * Static, so it is shared by every instance. Each onCreate replaces it and registers it with
	 * the application, and onDestroy nulls it; anything that posts after teardown finds it null.
	 */
	static Handler messageHandler;

	/**
	 * Built with the activity as context, so it must run on the UI thread; onLowCoin wraps it in
	 * runOnUiThread for that reason.
	 */
	static void showLowCoinDialog(PhoneMajiongActivity activity) {
		new AlertDialog.Builder(activity)
				.setTitle("系统提示")
				.setMessage("您的金币不够房间下限,退出了游戏,请返回大厅!")
				.setNegativeButton("返回", new HallReturnAfterDismissListener(activity))
				.setPositiveButton("确认", new ReturnToHallListener(activity))
				.show();
	}

	/**
	 * Writes '0' so that neither the trial-account save rule nor the rename prompt applies any
	 * more.
	 */
	static void resetTryAccount(PhoneMajiongActivity activity) {
		activity.tryAccount = '0';
	}

	static void markExitOnDestroy(PhoneMajiongActivity activity) {
		activity.exitOnDestroy = true;
	}

	static void clearMatchController(PhoneMajiongActivity activity) {
		activity.matchController = null;
	}

	/**
	 * Opens ModifyActivity with the account name, nickname and password. FLAG_ACTIVITY_CLEAR_TOP
	 * reuses an existing instance of that activity in the task instead of stacking a new one.
	 */
	static void startModifyActivity(PhoneMajiongActivity activity) {
		Intent intent = new Intent();
		intent.putExtra("name", activity.userName);
		intent.putExtra("nickname", activity.player.nickname);
		// Drops the first character of userPwd, the same substring(1) used when credentials go to
		// matchController. After the login handler blanks the password to " ", this yields an
		// empty string.
		intent.putExtra("pwd", activity.userPwd.substring(1));
		intent.setClass(activity.getApplicationContext(), ModifyActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	static void resetCoinWait(PhoneMajiongActivity activity) {
		activity.waitingForCoins = true;
	}

	static void showProgress(PhoneMajiongActivity activity, String tip) {
		activity.showProgressDialog(tip);
	}

	/**
	 * Takes a separate Context for the builder while the button listeners still receive the
	 * activity.
	 */
	static void showInstallDialog(PhoneMajiongActivity activity, String msg, Context context) {
		new AlertDialog.Builder(context)
				.setTitle("安装大厅提示")
				.setMessage(msg)
				.setNegativeButton("取消", new NoOpDialogListener(activity))
				.setPositiveButton("安装", new ConfirmDialogListener(activity))
				.show();
	}

	/**
	 * Confirm hands the activity to ReturnToMainListener; the negative button gets a no-op
	 * listener.
	 */
	static void showSystemTip(PhoneMajiongActivity activity, String msg) {
		new AlertDialog.Builder(activity)
				.setTitle("系统提示")
				.setMessage(msg)
				.setNegativeButton("返回", new NoOpDialogListenerA(activity))
				.setPositiveButton("确认", new ReturnToMainListener(activity))
				.show();
	}

	static void clearProgressDialog(PhoneMajiongActivity activity) {
		activity.progressDialog = null;
	}

	static void setHallState(PhoneMajiongActivity activity) {
		activity.clientState = 50;
	}

	/**
	 * Keeps at most one progress dialog: any dialog already showing is cancelled, dismissed and
	 * dropped before a new one is built. Outside touches do not close the new dialog, so it stays
	 * until code removes it, for example through clearProgressDialog.
	 */
	private void showProgressDialog(String tip) {

		if (progressDialog!=null){
			progressDialog.cancel();
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(tip);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	
	/**
	 * Level 0 shows only a toast and returns. Every other level opens a dialog whose confirm
	 * listener receives that level and decides what follows.
	 */
	public final void showAlert(String msg, byte level) {
		String title = "系统提示";
		if (level == 0) {
			BitmapLoader.showToast(PhoneMajiongActivity.this, msg,
							0, false);
			return;
		}
		new AlertDialog.Builder(PhoneMajiongActivity.this)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton("确认",
						new ReconnectDialogListener(this, level))
				.show();

	}

	ProgressDialog progressDialog;

	// 处理房间信息
	private void dealRoomInfoMsg(Packet packet) {

		// Parses one page of room records for one game type and merges it into that type's list.
		// packet.valueA gives the record count, valueB the game type and extra a flag where 0
		// marks the final page.
		Logger.log("in DealRoomInfoMsg!");
		byte i;
		short j;
		short num;

		// A room reply ends the pending request, so the countdown is stopped before its timeout
		// can report a room-info failure.
		if (waitDialog != null) {
			Logger.log("DealRoomInfoMsg");
			waitDialog.stopTimers();
			waitDialog.timeoutValue = 0;
		}

		// The casts to short keep the low 16 bits; a count above 32767 would turn negative and the
		// loop would not run.
		num = (short) packet.valueA;
		short gametype = (short) packet.valueB;
		short next = (short) packet.extra;

		TipLayout roomInfo;
		Logger.log("roomNum = " + num + "gameId = " + gametype + "valueB = "
				+ packet.valueB + "num = " + next);

		// Type 26 fills roomListTwo and posts 131; type 5 fills roomListOne and posts 130; type 27
		// fills roomListPiao and posts 132. The three branches are otherwise identical.
		if (26 == gametype) {

			if (roomListTwo.items != null) {
				for (i = 0; i < roomListTwo.items.size(); i++) {
					Logger.log("i = " + i + " roomInfo = "
							+ ((TipLayout) roomListTwo.items.get(i)).text);
				}
			}

			// Each record is 28 bytes: a 16-byte name, then three 4-byte ints stored as width,
			// height and offset. For j = 2 the name is at bytes 56–71 and the ints at 72, 76 and
			// 80.
			for (j = 0; j < num; j++) {

				roomInfo = new TipLayout();
				roomInfo.text = BitmapLoader.readString(packet.data, j * 28 + 0,
						16);
				Logger.log("roomName = " + roomInfo.text);
				roomInfo.width = BitmapLoader.readInt(packet.data, j * 28 + 16);
				roomInfo.height = BitmapLoader.readInt(packet.data, j * 28
						+ 20);
				roomInfo.offset = BitmapLoader.readInt(packet.data, j * 28 + 24);

				// Linear search by name. A record is appended only when no existing entry has an
				// equal text, so repeated pages do not duplicate rooms. With "A","B" already
				// listed, a page of "B","C" adds only "C" and itemCount becomes 3.
				if (roomListTwo.items.size() > 0) {
					i = 0;
					while (i < roomListTwo.items.size()
							&& ((TipLayout) roomListTwo.items.get(i)).text
									.compareTo(roomInfo.text) != 0)
						i++;
					if (i == roomListTwo.items.size()) {
						roomListTwo.items.add(roomInfo);
						roomListTwo.itemCount++;
					}
				} else {
					roomListTwo.items.add(roomInfo);
					roomListTwo.itemCount++;
				}
			}

			// The refresh is posted only after the last page (next == 0) and only once the adapter
			// exists. Before showHall has run the items simply accumulate, and the adapter created
			// later wraps the filled list.
			if (roomAdapterTwo != null) {
				if (0 == next) {
					messageHandler.sendEmptyMessage(131);
				}
			}
		} else if (5 == gametype) {

			// Same record layout and name-based merge as the type-26 branch, here into
			// roomListOne.
			if (roomListOne.items != null) {
				for (i = 0; i < roomListOne.items.size(); i++) {
					Logger.log("i = " + i + " roomInfo = "
							+ ((TipLayout) roomListOne.items.get(i)).text);
				}
			}

			for (j = 0; j < num; j++) {

				roomInfo = new TipLayout();
				roomInfo.text = BitmapLoader.readString(packet.data, j * 28 + 0,
						16);
				Logger.log("roomName = " + roomInfo.text);
				roomInfo.width = BitmapLoader.readInt(packet.data, j * 28 + 16);
				roomInfo.height = BitmapLoader.readInt(packet.data, j * 28
						+ 20);
				roomInfo.offset = BitmapLoader.readInt(packet.data, j * 28 + 24);

				if (roomListOne.items.size() > 0) {
					i = 0;
					while (i < roomListOne.items.size()
							&& ((TipLayout) roomListOne.items.get(i)).text
									.compareTo(roomInfo.text) != 0)
						i++;
					if (i == roomListOne.items.size()) {
						roomListOne.items.add(roomInfo);
						roomListOne.itemCount++;
					}
				} else {
					roomListOne.items.add(roomInfo);
					roomListOne.itemCount++;
				}
			}

			if (roomAdapterOne != null) {
				if (0 == next) {
					messageHandler.sendEmptyMessage(130);
				}
			}
		} else if (27 == gametype) {

			// Same record layout and name-based merge again, into roomListPiao.
			if (roomListPiao.items != null) {
				for (i = 0; i < roomListPiao.items.size(); i++) {
					Logger.log("i = " + i + " roomInfo = "
							+ ((TipLayout) roomListPiao.items.get(i)).text);
				}
			}

			for (j = 0; j < num; j++) {

				roomInfo = new TipLayout();
				roomInfo.text = BitmapLoader.readString(packet.data, j * 28 + 0,
						16);
				Logger.log("roomName = " + roomInfo.text);
				roomInfo.width = BitmapLoader.readInt(packet.data, j * 28 + 16);
				roomInfo.height = BitmapLoader.readInt(packet.data, j * 28
						+ 20);
				roomInfo.offset = BitmapLoader.readInt(packet.data, j * 28 + 24);

				if (roomListPiao.items.size() > 0) {
					i = 0;
					while (i < roomListPiao.items.size()
							&& ((TipLayout) roomListPiao.items.get(i)).text
									.compareTo(roomInfo.text) != 0)
						i++;
					if (i == roomListPiao.items.size()) {
						roomListPiao.items.add(roomInfo);
						roomListPiao.itemCount++;
					}
				} else {
					roomListPiao.items.add(roomInfo);
					roomListPiao.itemCount++;
				}
			}
			if (roomAdapterPiao != null) {
				if (0 == next) {
					messageHandler.sendEmptyMessage(132);
				}
			}
		} else {
			// An unknown game type leaves every list untouched and posts nothing.
			Logger.log("err gameid");
		}
	}

	// 解析并处理服务器消息
	static void dealMessage(PhoneMajiongActivity activity, byte[] bytes) {
		// The packet starts with a fixed header and data.length payload bytes, followed by a
		// trailer. Reads at offsets past the end of bytes throw, and the outer catch only logs, so
		// a short packet ends processing without any state change after the failing read.
		try {
			// Reuses the existing Packet, so packet.data keeps its allocated length, and that
			// length fixes where the trailer fields are read below.
			Packet packet = activity.receivedMessage;
			if (packet == null) {
				packet = new Packet();
			}
			Logger.log("data_length = " + bytes.length);
			// Header: bytes 0–1 padding, 2–3 cmd, 4 version, 5 seat, 6 sessionId, 7 reserved, 8–11
			// valueA, 12–15 valueB; the payload starts at 16.
			packet.padding = BitmapLoader.readShort(bytes, 0);
			packet.cmd = BitmapLoader.readShort(bytes, 2);
			packet.version = bytes[4];
			packet.seat = bytes[5];
			packet.sessionId = bytes[6];
			packet.reserved = bytes[7];
			packet.valueA = BitmapLoader.readInt(bytes, 8);
			packet.valueB = BitmapLoader.readInt(bytes, 12);
			BitmapLoader.copyBytes(bytes, 16, packet.data, 0, packet.data.length);
			// The trailer follows the payload. With a 100-byte data array, extra is at 116, index
			// at 120, flags at 122, valueC at 124 and valueD at 128. The offset is a short, so the
			// layout assumes data.length + 28 stays below 32768.
			short offset = (short) (packet.data.length + 16);
			packet.extra = BitmapLoader.readInt(bytes, offset);
			offset = (short) (offset + 4);
			packet.index = BitmapLoader.readShort(bytes, offset);
			Logger.log("msg.index = " + packet.index + "msg.index2 = "
					+ BitmapLoader.readShort(bytes, offset));
			offset = (short) (offset + 2);
			packet.flags = BitmapLoader.readShort(bytes, offset);
			offset = (short) (offset + 2);
			packet.valueC = BitmapLoader.readInt(bytes, offset);
			packet.valueD = BitmapLoader.readInt(bytes, (short) (offset + 4));
			activity.receivedMessage = packet;
			short cmd = activity.receivedMessage.cmd;
			short padding = activity.receivedMessage.padding;
			// A padding value other than 0xFFFF is logged, and the packet is still dispatched
			// normally.
			if (65535 != (padding & 0xFFFF)) {
				Logger.log("严重错误  消息区分符不对! cmd = 0x"
						+ Integer.toHexString(cmd) + " padding = 0x" + Integer.toHexString(padding) + "index = "
						+ activity.receivedMessage.index);
			}
			// Stamped for every parsed packet, whatever its command, before dispatch.
			activity.lastReceiveTime = System.currentTimeMillis();
			// Stores the packet index as the last one seen. clearReconnectFlag later sends this
			// value so the server can resume from it; a missing player is created first so the
			// index is never lost.
			if (activity.player != null) {
				activity.player.status2 = activity.receivedMessage.index;
			} else {
				activity.player = new PacketBody();
				activity.player.status2 = activity.receivedMessage.index;
			}
			Logger.log("处理消息cmd = " + cmd + "player.index = " + activity.player.status2);
			switch (cmd) {
			// Registration result: valueA 1 and 2 only produce different log lines, and nothing
			// else changes.
			case 771: {
				Packet msg = activity.receivedMessage;
				if (1 == msg.valueA) {
					Logger.log("注册成功!");
					break;
				}
				if (2 == msg.valueA) {
					Logger.log("注册失败!");
					break;
				}
				Logger.log("错误的注册结果标志!");
				break;
			}
			// Login reply. valueA 1 is success; any other value is treated as failure and its
			// reason text is read from the start of data.
			case 833: {
				Packet msg = activity.receivedMessage;
				if (activity.waitDialog != null) {
					activity.waitDialog.stopTimers();
					activity.waitDialog.timeoutValue = 0;
				}
				if (1 == msg.valueA) {
					Logger.log("登陆成功");
					if (activity.player == null) {
						activity.player = new PacketBody();
					}
					// level 1 is the logged-in mark. onIdle needs it to send keepalives, and
					// onTimeout uses it to suppress a late login timeout.
					activity.player.level = 1;
					activity.player.seatIndex = msg.valueB;
					Logger.log("player.uid = " + activity.player.seatIndex);
					// Payload layout: token int at 0, nickname at 32 (max 32 bytes), coins as a
					// long at 64, VIP level byte at 85.
					activity.player.seatCount = BitmapLoader.readInt(msg.data, 0);
					Logger.log("token = ******");
					activity.player.nickname = BitmapLoader.readString(msg.data, 32, 32);
					activity.player.coins = BitmapLoader.readLong(msg.data, (short) 64);
					activity.player.account = activity.userName;
					activity.player.vipLevel = msg.data[85];
					MobclickAgent.onEvent(activity, "login");
					// Must run before the password is blanked below, since it passes userPwd
					// without its first character.
					activity.matchController.setUserInfo(activity.userName, activity.player.nickname,
							activity.userPwd.substring(1), activity.deviceId);
					// Created once per activity. A second login reply reuses the running timer
					// instead of starting another.
					if (activity.loginLoader == null) {
						activity.loginLoader = new CountdownTimer();
						activity.loginLoader.setListener(activity);
						activity.loginLoader.active = true;
						activity.loginLoader.startCountdown();
					}
					PreferenceHelper prefs = new PreferenceHelper(activity);
					// Only trial accounts ('1') or remembered logins keep the real password in
					// preferences; otherwise a single space is stored under the user's name.
					if (activity.tryAccount != '1' && !activity.rememberPwd) {
						activity.userPwd = " ";
					}
					prefs.putString(activity.userName, activity.userPwd, "uInfo");
					prefs.putString("lastname", activity.userName, "uInfo");
					messageHandler.sendEmptyMessage(2);
					// Logs into the arena side when it has not done so yet. An existing datax.xml
					// sends mode 2 with the MD5 of the target file; otherwise it sends mode 1 with
					// the fixed string "000".
					if (activity.matchController != null && !activity.matchController.loggedIn) {
						if (MatchFileManager.findExistingPath("datax.xml") != null) {
							String md5 = Md5Util.md5OfFile(MatchFileManager.targetDir);
							activity.sendBytes(DataUtil.buildLogin(activity.player.seatCount, 2, md5));
						} else {
							activity.sendBytes(DataUtil.buildLogin(activity.player.seatCount, 1, "000"));
						}
						Logger.log("连接竞技场大厅,initsocket_no272");
						activity.matchController.initCheckMsg();
					}
					break;
				}
				// The failure text is capped at 64 bytes and posted as message 122 with arg2 = 1,
				// the same arg2 used for reconnect failure and login timeout.
				Logger.log("登陆失败,失败原因:"
						+ BitmapLoader.readString(msg.data, 0, BitmapLoader.stringLength(msg.data, 0, 64)));
				Message message = new Message();
				message.what = 122;
				message.arg2 = 1;
				message.obj = BitmapLoader.readString(msg.data, 0, BitmapLoader.stringLength(msg.data, 0, 64));
				messageHandler.sendMessage(message);
				break;
			}
			// Room pages are handled by dealRoomInfoMsg, which stops the wait timer itself.
			case 836:
				activity.dealRoomInfoMsg(activity.receivedMessage);
				break;
			// Reconnect reply. On success it refreshes uid and token, sets level back to 1 and
			// posts 122 with arg2 = 0. The last index read from data[4..5] is only logged.
			case 837: {
				Packet msg = activity.receivedMessage;
				Message message = new Message();
				if (1 == msg.valueA) {
					Logger.log("DealReconnectMsg  1 收到重连成功返回指令！");
					activity.player.seatIndex = msg.valueB;
					activity.player.seatCount = BitmapLoader.readInt(msg.data, 0);
					activity.player.level = 1;
					// The reconnect path uses player without a null check; it relies on the index
					// step above having already created player.
					short lastIndex = BitmapLoader.readShort(msg.data, 4);
					message.what = 122;
					message.arg2 = 0;
					message.obj = "重连成功!";
					messageHandler.sendMessage(message);
					Logger.log("last_index = " + lastIndex + "ConstVar.msg_index = " + GameConfig.count);
					break;
				}
				if (2 == msg.valueA) {
					Logger.log("DealReconnectMsg2  重连失败");
					message.what = 122;
					message.arg2 = 1;
					message.obj = "重连失败!失败原因:"
							+ BitmapLoader.readString(msg.data, 0, BitmapLoader.stringLength(msg.data, 0, 64));
					messageHandler.sendMessage(message);
					break;
				}
				Logger.log(" DealReconnectMsg3      错误的重连结果标志");
				break;
			}
			// Sit-down reply. It is ignored entirely once clientState is 60, so a duplicate reply
			// cannot restart the game music or re-post message 1.
			case 838: {
				Packet msg = activity.receivedMessage;
				if (activity.waitDialog != null) {
					activity.waitDialog.stopTimers();
					activity.waitDialog.timeoutValue = 0;
				}
				if (60 != activity.clientState) {
					if (1 == msg.valueA) {
						if (activity.clientState != 60) {
							activity.clientState = 60;
							Logger.log("msg.ValueB = " + msg.valueB);
							HashMap<String, String> map = new HashMap<>();
							// valueB picks the game type: 5 to GAMEKAWUXING_TWO, 26 to
							// GAMEKAWUXING_ONE, 27 to GAMEKAWUXING_PIAO. Any other value keeps the
							// previous GameConfig.gameType and sends an empty analytics map.
							if (5 == msg.valueB) {
								GameConfig.gameType = GameType.GAMEKAWUXING_TWO;
								map.put("game", "卡五星二番胡");
							} else if (26 == msg.valueB) {
								GameConfig.gameType = GameType.GAMEKAWUXING_ONE;
								map.put("game", "卡五星一番胡");
							} else if (27 == msg.valueB) {
								GameConfig.gameType = GameType.GAMEKAWUXING_PIAO;
								map.put("game", "卡五星二番胡带漂");
							}
							MobclickAgent.onEvent(activity, "game", map);
							messageHandler.sendEmptyMessage(1);
							activity.soundPlayer.playMusic(R.raw.game, true);
						}
						break;
					}
					// A refused seat posts the server's reason, capped at 64 bytes, as message 122
					// with arg2 = 0, and clientState stays unchanged.
					Message message = new Message();
					message.what = 122;
					message.arg2 = 0;
					message.obj = BitmapLoader.readString(msg.data, 0, BitmapLoader.stringLength(msg.data, 0, 64));
					messageHandler.sendMessage(message);
					Logger.log("入座返回错误:"
							+ BitmapLoader.readString(msg.data, 0, BitmapLoader.stringLength(msg.data, 0, 64)));
				}
				break;
			}
			// These two commands are consumed without action; 839 is the command onIdle sends as
			// its keepalive.
			case 839:
			case 848:
				break;
			// System notice, read as up to 100 bytes of text and forwarded as message 140 after
			// the wait timer is stopped.
			case 840: {
				Packet msg = activity.receivedMessage;
				if (activity.waitDialog != null) {
					activity.waitDialog.stopTimers();
					activity.waitDialog.timeoutValue = 0;
				}
				String notice = BitmapLoader.readString(msg.data, 0, BitmapLoader.stringLength(msg.data, 0, 100));
				Logger.log("系统提示:" + notice);
				Message message = new Message();
				message.what = 140;
				message.obj = notice;
				messageHandler.sendMessage(message);
				break;
			}
			// Coin and safe-box update keyed by valueA. 1 and 3 set coins from the long at
			// data[0]; only case 1 checks player for null. 2 changes nothing, 4 replaces the token
			// with valueB, and 5 syncs the safe box.
			case 849: {
				Packet msg = activity.receivedMessage;
				Logger.log("ShowGetCoin valueA = " + msg.valueA + "valueB = " + msg.valueB + " coin = "
						+ BitmapLoader.readLong(msg.data, (short) 0));
				if (1 == msg.valueA) {
					if (activity.player != null) {
						activity.player.coins = BitmapLoader.readLong(msg.data, (short) 0);
					}
				} else if (2 != msg.valueA) {
					if (3 == msg.valueA) {
						activity.player.coins = BitmapLoader.readLong(msg.data, (short) 0);
					} else if (4 == msg.valueA) {
						activity.player.seatCount = msg.valueB;
					} else if (5 == msg.valueA) {
						Logger.log("ShowGetCoin=" + msg.data[8]);
						// data[8] equal to 1 means a box account exists: its balance is stored and
						// pushed to coinBoxController as state 1. Any other byte clears
						// hasCoinAccount and pushes state 0 with a zero balance.
						if (msg.data[8] == 1) {
							activity.player.boxCoins = BitmapLoader.readLong(msg.data, (short) 0);
							activity.hasCoinAccount = true;
							if (activity.coinBoxController != null) {
								activity.coinBoxController.onStateSynced((byte) 1, activity.player.boxCoins);
							}
						} else {
							activity.hasCoinAccount = false;
							if (activity.coinBoxController != null) {
								activity.coinBoxController.onStateSynced((byte) 0, 0L);
							}
						}
					}
				}
				// Independent of valueA: any non-zero valueB is forwarded as message 150. Under
				// valueA 4 that is the same value just stored as the token.
				if (msg.valueB != 0) {
					Message message = new Message();
					message.what = 150;
					message.arg1 = msg.valueB;
					messageHandler.sendMessage(message);
				}
				break;
			}
			// Forwarded as message 1002 with valueB in arg1 and valueA in arg2. Text, up to 99
			// bytes, is attached only when valueB is 2.
			case 850: {
				Packet msg = activity.receivedMessage;
				Message message = new Message();
				message.what = 1002;
				message.arg1 = msg.valueB;
				message.arg2 = msg.valueA;
				if (msg.valueB == 2) {
					message.obj = BitmapLoader.readString(msg.data, 0, BitmapLoader.stringLength(msg.data, 0, 99));
				}
				messageHandler.sendMessage(message);
				break;
			}
			// Only valueA 1 records the credited amount and flips waitingForCoins; other values
			// leave the purchase wait running.
			case 854: {
				Packet msg = activity.receivedMessage;
				if (1 == msg.valueA) {
					activity.waitingForCoins = false;
					activity.pendingCoins = BitmapLoader.readLong(msg.data, (short) 0);
					messageHandler.sendEmptyMessage(220);
				}
				break;
			}
			// Match-list file notice. valueB 1 downloads the list from the given URL. valueB 2
			// with valueA 0 deletes the local file first and then downloads. valueB 2 with another
			// valueA reloads the list from the local file. Any other valueB is ignored.
			case 869: {
				Packet msg = activity.receivedMessage;
				Logger.log("0x365 valueA=" + msg.valueA + " valueB=" + msg.valueB);
				if (msg.valueB == 1) {
					// The length read at data[0] is used minus one as the string length, so the
					// URL is read from offset 0 without its final byte.
					short length = BitmapLoader.readLength(msg.data, 0);
					String fileUrl = BitmapLoader.readString(msg.data, 0, length - 1);
					Logger.log("0x365-valueb=1-fileurl=" + fileUrl);
					MatchListUtil.loadMatchListFromNetwork(fileUrl);
					MatchFileManager.startDownload(fileUrl);
					break;
				}
				if (msg.valueB == 2) {
					if (msg.valueA == 0) {
						short length = BitmapLoader.readLength(msg.data, 0);
						String fileUrl = BitmapLoader.readString(msg.data, 0, length - 1);
						Logger.log("0x365-valueB=2-fileurl=" + fileUrl);
						try {
							new File(MatchFileManager.targetDir).delete();
						} catch (Exception e) {
							Logger.log(e.toString());
						}
						MatchListUtil.loadMatchListFromNetwork(fileUrl);
						MatchFileManager.startDownload(fileUrl);
						break;
					}
					// Loading from the local file is wrapped separately, so a bad file is logged
					// and does not reach the outer catch.
					try {
						MatchListUtil.loadMatchListFromSdCard(MatchFileManager.targetDir);
					} catch (RuntimeException e) {
						Logger.log(e.toString());
					} catch (Exception e) {
						Logger.log(e.toString());
					}
				}
				break;
			}
			// All other commands are game-table traffic and go to gameView, but only while
			// clientState is 60; in the hall they are logged and dropped.
			default:
				if (activity.receivedMessage.index <= 0) {
					Logger.log("严重错误  消息index = " + activity.receivedMessage.index);
				}
				Logger.log("clientState = " + activity.clientState + "GameView = " + activity.gameView);
				// 等待游戏界面创建完成
				while (60 == activity.clientState && activity.gameView == null) {
					Thread.sleep(50L);
				}
				if (60 == activity.clientState) {
					activity.gameView.setRenderer(activity.receivedMessage);
				}
				break;
			}
		} catch (Exception e) {
			// Any exception in parsing or dispatch ends up here and is only logged; processing of
			// later packets is not affected.
			Logger.log("Exception in phoneMajiongActivity dealmsg err:" + e.toString() + " msgRec.cmd "
					+ activity.receivedMessage.cmd);
		}
	}

	/**
	 * Must run on the UI thread because it calls setContentView. The layout is inflated once and
	 * kept, so returning to the hall reattaches the same view tree with the bindings made on the
	 * first visit.
	 */
	static void showHall(PhoneMajiongActivity activity) {
		if (activity.hallLayout == null) {
			activity.hallLayout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.hall, null);
		}
		activity.setContentView(activity.hallLayout);
		if (activity.hallFirstLoad) {
			activity.hallFirstLoad = false;
			activity.titleImage = (ImageView) activity.findViewById(R.id.imgTitle);
			activity.accountImage = (ImageView) activity.findViewById(R.id.imgAccount);
			activity.accountText = (TextView) activity.findViewById(R.id.textAccount);
			activity.moneyImage = (ImageView) activity.findViewById(R.id.imgMoney);
			activity.moneyText = (TextView) activity.findViewById(R.id.textMoney);
			activity.hallButton = (ImageButton) activity.findViewById(R.id.hall_button);
			activity.hallButton.setOnClickListener(new InstallHallAppClickListener(activity));
			activity.roomNameText = (TextView) activity.findViewById(R.id.textRoom);
			activity.roomOneNameText = (TextView) activity.findViewById(R.id.textRoom_One);
			activity.roomPiaoNameText = (TextView) activity.findViewById(R.id.textRoom_Piao);
			activity.roomOneImage = (ImageView) activity.findViewById(R.id.imgRoom_One);
			activity.roomOneImage.setOnClickListener(new RoomListOneClickListener(activity));
			activity.roomPiaoImage = (ImageView) activity.findViewById(R.id.imgRoom_Piao);
			activity.roomPiaoImage.setOnClickListener(new RoomListPiaoClickListener(activity));
			activity.roomImage = (ImageView) activity.findViewById(R.id.imgRoom);
			activity.roomImage.setOnClickListener(new RoomListTwoClickListener(activity));
			activity.roomList = (ListView) activity.findViewById(R.id.roomList);
			// Adapters are created only if still missing, each over the current items list of its
			// ItemList, so they must not be replaced with new lists later or the adapter would
			// stop seeing updates.
			if (activity.roomAdapterTwo == null) {
				activity.roomAdapterTwo = new RoomListAdapter(activity.getApplicationContext(), activity.roomListTwo.items);
			}
			if (activity.roomAdapterOne == null) {
				activity.roomAdapterOne = new RoomListAdapter(activity.getApplicationContext(), activity.roomListOne.items);
			}
			if (activity.roomAdapterPiao == null) {
				activity.roomAdapterPiao = new RoomListAdapter(activity.getApplicationContext(), activity.roomListPiao.items);
			}
			activity.roomList.setOnItemClickListener(new RoomItemClickListener(activity));
			activity.switchAccountButton = (ImageButton) activity.findViewById(R.id.qiehuanzhanghao);
			activity.switchAccountButton.setOnClickListener(new LogoutClickListener(activity));
			activity.safeboxButton = (ImageButton) activity.findViewById(R.id.safeboxButton);
			activity.safeboxButton.setOnClickListener(new TogglePopupClickListener(activity));
			activity.mallButton = (ImageButton) activity.findViewById(R.id.shangcheng);
			activity.mallButton.setOnClickListener(new OpenPayHallClickListener(activity));
			activity.exchangeButton = (ImageButton) activity.findViewById(R.id.duihuanbn);
			activity.exchangeButton.setOnClickListener(new OpenExchangeClickListener(activity));
			activity.extendButton = (ImageButton) activity.findViewById(R.id.extendButton);
			activity.extendButton.setOnClickListener(new RecommendPopupClickListener(activity));
			activity.feedbackButton = (ImageButton) activity.findViewById(R.id.feedbackButton);
			activity.feedbackButton.setOnClickListener(new OpenFeedbackClickListener(activity));
			activity.musicButton = (Button) activity.findViewById(R.id.musicButton);
			if (FeatureFlags.musicEnabled) {
				activity.musicButton.setBackgroundResource(R.drawable.closemusic);
			} else {
				activity.musicButton.setBackgroundResource(R.drawable.openmusic);
			}
			activity.musicButton.setOnClickListener(new BgMusicToggleListener(activity));
			// The list starts on the type-26 adapter and hidden; the room-image listeners decide
			// which adapter and visibility apply on click.
			activity.roomList.setAdapter(activity.roomAdapterTwo);
			activity.roomList.setVisibility(View.INVISIBLE);
			activity.matchRoomImage = (ImageView) activity.findViewById(R.id.imgMatchRoom);
			activity.matchRoomImage.setOnClickListener(new DayMatchClickListener(activity));
			activity.matchRoomText = (TextView) activity.findViewById(R.id.txtMatchRoom);

			// 按屏幕比例调整大厅控件的大小和位置
			Resources resources = activity.getResources();
			// Every size and margin below is a dimension resource multiplied by the screen scale
			// from onCreate. A 200-pixel dimension with scaleX 1.5 becomes 300 pixels; horizontal
			// values use scaleX and vertical ones scaleY, with hallLeft using scaleY.
			RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) activity.titleImage.getLayoutParams();
			titleParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.title_width));
			titleParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.title_height));

			RelativeLayout.LayoutParams accountParams = (RelativeLayout.LayoutParams) activity.accountImage.getLayoutParams();
			int accountTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.account_margintop));
			int accountLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.account_marginleft));
			accountParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.account_width));
			accountParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.account_height));
			accountParams.setMargins(accountLeft, accountTop, 0, 0);

			RelativeLayout.LayoutParams moneyParams = (RelativeLayout.LayoutParams) activity.moneyImage.getLayoutParams();
			int moneyTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.money_margintop));
			int moneyLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.money_marginleft));
			moneyParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.money_width));
			moneyParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.money_height));
			moneyParams.setMargins(moneyLeft, moneyTop, 0, 0);

			RelativeLayout.LayoutParams roomParams = (RelativeLayout.LayoutParams) activity.roomImage.getLayoutParams();
			int roomTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.room_top));
			int roomLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.room_left));
			roomParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.room_width));
			roomParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.room_height));
			roomParams.setMargins(roomLeft, roomTop, 0, 0);

			RelativeLayout.LayoutParams roomNameParams = (RelativeLayout.LayoutParams) activity.roomNameText.getLayoutParams();
			int roomNameTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.roomName_top));
			roomNameParams.setMargins((int) (GameConfig.scaleX * resources.getDimension(R.dimen.roomName_left)),
					roomNameTop, 0, 0);

			RelativeLayout.LayoutParams roomOneParams = (RelativeLayout.LayoutParams) activity.roomOneImage.getLayoutParams();
			int roomOneTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.room_one_top));
			int roomOneLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.room_one_left));
			roomOneParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.room_width));
			roomOneParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.room_height));
			roomOneParams.setMargins(roomOneLeft, roomOneTop, 0, 0);

			RelativeLayout.LayoutParams roomOneNameParams = (RelativeLayout.LayoutParams) activity.roomOneNameText.getLayoutParams();
			int roomOneNameTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.roomName_one_top));
			roomOneNameParams.setMargins((int) (GameConfig.scaleX
					* resources.getDimension(R.dimen.roomName_one_left)), roomOneNameTop, 0, 0);

			RelativeLayout.LayoutParams roomPiaoParams = (RelativeLayout.LayoutParams) activity.roomPiaoImage.getLayoutParams();
			int roomPiaoTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.room_piao_top));
			int roomPiaoLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.room_piao_left));
			roomPiaoParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.room_width));
			roomPiaoParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.room_height));
			roomPiaoParams.setMargins(roomPiaoLeft, roomPiaoTop, 0, 0);

			RelativeLayout.LayoutParams roomPiaoNameParams = (RelativeLayout.LayoutParams) activity.roomPiaoNameText.getLayoutParams();
			int roomPiaoNameTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.roomName_piao_top));
			roomPiaoNameParams.setMargins((int) (GameConfig.scaleX
					* resources.getDimension(R.dimen.roomName_piao_left)), roomPiaoNameTop, 0, 0);

			RelativeLayout.LayoutParams accountTextParams = (RelativeLayout.LayoutParams) activity.accountText.getLayoutParams();
			int accountTextTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.textAccount_margintop));
			accountTextParams.setMargins((int) (GameConfig.scaleX
					* resources.getDimension(R.dimen.textAccount_marginleft)), accountTextTop, 0, 0);

			RelativeLayout.LayoutParams moneyTextParams = (RelativeLayout.LayoutParams) activity.moneyText.getLayoutParams();
			int moneyTextTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.textMoney_margintop));
			moneyTextParams.setMargins((int) (GameConfig.scaleX
					* resources.getDimension(R.dimen.textMoney_marginleft)), moneyTextTop, 0, 0);

			RelativeLayout.LayoutParams roomListParams = (RelativeLayout.LayoutParams) activity.roomList.getLayoutParams();
			// The room list is scaled by fixed factors of its XML width and top margin instead of
			// by the screen scale.
			roomListParams.width = (int) (0.625F * roomListParams.width);
			roomListParams.topMargin = (int) (0.6666667F * roomListParams.topMargin);

			RelativeLayout.LayoutParams musicParams = (RelativeLayout.LayoutParams) activity.musicButton.getLayoutParams();
			int musicTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.music_margintop));
			int musicLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.music_marginleft));
			musicParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.music_width));
			musicParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.music_height));
			musicParams.setMargins(musicLeft, musicTop, 0, 0);

			RelativeLayout.LayoutParams switchParams = (RelativeLayout.LayoutParams) activity.switchAccountButton.getLayoutParams();
			int switchTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.qiehuanzhanghao_margintop));
			int switchLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.qiehuanzhanghao_marginleft));
			switchParams.width = (int) (GameConfig.scaleX
					* resources.getDimension(R.dimen.qiehuanzhanghao_width));
			switchParams.height = (int) (GameConfig.scaleY
					* resources.getDimension(R.dimen.qiehuanzhanghao_height));
			switchParams.setMargins(switchLeft, switchTop, 0, 0);

			RelativeLayout.LayoutParams safeboxParams = (RelativeLayout.LayoutParams) activity.safeboxButton.getLayoutParams();
			int safeboxTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.safebox_margintop));
			int safeboxLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.safebox_marginleft));
			safeboxParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.safebox_width));
			safeboxParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.safebox_height));
			safeboxParams.setMargins(safeboxLeft, safeboxTop, 0, 0);

			RelativeLayout.LayoutParams mallParams = (RelativeLayout.LayoutParams) activity.mallButton.getLayoutParams();
			int mallTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.shangcheng_margintop));
			int mallLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.shangcheng_marginleft));
			mallParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.shangcheng_width));
			mallParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.shangcheng_height));
			mallParams.setMargins(mallLeft, mallTop, 0, 0);

			RelativeLayout.LayoutParams exchangeParams = (RelativeLayout.LayoutParams) activity.exchangeButton.getLayoutParams();
			int exchangeTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.duihuan_margintop));
			int exchangeLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.duihuan_marginleft));
			exchangeParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.duihuan_width));
			exchangeParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.duihuan_height));
			exchangeParams.setMargins(exchangeLeft, exchangeTop, 0, 0);

			RelativeLayout.LayoutParams extendParams = (RelativeLayout.LayoutParams) activity.extendButton.getLayoutParams();
			int extendTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.tuiguang_margintop));
			int extendLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.tuiguang_marginleft));
			extendParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.tuiguang_width));
			extendParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.tuiguang_height));
			extendParams.setMargins(extendLeft, extendTop, 0, 0);

			RelativeLayout.LayoutParams feedbackParams = (RelativeLayout.LayoutParams) activity.feedbackButton.getLayoutParams();
			int feedbackTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.hall_fankui_margintop));
			int feedbackLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.hall_fankui_marginleft));
			feedbackParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.hall_fankui_width));
			feedbackParams.height = (int) (GameConfig.scaleY
					* resources.getDimension(R.dimen.hall_fankui_height));
			feedbackParams.setMargins(feedbackLeft, feedbackTop, 0, 0);

			RelativeLayout.LayoutParams hallParams = (RelativeLayout.LayoutParams) activity.hallButton.getLayoutParams();
			int hallTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.hall_top));
			int hallLeft = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.hall_left));
			hallParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.hall_width));
			hallParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.hall_height));
			hallParams.setMargins(hallLeft, hallTop, 0, 0);

			RelativeLayout.LayoutParams matchRoomParams = (RelativeLayout.LayoutParams) activity.matchRoomImage.getLayoutParams();
			int matchRoomTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.room_match_top));
			int matchRoomLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.room_match_left));
			matchRoomParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.room_width));
			matchRoomParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.room_height));
			matchRoomParams.setMargins(matchRoomLeft, matchRoomTop, 0, 0);

			RelativeLayout.LayoutParams matchRoomTextParams = (RelativeLayout.LayoutParams) activity.matchRoomText.getLayoutParams();
			int matchRoomTextTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.roomName_match_top));
			float scaleX = GameConfig.scaleX;
			matchRoomTextParams.setMargins((int) (resources.getDimension(R.dimen.roomName_match_left) * scaleX),
					matchRoomTextTop, 0, 0);
		}
		// Runs on every call, so the nickname and coin count shown reflect whatever the latest
		// login or coin packet stored.
		if (activity.player.nickname != null) {
			activity.accountText.setText(activity.player.nickname);
		}
		activity.moneyText.setText(Long.toString(activity.player.coins));
	}

	/**
	 * Handles the payment screen's result under request code 1000. A missing "result" extra
	 * defaults to 1 and counts as failure.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode==1000 && data!=null){
			try{
				int result = data.getIntExtra("result", 1);
				
				// On success, payStartTime is recorded and BuyCoinThread is started; a coin-credit
				// packet (cmd 854) later clears waitingForCoins and fills pendingCoins.
				if (0==result){

					Logger.log("PhoneMajiongActivity  支付成功!");
					
					showProgressDialog("购买成功,正在给您领取金币,如果没有领取成功,请重新登陆领取");
					payStartTime = System.currentTimeMillis();
					
					payCoinThread = new BuyCoinThread(PhoneMajiongActivity.this);
					payCoinThread.start();

				}
				else
				{
					Toast.makeText(this, "购买失败", Toast.LENGTH_LONG).show();
					Logger.log("PhoneMajiongActivity  支付失败!");
				}
			}catch(Exception e){
				Logger.log("err in PhoneMajiongActivity onActivityResult "+e.toString());
			}
		}
	}

	/**
	 * The whole setup sits in one try block: an exception stops the remaining steps, is only
	 * logged, and leaves later fields such as the popups or controllers null.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);
			// Window features must be requested before any content view is set, which is why this
			// precedes setContentView below.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setVolumeControlStream(AudioManager.STREAM_MUSIC);

			// Computed only while both scales are still zero, so the first instance measures the
			// screen and later ones reuse the static values.
			if (0 == GameConfig.scaleX && 0 == GameConfig.scaleY) {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);

				int temp;
				int width = dm.widthPixels;
				int height = dm.heightPixels;

				// Swaps so height always holds the longer side, which matches the landscape design
				// size of 1280 by 720 used below.
				if (height < width) {
					temp = height;
					height = width;
					width = temp;
				}

				// Scale factors against 1280 by 720. A 1920×1080 screen gives 1.5 and 1.5; an
				// 800×480 screen gives 0.625 and about 0.667.
				GameConfig.scaleX = (float) (height / 1280.00);
				GameConfig.scaleY = (float) (width / 720.00);

				GameConfig.state = height;
				GameConfig.score = width;
				// mode becomes 1 when both scales are below 1 and 0 when the long side is at most
				// 480 or the short side at most 320. An 800×480 screen ends in mode 1; a 480×320
				// screen ends in mode 0, since the second check runs last.
				if (GameConfig.scaleX < 1.0 && GameConfig.scaleY < 1.0F) {

					GameConfig.mode = 1;
				}

				if (height <= 480 || width <= 320) {

					GameConfig.mode = 0;
				}
			}
			// Copies the results into AppConfig so code reading that class sees the same scale and
			// mode as GameConfig.
			AppConfig.scaleX = GameConfig.scaleX;
			AppConfig.scaleY = GameConfig.scaleY;
			AppConfig.mode = GameConfig.mode;
			
			setContentView(R.layout.loginwait);
			Intent hallIntent = getIntent();

			// Each extra is read only when present, so missing keys keep the field defaults:
			// tryMode false, tryAccount '\0', rememberPwd false.
			if (hallIntent.hasExtra("try")) {
				tryMode = hallIntent.getBooleanExtra("try", false);
			}

			if (hallIntent.hasExtra("tryaccount")) {
				tryAccount = hallIntent.getCharExtra("tryaccount", '0');
			}

			userName = hallIntent.getStringExtra("username");
			userPwd = hallIntent.getStringExtra("userpwd");

			if (hallIntent.hasExtra("rember")) {
				rememberPwd = hallIntent.getBooleanExtra("rember", false);
				Logger.log("rember_pwd = " + rememberPwd);
			}

			// The device identifier is hashed twice with MD5 before it is stored, and this value
			// is later passed to matchController with the login details.
			deviceId = Md5Util.md5(Md5Util.md5(BitmapLoader
					.getDeviceId(PhoneMajiongActivity.this)));
			ImageView imageView = (ImageView) findViewById(R.id.imgWait);
			waitAnimation = (AnimationDrawable) imageView.getBackground();
			
			// The wait animation is started from a pre-draw listener, once the view is about to be
			// drawn, rather than here.
			imageView.getViewTreeObserver().addOnPreDrawListener(new WaitAnimationStarter(this));

			// The handler is created before the controllers and threads below, because they
			// receive it or may post to it as soon as they start.
			messageHandler = new GameMessageHandler(this);

			app = (MyApp) this.getApplication();
			app.setHandler(messageHandler);

			// The lists must exist before the socket thread starts, because room packets append to
			// them without null checks on the ItemList objects.
			roomListTwo = new ItemList();
			roomListOne = new ItemList();
			roomListPiao = new ItemList();

			// The wait timer reports back to this activity through the TimerListener callbacks.
			waitDialog = new CountdownTimer();
			waitDialog.setListener(this);

			// Created before login completes, because the login branch of dealMessage calls
			// setUserInfo on it.
			matchController = new DayMatchView(this, messageHandler);

			// Sound flags come from FeatureFlags, and the hall music starts looping at once.
			if (soundPlayer == null) {
				soundPlayer = SoundManager.getInstance(this);
				soundPlayer.setMusicEnabled(FeatureFlags.musicEnabled);
				soundPlayer.setSoundEnabled(FeatureFlags.effectEnabled);
				soundPlayer.playMusic(R.raw.hall, true);
			}

			// Three worker threads start here, each given this activity. The socket one leads to
			// dealMessage calls, which is why all the state above is prepared first.
			MusicPlayerThread musicPlayerThread = new MusicPlayerThread(
					PhoneMajiongActivity.this);
			musicPlayerThread.start();

			SocketInitThread socketInitThread = new SocketInitThread(
					PhoneMajiongActivity.this);
			socketInitThread.start();

			backgroundThread = new MessageCheckThread(PhoneMajiongActivity.this);
			backgroundThread.start();

			settingView = getLayoutInflater().inflate(R.layout.setting_main,
					null);
			// The settings popup is sized from a 720 by 405 design scaled like the hall. It is not
			// focusable and closes on outside touches.
			settingPopup = new PopupWindow(settingView, (int) (720 * GameConfig.scaleX), (int) (405 * GameConfig.scaleY));

			settingPopup.setFocusable(false);
			settingPopup.setOutsideTouchable(true);
			settingPopup
					.setBackgroundDrawable(new BitmapDrawable(getResources()));

			volumeSeekBar = (SeekBar) settingView
					.findViewById(R.id.syssetting_seekbar_volume);
			bgMusicCheck = (ImageView) settingView
					.findViewById(R.id.syssetting_cb_bgmusic);
			bgEffectCheck = (ImageView) settingView
					.findViewById(R.id.syssetting_cb_bgeffect);

			// Settings controls are placed from fixed design pixel values times the scale, for
			// example the music check at 57 by 249 with size 289 by 60.
			RelativeLayout.LayoutParams volumeSeekBarLayout = (RelativeLayout.LayoutParams) volumeSeekBar.getLayoutParams();
			volumeSeekBarLayout.setMargins(0,(int) (141 * GameConfig.scaleY), 0, 0);

			RelativeLayout.LayoutParams cb1 = (RelativeLayout.LayoutParams) bgMusicCheck.getLayoutParams();

			int left = (int) (57 * GameConfig.scaleX);
			int top = (int) (249 * GameConfig.scaleY);
			cb1.width = (int) (289 * GameConfig.scaleX);
			cb1.height = (int) (60 * GameConfig.scaleY);
			cb1.setMargins(left, top, 0, 0);
			
			RelativeLayout.LayoutParams cb2 = (RelativeLayout.LayoutParams) bgEffectCheck.getLayoutParams();

			int left2 = (int) (372 * GameConfig.scaleX);
			int top2 = (int) (249 * GameConfig.scaleY);
			cb2.width = (int) (289 * GameConfig.scaleX);
			cb2.height = (int) (60 * GameConfig.scaleY);
			cb2.setMargins(left2, top2, 0, 0);

			// The slider and both check images start from the current sound state, so the popup
			// matches the flags when first opened.
			volumeSeekBar.setProgress(soundPlayer.getVolume());

			if (FeatureFlags.musicEnabled) {
				bgMusicCheck
						.setBackgroundResource(R.drawable.setting_bgmusic_press);
			} else {
				bgMusicCheck
						.setBackgroundResource(R.drawable.setting_bgmusic_normal);
			}
			if (FeatureFlags.effectEnabled) {
				bgEffectCheck
						.setBackgroundResource(R.drawable.setting_gmusic_press);
			} else {
				bgEffectCheck
						.setBackgroundResource(R.drawable.setting_gmusic_normal);
			}

			volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(
					this));

			bgMusicCheck.setOnClickListener(new MusicFlagToggleListener(this));
			bgEffectCheck.setOnClickListener(new MusicToggleListener(this));

			/**
			 * 初始化保险箱
			 */
			coinBoxController = new SafeBoxDialog(PhoneMajiongActivity.this,
					messageHandler);
			tipPopupManager = new TipPopupManager(PhoneMajiongActivity.this,
					messageHandler);
			tipPopupManager.getPopupWindow().setFocusable(true);
			tipPopupManager.getPopupWindow().setOutsideTouchable(true);
			tipPopupManager.getPopupWindow().setBackgroundDrawable(
					new BitmapDrawable(getResources()));
			tipPopupManager.getPopupWindow().setInputMethodMode(
					PopupWindow.INPUT_METHOD_NOT_NEEDED);

			// Each singleton is fetched with this activity and handler, reset, then fetched again
			// before its popup is configured; onDestroy uses the same get-then-release pairs.
			CigaretteBetPanel.getInstance(
					PhoneMajiongActivity.this, messageHandler);
			CigaretteBetPanel.reset();
			CigaretteBetPanel.getInstance(PhoneMajiongActivity.this, messageHandler)
					.getPopupWindow().setFocusable(true);
			CigaretteBetPanel.getInstance(PhoneMajiongActivity.this, messageHandler)
					.getPopupWindow().setOutsideTouchable(true);
			CigaretteBetPanel.getInstance(PhoneMajiongActivity.this, messageHandler)
					.getPopupWindow().setBackgroundDrawable(
							new BitmapDrawable(getResources()));

			MatchView.getInstance(PhoneMajiongActivity.this, messageHandler)
					.getPopup().setFocusable(true);
			MatchView.getInstance(PhoneMajiongActivity.this, messageHandler)
					.getPopup().setOutsideTouchable(true);
			MatchView.getInstance(PhoneMajiongActivity.this, messageHandler)
					.getPopup().setBackgroundDrawable(
							new BitmapDrawable(getResources()));

			/**
			 * 初始化背包
			 */
			PackWindow.getInstance(PhoneMajiongActivity.this);
			// Same fetch, release and refetch order as above, repeated below for PrizeWindow and
			// PrizeHelpPopup.
			PackWindow.release();
			PackWindow.getInstance(PhoneMajiongActivity.this).getPopupWindow()
					.setFocusable(true);
			PackWindow.getInstance(PhoneMajiongActivity.this).getPopupWindow()
					.setOutsideTouchable(true);
			PackWindow.getInstance(PhoneMajiongActivity.this).getPopupWindow()
					.setBackgroundDrawable(new BitmapDrawable(getResources()));

			PrizeWindow.getInstance(PhoneMajiongActivity.this);
			PrizeWindow.clearInstance();
			PrizeWindow.getInstance(PhoneMajiongActivity.this).getPopupWindow().setFocusable(true);
			PrizeWindow.getInstance(PhoneMajiongActivity.this).getPopupWindow()
					.setOutsideTouchable(true);
			PrizeWindow.getInstance(PhoneMajiongActivity.this)
					.getPopupWindow()
					.setBackgroundDrawable(
							new BitmapDrawable(getResources()));
			/**
			 * 初始化帮助框
			 */
			PrizeHelpPopup.getInstance(PhoneMajiongActivity.this);
			PrizeHelpPopup.clearInstance();
			PrizeHelpPopup.getInstance(PhoneMajiongActivity.this)
					.getPopupWindow().setFocusable(true);
			PrizeHelpPopup.getInstance(PhoneMajiongActivity.this)
					.getPopupWindow().setOutsideTouchable(true);
			PrizeHelpPopup.getInstance(PhoneMajiongActivity.this)
					.getPopupWindow()
					.setBackgroundDrawable(new BitmapDrawable(getResources()));
			/**
			 * 初始化比赛奖池单例对象
			 */
			Logger.log("MatchPricePool Init");
			// Created here with this activity; onDestroy releases it through getInstance with a
			// null context.
			RewardManager
					.getInstance(PhoneMajiongActivity.this);

			promotionView = getLayoutInflater().inflate(R.layout.tuiguang_main,null);
			
			// The promotion popup is focusable and not closed by outside touches, so only its
			// close button or code dismisses it.
			promotionPopup = new PopupWindow(promotionView, (int) (846 * GameConfig.scaleX), (int) (555 * GameConfig.scaleY));
			promotionPopup.setFocusable(true);
			promotionPopup.setOutsideTouchable(false);
			promotionPopup.setBackgroundDrawable(new BitmapDrawable(getResources()));
			
			promotionQrCode = (ImageView) promotionView.findViewById(R.id.tuiguang_twoCode);
			RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) promotionQrCode.getLayoutParams();
			imgParam.width = (int) (GameConfig.scaleX * getResources().getDimension(R.dimen.tuiguang_twocode_width));
			imgParam.height = (int) (GameConfig.scaleY * getResources().getDimension(R.dimen.tuiguang_twocode_height));
			imgParam.setMargins((int) (GameConfig.scaleX * getResources().getDimension(R.dimen.tuiguang_twocode_left)), (int)(GameConfig.scaleY * getResources().getDimension(R.dimen.tuiguang_twocode_top)), 0, 0);
			
			promotionInfoButton = (ImageButton) promotionView.findViewById(R.id.tuiguang_info);
			RelativeLayout.LayoutParams infoParam = (RelativeLayout.LayoutParams) promotionInfoButton.getLayoutParams();
			infoParam.width = (int) (GameConfig.scaleX * getResources().getDimension(R.dimen.extendinfo_button_width));
			infoParam.height = (int) (GameConfig.scaleY * getResources().getDimension(R.dimen.extendinfo_button_height));
			infoParam.setMargins((int) (GameConfig.scaleX * getResources().getDimension(R.dimen.extendinfo_button_left)), (int)(GameConfig.scaleY * getResources().getDimension(R.dimen.extendinfo_button_top)), 0, 0);
			
			promotionInfoButton.setOnClickListener(new ShareSmsListener(PhoneMajiongActivity.this));
			
			promotionCloseButton = (ImageButton) promotionView.findViewById(R.id.tuiguang_close);
			RelativeLayout.LayoutParams closeParam = (RelativeLayout.LayoutParams) promotionCloseButton.getLayoutParams();
			closeParam.width = (int) (GameConfig.scaleX * getResources().getDimension(R.dimen.extendclose_button_width));
			closeParam.height = (int) (GameConfig.scaleY * getResources().getDimension(R.dimen.extendclose_button_height));
			closeParam.setMargins((int) (GameConfig.scaleX * getResources().getDimension(R.dimen.extendclose_button_left)), (int)(GameConfig.scaleY * getResources().getDimension(R.dimen.extendclose_button_top)), 0, 0);
			promotionCloseButton.setOnClickListener(new DismissPopupListener(PhoneMajiongActivity.this));
			
		} catch (Exception e) {

			// Only a fixed log line is written; the exception itself is not recorded.
			Logger.log("Exception in phonemajiong onCreate");
		}
	}

	/**
	 * Cleanup order matters: the match controller closes first and running is cleared before
	 * shared singletons, the socket and sound are released. References are nulled last, and only
	 * then may the process exit.
	 */
	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
			Logger.log("phoneactivity ondestroy");
			
			// 比赛控制类释放
			if (matchController != null){
				matchController.closeAll();
				matchController = null;
			}

			// The shutdown flag; it is cleared before the socket and handler are released.
			running = false;
			
			// Singletons are fetched with null arguments purely to reach and release the existing
			// instance.
			RewardManager.getInstance((Context) null).release();
			MatchView.getInstance(null, null);
			MatchView.release();
			CigaretteBetPanel.getInstance(null, null);
			CigaretteBetPanel.reset();
			PackWindow.getInstance(null);
			PackWindow.release();
			/**
			 * 礼包打开窗口单例对象
			 */
			PrizeWindow.getInstance(null);
			PrizeWindow.clearInstance();
			PrizeHelpPopup.getInstance(null);
			PrizeHelpPopup.clearInstance();

			if (app != null) {
				app = null;
			}

			if (gameView != null) {
				gameView.release();
				gameView = null;
			}

			if (socketClient != null) {
				socketClient.close();
				socketClient = null;
			}

			if (soundPlayer != null) {
				soundPlayer.release();
				soundPlayer = null;
			}
			if (receivedMessage != null) {
				receivedMessage = null;
			}
			if (player != null) {
				player = null;
			}
			if (backgroundThread != null) {

				backgroundThread = null;
			}
			if (waitDialog != null) {
				waitDialog.active = false;
				waitDialog = null;
			}
			if (loginLoader != null) {
				loginLoader.active = false;
				loginLoader = null;
			}
			// messageHandler is static, so nulling it here also affects any other live instance
			// that still posts through it.
			if (messageHandler != null) {
				messageHandler = null;
			}

			try {
				titleImage = null;
				accountImage = null;
				accountText = null;
				moneyImage = null;
				moneyText = null;
				roomNameText = null;
				roomImage = null;
				roomList = null;
				musicButton = null;
				extendButton = null;
				feedbackButton = null;
				switchAccountButton = null;
				safeboxButton = null;
				mallButton = null;
				exchangeButton = null;
			} catch (Exception e) {
				Logger.log("releaseHallControls err :" + e.toString());
			}
			hallLayout = null;
			settingView = null;
			userName = null;
			userPwd = null;
			deviceId = null;

			System.gc();

			// Set through markExitOnDestroy. It ends the whole process after cleanup instead of
			// leaving it to the system.
			if (exitOnDestroy) {
				System.exit(0);
			}

		} catch (Exception e) {
			Logger.log("Exception in phonemajiongActivity err:" + e.toString());
		}
	}
   
	
	
	/**
	 * Returns true when it handles MENU or BACK, which stops default handling such as finishing
	 * the activity. Other keys and any exception fall through to the default implementation.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			// MENU toggles the settings popup centred on the screen, the same toggle as
			// dismissDialog.
			if (KeyEvent.KEYCODE_MENU == keyCode) {

				if (settingPopup != null) {

					if (!settingPopup.isShowing()) {
						settingPopup.showAtLocation(settingView, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
					} else {
						settingPopup.dismiss();
					}
				}
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {

				if (matchController != null) {
					Logger.log("onkeydown--dmclientState="+matchController.dmClientState);
				}
				
				// dmClientState 20 is the match screen: BACK closes the rule, pack or chat popup
				// first, in that order, and offers to leave the match only when none of them is
				// showing.
				if (matchController!=null && 20==matchController.dmClientState){
					Logger.log("onkeydown--11111111");
					if (matchController.getRulePopup()!=null && matchController.getRulePopup().isShowing()){
						matchController.getRulePopup().dismiss();
					}
					else if (matchController.getPackPopup()!=null && matchController.getPackPopup().isShowing()){
						matchController.getPackPopup().dismiss();
					}
					else if (matchController.getChatPopup()!=null && matchController.getChatPopup().isShowing()){
						matchController.getChatPopup().dismiss();
					}
					else{
						Logger.log("doOnKeyDown()");
						// The warning text depends on whether the desk reports the match as
						// running; the two confirm listeners differ accordingly.
						if (matchController.gameView!=null && matchController.gameView.engine.desk.inMatch){

							new AlertDialog.Builder(PhoneMajiongActivity.this)
							.setTitle("提示")
							.setMessage("您正在比赛中,是否确认退出比赛?退出将视为您弃权,不会退还您报名所花费的门票或金币!")
							.setNegativeButton("取消",	new NoOpDialogListenerB(this))
							.setPositiveButton("确认",
									new ExitMatchConfirmListener(this)).show();
						}
						else{

							new AlertDialog.Builder(PhoneMajiongActivity.this)
							.setTitle("提示")
							.setMessage("比赛还未开始,是否确认退出比赛?退出将会退还您报名所花费的门票或金币!")
							.setNegativeButton("取消",	new NoOpDialogListenerC(this))
							.setPositiveButton("确认",
									new ExitMatchListener(this)).show();
						}
					}
				}else if (50 == clientState) {

					// In the hall, BACK first closes an open room list or settings popup, and only
					// a second press asks to quit.
					if (roomList != null && roomList.getVisibility() == View.VISIBLE || settingPopup!=null && settingPopup.isShowing()) {
						if (settingPopup!=null){
							settingPopup.dismiss();
						}
						if (roomList!=null){
							roomList.setVisibility(View.INVISIBLE);
						}
					} else {

						// A logged-in trial account gets the offer to set a nickname and password
						// instead of the plain quit prompt.
						if ('1' == tryAccount && null!=player && 1 == player.level) {
							new AlertDialog.Builder(PhoneMajiongActivity.this)
									.setTitle("退出提示")
									.setMessage("是否修改个性昵称和密码?")
									.setNegativeButton("退出",
											new TryAccountExitListener(this))
									.setPositiveButton("修改",
											new TryAccountModifyListener(this)).show();
						} else {

							new AlertDialog.Builder(PhoneMajiongActivity.this)
									.setTitle("提示")
									.setMessage("确认退出游戏？")
									.setNegativeButton("取消",
											new NoOpDialogListenerD(this))
									.setPositiveButton("确认",
											new LogoutDialogListener(this)).show();
						}
					}

				} else if (60 == clientState) {

					if (settingPopup!=null && settingPopup.isShowing()) {
						settingPopup.dismiss();
					} else {
						// At the table, the prompt depends on whether the engine reports the game
						// as started, matching confirmExitGame.
						if (gameView.engine.state.gameStarted) {

							new AlertDialog.Builder(PhoneMajiongActivity.this)
									.setTitle("提示")
									.setMessage("您正在游戏中,退出会扣除金币,确定要退出？")
									.setNegativeButton("取消",
											new NoOpDialogListenerE(this))
									.setPositiveButton("确认",
											new ExitGameConfirmListener(this)).show();
						} else {
							new AlertDialog.Builder(PhoneMajiongActivity.this)
									.setTitle("提示")
									.setMessage("确认退出游戏到大厅？")
									.setNegativeButton("取消",
											new IgnoreDialogListener(this))
									.setPositiveButton("确认",
											new ExitGameSaveListener(this)).show();
						}
					}
				}
			} else {
				return super.onKeyDown(keyCode, event);
			}
			return true;
		} catch (Exception e) {
			Logger.log("PhoneMajiongActivity onKeyDown err:" + e.toString());
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Pausing and resuming the music go through setPaused, which acts only when music is enabled.
	 */
	@Override
	protected void onPause() {
		setPaused(true);
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {

		setPaused(false);
		super.onRestart();
	}

	/**
	 * gameView.start2 is called whenever the activity resumes with a game view present.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (gameView != null) {
			gameView.start2();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	// 点击触摸屏
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Any touch that reaches the activity closes the settings popup and hides the room list,
		// then still goes on to default handling.
		if (settingPopup != null) {
			settingPopup.dismiss();
		}

		if (roomList != null && roomList.getVisibility() == View.VISIBLE) {
			roomList.setVisibility(View.INVISIBLE);
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Silently drops data while there is no socket. After a failed send it blocks the calling
	 * thread for one second and tries once more, and the second result is not checked.
	 */
	public final void sendBytes(byte[] data) {

		if (socketClient != null) {

			if (!socketClient.send(data)) {
				try {
                     Thread.sleep(1000);
				} catch (InterruptedException e) {
					
					e.printStackTrace();
				}
				
				socketClient.send(data);
			}
		}
	}

	/**
	 * Tick callbacks from the timers are deliberately ignored here.
	 */
	@Override
	public final void onTick(byte s) {
	}

	// 超时
	@Override
	public final void onTimeout(byte step) {
		try {

			Logger.log("phonemajiong deoevent_step = " + step);
			// Step 0 is ignored. Steps 10, 20 and 30 are dropped once at the table, and 30 is also
			// dropped once the player is logged in, so a late timer cannot override a successful
			// login. Step 40 always reports and clears the arena firstLogin flag.
			if (0 != step) {
				String msg = null;
				if (10 == step) {
					
					if (clientState==60)
						return;
					
					msg = "进入游戏超时,请重新入座!";
				} else if (20 == step) {
					
					if (clientState==60)
						return;
					
					msg = "请求房间信息超时,请稍候请求房间信息!";
				} else if (30 == step) {
					
					if (clientState==60 || player != null && player.level==1)
						return;
					
					msg = "登陆游戏超时,请检查网络重新登陆";
				} else if (40 == step){

					msg = "登陆竞技场超时,请重新尝试。。";
					matchController.firstLogin=false;
				}
				if (waitDialog != null) {
					waitDialog.stopTimers();
					waitDialog.timeoutValue = 0;
				}

				// arg2 is 1 only for the login timeout, the same marker used for login and
				// reconnect failures. Any other non-zero step still stops the timers and posts
				// 122, with no text.
				Message message = new Message();
				message.what = 122;
				message.arg1 = step;
				if (30==step){
					message.arg2=1;
				}else{
					message.arg2=0;
				}
				message.obj = msg;
				messageHandler.sendMessage(message);

			}
		} catch (Exception e) {
			Logger.log("Exception in phonemajiongActivity doEvent_step  err:"
					+ e.toString());
		}
	}

	/**
	 * Toggles the match chat popup centred over its view; nothing happens without a match
	 * controller or chat view.
	 */
	@Override
	public final void clearTable() {
		if (matchController!=null){
			
			if (matchController.getChatView()!=null){
				
		        if (!matchController.getChatPopup().isShowing()) {  
		        	matchController.getChatPopup().showAtLocation(matchController.getChatView(), Gravity.CENTER, 0, 0);  
		        } else {  
		        	matchController.getChatPopup().dismiss();  
		        } 
			}
		}
	}

	@Override
	public final void confirmExitGame() {
		// Acts only at the table (clientState 60): it closes settings first, then offers the same
		// two exit prompts as BACK, with their own listeners.
		if (50 != clientState && 60 == clientState) { // 在游戏界面

			if (settingPopup != null && settingPopup.isShowing()) {
				settingPopup.dismiss();
			}
			if (gameView.engine.state.gameStarted) {
				new AlertDialog.Builder(PhoneMajiongActivity.this)
						.setTitle("提示")
						.setMessage("您正在游戏中,退出会扣除金币,确定要退出？")
						.setNegativeButton("取消",
								new CloseDialogListener(this))
						.setPositiveButton("确认",
								new ExitGameRetryListener(this)).show();
			} else {
				new AlertDialog.Builder(PhoneMajiongActivity.this)
						.setTitle("提示")
						.setMessage("确认退出游戏到大厅？")
						.setNegativeButton("取消",
								new DismissDialogListener(this))
						.setPositiveButton("确认",
								new ExitGameForceListener(this)).show();

			}
		}
	}

	/**
	 * Toggles the settings popup centred on the screen.
	 */
	@Override
	public final void dismissDialog() {
		if (settingPopup != null) {

			if (!settingPopup.isShowing()) {
				settingPopup.showAtLocation(settingView, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
			} else {
				settingPopup.dismiss();
			}

		}
	}

	/**
	 * Toggles the match rule popup over the rule view; it does nothing if the controller or view
	 * is absent.
	 */
	@Override
	public final void nextRound() {
		
		if (matchController!=null){
			Logger.log("竞技场按钮！");
			if (matchController.getRuleView()!=null){

		        if (!matchController.getRulePopup().isShowing()) {  
		        	matchController.getRulePopup().showAtLocation(matchController.getRuleView(), Gravity.CENTER, 0, 0);  
		        } else {  
		        	matchController.getRulePopup().dismiss();  
		        } 
			}
		}
	}

	/**
	 * Toggles the match pack popup over the pack view.
	 */
	@Override
	public final void endGame() {
		if (matchController!=null){
			
			if (matchController.getPackView()!=null){
				
		        if (!matchController.getPackPopup().isShowing()) {  
		        	matchController.getPackPopup().showAtLocation(matchController.getPackView(), Gravity.CENTER, 0, 0);  
		        } else {  
		        	matchController.getPackPopup().dismiss();  
		        } 
			}
		}
	}

	/**
	 * Plays the sound with the given resource id when a sound player exists; the first log line is
	 * written even when it does not.
	 */
	@Override
	public final void onAction(short rid) {

		Logger.log("PlayGameSound  hall000 rid =   " + rid);
		if (soundPlayer != null) {
			Logger.log("PlayGameSound  hall rid =   " + rid);
			soundPlayer.playSound(rid);
		}
	}

	/**
	 * Callback methods below may run off the UI thread; each one posts a numbered message carrying
	 * its data in arg1 or obj instead of touching views.
	 */
	@Override
	public final void onServerNotice(String s) {
		Message message = new Message();
		message.what = 401;
		message.obj = s;
		messageHandler.sendMessage(message);
	}

	@Override
	public final void onSocketTimeout() {
		messageHandler.sendEmptyMessage(180);
	}

	@Override
	public final void setLevel(int level) {

		Message message = new Message();
		message.what = 414;
		message.obj = level;
		messageHandler.sendMessage(message);
	}

	/**
	 * Clears the match's started flag immediately, then posts the result code and text as message
	 * 417.
	 */
	@Override
	public final void showMessage(int arg1, String msg) {

		Logger.log("matchover in 大厅");
		if (matchController!=null){
			matchController.started = false;
		}

		Message message = new Message();
		message.what = 417;
		message.arg1 = arg1;
		message.obj = msg;
		messageHandler.sendMessage(message);
	}

	@Override
	public final void updateHand(List sortList) {
		Message message = new Message();
		message.what = 413;
		message.obj = sortList;
		messageHandler.sendMessage(message);
	}

	@Override
	public final void updateSortList2(EffectSprite[] sprites) {

		Logger.log("PhoneMajiongActivity updateDMSort");
		Message message = new Message();
		message.what = 412;
		message.obj = sprites;
		messageHandler.sendMessage(message);
	}

	/**
	 * Sends the 839 keepalive only when a socket exists, no reconnect is in progress and the
	 * player is logged in (level 1).
	 */
	@Override
	public final void onIdle() {

		try {

			if (socketClient != null && !socketClient.reconnecting && null != player
					&& 1 == player.level) {
				Packet packet = new Packet();
				packet.cmd = 839;
				packet.padding = -1;

				// The shared counter is post-incremented and wrapped modulo 65535, so indices run
				// 0 to 65534; a count of 65535 sends index 0.
				packet.index = (short) (GameConfig.count++ % 65535);

				sendBytes(BitmapLoader.encode(packet));
			}
		} catch (Exception e) {
			Logger.log("err in PhoneMaJiongActivity doLooperEvent "
					+ e.toString());
		}
	}

	/**
	 * Asks the match controller to send its trustee message; nothing happens without a controller.
	 */
	@Override
	public final void startGame() { 

		if (matchController != null) {

			matchController.sendTrusteeMsg();
		}

	}

	/**
	 * Reaches the existing CigaretteBetPanel through getInstance with null arguments and toggles
	 * its popup, which assumes onCreate already built it.
	 */
	@Override
	public final void toggleNoticePopup() { 

		if (CigaretteBetPanel.getInstance(null, null).getView() != null) {
			if (!CigaretteBetPanel.getInstance(null, null).getPopupWindow()
					.isShowing()) {
				CigaretteBetPanel.getInstance(null, null).getPopupWindow().showAtLocation(
						CigaretteBetPanel.getInstance(null, null).getView(), Gravity.CENTER, 0, 0);
			} else {
				CigaretteBetPanel.getInstance(null, null).getPopupWindow().dismiss();
			}
		}
	}

	/**
	 * Stores the level in noticeStatus even when there is no popup to toggle.
	 */
	@Override
	public final void toggleTipPopup(byte noticeLevel) {
		noticeStatus = noticeLevel;

		if (tipPopupManager != null) {

			if (tipPopupManager.getView() != null) {

				if (!tipPopupManager.getPopupWindow().isShowing()) {

					tipPopupManager.getPopupWindow().showAtLocation(
							tipPopupManager.getView(), Gravity.CENTER, 0, 0);

				} else {
					tipPopupManager.getPopupWindow().dismiss();
				}
			}
		}
	}

	/**
	 * When music is enabled, true pauses it and false resumes it; with music disabled both are
	 * no-ops.
	 */
	@Override
	public final void setPaused(boolean val) {

		if (soundPlayer != null && FeatureFlags.musicEnabled) {
			if (val) {
				soundPlayer.pauseMusic();
			} else {

				soundPlayer.resumeMusic();
			}
		}
	}

	@Override
	public final void setTimer(int i) {
		Message message = new Message();
		message.what = 415;
		message.obj = i;
		messageHandler.sendMessage(message);
	}

	/**
	 * Packs the three values into one space-separated string for message 600, in the order one,
	 * two, three.
	 */
	@Override
	public final void showSmokeInfo(short oneValue, long twoValue,
			long threeValue) {
		
		Message message = new Message();

		message.what = 600; 
		message.obj = oneValue + " " + twoValue + " " + threeValue;
		messageHandler.sendMessage(message);
		Logger.log("香烟   金币  = " + threeValue + "数量 = " + twoValue + "单价 = "
				+ oneValue);
	}

	/**
	 * Game packets go out on this activity's socket through sendBytes.
	 */
	@Override
	public final void sendMessageBytes(byte[] msg) {
		Logger.log("add msg to send");
		sendBytes(msg);
	}

	/**
	 * Arena packets go through the match controller's own connection instead of socketClient.
	 */
	@Override
	public final void sendMessage(byte[] msg) {
		Logger.log("add msgno272 to send");
		matchController.sendBytes(msg);
	}

	/**
	 * Releases the music player object rather than pausing it.
	 */
	@Override
	public final void startGame2() {
		if (soundPlayer != null) {
			soundPlayer.releaseMusicPlayer();
		}
	}

	/**
	 * Passes the value straight to matchController.updateStartTime.
	 */
	@Override
	public final void setScore(int i) {
		Logger.log("1-81正计时："+i);
		matchController.updateStartTime(i);
	}

	/**
	 * Posts message 800 with the fixed arg1 9.
	 */
	@Override
	public final void onBalanceWarning() {
		Message message = new Message();
		message.what = 800;
		message.arg1 = 9;
		messageHandler.sendMessage(message);
	}

	/**
	 * Builds the heartbeat from the server token, so it needs a player from a completed login.
	 */
	public final void sendHeartbeat() {
		byte[] data = DataUtil.buildHeartbeat(player.seatCount);
		sendBytes(data);
	}

	// 更新本地登录信息
	final void saveLoginInfo() {
		// Writes the same two preference entries as the login branch, using the current userPwd as
		// it stands.
		PreferenceHelper prefs = new PreferenceHelper(this);
		prefs.putString(userName, userPwd, "uInfo");
		prefs.putString("lastname", userName, "uInfo");
	}

	/**
	 * true sends a reconnect request with uid, token and last received index; false posts a
	 * reconnect failure with arg2 = 1. Both paths clear socketClient.reconnecting, which
	 * re-enables onIdle keepalives.
	 */
	@Override
	public final void clearReconnectFlag(boolean mode) {
		try {

			if (mode) {

				// Values come from the last successful login or reconnect plus the last packet
				// index that dealMessage recorded.
				int token = player.seatCount;

				short msgIndex = player.status2;

				int uid = player.seatIndex;

				Logger.log("发送重连指令    msg_index = " + msgIndex);
				Packet packet = new Packet();
				packet.cmd = 864;
				packet.padding = -1;
				packet.valueA = uid;
				// Unlike onIdle, the counter is read without incrementing, so the next keepalive
				// reuses this index.
				packet.index = (short) (GameConfig.count % 65535);

				// The payload is the token int at bytes 0–3 followed by the message index, low
				// byte first. An index of 0x1234 stores 0x34 at data[4] and 0x12 at data[5].
				packet.data = BitmapLoader.writeInt(packet.data, 0, token);
				packet.data[5] = (byte) (msgIndex >> 8);
				packet.data[4] = (byte) msgIndex;

				byte[] msg = BitmapLoader.encode(packet);

				int num = 0;

				// Retries once a second while sendReconnect fails: twelve failed attempts, about
				// twelve seconds, end the loop. It also stops if the socket becomes null.
				while (null != socketClient && !socketClient.sendReconnect(msg)) {
					try {
						Thread.sleep(1000);
						if (num > 10) {
							break;
						}
						num++;
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
				}

				if (socketClient!=null){
					socketClient.reconnecting = false;
				}
				
				Logger.log("发送重连指令!");
			} else {

				// Failure uses the same 122 message with arg2 = 1 as a failed login.
				Logger.log("重新连接失败!");
				Message message = new Message();
				message.what = 122;
				message.arg2 = 1;
				message.obj = "重连失败,请重新登陆游戏!";
				messageHandler.sendMessage(message);
				if (socketClient!=null){
					
					socketClient.reconnecting = false;
				}
			}

		} catch (Exception e) {
			Logger.log("err in PhoneMaJiongActivity Reconnect " + e.toString());
		}
	}

	/**
	 * Does nothing while the match screen is active (dmClientState 20). Otherwise it announces the
	 * reconnect with message 123 and drops level to 0.
	 */
	@Override
	public final void setReconnectFlag() {
		try {
			if (matchController == null
					|| 20 != matchController.dmClientState) {
				Message message = new Message();

				message.what = 123;

				message.obj = "与服务器断开连接,正在重连...";
				messageHandler.sendMessage(message);
				// level 0 stops onIdle keepalives and lets a login timeout report again until a
				// reconnect reply sets level back to 1.
				player.level = 0;
			}

		} catch (Exception e) {
			Logger.log("err in PhoneMaJiongActivitu Reconnectting"
					+ e.toString());
		}
	}

	/**
	 * Generic pass-through for callers that pick their own message code; arg2 is always 0.
	 */
	@Override
	public void sendUiMessage(int arg0, int arg1, Object args) {


		Message message = new Message();
		message.what = arg0;
		message.arg1 = arg1;
		message.arg2 = 0;

		message.obj = args;
		messageHandler.sendMessage(message);

	}

	@Override
	public final void onLowCoin() {
		// Posted to the UI thread because the dialog builder needs it and callers may be on worker
		// threads.
		runOnUiThread(new Runnable() {
			public void run() {
				showLowCoinDialog(PhoneMajiongActivity.this);
			}
		});
	}
	

}
