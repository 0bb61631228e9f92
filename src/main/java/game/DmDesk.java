/*
 * Runs the match table scene for a mahjong game with seats 0 to 2, where seat 0 is the local
 * player. The hand in lanes[0] takes the touches, and local prompts arrive for that seat. Server
 * packets come in through dealMsg, which switches on command and value to update GameTable flags,
 * start or cancel the operation countdown, and pass payload parsing to GameMessageHandler,
 * MatchMessageParser and MahjongRules. onTouch turns touches into tile picks, button presses and
 * outgoing packets sent through the callback. drawDesk repaints every frame from the same desk
 * flags. Timer, wall and dice callbacks move animations forward and answer for the player when
 * time runs out. setCallback must be called before any message or touch, because callback is used
 * without null checks. destroyDesk tears the scene down.
 */
package game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import app.message.GameMessageHandler;
import app.message.MatchMessageParser;
import app.message.MessageListener;
import app.message.OutgoingMessageBuilder;
import app.message.ResultListener;
import app.util.AppConfig;
import com.brivinex.game.BitmapLoader;
import app.util.CountdownListener;
import app.util.CountdownTimer;
import com.brivinex.game.Logger;
import app.util.PeriodicListener;
import app.util.PeriodicTimer;
import app.util.TableLayout;

import model.PlayerInfo;
import com.game.Sprite;
import com.ixvevel.Header2;

import com.brivinex.game.BitmapCache;
import com.solsalix.R;

import com.game.RoundScoreSlot;
import game.render.GameRenderer;
import game.render.MahjongRules;
import game.render.PrizeLookup;
import game.render.ScoreSheet;
import game.render.TileWall;
import game.render.WallListener;

import model.EffectSprite;
import match.MatchResult;

import java.util.Calendar;

import effect.Effect;
import effect.EffectPlayer;
import com.solsalix.ImageInfo;
import com.game.FrameAnimation;
import com.game.SpriteFrame;

import net.MatchMessage;

import com.ui.BaseButton;
import com.ui.TextFader;

/**
 * 
 * @功能概述: 游戏场景Desk
 */
public final class DmDesk implements CountdownListener, PeriodicListener, 
		MessageListener, ResultListener, WallListener, ValueListener, ReviveListener {
	/**
	 * 解析服务器消息
	 */
	private MatchMessageParser msgParser;
	/**
	 * 封装、粘包消息
	 */
	private OutgoingMessageBuilder packetBuilder;
	/**
	 * 牌桌数据
	 */
	public GameTable desk;
	/**
	 * 等待提示动画计数
	 */
	byte waitCounter = 0;
	/**
	 * 服务器下发命令动作
	 */
	private GameMessageHandler actionHandler;
	/**
	 * 页面布局
	 */
	public TableLayout layout;
	/**
	 * 麻将规则
	 */
	private MahjongRules hitTester;
	/**
	 * Created in the constructor and released in destroyDesk.
	 */
	private PrizeLookup tileRenderer;
	/**
	 * 麻将渲染
	 */
	private GameRenderer painter;
	/**
	 * 牌墙与骰子动画
	 */
	private TileWall animator;
	/**
	 * 操作倒计时
	 */
	private PeriodicTimer countdown;
	/**
	 * 比赛开始倒计时
	 */
	private CountdownTimer waitTimer;
	/**
	 * UI消息处理
	 */
	private Handler uiHandler;
	/**
	 * 当前操作序号
	 */
	public byte currOperIndex;
	/**
	 * 游戏上下文
	 */
	Context context;
	/**
	 * 战绩画面
	 */
	private ScoreSheet resultPanel;
	/**
	 * 接口
	 */
	private GameCallback callback;
	/**
	 * 天窗面板
	 */
	public ControlPanel dormerPanel;
	/**
	 * 比赛信息
	 */
	private MatchResult roomInfo;
	/**
	 * Its active flag is set by appendLog, and while it is set drawDesk fades in the latest tip
	 * text held in desk.playerNameA.
	 */
	private TextFader tips;
	/**
	 * Applied to the canvas at the start of every drawDesk call. The constructor builds it to add
	 * antialiasing and bitmap filtering to every paint.
	 */
	private DrawFilter drawFilter = null;
	/**
	 * 离比赛开始剩余时间
	 */
	private int leftTime;

	/**
	 * 
	 * @功能概述: 勾子接口，预留
	 */
	@Override
	public final void onHeartbeat() {

	}

	/**
	 * 
	 * @功能概述: 构造函数，初始化所有变量
	 * @param context
	 * @param timeRemaining
	 * @param isInit
	 */
	public DmDesk(Context context, int timeRemaining, boolean isInit) {
		this.context = context;
		// 初始化消息管理
		actionHandler = new GameMessageHandler(this.context);
		actionHandler.setListener(this);
		msgParser = new MatchMessageParser(this.context);
		msgParser.setListener(this);
		roomInfo = new MatchResult();
		// 初始化数据
		tileRenderer = new PrizeLookup(this.context);
		packetBuilder = new OutgoingMessageBuilder();
		layout = new TableLayout(this.context);
		// desk takes layout as a constructor argument, so layout must exist first. The
		// ControlPanel built below shares both objects.
		desk = new GameTable(this.context, layout);
		painter = new GameRenderer();
		animator = new TileWall(this.context);
		animator.setListener(this);
		hitTester = new MahjongRules(this.context);
		// 初始化Timer
		countdown = new PeriodicTimer();
		countdown.setListener(this);
		tips = new TextFader();
		// When the table has its own animator, that animator's listener is also routed to this
		// object.
		if (desk.animator != null) {
			desk.animator.listener = this;
		}
		// dealMsg posts what codes 7, 8 and 9 to this handler (commands 1-31, 1-32 and 1-33), so
		// that work runs on the Handler's looper instead of inside dealMsg.
		uiHandler = new EventHandler(this);
		
		if (dormerPanel != null) {
			dormerPanel.release();
			dormerPanel = null;
		}
		// The panel gets the same layout, rules helper and table as this scene. Its button
		// releases reach onValue through actionListener, which handleTouchUp calls directly.
		dormerPanel = new ControlPanel(this.context, layout, hitTester, desk);
		dormerPanel.actionListener = this;
		
		// The zero clear mask means no paint flags are removed; antialias and bitmap filtering are
		// only added.
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		// isInit picks the starting state. When it is false, the match has not begun: leftTime and
		// a fresh waitTimer are seeded with timeRemaining, and showHints makes drawDesk print the
		// time left until leftTime reaches zero. When it is true, no wait timer is made and both
		// hint flags stay off.
		Logger.log("init dmdesk flag=" + isInit + " lefttime=" + timeRemaining);
		if (!isInit) {
			this.leftTime = timeRemaining;
			waitTimer = new CountdownTimer();
			waitTimer.setListener(this);
			waitTimer.secondsLeft = timeRemaining;
			waitTimer.start();
			desk.showHints = true;
			desk.isIdle = false;
		} else {
			desk.showHints = false;
			desk.isIdle = false;
		}
	}

	/**
	 * 
	 * @功能概述: 播放吃碰杠胡操作音效
	 * @param reqIndex 座位号
	 * @param operCode 操作码
	 */
	private void sendTileEvent(byte reqIndex, short operCode) {
		// Maps an operation code to a sound code. Acting seats with role 0 use one range of sounds
		// and every other role uses a parallel range. Codes 0x10, 0x20 and 0x40 share one sound,
		// and any other code plays nothing. reqIndex must be a valid lanes index. dealMsg 8-5
		// calls this after hitTester.handleAction has applied the same code.
		switch (operCode) {
		case 0x8:
			if (desk.lanes[reqIndex].role == 0) {
				callback.playSound((short) 0x100);
			} else {
				callback.playSound((short) 0x200);
			}
			break;

		case 0x10:
			if (desk.lanes[reqIndex].role == 0) {
				callback.playSound((short) 0x101);
			} else {
				callback.playSound((short) 0x201);
			}
			break;

		case 0x20:
			if (desk.lanes[reqIndex].role == 0) {
				callback.playSound((short) 0x101);
			} else {
				callback.playSound((short) 0x201);
			}
			break;

		case 0x40:
			if (desk.lanes[reqIndex].role == 0) {
				callback.playSound((short) 0x101);
			} else {
				callback.playSound((short) 0x201);
			}
			break;

		case 0x80:
			if (desk.lanes[reqIndex].role == 0) {
				callback.playSound((short) 0x103);
			} else {
				callback.playSound((short) 0x203);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 
	 * @功能概述: 暗刻选择面板中点击麻将
	 * @param posX
	 * @param posY
	 */
	private void handleSingleBlockTouch(float posX, float posY) {
		// capacity counts the candidate groups in the confirm panel. With exactly one candidate,
		// touching it answers at once. With several, a touch only toggles that candidate's flagged
		// mark, and confirmSelection sends the marked set later.
		if (1 == desk.confirmPanel.capacity) {
			Logger.log("只有一个刻子，点击麻将");
			Header2 spritePtr = (Header2) desk.confirmPanel.children.get(0);
			if (MahjongRules.isPointInRect(spritePtr.x, spritePtr.y,
					spritePtr.getWidth(), spritePtr.getHeight(), posX, posY)) {
				countdown.cancel();
				desk.isAnimating = false;
				desk.isGangPending = false;
				spritePtr.flagged = true;
				// isAutoHu is checked before each answer and set right after it. While it stays
				// true, another touch or the countdown expiring cannot send a second answer for
				// the same prompt.
				if (!desk.isAutoHu) {
					Logger.log("只有一个刻子，点击麻将: "
							+ spritePtr.getCode());
					// The packet carries the operation index from the prompt, a count of 1 and the
					// single tile code. The two trailing zeros fill the unused code slots.
					callback.sendMessage(OutgoingMessageBuilder
							.buildAnkeMessage(currOperIndex, (byte) 1, spritePtr.getCode(),
									(short) 0, (short) 0));
					desk.isAutoHu = true;
				}
			}
		} else if (desk.confirmPanel.capacity > 1) {
			// Every candidate under the point is toggled. A second touch on the same tile clears
			// the mark again.
			for (byte i = 0; i < desk.confirmPanel.capacity; i++) {
				Header2 spritePtr = (Header2) desk.confirmPanel.children
						.get(i);
				if (MahjongRules.isPointInRect(spritePtr.x,
						spritePtr.y, spritePtr.getWidth(), spritePtr
								.getHeight(), posX, posY)) {
					spritePtr.flagged = !spritePtr.flagged;
				}
			}
		}
	}

	/**
	 * 
	 * @功能概述: 显示提示并追加到聊天记录
	 * @param aL
	 */
	private void appendLog(String aL) {
		// playerNameA holds only the newest tip for the fading display. subtitle keeps every tip
		// as its own newline-ended line, so appendLog("") from dealMsg 1-9 adds an empty line.
		desk.playerNameA = aL;
		tips.active = true;
		desk.subtitle = desk.subtitle + "" + aL + "\n";
	}

	/**
	 * 
	 * @功能概述: 处理抬起事件
	 * @param posX
	 * @param posY
	 */
	private void handleTouchUp(float posX, float posY) {
		// After the local seat has shown its hand (scoreBoard[0] is 1), touch-down raises the
		// counter of marked tiles to 2. Release drops every marked tile back to 1.
		if (desk.scoreBoard[0] == 1) {
			for (byte i = 0; i < desk.lanes[0].handCount; i++) {
				if (desk.lanes[0].tiles.get(i).counter > 0) {
					desk.lanes[0].tiles.get(i).counter = 1;
				}
			}
		}
		// tileIndexB is the hand tile raised by touch-down or drag, and -1 means none. Leaving the
		// labelled block early skips the discard but still clears the selection below.
		if (desk.tileIndexB != -1) {
			touchCheck: {
				// A release more than 4000 ms after the tile was raised sends nothing and only
				// clears the selection, so the tile keeps its raised position.
				if ((System.currentTimeMillis() - desk.startTime) <= 4000L) {
					// A discard happens in two ways. One is a release on the raised tile that
					// lands no more than 20 pixels below the press point (pendingScore). The other
					// is a swipe whose release is more than 40 pixels above the press point,
					// wherever it lands. Example: press at y 600, release at 555, which is below
					// 560, so the swipe branch discards.
					if (MahjongRules.isTouchingTile((Header2) desk.lanes[0].tiles
							.get(desk.tileIndexB), posX, posY)) {
						// The tile counts as raised only when its y equals the raised row,
						// inHandTop + 6 - AppConfig.limit. Touch-down and handleTouchMove set
						// exactly that value.
						if (desk.lanes[0].tiles.get(desk.tileIndexB).y == layout.player0MjInhandTop
								+ 6 - AppConfig.limit) {
							// A tap that slides more than 20 pixels downward lowers the tile
							// instead of playing it, except during the dealing phase, where raised
							// tiles stay put.
							if (posY > desk.pendingScore + 20) {
								if (!desk.isDealing) {
									desk.lanes[0].tiles.get(
											desk.tileIndexB).y = (short) (layout.player0MjInhandTop + 6);
								}
							} else if (desk.isPlaying
									&& (desk.lanes[0].handCount - 2) % 3 == 0) {
								// 是点了手上，可以出的牌
								Logger.log("touchevent can outmj");
								// (handCount - 2) % 3 == 0 holds for 14, 11, 8, 5 and 2 tiles, the
								// counts at which a discard is due. Example: 14 - 2 = 12, and 12 %
								// 3 is 0. With 13 tiles no discard is sent.
								desk.tileIndexA = desk.tileIndexB;
								short maHjong = ((Header2) desk.lanes[0].tiles
										.get(desk.tileIndexB)).getUnsignedCode();
								// While isDealing is on and the seat has not shown its hand, only
								// codes listed in dealCounts may be played. Any other tile breaks
								// out of touchCheck with nothing sent.
								if (desk.isDealing && desk.scoreBoard[0] == 0
										&& desk.dealCounts != null) {
									// 听牌阶段只能出听牌
									boolean isDealMj = false;
									for (byte y = 0; y < desk.dealCounts.length; y++) {
										if (maHjong == desk.dealCounts[y]) {
											isDealMj = true;
											break;
										}
									}
									if (!isDealMj) {
										break touchCheck;
									}
								}
								// An operation packet with code 1 goes out ahead of the discard,
								// at most once per prompt. Code 1 is the same code the pass button
								// and the timeout path send.
								if (!desk.isAutoHu) {
									callback
											.sendMessage(OutgoingMessageBuilder
													.buildOptMessage((short) 1,
															currOperIndex, (short) 0,
															(short) 0, (short) 0));
									desk.isAutoHu = true;
								}
								// The discard packet uses the signed code from getCode, while the
								// allowed-code test above compared the unsigned form.
								callback.sendMessage(OutgoingMessageBuilder
										.buildOutCardMessage(currOperIndex,
												((Header2) desk.lanes[0].tiles
														.get(desk.tileIndexB))
														.getCode()));
								// Clearing isRiichi hides the operation buttons, since drawDesk
								// draws them only while it is set. Cancelling countdown and
								// clearing isAnimating removes the timer, and clearing isPlaying
								// blocks a second discard.
								desk.isRiichi = false;
								countdown.cancel();
								desk.isAnimating = false;
								desk.isPlaying = false;
							}
						}
					} else if (posY < desk.pendingScore - 40
							&& desk.pendingScore != 0) {
						// This is the swipe path, with the same due-discard and dealing-phase
						// checks as a tap. Here the code-1 packet is sent without consulting
						// isAutoHu.
						if (desk.isPlaying
								&& (desk.lanes[0].handCount - 2) % 3 == 0) {
							desk.tileIndexA = desk.tileIndexB;
							short maHjong = ((Header2) desk.lanes[0].tiles
									.get(desk.tileIndexB)).getUnsignedCode();
							if (desk.isDealing && desk.scoreBoard[0] == 0
									&& desk.dealCounts != null) {
								boolean isDealt = false;
								for (byte z = 0; z < desk.dealCounts.length; z++) {
									if (maHjong == desk.dealCounts[z]) {
										isDealt = true;
										break;
									}
								}
								if (!isDealt) {
									break touchCheck;
								}
							}
							callback.sendMessage(OutgoingMessageBuilder
									.buildOptMessage((short) 1,
											currOperIndex, (short) 0, (short) 0,
											(short) 0));
							callback.sendMessage(OutgoingMessageBuilder
									.buildOutCardMessage(currOperIndex,
											((Header2) desk.lanes[0].tiles
													.get(desk.tileIndexB))
													.getCode()));
							desk.isRiichi = false;
							countdown.cancel();
							desk.isAnimating = false;
							desk.isPlaying = false;
						} else if (!desk.isDealing) {
							desk.lanes[0].tiles.get(
									desk.tileIndexB).y = (short) (layout.player0MjInhandTop + 6);
						}
					} else if (posY > desk.pendingScore + 20 && !desk.isDealing) {
						desk.lanes[0].tiles.get(
								desk.tileIndexB).y = (short) (layout.player0MjInhandTop + 6);
					}
				}
			}
			// The selection is always cleared here, whether the tile was played, rejected or timed
			// out.
			desk.tileIndexB = -1;
		}
		// 抬起一个按钮事件
		if (-1 != desk.selectButton) {
			// selectButton holds the style id stored on touch-down by selectButton() or by the
			// sign-up button test in onTouch. It is cleared before the switch, so each press is
			// handled by one release only.
			final short btnId = desk.selectButton;
			// 对当前点击的按钮Id做分类处理
			Logger.log("Touch id :" + btnId);
			if (-1 == btnId) {
				Logger.log("点击的按钮处于不可点击状态");
			} else {
				desk.selectButton = -1;
				// Styles 1 to 5 are the operation buttons and act only while isRiichi is set. Each
				// clears isRiichi first, so a later release cannot answer the same prompt again.
				switch (btnId) {
				// 抬起亮按钮事件
				case 1:
					// Sends code 0x100 once per prompt and stops the countdown.
					if (desk.isRiichi) {
						desk.isRiichi = false;
						desk.isPlaying = false;
						countdown.cancel();
						desk.isAnimating = false;
						if (!desk.isAutoHu) {
							callback.sendMessage(OutgoingMessageBuilder
									.buildOptMessage((short) 0x100,
											currOperIndex, (short) 0, (short) 0,
											(short) 0));
							desk.isAutoHu = true;
						}
						Logger.log("发送亮操作：" + currOperIndex);
					}
					break;
				// 抬起碰按钮事件
				case 2:
					if (desk.isRiichi) {
						desk.isRiichi = false;
						desk.isPlaying = false;
						countdown.cancel();
						desk.isAnimating = false;
						// Before claiming the shown discard (outTile), hasPair checks that the
						// local hand can actually take it. If it can, code 0x08 goes out with the
						// tile code in all three slots. If not, the pass code 0x01 is sent, so the
						// server still gets an answer.
						short maxJiu9Mj = desk.outTile.getUnsignedCode();
						if (MahjongRules.hasPair(maxJiu9Mj,
								desk.lanes[0])) {
							short jiu9mj = desk.outTile.getCode();
							callback.sendMessage(OutgoingMessageBuilder
									.buildOptMessage((short) 0x08,
											currOperIndex, jiu9mj, jiu9mj,
											jiu9mj));

						} else {
							Logger.log("出错,后台给用户发送了可碰操作码,客户端不能碰牌,直接发过!");
							callback.sendMessage(OutgoingMessageBuilder
									.buildOptMessage((short) 0x01,
											currOperIndex, (short) 0, (short) 0,
											(short) 0));
						}
						Logger.log("发送碰操作：" + currOperIndex);
					}
					break;
				// 抬起杠按钮事件
				case 3:
					if (desk.isRiichi) {
						desk.isRiichi = false;
						desk.isPlaying = false;
						// When no discard is due, this is a kong on the shown outTile: hasTriple
						// confirms the hand holds three matching tiles, otherwise a pass is sent.
						// The countdown is not cancelled anywhere in this case, so it keeps
						// running over the choices.
						if ((desk.lanes[0].handCount - 2) % 3 != 0) {
							short gangMj = desk.outTile.getUnsignedCode();
							if (MahjongRules.hasTriple(gangMj, desk.lanes[0])) {
								short dibao = desk.outTile.getCode();
								callback.sendMessage(OutgoingMessageBuilder
										.buildOptMessage((short) 0x10,
												currOperIndex, dibao, dibao,
												dibao));
							} else {
								Logger.log("出错,后台给用户发送了可杠操作码,客户端不能杠牌,直接发过!");
								callback.sendMessage(OutgoingMessageBuilder
										.buildOptMessage((short) 0x01,
												currOperIndex, (short) 0, (short) 0,
												(short) 0));
							}
						} else {
							// When a discard is due, computeMeldOptions counts the kong choices
							// and fills showGang. More than one choice opens the picker, which
							// touchDownGang and the selectGang block below handle. Exactly one
							// choice is sent at once, using its stake as the operation code.
							byte count = MahjongRules.computeMeldOptions(desk);
							Logger.log("可以杠牌的方式有：" + count);
							if (count > 1) {
								desk.showGang.visible = true;
								desk.gangFlag = true;
								desk.isAnimating = true;
							} else if (count == 1) {
								byte i;
								for (i = 0; i < desk.showGang.items.size(); i++) {
									if (!((RoundScoreSlot) desk.showGang.items.get(i)).visible) {
										continue;
									}
									short dibao = ((RoundScoreSlot) desk.showGang.items
											.get(i)).getCode();
									callback.sendMessage(OutgoingMessageBuilder
											.buildOptMessage((short) ((RoundScoreSlot) desk.showGang.items
													.get(i)).stake,
													currOperIndex, dibao,
													dibao, dibao));
									break;
								}
								// The loop only reaches the list size when no visible item was
								// found. The timer panel then comes back with a 10-second
								// countdown, eventType 0, so onExpired later plays or passes for
								// the player.
								if (desk.showGang.items.size() == i) {
									Logger.log("出错，没有找到要杠的牌,直接发过");
									desk.showtimePanel.visible = true;
									countdown.seconds = 10;
									countdown.eventType = 0;
									countdown.startCountdown();
									desk.isAnimating = true;
									desk.isPlaying = true;
								}
							}
						}
						Logger.log("发送杠操作：" + currOperIndex);
					}
					break;
				// 抬起胡按钮事件
				case 4:
					if (desk.isRiichi) {
						desk.isRiichi = false;
						desk.isPlaying = false;
						countdown.cancel();
						desk.isAnimating = false;
						// The hu code 0x80 is sent without the isAutoHu guard. Setting huButton to
						// state 2 marks it disabled, which selectButton treats as not pressable.
						callback.sendMessage(OutgoingMessageBuilder
								.buildOptMessage((short) 0x80, currOperIndex,
										(short) 0, (short) 0, (short) 0));
						desk.huButton.setState((byte) 2);
						Logger.log("发送胡操作：" + currOperIndex);
					}
					break;
				// 抬起过按钮事件
				case 5:
					if (desk.isRiichi) {
						desk.isRiichi = false;
						Logger.log("click pass");
						callback.sendMessage(OutgoingMessageBuilder
								.buildOptMessage((short) 0x01, currOperIndex,
										(short) 0, (short) 0, (short) 0));
						// A pass during the player's own discard turn leaves the countdown
						// running, because a discard is still owed. Otherwise the timer stops
						// here.
						if (!desk.isPlaying) {
							countdown.cancel();
							desk.isAnimating = false;
						}
					}
					break;
				// Styles 32 and 33 do not depend on isRiichi. After calling back, 33 also returns
				// signUpButton to its normal image state 0.
				case 32:
					callback.nextRound2();
					break;
				case 33:
					callback.clearTable2();
					desk.signUpButton.setState((byte) 0);
					break;
				default:
					break;
				}
			}
		}
		// 抬起杠牌选择事件
		if (-1 != desk.selectGang) {
			// selectGang is the index picked in touchDownGang. Release sends that item's stake as
			// the code, with its tile code in all three slots, then closes the picker and stops
			// the countdown.
			Logger.log("touchUpInGang : gang_value = "
					+ ((RoundScoreSlot) desk.showGang.items.get(
							desk.selectGang)).getUnsignedCode() + " gang_type = "
					+ ((RoundScoreSlot) desk.showGang.items.get(
							desk.selectGang)).stake);
			short huh = ((RoundScoreSlot) desk.showGang.items.get(desk.selectGang))
					.getCode();
			if (!desk.isAutoHu) {
				callback.sendMessage(OutgoingMessageBuilder.buildOptMessage(
						(short) ((RoundScoreSlot) desk.showGang.items
								.get(desk.selectGang)).stake,
						currOperIndex, huh, huh, huh));
				desk.isAutoHu = true;
			}
			countdown.cancel();
			desk.isAnimating = false;
			countdown.eventType = 0;
			desk.selectGang = -1;
			desk.showGang.visible = false;
			desk.gangFlag = false;
		}
		// 抬起天窗按钮事件
		if (dormerPanel.visible && -1 != dormerPanel.selectedIndex) {
			dormerPanel.actionListener
					.onValue(dormerPanel.selectedIndex);
			Logger.log("" + posX + "" + posY);
		}
	}

	/**
	 * 
	 * @功能概述: 在杠牌选择面板中按下
	 * @param posX
	 * @param posY
	 */
	private void touchDownGang(float posX, float posY) {
		Logger.log("bug in gang--> touchDownInGang: gang_flag="
				+ desk.gangFlag);
		// A pick counts only while the kong picker is open (gangFlag). The first visible item
		// under the point wins.
		if (desk.gangFlag) {
			byte indx;
			byte length = (byte) desk.showGang.items.size();
			for (indx = 0; indx < length; indx++) {
				if (((RoundScoreSlot) desk.showGang.items.get(indx)).visible) {
					if (MahjongRules.isTouchingTile((Header2) desk.showGang.items
							.get(indx), posX, posY)) {
						desk.selectGang = indx;
						break;
					}
				}
			}
			// indx equals length only when the loop ran to its end without a hit.
			if (indx == length) {
				desk.selectGang = -1;
			}
			Logger.log("selectGang = " + desk.selectGang);
		} else {
			desk.selectGang = -1;
		}
	}

	/**
	 * 
	 * @功能概述: 点击操作按钮
	 * @param posX
	 * @param posY
	 */
	private void selectButton(float posX, float posY) {
		// Buttons are tested only while the operation buttons show. The first visible button under
		// the point decides: state 2 (disabled) ends the search with no pick, and state 0 becomes
		// state 1 and its style is recorded. A button already in state 1 is passed over. If no
		// button matches, desk.selectButton keeps its earlier value.
		if (desk.isRiichi) {
			short length = (short) desk.buttons.size();
			short i;
			for (i = 0; i < length; i++) {
				BaseButton mypa = (BaseButton) desk.buttons.get(i);
				Logger.log("visible = " + mypa.isVisible() + "state = "
						+ mypa.getState() + "" + mypa.getX() + "" + mypa.getY()
						+ "width = " + mypa.getWidth() + "height = "
						+ mypa.getHeight() + "touchx = " + posX + "touchy = "
						+ posY + "\n");
				if (mypa.isVisible()) {
					if (MahjongRules.isPointInRect(mypa.getX(), mypa.getY(),
							mypa.getWidth(), mypa.getHeight(), posX, posY)) {
						if (2 == mypa.getState()) {
							break;
						}
						if (mypa.getState() == 0) {
							desk.selectButton = mypa.getStyle();
							mypa.setState((byte) 1);
							break;
						}
					}
				}
			}
			Logger.log("selectButton = " + desk.selectButton);
		} else {
			desk.selectButton = -1;
		}
	}

	/**
	 * 
	 * @功能概述: 拖动时选择手牌
	 * @param posX
	 * @param posY
	 */
	private void handleTouchMove(float posX, float posY) {
		// Dragging is ignored during the dealing phase and after the local hand is shown. Tiles
		// only react when the finger is at or below the raised row.
		if (!desk.isDealing && 1 != desk.scoreBoard[0]) {
			if (posY > layout.player0MjInhandTop + 6 - AppConfig.limit) {
				for (byte i = 0; i < desk.lanes[0].handCount; i++) {
					// 点到别的牌
					if (desk.tileIndexB != i) {
						// The tile under the finger is raised, and the press point and time
						// restart from it, so the 20 and 40 pixel limits and the 4 second limit in
						// handleTouchUp apply to the new tile. Tiles not under the finger are
						// lowered, and the tile that was already selected when its turn came is
						// skipped.
						if (MahjongRules.isTouchingTile((Header2) desk.lanes[0].tiles
								.get(i), posX, posY)) {
							desk.lanes[0].tiles.get(i).y = (short) (layout.player0MjInhandTop
									+ 6 - AppConfig.limit);
							desk.pendingScore = (short) posY;
							desk.tileIndexB = i;
							desk.startTime = System.currentTimeMillis();
						} else {
							desk.lanes[0].tiles.get(i).y = (short) (layout.player0MjInhandTop + 6);
						}
					}
				}
			}
		}
	}

	/**
	 * 
	 * @功能概述: 拖拽选中的按钮
	 * @param posX
	 * @param posY
	 */
	private void dragButton(float posX, float posY) {
		// The pressed button is found again by its style id in desk.buttons.
		Logger.log("selectButton 2= " + desk.selectButton);
		if (-1 != desk.selectButton) {
			BaseButton vbp = null;
			// 按照id查询到对应的按钮
			for (byte i = 0; i < desk.buttons.size(); i++) {
				if (((BaseButton) desk.buttons.get(i))
						.getStyle() == desk.selectButton) {
					vbp = (BaseButton) desk.buttons.get(i);
					break;
				}
			}
			// Sliding off the pressed button cancels the press. The button goes back to state 0
			// and the selection clears, so releasing sends nothing.
			if (vbp != null) {
				// 移出按钮区域,取消选中按钮
				if (!MahjongRules.isPointInRect(vbp.getX(), vbp
						.getY(), vbp.getWidth(), vbp.getHeight(), posX, posY)) {
					desk.selectButton = -1;
					vbp.setState((byte) 0);
				}
			}
		}
	}
	
	/**
	 * 
	 * @功能概述: 暗刻选择确认事件
	 */
	private void confirmSelection() {
		// The confirm button always stops the timer and closes the concealed-set panel before
		// answering.
		countdown.cancel();
		desk.isAnimating = false;
		desk.isGangPending = false;
		// With several candidates, the codes of the flagged ones are gathered in order. The packet
		// carries their count and at most the first three codes.
		if (1 != desk.confirmPanel.capacity) {
			Logger.log("只有多个刻子，选中暗刻的牌点击确定");
			short[] signCounts = new short[4];
			byte count = 0;
			for (byte i = 0; i < desk.confirmPanel.capacity; i++) {
				if (((Header2) desk.confirmPanel.children.get(i)).flagged) {
					signCounts[count++] = ((Header2) desk.confirmPanel.children
							.get(i)).getCode();
				}
			}
			if (count > 0) {
				if (!desk.isAutoHu) {
					Logger.log("只有多个刻子，选中暗刻的牌点击确定  : " + signCounts[0]
							+ "" + signCounts[1] + "" + signCounts[2] + ""
							+ signCounts[3]);
					callback.sendMessage(OutgoingMessageBuilder
							.buildAnkeMessage(currOperIndex, count, signCounts[0],
									signCounts[1], signCounts[2]));
					desk.isAutoHu = true;
				}
			} else {
				// When nothing is flagged, the packet still has count 1 but all code slots are
				// zero.
				Logger.log("只有多个刻子，直接点击确定");
				if (!desk.isAutoHu) {
					callback.sendMessage(OutgoingMessageBuilder
							.buildAnkeMessage(currOperIndex, (byte) 1,
									(short) 0, (short) 0, (short) 0));
					desk.isAutoHu = true;
				}
			}
		} else {
			// With a single candidate, its code is sent whether or not it was flagged.
			Logger.log("只有一个刻子，点击确定");
			short tMj = ((Header2) desk.confirmPanel.children.get(0)).getCode();
			if (!desk.isAutoHu) {
				Logger.log("只有一个刻子，点击确定 : " + tMj);
				callback.sendMessage(OutgoingMessageBuilder.buildAnkeMessage(
						currOperIndex, (byte) 1, tMj, (short) 0, (short) 0));
				desk.isAutoHu = true;
			}
		}
	}

	/**
	 * 
	 * @功能概述: 超时计数递增
	 */
	private void bumpCounter() {
		// dealerSeat serves here as a timeout counter. At 127 it is set to 1 before the increment,
		// so it wraps to 2 and never overflows the byte. Starting from 0, two timeouts in a row
		// make it 2, and anything above 1 makes drawDesk show the cancel-hosting button and makes
		// onTouch call startGame2 on every touch-down.
		if (127 == desk.dealerSeat) {
			desk.dealerSeat = 1;
		}
		desk.dealerSeat++;
	}

	/**
	 * 
	 * @功能概述: 倒计时结束事件
	 * @param value
	 */
	@Override
	public final void onExpired(byte value) {
		try {
			Logger.log("" + value);
			// The value is the eventType set when the countdown started. Nothing happens unless
			// isAnimating is still set, and every answer path clears it, so an expiry that arrives
			// after the player answered is ignored.
			if (desk.isAnimating) {
				desk.tileIndexB = -1;
				desk.selectGang = -1;
				switch (value) {
				case 0:
					desk.gangFlag = false;
					desk.selectGang = -1;
					desk.isRiichi = false;
					// If a discard is due while isPlaying, a code-1 packet is sent at most once
					// per prompt, then the last tile in hand is played.
					if (desk.isPlaying
							&& (desk.lanes[0].handCount - 2) % 3 == 0) {
						if (!desk.isAutoHu) {
							callback.sendMessage(OutgoingMessageBuilder
									.buildOptMessage((short) 1,
											currOperIndex, (short) 0,
											(short) 0, (short) 0));
							desk.isAutoHu = true;
						}
						// Example: with 14 tiles in hand, tileIndexA becomes 13, the right-most
						// slot.
						desk.tileIndexA = (byte) (desk.lanes[0].handCount - 1);
						short maHjong = ((Header2) desk.lanes[0].tiles
								.get(desk.tileIndexA)).getCode();
						// During the dealing phase, once the local seat is marked in seatScores
						// but its hand is not yet shown, the first allowed code in dealCounts is
						// played in place of the last tile.
						if (desk.isDealing && desk.scoreBoard[0] == 0
								&& 1 == desk.seatScores[0]) {
							maHjong = desk.dealCounts[0];
							Logger.log("听牌超时代打：" + maHjong);
						}
						callback.sendMessage(OutgoingMessageBuilder
								.buildOutCardMessage(currOperIndex, maHjong));
						desk.isPlaying = false;
					} else if (!desk.isAutoHu) {
						// When no discard is due, a timeout answers with the pass code, at most
						// once per prompt.
						callback.sendMessage(OutgoingMessageBuilder
								.buildOptMessage((short) 1,
										currOperIndex, (short) 0,
										(short) 0, (short) 0));
						desk.isAutoHu = true;
					}
					desk.isPlaying = false;
					// The timeout counter is not advanced during the dealing phase.
					if (!desk.isDealing) {
						bumpCounter();
					}
					break;
				case 30:
					// This branch does not check isPlaying: it plays the last tile if the hand
					// count makes a discard due, otherwise it passes, and it always counts the
					// timeout.
					if ((desk.lanes[0].handCount - 2) % 3 == 0) {
						if (!desk.isAutoHu) {
							callback.sendMessage(OutgoingMessageBuilder
									.buildOptMessage((short) 1,
											currOperIndex, (short) 0,
											(short) 0, (short) 0));
							desk.isAutoHu = true;
						}
						callback.sendMessage(OutgoingMessageBuilder
								.buildOutCardMessage(
										currOperIndex,
										((Header2) desk.lanes[0].tiles
												.get(desk.lanes[0].handCount - 1))
												.getCode()));
					} else {
						if (!desk.isAutoHu) {
							callback.sendMessage(OutgoingMessageBuilder
									.buildOptMessage((short) 1,
											currOperIndex, (short) 0,
											(short) 0, (short) 0));
							desk.isAutoHu = true;
						}
					}
					desk.gangFlag = false;
					desk.selectGang = -1;
					bumpCounter();
					break;
				// Event 40 is armed by dealMsg 1-10. It resets the table for its layout and pauses
				// the calling thread for 30 ms.
				case 40:
					desk.reset(layout);
					Thread.sleep(30L);
					break;
				// Event 60 is armed by dealMsg 8-13. Expiry closes the concealed-set prompt
				// without sending an answer.
				case 60:
					desk.isRiichi = false;
					desk.isGangPending = false;
					break;
				default:
					break;
				}
				// After any handled event, the timer state is cleared, so a later prompt starts
				// clean.
				countdown.eventType = 0;
				desk.isAnimating = false;
				countdown.cancel();
			}
		} catch (Exception e) {
			Logger.log("Exception in desk doEvent_step err:" + e.toString());
		}
	}

	//消息处理
	public final void dealMsg(int cmd, int value, byte[] msg) {
		// Every branch reads the payload at fixed offsets through BitmapLoader, and a seat byte
		// always goes through toSeat. The whole switch sits in one try, so a short or malformed
		// payload ends in a logged exception and does not reach the caller.
		try {
			Logger.log("Game BCmd = 0x" + Integer.toHexString(cmd)
					+ "\tvalue = " + value);
			// Command 1 carries match-level state (phase, scores, ranks, chat, timers). Command 8
			// carries in-hand play (deal, draws, claims, discards, results and reconnection).
			switch (cmd) {
			case 1:
				switch (value) {
				case 1:
					// Only a first byte of 1 marks the room login as done (loginState 0).
					switch (msg[0]) {
					case 1:
						Logger.log("登陆比赛大厅成功！");
						roomInfo.loginState = 0;
						break;
					default:
						Logger.log("");
						break;
					}
					break;
				case 2:
					Logger.log("getServerTimer--tmpTime=" + BitmapLoader.readInt(msg, 0));
					break;
				// Bytes 0 to 2 hold the current phase, the total phases and the phase type. The
				// phase name fills the rest of the payload.
				case 4:
					desk.isWaiting = false;
					roomInfo.curPhase = msg[0];
					roomInfo.totalPhase = msg[1];
					roomInfo.curPhaseType = msg[2];
					roomInfo.curPhaseName = BitmapLoader.readString(msg, 3, msg.length - 3);
					Logger.log("curPhase=" + roomInfo.curPhase + " totalPhase="
							+ roomInfo.totalPhase + " curPhaseType="
							+ roomInfo.curPhaseType + " curPhaseName"
							+ roomInfo.curPhaseName);
					break;
				// Match over: both timers stop and the third rotating title is emptied, so the
				// info rotation in drawDesk skips it. Parsing the final result is left to
				// msgParser.
				case 5:
					Logger.log("");
					if (countdown != null) {
						countdown.cancel();
					}
					Logger.log("");
					if (waitTimer != null) {
						waitTimer.cancel();
					}
					Logger.log("");
					// drawDesk cycles through the three menuTitles and skips empty ones.
					desk.menuTitles[2] = "";
					desk.inMatch = false;
					Logger.log("");
					msgParser.onMatchOver(msg, roomInfo, desk.chatMessages);
					callback.setScore(-1);
					break;
				// The 4-byte value at offset 0 is read twice, once into roomInfo and once for the
				// callback's level display.
				case 6:
					roomInfo.gameBaseNum = BitmapLoader.readInt(msg, 0);
					roomInfo.needLeastJiFen = BitmapLoader.readInt(msg, 4);
					Logger.log("gameBaseNum=" + roomInfo.gameBaseNum
							+ " needLeastJiFen=" + roomInfo.needLeastJiFen);
					callback.setLevel(BitmapLoader.readInt(msg, 0));
					break;
				// Builds matchInfoText as '|' separated fields: phase name, seat 0 scoreText, seat
				// 0 score, then the two counts read at offsets 4 and 0. Phase type decides which
				// count gets a label.
				case 7:
					try {
						desk.matchInfoText = roomInfo.curPhaseName + "|";
						desk.matchInfoText = desk.matchInfoText + ""
								+ desk.lanes[0].scoreText + "|";
						desk.matchInfoText = desk.matchInfoText + ""
								+ desk.lanes[0].score + "|";
						int playerNum = BitmapLoader.readInt(msg, 0);
						int outNum = BitmapLoader.readInt(msg, 4);
						desk.tipstr7Num = BitmapLoader.readShort(msg, 8);
						desk.avatarUrl = BitmapLoader.readString(msg, 10, msg.length - 10);
						// For a phase type other than 1, 2 or 3, the text ends after the score
						// field.
						if (roomInfo.curPhaseType == 1) {
							desk.matchInfoText = desk.matchInfoText + ""
									+ outNum + "|";
							desk.matchInfoText = desk.matchInfoText + ""
									+ playerNum + "|";
						} else if (roomInfo.curPhaseType == 2) {
							desk.matchInfoText = desk.matchInfoText + ""
									+ outNum + "|";
							desk.matchInfoText = desk.matchInfoText
									+ "当前参赛人数:" + playerNum + "|";
						} else if (roomInfo.curPhaseType == 3) {
							desk.matchInfoText = desk.matchInfoText
									+ "末位淘汰人数:" + outNum + "|";
							desk.matchInfoText = desk.matchInfoText + ""
									+ playerNum + "|";
						}
						desk.matchInfoText = desk.matchInfoText + "";
						desk.isWaiting = true;
						desk.isIdle = false;
						desk.isSelected = false;
					} catch (Exception e) {
						Logger.log("");
						desk.isWaiting = false;
					}
					// The countdown stop and the table reset run even when parsing above failed,
					// since the catch only logs and clears isWaiting.
					countdown.cancel();
					desk.reset(layout);
					break;
				// Turns on the table-matching wait animation and turns off the other two wait
				// displays.
				case 8:
					desk.isSelected = true;
					desk.isIdle = false;
					desk.isWaiting = false;
					break;
				// Ends the matching wait: the animation counter restarts and any dialog is closed
				// through the callback.
				case 9:
					appendLog("");
					desk.isSelected = false;
					waitCounter = 0;
					countdown.cancel();
					callback.dismissDialog();
					break;
				// Arms a 5-second countdown with eventType 40. When onExpired acts on it, the
				// table is reset. directSeat -1 hides the turn arrow.
				case 10:
					desk.directSeat = -1;
					countdown.cancel();
					countdown.seconds = 5;
					countdown.eventType = 40;
					countdown.startCountdown();
					Logger.log("1-10 eventType=" + countdown.eventType);
					break;
				case 11:
					appendLog(BitmapLoader.readString(msg, 0, msg.length));
					break;
				case 12:
					MatchMessageParser.updatePlayerInfo(msg, desk.lanes, roomInfo);
					break;
				// Payload: seat byte, 4-byte amount at offset 1, sign byte at offset 5 (1 means
				// negative), 4-byte level at offset 6. Seats outside 0 to 3 are ignored.
				case 13: {
					byte tmpPlayerId = BitmapLoader.toSeat(msg[0]);
					long tmpGold = BitmapLoader.readInt(msg, 1);
					if (msg[5] == 1) {
						tmpGold *= -1L;
					}
					int tmpLevel = BitmapLoader.readInt(msg, 6);
					Logger.log("" + tmpPlayerId + " userID= ucoin="
							+ tmpGold);
					if (tmpPlayerId >= 0 && tmpPlayerId <= 3) {
						desk.lanes[tmpPlayerId].score = tmpGold;
						// roomCount comes from command 1-15. Before it is known, scoreText holds
						// the level alone, and after it is shown as level/roomCount. Example:
						// level 3 with roomCount 40 gives "3/40".
						if (roomInfo.roomCount == 0) {
							desk.lanes[tmpPlayerId].scoreText = "" + tmpLevel + "";
						} else {
							desk.lanes[tmpPlayerId].scoreText = tmpLevel + "/"
									+ roomInfo.roomCount;
						}
					}
					break;
				}
				case 14: {
					short tmpcount = BitmapLoader.readShort(msg, 0);
					// A short value of 1 at offset 2 asks for a new array sized by the count at
					// offset 0, filled with fresh sprites. Otherwise the parser refills the array
					// already held.
					if (BitmapLoader.readShort(msg, 2) == 1) {
						if (desk.effectSprites == null) {
							desk.effectSprites = new EffectSprite[tmpcount];
						} else {
							desk.effectSprites = null;
							desk.effectSprites = new EffectSprite[tmpcount];
						}
						short sortValue = BitmapLoader.readShort(msg, 0);
						for (short i = 0; i < sortValue; i++) {
							desk.effectSprites[i] = new EffectSprite();
						}
					}
					MatchMessageParser.parseSortList(msg, desk.effectSprites);
					callback.updateSortList2(desk.effectSprites);
					break;
				}
				case 15: {
					int tmpGold = BitmapLoader.readInt(msg, 0);
					// Byte 4 is the sign flag for the amount. Example: amount 250 with flag 1
					// gives -250.
					int score = msg[4] == 1 ? tmpGold * -1 : tmpGold;
					int ping = BitmapLoader.readInt(msg, 5);
					int rank = BitmapLoader.readInt(msg, 9);
					desk.lanes[0].score = score;
					// The value at offset 9 is kept as roomCount, the denominator that command
					// 1-13 uses for other seats, and is also passed to setTimer.
					desk.lanes[0].scoreText = ping + "/" + rank;
					roomInfo.roomCount = rank;
					callback.setTimer(BitmapLoader.readInt(msg, 9));
					break;
				}
				case 16: {
					// 服务器同步托管状态
					byte tmpId = BitmapLoader.toSeat(msg[0]);
					// Only seat 0 is handled. Hosting on sets dealerSeat to 2, which shows the
					// cancel button and makes touches call startGame2. Hosting off sets it back to
					// 0.
					byte tmpState = msg[1];
					Logger.log("1-16号指令tmpId = " + tmpId + " tmpState = " + tmpState);
					if (tmpId >= 0 && tmpId < 4) {
						switch (tmpId) {
						case 0:
							if (tmpState == 1) {
								Logger.log("1-16号指令玩家托管");
								dormerPanel.enabled = true;
							} else {
								Logger.log("");
								dormerPanel.enabled = false;
							}
							if (dormerPanel.enabled) {
								desk.dealerSeat = 2;
								break;
							}
							desk.dealerSeat = 0;
							break;
						default:
							break;
						}
					}
					break;
				}
				case 17:
					desk.tipstr7Num = BitmapLoader.readInt(msg, 0);
					Logger.log("1-7  deskInfo.tipstr7_num="
							+ desk.tipstr7Num);
					break;
				case 19:
					MatchMessageParser.buildMatchInfo(msg, desk.chatMessages,
							desk.explainInfo);
					callback.updateHand(desk.chatMessages);
					break;
				case 21:
					appendLog(BitmapLoader.readString(msg, 4, msg.length - 4));
					break;
				// isFinished makes onTick2 keep menuTitles[2] in step with the wait timer. The
				// timer is created lazily when the constructor did not make one.
				case 22: {
					int tmpTime = BitmapLoader.readInt(msg, 0);
					desk.isFinished = true;
					Logger.log("1-22 time=" + tmpTime + " time00="
							+ BitmapLoader.formatTime(tmpTime, true));
					if (waitTimer == null) {
						waitTimer = new CountdownTimer();
						waitTimer.setListener(this);
					}
					waitTimer.secondsLeft = tmpTime;
					waitTimer.start();
					desk.menuTitles[2] = "" + BitmapLoader.formatCountdown(tmpTime);
					break;
				}
				// Byte 10 feeds the table animator's countdown. The string at offset 11,
				// length-prefixed, goes to the UI handler as message 7.
				case 31: {
					Logger.log("");
					byte turn = msg[10];
					if (desk.animator != null) {
						desk.animator.countdown = turn;
					}
					Message m = new Message();
					m.what = 7;
					m.obj = BitmapLoader.readString(msg, 11,
							BitmapLoader.readLength(msg, 11));
					uiHandler.sendMessage(m);
					break;
				}
				// Same pattern as 1-31 with the string at offset 1, posted as message 8.
				case 32: {
					Message m = new Message();
					m.what = 8;
					m.obj = BitmapLoader.readString(msg, 1,
							BitmapLoader.readLength(msg, 1));
					uiHandler.sendMessage(m);
					break;
				}
				case 33:
					uiHandler.sendEmptyMessage(9);
					break;
				// Reconnection payload: phase type at offset 0, a length-prefixed name at offset 3
				// with length len, then 4-byte values at len+3, len+11 and len+15. setScore gets
				// the current time in seconds minus rest. Example: a clock of 1000000 s with rest
				// 300 gives 999700.
				case 81: {
					// 重连
					short len = BitmapLoader.readLength(msg, 3);
					int baseNum = BitmapLoader.readInt(msg, len + 3);
					int rest = BitmapLoader.readInt(msg, len + 11);
					int ping = BitmapLoader.readInt(msg, len + 15);
					roomInfo.curPhaseType = msg[0];
					roomInfo.curPhaseName = BitmapLoader.readString(msg, 3, len - 1);
					callback.setLevel(baseNum);
					callback.setScore((int) (System.currentTimeMillis() / 1000L - rest));
					callback.setTimer(ping);

					Logger.log("1-81重连时间显示，比赛剩余时间： " + rest);
					Logger.log("1-81重连时间显示，当前时间          ： "
							+ System.currentTimeMillis());
					Logger.log("1-81重连时间显示，换算后的时间： " + rest);
					break;
				}
				case 250: { // 快捷语
					// The second byte is a 1-based phrase number. After subtracting 1, only 0 to
					// 19 index AppConfig.messages; other values are ignored.
					byte sortValue = (byte) (msg[1] - 1);
					if (sortValue >= 0 && sortValue <= 19) {
						desk.chatText = AppConfig.messages[sortValue];
						// Chat from another seat is logged with that seat's name in front. The
						// local seat's own chat is logged without a name.
						if (BitmapLoader.toSeat(msg[0]) != 0) {
							desk.subtitle = desk.subtitle
									+ desk.lanes[BitmapLoader
											.toSeat(msg[0])].name + ""
									+ desk.chatText + "\n";
						} else {
							desk.subtitle = desk.subtitle + "" + desk.chatText
									+ "\n";
						}
						// isWinning shows the chat bubble in drawDesk, and lastTick starts its
						// 3-second display.
						desk.isWinning = true;
						desk.lastTick = System.currentTimeMillis();

						switch (BitmapLoader.toSeat(msg[0])) {
						case 0:
							desk.chatFrameSprite.x = layout.player0ChattoastLeft;
							desk.chatFrameSprite.y = layout.player0ChattoastTop;
							break;
						case 1:
							desk.chatFrameSprite.x = layout.player1ChattoastLeft;
							desk.chatFrameSprite.y = layout.player1ChattoastTop;
							break;
						// Seat 2 uses the player3 bubble position from the layout.
						case 2:
							desk.chatFrameSprite.x = layout.player3ChattoastLeft;
							desk.chatFrameSprite.y = layout.player3ChattoastTop;
							break;
						default:
							break;
						}
					}
					break;
				}
				default:
					break;
				}
				break;
			case 8:
				switch (value) {
				// 发牌
				case 1:
					// After the deal, the local hand is sorted so wildcard tiles take their sorted
					// place.
					actionHandler.handleInitialDeal(msg, desk.lanes);
					MahjongRules.sortAfterSwapLaizi(desk.lanes[0]);
					break;
				case 2:
					actionHandler.handleSeatSetting(msg, desk.lanes, desk);
					break;
				// 接牌
				case 3:
					// A new draw ends any open prompt first: the timer, kong picker and selection
					// are cleared.
					countdown.cancel();
					desk.isAnimating = false;
					desk.gangFlag = false;
					desk.selectGang = -1;
					// The draw waits in 20 ms steps while the deal animation runs. onGiveDone
					// clears isDrawn and releases this wait, which blocks the calling thread until
					// then.
					while (desk.isDrawn) {
						try {
							Thread.sleep(20L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					try {
						// While a discarded tile is still on show, a random pause keeps the next
						// draw from replacing it at once. Math.random() * 1000 gives 0 to 999,
						// values under 500 are raised to 500, and anything over 800 is capped.
						// Example: 0.93 gives 930, which sleeps 800 ms.
						if (-1 != desk.tileIndexC && desk.outTile.visible) {
							short std = (short) (int) (Math.random() * 1000.0);
							if (std < 500) {
								std = 500;
							}
							Thread.sleep(std > 800 ? (short) 800 : std);
						}
						byte seat = BitmapLoader.toSeat(msg[0]);
						short maHjong = (short) (BitmapLoader.readShort(msg, 2) & 0xffff);
						Logger.log("" + maHjong + " seatindex=" + seat);
						if (seat < 0 || seat > 2) {
							Logger.log("8-3 发一张牌座位号出错：seatindex=" + seat);
						}
						// Byte 1 picks the wall end: 1 takes the tile from the back, any other
						// value from the front.
						if (msg[1] == 1) {
							desk.currentTurn = 2;
						} else {
							desk.currentTurn = 1;
						}
						if (1 == desk.currentTurn) {
							MahjongRules.takeFromFront(desk);
						} else if (2 == desk.currentTurn) {
							MahjongRules.takeFromBack(desk);
						}
						Logger.log("" + desk.currentTurn);
						hitTester.placeTile(seat, desk, maHjong,
								layout);
						// When the local seat's hand is back at 13 tiles after the draw, it is
						// sorted again.
						if (desk.lanes[0].seat == seat && desk.lanes[0].handCount == 13) {
							MahjongRules.sortAfterSwapLaizi(desk.lanes[0]);
						}
						break;
					} catch (Exception e) {
						Logger.log("jiepai err:" + e.toString());
						break;
					}
				// 吃碰杠操作判断
				case 4:
					// Only a prompt for seat 0 starts the countdown. currOperIndex from byte 3 is
					// echoed in every answer sent for this prompt, and the timer length is read
					// from showtimePanel.alpha after handleOptionNotice has run.
					countdown.cancel();
					if (BitmapLoader.toSeat(msg[0]) == 0) {
						currOperIndex = msg[3];
						Logger.log("8-4check-->CurrOperIndex=" + currOperIndex);
						GameMessageHandler.handleOptionNotice(msg, desk);
						countdown.eventType = 0;
						countdown.seconds = desk.showtimePanel.alpha;
						countdown.startCountdown();
						desk.isAnimating = true;
						if (desk.isAutoPlay && msg[0] == desk.lanes[0].seat) {
							callback.notifyTicker("轮到您操作了...");
						}
					}
					break;
				// 处理吃碰杠结果，并刷新界面
				case 5: {
					// Any resolved claim closes every open prompt state before the meld is
					// applied.
					countdown.cancel();
					desk.isAnimating = false;
					desk.gangFlag = false;
					desk.selectGang = -1;
					desk.isRiichi = false;
					final short[] tip = new short[3];
					Logger.log("" + msg[2] + " msg[3]: " + msg[3]);
					short tmpValue = BitmapLoader.readShort(msg, 2);
					byte opNum = msg[4];
					Logger.log("" + tmpValue + "" + opNum);
					// tip has three slots, so more than three tile codes are refused. The codes
					// sit as shorts at offsets 5, 7 and 9.
					if (opNum > 3) {
						Logger.log("");
						break;
					}
					for (byte i = 0; i < opNum; i++) {
						tip[i] = BitmapLoader
								.readShort(msg, i * 2 + 5);
					}
					Logger.log("daopu-->seatindex="
							+ BitmapLoader.toSeat(msg[0]) + ""
							+ tmpValue + "" + tip[0] + "" + tip[1] + ""
							+ tip[2]);
					// The meld is laid out first, then the matching sound from sendTileEvent is
					// played.
					hitTester.handleAction(BitmapLoader.toSeat(msg[0]),
							desk, layout, tmpValue, tip);
					sendTileEvent(BitmapLoader.toSeat(msg[0]),
							tmpValue);
					break;
				}
				// A broadcast discard ends the local prompt. The low byte of the short at offset 1
				// is the tile code.
				case 7: {
					desk.isAutoHu = true;
					desk.isAnimating = false;
					countdown.cancel();
					desk.directSeat = -1;
					GameMessageHandler.handlePlayCard(msg, desk);
					int tmpcount = (short) (BitmapLoader.readShort(msg, 1) & 0xff);
					hitTester.discardTile(
							BitmapLoader.toSeat(msg[0]), (short) tmpcount, desk, layout);
					byte playerAt = BitmapLoader.toSeat(msg[0]);
					// A seat marked in seatScores (by 8-15 or 8-16) whose hand is not yet shown
					// gets scoreBoard set here, on its first discard after the mark. The
					// shown-hand flag image is loaded only once, and the branch ends after a
					// special sound.
					if (1 == desk.seatScores[playerAt] && desk.scoreBoard[playerAt] == 0) {
						Logger.log("" + playerAt);
						desk.scoreBoard[playerAt] = 1;
						desk.isFlipped = true;
						if (desk.inhandBackBitmap == null) {
							desk.inhandBackBitmap = BitmapLoader
									.load(context.getResources(),
											R.drawable.owner_liang);
						}
						// When the local seat is the one showing, every hand tile is unmarked and
						// lowered. Wildcards are marked and the hand re-sorted when tileScores
						// exists.
						if (1 == desk.scoreBoard[0]) {
							byte sTileCount = desk.lanes[0].handCount;
							for (byte z = 0; z < sTileCount; z++) {
								desk.lanes[0].tiles.get(z).flagged = false;
							}
							for (byte c = 0; c < desk.lanes[0].handCount; c++) {
								desk.lanes[0].tiles.get(c).y = (short) (layout.player0MjInhandTop + 6);
							}
							if (desk.tileScores != null) {
								Logger.log("");
								MahjongRules.markWildcardsAndSort(
										desk.lanes[0], desk);
							}
						}
						EffectPlayer.getInstance().play((byte) 3, playerAt);
						if (desk.lanes[playerAt].role == 0) {
							callback.playSound((short) 0x102);
							break;
						}
						callback.playSound((short) 0x202);
						break;
					}
					Logger.log("role = " + desk.lanes[msg[0]].role
							+ " mjvalue=" + tmpcount);
					// Role 0 plays the tile code itself as the sound code. Other roles add 0x300,
					// so tile code 0x15 plays 0x315.
					if (desk.lanes[BitmapLoader.toSeat(msg[0])].role == 0) {
						callback.playSound((short) tmpcount);
						break;
					}
					tmpcount += 0x300;
					short soundIndex = (short) tmpcount;
					Logger.log("soundindexaaaa = " + soundIndex);
					callback.playSound(soundIndex);
					break;
				}
				// The 3x15 discardTiles array is created once, on first use, and is reused
				// afterwards.
				case 8: {
					Logger.log("8-8 发送剩余的牌");
					if (desk.discardTiles == null) {
						desk.discardTiles = new short[3][15];
					}
					byte playerSeat = BitmapLoader.toSeat(msg[0]);
					hitTester.showWinHand(playerSeat, msg,
							desk, layout);
					break;
				}
				// The payload is only logged: a count at offset 0 followed by that many shorts,
				// then a second count at handCardNum * 2 + 1 and its shorts.
				case 10: {
					Logger.log("8-10  发送前三后二可以查看的牌");
					byte handCardNum = msg[0];
					byte cheatCard = msg[handCardNum * 2 + 1];
					Logger.log("8-10 num1=" + handCardNum
							+ " num2=" + cheatCard);
					for (byte i = 0; i < handCardNum; i++) {
						Logger.log(""
								+ BitmapLoader.readShort(msg, i * 2 + 1));
					}
					for (byte i = 0; i < cheatCard; i++) {
						Logger.log(""
								+ BitmapLoader.readShort(msg, handCardNum * 2
										+ 2 + i * 2));
					}
					break;
				}
				// The old result panel is recycled before a fresh one is built, so bitmaps from
				// the earlier round are released. Setting ready makes drawDesk show it.
				case 11:
					Logger.log("");
					if (resultPanel != null) {
						resultPanel.recycle();
						resultPanel = null;
						Logger.log("");
					}
					if (resultPanel == null) {
						// 创建的时候去加载图片
						resultPanel = new ScoreSheet(context, layout,
								desk.lanes);
						Logger.log("");
					}
					resultPanel.ready = true;
					resultPanel.yellowFlag = 1;
					dormerPanel.scoreButton.setState((byte) 0);
					break;
				case 13:
					desk.isPlaying = false;
					desk.isAutoHu = true;
					desk.isGangPending = false;
					countdown.cancel();
					if (BitmapLoader.toSeat(msg[0]) == 0) {
						currOperIndex = msg[1];
						Logger.log("8-13check-->CurrOperIndex="
								+ currOperIndex);
						GameMessageHandler.handleMeldCards(msg, desk, layout);
						// Seat 0 only: a concealed-set choice with eventType 60, whose expiry in
						// onExpired just closes the prompt.
						countdown.eventType = 60;
						countdown.seconds = desk.showtimePanel.alpha;
						countdown.startCountdown();
						desk.isAnimating = true;
						Logger.log("8-13 myTimer.startTimer()");
					}
					break;
				// Any earlier prompt is closed. Only seat 0 gets the hidden-kong data applied.
				case 14:
					desk.isGangPending = false;
					desk.isAutoHu = true;
					desk.isPlaying = false;
					countdown.cancel();
					if (BitmapLoader.toSeat(msg[0]) == 0) {
						GameMessageHandler.handleHiddenKong(msg, desk);
					}
					break;
				// 群发亮倒
				case 15: {
					countdown.cancel();
					desk.isPlaying = false;
					Logger.log("8-15群发亮倒指令1！");
					byte playerSeat = BitmapLoader.toSeat(msg[0]);
					Logger.log("8-15群发亮倒指令2！" + playerSeat);
					if (playerSeat >= 0 && playerSeat <= 2) {
						desk.seatScores[playerSeat] = 1;
						// Seats outside 0 to 2 are only logged. Another seat's shown hand is laid
						// out from the payload, and the local seat's own hand is handled by 8-16
						// and 8-7.
						if (playerSeat != 0) {
							hitTester.showLiangFromData(msg,
									desk.lanes[playerSeat], layout,
									playerSeat, desk);
						}
						break;
					}
					Logger.log("群发亮倒座位号出错！" + playerSeat);
					break;
				}
				// Starts the local dealing phase. isDealing limits touch and discard to the codes
				// in dealCounts, and seatScores[0] marks the seat, so its next discard in 8-7
				// flips scoreBoard[0].
				case 16:
					countdown.cancel();
					desk.isPlaying = false;
					desk.isGangPending = false;
					if (BitmapLoader.toSeat(msg[0]) == 0) {
						currOperIndex = msg[1];
						Logger.log("8-16 check-->CurrOperIndex="
								+ currOperIndex);
						GameMessageHandler.handleLiangCandidates(msg, desk,
								layout);
						countdown.eventType = 0;
						countdown.seconds = desk.showtimePanel.alpha;
						countdown.startCountdown();
						desk.isAnimating = true;
						desk.isDealing = true;
						desk.seatScores[0] = 1;
					}
					break;
				// Only seats 1 and 2 store data, in row seat - 1 of hupaiMj. Column 14 holds the
				// tile count and columns 0 to 13 the tile codes read from offset 2.
				case 17: {
					byte playerSeat = BitmapLoader.toSeat(msg[0]);
					Logger.log("8-17点炮牌的玩家座位号：" + playerSeat);
					if (playerSeat >= 0 && playerSeat <= 2) {
						if (playerSeat != 0) {
							byte tileNum = msg[1];
							if (desk.hupaiMj == null) {
								desk.hupaiMj = new short[2][15];
								Logger.log("8-17初始化hupai_mj");
							}
							desk.hupaiMj[playerSeat - 1][14] = tileNum;
							for (byte ss = 0; ss < tileNum; ss++) {
								desk.hupaiMj[playerSeat - 1][ss] = BitmapLoader
										.readShort(msg, ss * 2 + 2);
								Logger.log("8-17--> hupai_mj[" + (playerSeat - 1)
										+ "][" + ss + "]: "
										+ BitmapLoader.readShort(msg, ss * 2 + 2));
							}
							// Listening tiles in the local hand are marked only while the hand is
							// not shown.
							if (desk.scoreBoard[0] != 1) {
								MahjongRules.markListenTiles(desk.lanes[0],
										desk.hupaiMj);
							}
						}
						break;
					}
					Logger.log("8-17点炮牌的玩家座位号出错！" + playerSeat);
					break;
				}
				// 战绩
				case 18: {
					// Round results: hosting is turned off and the timeout counter cleared before
					// the panel is filled.
					Logger.log("");
					if (resultPanel != null) {
						resultPanel.recycle();
						resultPanel = null;
						Logger.log("");
					}
					if (resultPanel == null) {
						// 创建的时候去加载图片
						resultPanel = new ScoreSheet(context, layout,
								desk.lanes);
						Logger.log("");
					}
					dormerPanel.enabled = false;
					desk.dealerSeat = 0;
					// Header: 4-byte base at offset 0, then one-byte fields from offset 4 to 11
					// (with a short at offset 6), and the player count at offset 12.
					int base = BitmapLoader.readInt(msg, 0);
					resultPanel.winType = msg[4];
					resultPanel.yellowFlag = msg[5];
					resultPanel.liangDaoScore = BitmapLoader.readShort(msg, 6);
					resultPanel.liangDaoSeat = BitmapLoader.toSeat(msg[8]);
					resultPanel.faFlag = msg[9];
					resultPanel.gameMode = msg[10];
					resultPanel.winSeat = BitmapLoader.toSeat(msg[11]);
					resultPanel.baseGold = base;
					Logger.log("" + msg[4]);
					Logger.log("drawZhanJi.huang: " + msg[5]);
					Logger.log("drawZhanJi.fafen: " + BitmapLoader.readShort(msg, 6));
					Logger.log("drawZhanJi.beifaseat: " + msg[8]);
					Logger.log("" + msg[8]);
					Logger.log("drawZhanJi.isDianpao: " + msg[10]);
					Logger.log("drawZhanJi.Dianpaoseat: " + msg[11]);
					Logger.log("drawZhanJi.base: " + base);
					byte playerNum = msg[12];
					if (playerNum < 0 && playerNum > 2) {
						Logger.log("发送玩家数目出错：playerNum=" + playerNum);
						break;
					}
					// Each player block: 4-byte win, sign byte, 4-byte total, sign byte, a result
					// byte, a count n with n pairs (byte, short), then a count m with m groups
					// (byte, short, short, seat byte). Example: the first block has win at 13, its
					// sign at 17, total at 18, sign at 22, result at 23, n at 24, and pairs from
					// 25.
					int offset = 13;
					for (byte i = 0; i < playerNum; i++) {
						// The seat comes from the loop index through toSeat, not from the payload.
						byte seat = BitmapLoader.toSeat(i);
						// The win value is multiplied by the base before its sign is applied.
						// Example: 3 with base 100 and sign 1 gives -300.
						resultPanel.seats[seat].winSubtotal = BitmapLoader.readInt(msg, offset) * base;
						int signPos = (short) (offset + 4);
						if (1 == msg[signPos]) {
							resultPanel.seats[seat].winSubtotal = -1L * resultPanel.seats[seat].winSubtotal;
						}
						signPos++;
						short totalPos = (short) signPos;
						resultPanel.seats[seat].totalScore = BitmapLoader.readInt(msg, totalPos);
						int totalSignPos = (short) (totalPos + 4);
						if (1 == msg[totalSignPos]) {
							resultPanel.seats[seat].totalScore = -1L * resultPanel.seats[seat].totalScore;
						}
						totalSignPos++;
						int resultPos = (short) totalSignPos;
						if (resultPanel.seats[seat].winSubtotal > 0L) {
							resultPanel.seats[seat].highlighted = true;
						} else {
							resultPanel.seats[seat].highlighted = false;
						}
						desk.lanes[seat].score += resultPanel.seats[seat].winSubtotal;
						resultPanel.seats[seat].roundData[0] = msg[resultPos];
						resultPos++;
						short countPos = (short) resultPos;
						resultPanel.seats[seat].roundData[1] = msg[countPos];
						int cursor = (short) (countPos + 1);
						// Pair k lands in roundData[2k+2] (byte) and roundData[2k+3] (short).
						for (byte k = 0; k < resultPanel.seats[seat].roundData[1]; k++) {
							resultPanel.seats[seat].roundData[k * 2 + 2] = msg[cursor];
							cursor++;
							short valuePos = (short) cursor;
							resultPanel.seats[seat].roundData[k * 2 + 3] = BitmapLoader.readShort(msg, valuePos);
							cursor = (short) (valuePos + 2);
						}
						// roundData[40] holds the group count, and group k fills roundData[4k+41]
						// to roundData[4k+44]. offset ends at the start of the next player's
						// block.
						resultPanel.seats[seat].roundData[40] = msg[cursor];
						offset = (short) (cursor + 1);
						for (byte k = 0; k < resultPanel.seats[seat].roundData[40]; k++) {
							resultPanel.seats[seat].roundData[k * 4 + 41] = msg[offset];
							offset++;
							short firstPos = (short) offset;
							resultPanel.seats[seat].roundData[k * 4 + 42] = BitmapLoader.readShort(msg, firstPos);
							short secondPos = (short) (firstPos + 2);
							resultPanel.seats[seat].roundData[k * 4 + 43] = BitmapLoader.readShort(msg, secondPos);
							short seatPos = (short) (secondPos + 2);
							resultPanel.seats[seat].roundData[k * 4 + 44] = BitmapLoader.toSeat(msg[seatPos]);
							offset = (short) (seatPos + 1);
						}
						byte resultLength = (byte) resultPanel.seats[seat].roundData.length;
						for (byte k = 0; k < resultLength; k++) {
							Logger.log("" + seat + "]result[" + k + "]="
									+ resultPanel.seats[seat].roundData[k]);
						}
						Logger.log("" + seat + "" + resultPanel.seats[seat].winSubtotal);
						Logger.log("" + seat + "" + resultPanel.seats[seat].totalScore);
						Logger.log("" + seat + "].isWiner=" + resultPanel.seats[seat].highlighted);
					}
					// Once the panel is filled it is marked ready, so drawDesk shows it and the
					// score button is enabled again.
					resultPanel.ready = true;
					dormerPanel.scoreButton.setState((byte) 0);
					if (desk.isAutoPlay) {
						callback.notifyTicker("");
					}
					break;
				}
				// 重连恢复牌桌
				case 81:
					// Reconnection: the table resets and skipReset clears before the saved table
					// state is restored.
					desk.reset(layout);
					desk.skipReset = false;
					GameMessageHandler.resumeDesk(msg, desk);
					break;
				case 82:
					actionHandler.resumeCards(msg, desk, hitTester, layout);
					break;
				default:
					break;
				}
				break;
			default:
				Logger.log("" + cmd);
				break;
			}
		} catch (Exception e) {
			Logger.log("Exception in desk dealmsg err:" + e.toString()
					+ "cmd = " + cmd + " value = " + value);
		}
	}
	/**
	 * 
	 * @功能概述: 比赛结束通知
	 * @param timeRemaining
	 * @param message 消息内容
	 */
	@Override
	public final void onMatchOver(int timeRemaining, String message) {
		// Forwards the end-of-match notice to the callback.
		Logger.log("matchover in DMDesk");
		callback.showMessage(timeRemaining, message);
	}

	/**
	 * 
	 * @功能概述: 渲染
	 * @param c
	 */
	public final void drawDesk(Canvas c) {
		try {
			// The table's scale matrix is applied first. In mode 1 the background block swaps it
			// for AppConfig's scale, and the catch applies the same swap, so later layers still
			// get scaled.
			c.setMatrix(desk.scaleMatrix);
			c.setDrawFilter(drawFilter);
			// 背景
			Sprite background = desk.backgroundSprite;
			try {
				if (1 == AppConfig.mode) {
					Matrix matrix = new Matrix();
					matrix.setScale(AppConfig.scaleX, AppConfig.scaleY);
					c.setMatrix(matrix);
				}
				if (background != null) {
					c.save();
					// The background alone is drawn at a fixed enlargement, and save/restore keeps
					// that scale off everything drawn after it.
					c.scale(1.1764706F, 1.1764706F);
					background.draw(c);
					c.restore();
				}
			} catch (Exception e) {
				if (1 == AppConfig.mode) {
					Matrix matrix = new Matrix();
					matrix.setScale(AppConfig.scaleX, AppConfig.scaleY);
					c.setMatrix(matrix);
				}
				Logger.log("Exception in DrawBackGround err:" + e.toString());
			}
			// 时钟
			try {
				Calendar instance = Calendar.getInstance();
				byte hour = (byte) instance.get(Calendar.HOUR_OF_DAY);
				byte minute = (byte) instance.get(Calendar.MINUTE);
				Paint paint = new Paint();
				paint.setTextSize(20.0F);
				paint.setColor(-1);
				paint.setFlags(1);
				String time;
				// Hours and minutes are padded to two digits. Example: 9:05 is drawn as "09:05"
				// near the bottom-right corner.
				if (hour < 10) {
					time = "" + "0" + Byte.toString(hour) + ":";
				} else {
					time = "" + Byte.toString(hour) + ":";
				}
				c.drawText(minute < 10
						? time + "0" + Byte.toString(minute)
						: time + Byte.toString(minute), 1220.0F, 710.0F,
						paint);
			} catch (Exception e) {
				Logger.log("Exception in draw\tTimer err:" + e.toString());
			}
			// 亮牌标记
			if (desk.isFlipped) {
				// Each seat whose hand is shown gets the same flag bitmap at its own layout
				// position. A recycled bitmap is skipped.
				for (byte seat = 0; seat < 3; seat++) {
					if (1 == desk.scoreBoard[seat]) {
						Bitmap liang = desk.inhandBackBitmap;
						if (liang != null) {
							try {
								if (!liang.isRecycled()) {
									switch (seat) {
									case 0:
										c.drawBitmap(liang, layout.player0LiangflagLeft, layout.player0LiangflagTop, null);
										break;
									case 1:
										c.drawBitmap(liang, layout.player1LiangflagLeft, layout.player1LiangflagTop, null);
										break;
									case 2:
										c.drawBitmap(liang, layout.player2LiangflagLeft, layout.player2LiangflagTop, null);
										break;
									default:
										break;
									}
								}
							} catch (Exception e) {
								Logger.log("Exception in drawLiang err:" + e.toString());
							}
						}
					}
				}
			}
			// 绘制玩家手牌
			for (byte i = 2; i >= 0; i--) {
				// Seats are drawn from 2 down to 0, so the local hand is painted last and sits on
				// top.
				if (desk.lanes[i].loaded) {
					GameRenderer.drawPlayer(c, desk.lanes[i], i, desk.handinBitmap, desk.backBitmap);
				}
			}
			// 取消托管按钮
			if (dormerPanel.enabled || desk.dealerSeat > 1) {
				// The cancel-hosting button shows while hosting is on or after two counted
				// timeouts.
				try {
					if (dormerPanel.cancelButton != null) {
						dormerPanel.cancelButton.draw(c);
					}
				} catch (Exception e) {
					Logger.log("Exception in drawCancelTuoGuan err:" + e.toString());
				}
			}
			// [摇色子]
			if (desk.isDiscarding && !desk.isAutoPlay) {
				// Dice and wall are drawn here only outside auto-play. In auto-play, onGameBegin
				// and runWaitLoop drive drawWall in their own loops.
				animator.drawDice(c, desk.tileBuffer, desk.diceAnimBitmaps, desk.diceBitmaps);
			}
			// [绘制牌墙]
			if (desk.isLocked && !desk.isAutoPlay) {
				animator.drawWall(desk.wallSprites);
			}
			TileWall.drawWallSprites(c, desk.wallSprites);
			// [摸牌]
			if (desk.isDrawn) {
				// Deal animation. onGiveDone clears isDrawn when it finishes.
				animator.giveTiles(desk.cursorZ, desk.seatIndex, desk.wallSprites, desk.lanes);
			}
			// 出牌动画
			if (desk.showOutCard) {
				Header2 outTile = desk.outTile;
				FrameAnimation outAnimation = desk.outAnimation;
				try {
					if (outTile.visible) {
						// The animation steps one frame each time frameInterval has passed since
						// the last step, so its speed does not depend on the frame rate.
						if (System.currentTimeMillis() - outAnimation.lastFrameTime >= outAnimation.frameInterval) {
							outAnimation.frameIndex++;
							outAnimation.lastFrameTime = System.currentTimeMillis();
						}
						short top;
						short left;
						// The glow frame is offset from the tile by a fixed amount for each
						// animation state, and unknown states draw at the origin.
						switch (outAnimation.state) {
						case 0:
							left = (short) (outTile.x - 26);
							top = (short) (outTile.y - 15 - 3);
							break;
						case 1:
							left = (short) (outTile.x - 17 - 5);
							top = (short) (outTile.y - 23 - 5);
							break;
						case 2:
							left = (short) (outTile.x - 19);
							top = (short) (outTile.y - 23 - 2);
							break;
						default:
							top = 0;
							left = 0;
							break;
						}
						// In mode 1, the out tile is drawn at unit scale inside save/restore.
						if (1 == AppConfig.mode) {
							c.save();
							Matrix matrix = new Matrix();
							matrix.setScale(1.0F, 1.0F);
							c.setMatrix(matrix);
						}
						// Only the first six frame steps (0 to 5) are drawn, so the glow plays
						// once and then only the tile remains.
						boolean finished = outAnimation.frameIndex > 5;
						if (outAnimation.frameCount > 0 && !finished) {
							c.drawBitmap(outAnimation.frames[outAnimation.frameIndex % outAnimation.frameCount], left, top, null);
						}
						outTile.draw(c);
						if (1 == AppConfig.mode) {
							c.restore();
						}
					}
				} catch (Exception e) {
					if (1 == AppConfig.mode) {
						Matrix matrix = new Matrix();
						matrix.setScale(AppConfig.scaleX, AppConfig.scaleY);
						c.setMatrix(matrix);
					}
					Logger.log("Exception in drawOutCard err:" + e.toString());
				}
			}
			// 操作规则按钮
			if (desk.isRiichi) {
				// Operation buttons show only while a prompt is open.
				GameRenderer.drawOptButtons(c, desk.buttons);
			}
			// 杠牌选择
			if (desk.gangFlag) {
				GameRenderer.drawGangPage(c, desk);
			}
			// 提示
			if (tips.active) {
				String tipText = desk.playerNameA;
				try {
					Paint paint = new Paint();
					paint.setColor(-1);
					paint.setTextSize(32.0F);
					paint.setFlags(1);
					// The newest tip fades through tips with a white 32-pixel font.
					tips.drawFading(c, tipText, paint);
				} catch (Exception e) {
					Logger.log("Exception in drawTips err:" + e.toString());
				}
			}
			// 比赛信息轮播
			if (desk.isSorted) {
				// Every 5 seconds discardCount moves to the next non-empty of the three titles.
				// Example: from 0, when title 1 is empty it lands on 2. The first frame after a
				// switch only restarts the timer.
				if (System.currentTimeMillis() - desk.timeStamp > 5000L) {
					do {
						desk.discardCount = (byte) ((desk.discardCount + 1) % 3);
					} while (desk.menuTitles[desk.discardCount].equals(""));
					desk.isSorted = false;
				}
			} else {
				desk.timeStamp = System.currentTimeMillis();
				desk.isSorted = true;
			}
			BaseButton infoButton = desk.signUpButton;
			String info = desk.menuTitles[desk.discardCount];
			byte infoIndex = desk.discardCount;
			try {
				if (infoButton != null && infoButton.isVisible()) {
					c.drawBitmap(infoButton.getCurrentImage(), infoButton.getX(), infoButton.getY(), null);
				}
				Paint paint = new Paint();
				paint.setColor(-1);
				paint.setFlags(1);
				paint.setTextSize(28.0F);
				float textX = infoButton.getX();
				float textY = infoButton.getY();
				// Each of the three titles has its own text size and offset inside the info
				// button.
				if (infoIndex == 0) {
					paint.setTextSize(38.0F);
					textX += 20.0F;
					textY += 40.0F;
				} else if (infoIndex == 1) {
					paint.setTextSize(41.0F);
					textX += 35.0F;
					textY += 40.0F;
				} else if (infoIndex == 2) {
					paint.setTextSize(23.0F);
					textX += 2.0F;
					textY += 35.0F;
				}
				c.drawText(info, textX, textY, paint);
			} catch (Exception e) {
				Logger.log("Exception in drawDmInfo err" + e.toString());
			}
			if (desk.isSelected) {
				// waitCounter runs from 0 to 39, one step per frame, and waitCounter / 10 gives 0
				// to 3 trailing dots on the wait tip.
				if (waitCounter / 10 == 0) {
					GameRenderer.drawWaitTip(c, "系统正在配桌中，请您耐心等待");
				} else if (1 == waitCounter / 10) {
					GameRenderer.drawWaitTip(c, "系统正在配桌中，请您耐心等待.");
				} else if (2 == waitCounter / 10) {
					GameRenderer.drawWaitTip(c,
							"系统正在配桌中，请您耐心等待..");
				} else if (3 == waitCounter / 10) {
					GameRenderer.drawWaitTip(c,
							"系统正在配桌中，请您耐心等待...");
				}
				waitCounter = (byte) (waitCounter == 39 ? 0 : waitCounter + 1);
			}
			if (desk.isWaiting) {
				GameRenderer.drawWaitTipDetails(c, desk.matchInfoText,
						desk.avatarUrl, desk.tipstr7Num);
			}
			if (desk.showHints) {
				// The start countdown text drops whole days (% 86400) and appends hour, minute and
				// second parts only when they are non-zero. When leftTime reaches 0, the display
				// switches to the idle "starting soon" animation.
				if (leftTime > 0) {
					int seconds = leftTime;
					try {
						Logger.log("on draw drawWaitStart lefttime=" + seconds);
						Paint paint = new Paint();
						paint.setColor(-1);
						paint.setTextSize(40.0F);
						paint.setFlags(1);
						StringBuilder builder = new StringBuilder("距离比赛开始还有：");
						String minuteText = "";
						int rest = seconds % 86400;
						String timeText;
						if (rest > 0) {
							if (rest >= 3600) {
								String hourText = (rest / 3600) + "";
								int restOfHour = rest % 3600;
								if (restOfHour >= 60) {
									hourText = hourText + (restOfHour / 60) + "";
								}
								int restSeconds = restOfHour % 60;
								timeText = restSeconds > 0
										? hourText + restSeconds + ""
										: hourText + "";
							} else {
								if (rest >= 60) {
									minuteText = (rest / 60) + "";
								}
								int restSeconds = rest % 60;
								timeText = restSeconds > 0
										? minuteText + restSeconds + ""
										: minuteText + "";
							}
						} else {
							timeText = "";
						}
						c.drawText(builder.append(timeText).toString(), 400.0F, 300.0F, paint);
					} catch (Exception e) {
						Logger.log("Exception in drawDmInfo err" + e.toString());
					}
				} else {
					desk.showHints = false;
					desk.isIdle = true;
					waitCounter = 0;
				}
			}
			if (desk.isIdle) {
				if (waitCounter / 10 == 0) {
					GameRenderer.drawWaitTipLarge(c, "比赛即将开始,请稍后.");
				} else if (1 == waitCounter / 10) {
					GameRenderer
							.drawWaitTipLarge(c, "比赛即将开始,请稍后..");
				} else if (2 == waitCounter / 10) {
					GameRenderer
							.drawWaitTipLarge(c, "比赛即将开始,请稍后...");
				} else if (3 == waitCounter / 10) {
					GameRenderer
							.drawWaitTipLarge(c, "比赛即将开始,请稍后....");
				}
				waitCounter = (byte) (waitCounter == 39 ? 0 : waitCounter + 1);
			}
			// 聊天气泡
			if (desk.isWinning) {
				// The bubble hides 3 seconds after the last chat. It still draws on the frame that
				// notices this.
				if (System.currentTimeMillis() - desk.lastTick > 3000L) {
					desk.isWinning = false;
				}
				String chat = desk.chatText;
				Sprite frame = desk.chatFrameSprite;
				try {
					Paint paint = new Paint();
					paint.setTextSize(34.0F);
					paint.setColor(-16777216);
					paint.setFlags(1);
					if (frame != null) {
						frame.draw(c);
					}
					if (chat != null) {
						// Chat wraps at 12 characters onto a second line. Beyond 24 characters the
						// second line is cut and ends with "...".
						if (chat.length() > 12) {
							c.drawText(chat.substring(0, 12), frame.x + 10, frame.y + 50, paint);
							if (chat.length() > 12 && chat.length() <= 24) {
								c.drawText(chat.substring(12, chat.length()), frame.x + 10, frame.y + 85, paint);
							} else if (chat.length() > 24) {
								c.drawText(chat.substring(12, 24) + "...", frame.x + 10, frame.y + 85, paint);
							}
						} else {
							c.drawText(chat, frame.x + 10, frame.y + 55, paint);
						}
					}
				} catch (Exception e) {
					Logger.log("Exception in drawChatToast err:" + e.toString());
				}
			}
			EffectPlayer.getInstance().draw(c);
			// 方向指示
			if (desk.directSeat >= 0) {
				Bitmap arrow = desk.directArrow;
				Bitmap selfArrow = desk.directArrowSelf;
				byte seat = desk.directSeat;
				try {
					c.save();
					// The other seats use one arrow bitmap, rotated -90 or +90 degrees about (640,
					// 300). save/restore undoes the rotation.
					switch (seat) {
					case 0:
						c.drawBitmap(selfArrow, 611.0F, 315.0F, null);
						break;
					case 1:
						c.rotate(-90.0F, 640.0F, 300.0F);
						c.drawBitmap(arrow, 615.0F, 240.0F, null);
						break;
					case 2:
						c.rotate(90.0F, 640.0F, 300.0F);
						c.drawBitmap(arrow, 625.0F, 240.0F, null);
						break;
					default:
						break;
					}
					c.restore();
				} catch (Exception e) {
					Logger.log("Exception in drawDirect err:" + e.toString());
				}
			}
			if (desk.isGangPending) {
				GameRenderer.drawAnDao(c, desk, layout);
			}
			// 操作倒计时
			if (desk.isAnimating) {
				SpriteFrame timer = desk.showtimePanel;
				boolean gangPending = desk.isGangPending;
				try {
					if (timer.visible) {
						Paint paint = new Paint();
						paint.setTextSize(38.0F);
						paint.setColor(-1);
						paint.setFlags(1);
						// While the concealed-set panel is open, the timer moves to a fixed spot
						// beside it.
						if (gangPending) {
							c.drawBitmap(timer.bitmap, 930.0F, 85.0F, null);
						} else {
							c.drawBitmap(timer.bitmap, timer.x, timer.y, null);
						}
						// Values under 10 get a leading zero and values under 5 turn red. Example:
						// 4 is drawn as a red "04".
						if (timer.alpha < 10) {
							if (timer.alpha < 5) {
								paint.setColor(Color.RED);
							}
							if (gangPending) {
								c.drawText("0" + Byte.toString(timer.alpha), 1002.0F, 139.0F, paint);
							} else {
								c.drawText("0" + Byte.toString(timer.alpha), timer.frameWidth, timer.frameHeight, paint);
							}
						} else if (gangPending) {
							c.drawText(Byte.toString(timer.alpha), 1002.0F, 139.0F, paint);
						} else {
							c.drawText(Byte.toString(timer.alpha), timer.frameWidth, timer.frameHeight, paint);
						}
					}
				} catch (Exception e) {
					Logger.log("Exception in drawTimer err:" + e.toString());
				}
			}
			// 规则
			if (desk.showTips) {
				Sprite rule = desk.backgroundFrame;
				if (rule != null) {
					try {
						rule.draw(c);
					} catch (Exception e) {
						Logger.log("drawRule err: " + e.toString());
					}
				}
			}
			// The result panel draws over the table whenever ready is set. Closing it only clears
			// ready.
			if (resultPanel != null && resultPanel.ready) {
				resultPanel.draw(c);
			}
			// 天窗
			if (dormerPanel.visible) {
				// Opening slide: while selected, tempX steps once per frame, and each button is
				// drawn at step * 20 - 100 pixels, reaching its resting place at step 5, where the
				// slide stops.
				if (dormerPanel.redraw) {
					if (dormerPanel.selected) {
						dormerPanel.tempX++;
					}
					ControlPanel panel = dormerPanel;
					byte step = dormerPanel.tempX;
					try {
						if (panel.openButton != null) {
							panel.openButton.offsetY = (short) (step * 20 - 100);
							panel.openButton.draw(c);
						}
						if (panel.chatButton != null) {
							c.drawBitmap(panel.chatButton.getCurrentImage(), panel.chatButton.getX(), panel.chatButton.getY() - 100.0F + step * 20, null);
						}
						if (panel.hostedButton != null) {
							c.drawBitmap(panel.hostedButton.getCurrentImage(), panel.hostedButton.getX(), panel.hostedButton.getY() - 100.0F + step * 20, null);
						}
						if (panel.settingsButton != null) {
							c.drawBitmap(panel.settingsButton.getCurrentImage(), panel.settingsButton.getX(), panel.settingsButton.getY() - 100.0F + step * 20, null);
						}
						if (panel.scoreButton != null) {
							c.drawBitmap(panel.scoreButton.getCurrentImage(), panel.scoreButton.getX(), panel.scoreButton.getY() - 100.0F + step * 20, null);
						}
						if (panel.ruleButton != null) {
							c.drawBitmap(panel.ruleButton.getCurrentImage(), panel.ruleButton.getX(), panel.ruleButton.getY() - 100.0F + step * 20, null);
						}
						if (panel.packButton != null) {
							c.drawBitmap(panel.packButton.getCurrentImage(), panel.packButton.getX(), panel.packButton.getY() - 100.0F + step * 20, null);
						}
						if (panel.hideButton != null) {
							c.drawBitmap(panel.hideButton.getCurrentImage(), panel.hideButton.getX(), panel.hideButton.getY() - 100.0F + step * 20, null);
						}
						panel.selected = true;
						if (step == 5) {
							panel.selected = false;
							panel.redraw = false;
						}
					} catch (Exception e) {
						Logger.log("Exception in dormerCloseAnimation err:" + e.toString());
					}
				} else {
					ControlPanel panel = dormerPanel;
					try {
						if (panel.openButton != null) {
							panel.openButton.draw(c);
						}
						if (panel.chatButton != null) {
							c.drawBitmap(panel.chatButton.getCurrentImage(), panel.chatButton.getX(), panel.chatButton.getY(), null);
						}
						if (panel.hostedButton != null) {
							c.drawBitmap(panel.hostedButton.getCurrentImage(), panel.hostedButton.getX(), panel.hostedButton.getY(), null);
						}
						if (panel.settingsButton != null) {
							c.drawBitmap(panel.settingsButton.getCurrentImage(), panel.settingsButton.getX(), panel.settingsButton.getY(), null);
						}
						if (panel.scoreButton != null) {
							c.drawBitmap(panel.scoreButton.getCurrentImage(), panel.scoreButton.getX(), panel.scoreButton.getY(), null);
						}
						if (panel.ruleButton != null) {
							c.drawBitmap(panel.ruleButton.getCurrentImage(), panel.ruleButton.getX(), panel.ruleButton.getY(), null);
						}
						if (panel.packButton != null) {
							c.drawBitmap(panel.packButton.getCurrentImage(), panel.packButton.getX(), panel.packButton.getY(), null);
						}
						if (panel.hideButton != null) {
							c.drawBitmap(panel.hideButton.getCurrentImage(), panel.hideButton.getX(), panel.hideButton.getY(), null);
						}
					} catch (Exception e) {
						Logger.log("Exception in DrawWindowOpen err:" + e.toString());
					}
				}
				// An open panel closes itself 5 seconds after the press that opened it.
				if (dormerPanel.pressed && System.currentTimeMillis() - dormerPanel.lastTick > 5000L) {
					dormerPanel.pressed = false;
					dormerPanel.visible = false;
				}
				// Whichever dormer state applies, drawing ends with that state, so the dormer
				// buttons are always the top layer.
				return;
			}
			// Once the closing slide has finished (initialized), only the button that reopens the
			// panel is drawn.
			if (dormerPanel.initialized) {
				ControlPanel panel = dormerPanel;
				try {
					if (panel.closeButton != null) {
						panel.closeButton.draw(c);
					}
					return;
				} catch (Exception e) {
					Logger.log("Exception in DrawWindowClose err:" + e.toString());
					return;
				}
			}
			// 天窗收起动画
			if (dormerPanel.dragging) {
				// Closing slide: tempY steps once per frame and the buttons move up step * 20
				// pixels until step 6, which marks the panel as closed.
				dormerPanel.tempY++;
			}
			ControlPanel panel = dormerPanel;
			byte step = dormerPanel.tempY;
			try {
				if (panel.openButton != null) {
					panel.openButton.offsetY = (short) (-step * 20);
					panel.openButton.draw(c);
				}
				if (panel.chatButton != null) {
					c.drawBitmap(panel.chatButton.getCurrentImage(), panel.chatButton.getX(), panel.chatButton.getY() - step * 20, null);
				}
				if (panel.hostedButton != null) {
					c.drawBitmap(panel.hostedButton.getCurrentImage(), panel.hostedButton.getX(), panel.hostedButton.getY() - step * 20, null);
				}
				if (panel.settingsButton != null) {
					c.drawBitmap(panel.settingsButton.getCurrentImage(), panel.settingsButton.getX(), panel.settingsButton.getY() - step * 20, null);
				}
				if (panel.scoreButton != null) {
					c.drawBitmap(panel.scoreButton.getCurrentImage(), panel.scoreButton.getX(), panel.scoreButton.getY() - step * 20, null);
				}
				if (panel.ruleButton != null) {
					c.drawBitmap(panel.ruleButton.getCurrentImage(), panel.ruleButton.getX(), panel.ruleButton.getY() - step * 20, null);
				}
				if (panel.packButton != null) {
					c.drawBitmap(panel.packButton.getCurrentImage(), panel.packButton.getX(), panel.packButton.getY() - step * 20, null);
				}
				if (panel.hideButton != null) {
					c.drawBitmap(panel.hideButton.getCurrentImage(), panel.hideButton.getX(), panel.hideButton.getY() - step * 20, null);
				}
				panel.dragging = true;
				if (step == 6) {
					panel.dragging = false;
					panel.initialized = true;
				}
				return;
			} catch (Exception e) {
				Logger.log("Exception in dormerCloseAnimation err:" + e.toString());
				return;
			}
		} catch (Exception e) {
			Logger.log("in draw err:" + e.toString());
		}
	}

	/**
	 * 
	 * @功能概述: 用户触屏处理
	 * @param event 触摸事件
	 */
	public final void onTouch(MotionEvent event) {
		try {
			// Touch points are divided by the screen scale, so every test below uses layout
			// coordinates. The right edge tested is 1280.
			float x = event.getX() / AppConfig.scaleX;
			float y = event.getY() / AppConfig.scaleY;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Logger.log("dealTouchDownEvent");
				// 触摸战绩面板左右两侧关闭面板
				if (resultPanel != null && resultPanel.ready) {
					// Touching the area left or right of the result panel, within its vertical
					// band, closes the panel and ends handling of this touch.
					if ((x > 0.0F && x < layout.zhanjiFrameLeft
							&& y > layout.zhanjiFrameTop + 60 && y < layout.zhanjiFrameTop
							+ 60 + layout.zhanjiFrameHeight)
							|| (x > layout.zhanjiFrameLeft
									+ layout.zhanjiFrameWidth
									&& x < 1280.0F
									&& y > layout.zhanjiFrameTop
											+ 60 && y < layout.zhanjiFrameTop + 60
											+ layout.zhanjiFrameHeight)) {
						resultPanel.ready = false;
						break;
					}
				}
				// 点击天窗外部时收起天窗
				if (dormerPanel.visible) {
					if (!MahjongRules.isPointInRect(
							layout.windowOpenLeft,
							layout.windowOpenTop,
							layout.windowOpenWidth,
							layout.windowOpenHeight, x, y)) {
						dormerPanel.visible = false;
					}
				}
				// While hosting or after two counted timeouts, any touch-down calls startGame2.
				if (dormerPanel.enabled || desk.dealerSeat > 1) {
					callback.startGame2();
				}
				if (desk.showTips) {
					desk.showTips = false;
				}
				// A press in the hand row goes to the tile tests, and the case ends after them, so
				// buttons below this point are never tested for a hand-row press.
				if (y > layout.player0MjInhandTop + 6
						- AppConfig.limit) {
					for (byte i = 0; i < desk.lanes[0].handCount; i++) {
						if (MahjongRules
								.isTouchingTile((Header2) desk.lanes[0].tiles
										.get(i), x, y)) {
							if (desk.isDealing) {
								// 点到听牌阶段点不了的牌
								if (desk.scoreBoard[0] == 0) {
									// During the dealing phase, a tile whose non-zero code is
									// missing from dealCounts cannot be raised. The break leaves
									// the loop, so the tiles after it are not updated.
									short maHjong = ((Header2) desk.lanes[0].tiles
											.get(i)).getUnsignedCode();
									if (maHjong != 0 && desk.dealCounts != null) {
										boolean isDealt = false;
										for (byte x_1 = 0; x_1 < desk.dealCounts.length; x_1++) {
											if (maHjong == desk.dealCounts[x_1]) {
												isDealt = true;
												break;
											}
										}
										if (!isDealt) {
											break;
										}
									}
								} else if (1 == desk.scoreBoard[0]) {
									// 听牌阶段挑选可出的牌
									if (desk.tileScores != null && desk.tileScores[4] > 0
											&& ((Header2) desk.lanes[0].tiles
													.get(i)).counter > 0) {
										// After the hand is shown, touching a marked tile raises
										// every marked tile's counter to 2 (handleTouchUp drops
										// them back to 1), as long as tileScores[4] is positive.
										for (byte x_1 = 0; x_1 < desk.lanes[0].handCount; x_1++) {
											if (((Header2) desk.lanes[0].tiles
													.get(x_1)).counter > 0) {
												((Header2) desk.lanes[0].tiles
														.get(x_1)).counter = 2;
											}
										}
									}
									// A shown hand can only raise its last tile, and only when a
									// discard is due.
									if ((desk.lanes[0].handCount - 2) % 3 != 0
											|| i != desk.lanes[0].handCount - 1) {
										break;
									}
								}
							}
							// Records the press point and time that handleTouchUp measures the
							// tap, swipe and 4 second limit from.
							desk.pendingScore = (short) y;
							desk.lanes[0].tiles.get(i).y = (short) (layout.player0MjInhandTop
									+ 6 - AppConfig.limit);
							desk.tileIndexB = i;
							desk.startTime = System.currentTimeMillis();
						} else if (!desk.isDealing) {
							// Outside the dealing phase, every tile not under the finger is
							// lowered, so at most one stays raised.
							desk.lanes[0].tiles.get(i).y = (short) (layout.player0MjInhandTop
									+ 6);
						}
					}
					break;
				}
				Logger.log("点击非麻将事件~");
				// 将之前点中的牌放下
				if (desk.tileIndexB >= 0
						&& desk.tileIndexB < 14) {
					((Header2) desk.lanes[0].tiles
							.get(desk.tileIndexB)).y = (short) (layout.player0MjInhandTop + 6);
				}
				// A press anywhere outside the hand row lowers the raised tile and clears the
				// press point.
				desk.tileIndexB = -1;
				desk.pendingScore = 0;
				// 天窗按钮按下
				if (dormerPanel.visible) {
					// A press on a visible dormer button in state 0 makes it the pressed button
					// (state 1). State 1 is cleared from buttons listed before it, and a button in
					// state 2 ends the search.
					short butNum = (short) dormerPanel.buttons.size();
					BaseButton bh;
					short j = 0;
					for (j = 0; j < butNum; j++) {
						bh = (BaseButton) dormerPanel.buttons.get(j);
						Logger.log("visible = " + bh.isVisible()
								+ "state = " + bh.getState() + ""
								+ bh.getX() + "" + bh.getY() + "width = "
								+ bh.getWidth() + "height = "
								+ bh.getHeight() + "touchx = " + x
								+ "touchy = " + y + "\n");
						if (bh.isVisible()) {
							if (MahjongRules.isPointInRect(bh.getX(),
									bh.getY(), bh.getWidth(), bh.getHeight(), x, y)) {
								if (2 == bh.getState()) {
									break;
								}
								if (bh.getState() == 0) {
									for (short i = 0; i < butNum; i++) {
										if (2 == ((BaseButton) dormerPanel.buttons.get(i)).getState()) {
											continue;
										}
										if (i == j) {
											break;
										}
										if (1 == ((BaseButton) dormerPanel.buttons.get(i)).getState()) {
											((BaseButton) dormerPanel.buttons.get(i)).setState((byte) 0);
										}
									}
									dormerPanel.selectedIndex = ((BaseButton) dormerPanel.buttons.get(j)).getStyle();
									bh.setState((byte) 1);
									Logger.log("selectButton = "
											+ dormerPanel.selectedIndex);
									break;
								}
							}
						}
					}
					Logger.log("触摸天窗down事件222！");
				}
				// 打开天窗事件
				Logger.log("触发天窗关闭按钮");
				// The button that opens the panel reopens it, resetting the slide flags and
				// starting the 5-second auto-close timer that drawDesk checks.
				if (!dormerPanel.visible) {
					if (MahjongRules.isPointInRect(
							layout.windowCloseButtonLeft,
							layout.windowCloseButtonTop,
							layout.windowCloseButtonWidth,
							layout.windowCloseButtonHeight, x, y)) {
						dormerPanel.reset();
						dormerPanel.visible = true;
						dormerPanel.pressed = true;
						dormerPanel.redraw = true;
						dormerPanel.initialized = false;
						dormerPanel.lastTick = System.currentTimeMillis();
						Logger.log("触发天窗关闭按钮！x = " + x + "" + y);
					}
				}
				// Operation buttons are tested next. The sign-up button is tested only while the
				// panel is closed, and its style is stored the same way, so handleTouchUp handles
				// both alike.
				selectButton(x, y);
				Logger.log("touchDownInButtonFor2");
				if (!dormerPanel.visible && desk.signUpButton.isVisible()) {
					if (MahjongRules.isPointInRect(desk.signUpButton.getX(),
							desk.signUpButton.getY(), desk.signUpButton.getWidth(),
							desk.signUpButton.getHeight(), x, y)) {
						desk.selectButton = desk.signUpButton.getStyle();
						desk.signUpButton.setState((byte) 1);
					}
				}
				Logger.log("bug in gang-->showGang.draw="
						+ desk.showGang.visible);
				// A closed kong picker always leaves selectGang at -1.
				if (desk.showGang.visible) {
					touchDownGang(x, y);
				} else {
					desk.selectGang = -1;
				}
				// With the concealed-set panel open, cancel sends a count of 0 once per prompt.
				// Confirm sends through confirmSelection. Any other press goes to the tile toggle.
				if (desk.isGangPending) {
					// 判断取消
					if (MahjongRules
							.isPointInRect(layout.andaoCancelLeft,
									layout.andaoOkTop,
									layout.andaoOkWidth,
									layout.andaoOkHeight, x, y)) {
						countdown.cancel();
						desk.isAnimating = false;
						desk.isGangPending = false;
						if (!desk.isAutoHu) {
							callback.sendMessage(OutgoingMessageBuilder
									.buildAnkeMessage(currOperIndex, (byte) 0,
											(short) 0, (short) 0, (short) 0));
							desk.isAutoHu = true;
						}
						break;
					}
					// 判断确定
					if (MahjongRules.isPointInRect(
							layout.andaoOkLeft, layout.andaoOkTop,
							layout.andaoOkWidth, layout.andaoOkHeight, x,
							y)) {
						confirmSelection();
						break;
					}
					// 点牌
					handleSingleBlockTouch(x, y);
				}
				// The close area of the result panel sits inside its name column bounds.
				if (resultPanel != null && resultPanel.ready) {
					if (x > layout.zhanjiNameLeft
							&& x < layout.zhanjiNameLeft
									+ layout.zhanjiFrameCloseWidth
							&& y > layout.zhanjiFrameCloseTop
							&& y < layout.zhanjiFrameCloseTop
									+ layout.zhanjiFrameCloseHeight) {
						resultPanel.ready = false;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// All selections made on touch-down are acted on at release.
				handleTouchUp(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				if (desk.tileIndexB != -1) {
					// Dragging over the hand is allowed only when no discard is due or it is not
					// the player's turn. During a discard turn the raised tile stays fixed.
					if ((desk.lanes[0].handCount - 2) % 3 != 0
							|| !desk.isPlaying) {
						handleTouchMove(x, y);
					}
				}
				if (-1 != desk.selectButton) {
					dragButton(x, y);
				}
				if (dormerPanel.visible) {
					if (-1 != dormerPanel.selectedIndex) {
						dormerPanel.moveSelected(x, y);
						Logger.log("触摸天窗move事件  x= " + x + "" + y);
					}
				}
				// Sliding off the picked kong item drops the pick, so releasing sends nothing.
				if (-1 != desk.selectGang && desk.showGang.visible) {
					Header2 spritePtr = (Header2) desk.showGang.items
							.get(desk.selectGang);
					if (!MahjongRules.isTouchingTile(spritePtr, x,
							y)) {
						desk.selectGang = -1;
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Logger.log("err in onTouch:" + e.toString());
		}
	}

	public final void setCallback(GameCallback cb) {
		// Must be called before any message or touch, since callback is used directly throughout.
		callback = cb;
	}

	/**
	 * 
	 * @功能概述: 操作事件处理
	 * @param operCode
	 */
	@Override
	public final void onValue(short operCode) {
		Logger.log("Touch id :" + operCode);
		// operCode is the style of the released dormer button. Every handled button closes the
		// panel and sets its own button back to state 0.
		if (-1 == operCode) {
			Logger.log("点击的按钮处于不可点击状态");
		} else {
			dormerPanel.selectedIndex = -1;
			switch (operCode) {
			case 0x08:
				Logger.log("触发规则按钮！");
				dormerPanel.visible = false;
				dormerPanel.ruleButton.setState((byte) 0);
				desk.showTips = !desk.showTips;
				break;
			case 0x0a:
				Logger.log("触发聊天按钮！");
				dormerPanel.visible = false;
				dormerPanel.chatButton.setState((byte) 0);
				callback.dismissDialog();
				break;
			case 0x0b:
				Logger.log("触发托管按钮！");
				dormerPanel.visible = false;
				dormerPanel.hostedButton.setState((byte) 0);
				callback.startGame2();
				break;
			case 0x0c:
				Logger.log("触发设置按钮！");
				dormerPanel.visible = false;
				dormerPanel.settingsButton.setState((byte) 0);
				callback.reset();
				break;
			case 0x0d:
				Logger.log("触发战绩按钮！");
				dormerPanel.visible = false;
				dormerPanel.scoreButton.setState((byte) 0);
				resultPanel.ready = true;
				break;
			case 0x0f:
				Logger.log("触发隐藏按钮！");
				dormerPanel.visible = false;
				dormerPanel.hideButton.setState((byte) 0);
				break;
			case 0x16:
				Logger.log("触发背包按钮！");
				dormerPanel.visible = false;
				dormerPanel.packButton.setState((byte) 0);
				callback.endGame2();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public final void onGameBegin(byte[] cardsMsg) {
		try {
			// skipReset lets one game start keep the current table. It is cleared, so the next
			// start resets as usual.
			if (!desk.skipReset) {
				desk.reset(layout);
			} else {
				desk.skipReset = false;
			}
			Logger.log("gameBegin 游戏开始了 战绩关闭");
			if (resultPanel != null) {
				resultPanel.ready = false;
			}
			desk.isSelected = false;
			desk.showHints = false;
			desk.isIdle = false;
			desk.isWaiting = false;
			waitCounter = 0;
			countdown.eventType = 0;
			Logger.log("gameBegin 开始码牌墙了 初始化变量");
			// The card data is kept for runGameLoop. isLocked starts the wall build, and
			// onStackDone clears it.
			desk.tileBuffer = cardsMsg;
			desk.isLocked = true;
			Logger.log("gameBegin 播发洗牌码牌声音");
			callback.playSound((short) 0x121);
			// In auto-play, the wall is built here by calling drawWall in a busy loop until
			// onStackDone clears isLocked, and this method blocks until then.
			while (desk.isAutoPlay) {
				if (desk.isLocked) {
					animator.drawWall(desk.wallSprites);
				} else {
					break;
				}
			}
		} catch (Exception e) {
			Logger.log("gameBegin err:" + e.toString());
			// The catch repeats the start steps, so the wall build and sound still happen when the
			// reset or a flag update fails.
			desk.tileBuffer = cardsMsg;
			desk.isLocked = true;
			callback.playSound((short) 0x121);
			while (desk.isAutoPlay) {
				if (desk.isLocked) {
					animator.drawWall(desk.wallSprites);
				} else {
					break;
				}
			}
		}
	}

	@Override
	public final void runGameLoop() {
		// Waits in 20 ms steps until both the wall build and the dice roll have finished.
		while (desk.isDiscarding || desk.isLocked) {
			try {
				Thread.sleep(20L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// setDealStart picks the deal position from the seat and the saved card data, then isDrawn
		// starts the deal animation. In auto-play the deal runs in this loop until onGiveDone
		// clears it.
		MahjongRules.setDealStart(desk.seatIndex,
				desk.tileBuffer, desk);
		desk.isDrawn = true;
		while (desk.isDrawn && desk.isAutoPlay) {
			animator.giveTiles(desk.cursorZ, desk.seatIndex,
					desk.wallSprites, desk.lanes);
		}
	}

	@Override
	public final void onTick(byte time) {
		try {
			if (null != desk && desk.isAnimating) {
				if (10 == countdown.eventType) {
					// For eventType 10 the shown value is two less than the timer and never below
					// 0, and the tick sound plays from under 7. Example: time 6 shows 4 and plays
					// the sound. Other events show the raw time and tick from under 5.
					desk.showtimePanel.alpha = (byte) (time - 2);
					if (desk.showtimePanel.alpha > 0) {
						if (time < 7) {
							callback.playSound((short) 0x122);
						}
					} else {
						desk.showtimePanel.alpha = 0;
					}
				} else {
					desk.showtimePanel.alpha = time;
					if (time < 5) {
						callback.playSound((short) 0x122);
					}
				}
			}
		} catch (Exception e) {
			Logger.log("Exception in desk doReduceTimer  err:" + e.toString());
		}
	}

	@Override
	public final void onTick2(int val) {
		// leftTime feeds the start countdown in drawDesk. Once 1-22 has set isFinished, the third
		// rotating title follows the same value.
		leftTime = val;
		if (desk.isFinished) {
			desk.menuTitles[2] = "" + BitmapLoader.formatCountdown(val);
		}
	}

	@Override
	public final void onRollEnd() {
		// Clearing isDiscarding stops the dice drawing. The 20 ms pause comes before the dice
		// bitmaps are released.
		desk.isDiscarding = false;
		try {
			Thread.sleep(20L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		desk.releaseDice();
	}

	@Override
	public final void onChoice(byte choice) {
		// Builds a command 1, value 32 packet: userId at payload offset 0 and the choice byte at
		// offset 4. length goes from 12 to 12 + 4 + 1 = 17.
		int userId = AppConfig.count;
		MatchMessage packet = new MatchMessage();
		packet.session = -1;
		packet.length = 12;
		packet.cmd = 1;
		packet.value = 32;
		packet.payload = BitmapLoader.writeInt(packet.payload, 0, userId);
		packet.length += 4;
		packet.payload[4] = choice;
		packet.length++;
		callback.sendMessage(BitmapLoader.encode(packet));
	}

	@Override
	public final void onStackDone() {
		try {
			// Outside auto-play, dice bitmaps are loaded and awaited in 20 ms steps before the
			// roll and its sound start. In auto-play the roll is skipped.
			if (!desk.isAutoPlay) {
				desk.loadDice();
				while (!desk.diceLoaded) {
					Thread.sleep(20L);
				}
				desk.diceLoaded = false;
				desk.isDiscarding = true;
				callback.playSound((short) 0x120);
			} else {
				desk.isDiscarding = false;
			}
			// Clearing isLocked ends the wall phase and releases the loops in onGameBegin,
			// runGameLoop and runWaitLoop.
			desk.isLocked = false;
		} catch (Exception ignored) {
		}
	}

	@Override
	public final void onGiveDone() {
		// Clearing isDrawn ends the deal animation and releases the waits in dealMsg 8-3 and
		// runGameLoop.
		desk.isDrawn = false;
	}

	public final void runWaitLoop() {
		try {
			// In auto-play this builds any remaining wall, ends a dice roll still shown, then runs
			// the deal until it is done or auto-play is turned off.
			while (desk.isAutoPlay) {
				if (desk.isLocked) {
					animator.drawWall(desk.wallSprites);
				} else {
					break;
				}
			}
			if (desk.isAutoPlay) {
				if (desk.isDiscarding) {
					desk.isDiscarding = false;
					Thread.sleep(20L);
					desk.releaseDice();
				}
			}
			while (desk.isDrawn) {
				if (desk.isAutoPlay) {
					animator.giveTiles(desk.cursorZ,
							desk.seatIndex, desk.wallSprites, desk.lanes);
				} else {
					break;
				}
			}
		} catch (Exception ignored) {
		}
	}

	public final void destroyDesk() {
		try {
			if (countdown != null) {
				// eventType -1 matches no case in onExpired. After this method most fields are
				// null, so later calls to dealMsg, drawDesk or onTouch fail inside their try
				// blocks and are only logged.
				countdown.eventType = -1;
				countdown.cancel();
				countdown = null;
			}
			if (waitTimer != null) {
				waitTimer.cancel();
				waitTimer = null;
			}
			if (resultPanel != null) {
				resultPanel.recycle();
				resultPanel = null;
			}
			if (tips != null) {
				tips = null;
			}
			if (hitTester != null) {
				hitTester.clearContext();
				hitTester = null;
			}
			if (tileRenderer != null) {
				tileRenderer.release();
				tileRenderer = null;
			}
			if (layout != null) {
				layout.clearContext();
				layout = null;
			}
			if (animator != null) {
				animator.release();
				animator = null;
			}
			if (painter != null) {
				painter = null;
			}
			if (packetBuilder != null) {
				packetBuilder = null;
			}
			if (roomInfo != null) {
				roomInfo.curPhaseName = null;
				roomInfo.title = null;
				roomInfo.summary = null;
				roomInfo.awards = null;
				roomInfo.rules = null;
				roomInfo = null;
			}
			if (callback != null) {
				callback = null;
			}
			if (dormerPanel != null) {
				dormerPanel.release();
				dormerPanel = null;
			}
			if (desk != null) {
				GameTable table = desk;
				// Effects, bitmaps and sprites of the table are released or recycled, then their
				// references are dropped. Each bitmap is recycled only when it is not already
				// recycled.
				EffectPlayer.getInstance().release();
				if (table.backBitmap != null && !table.backBitmap.isRecycled()) {
					table.backBitmap.recycle();
					table.backBitmap = null;
				}
				if (table.handinBitmap != null && !table.handinBitmap.isRecycled()) {
					table.handinBitmap.recycle();
					table.handinBitmap = null;
				}
				if (table.sideBitmap != null && !table.sideBitmap.isRecycled()) {
					table.sideBitmap.recycle();
					table.sideBitmap = null;
				}
				if (table.hupaiMj != null) {
					table.hupaiMj = null;
				}
				if (table.seatFlags != null) {
					table.seatFlags = null;
				}
				if (table.seatScores != null) {
					table.seatScores = null;
				}
				if (table.confirmPanel != null) {
					table.confirmPanel.recycle();
					table.confirmPanel = null;
				}
				// Each player's tiles are reset, discards have their resource ids cleared, effects
				// are released, and each list is cleared before the lane is dropped.
				if (table.lanes != null) {
					byte laneCount = (byte) table.lanes.length;
					for (byte i = 0; i < laneCount; i++) {
						if (table.lanes[i] != null) {
							PlayerInfo player = table.lanes[i];
							if (player.name != null) {
								player.name = null;
							}
							if (player.scoreText != null) {
								player.scoreText = null;
							}
							player.handCount = 0;
							if (player.tiles != null) {
								byte size = (byte) player.tiles.size();
								for (byte j = 0; j < size; j++) {
									if (player.tiles.get(j) != null) {
										player.tiles.get(j).reset();
									}
								}
								player.tiles.clear();
								player.tiles = null;
							}
							player.meldCount = 0;
							if (player.discards != null) {
								byte size = (byte) player.discards.size();
								for (byte j = 0; j < size; j++) {
									if (player.discards.get(j) != null) {
										player.discards.get(j).resId = 0;
									}
								}
								player.discards.clear();
								player.discards = null;
							}
							player.effectCount = 0;
							if (player.effects != null) {
								byte size = (byte) player.effects.size();
								for (byte j = 0; j < size; j++) {
									if (player.effects.get(j) != null) {
										((Effect) player.effects.get(j)).release();
									}
								}
								player.effects.clear();
								player.effects = null;
							}
							table.lanes[i] = null;
						}
					}
					table.lanes = null;
				}
				if (table.chatFrameSprite != null) {
					table.chatFrameSprite.resId = 0;
					table.chatFrameSprite = null;
				}
				if (table.inhandBackBitmap != null && !table.inhandBackBitmap.isRecycled()) {
					table.inhandBackBitmap.recycle();
				}
				if (table.seatMarks != null) {
					for (byte i = 0; i < 3; i++) {
						table.seatMarks[i] = 0;
					}
					table.seatMarks = null;
				}
				if (table.seatPositions != null) {
					for (byte i = 0; i < 3; i++) {
						table.seatPositions[i].x = 0;
						table.seatPositions[i].y = 0;
						table.seatPositions[i] = null;
					}
					table.seatPositions = null;
				}
				if (table.seatCounters != null) {
					for (byte i = 0; i < 3; i++) {
						table.seatCounters[i] = 0;
					}
				}
				if (table.backgroundFrame != null) {
					table.backgroundFrame.resId = 0;
					table.backgroundFrame = null;
				}
				if (table.diceBitmaps != null) {
					byte size = (byte) table.diceBitmaps.length;
					for (byte i = 0; i < size; i++) {
						if (table.diceBitmaps[i] != null && !table.diceBitmaps[i].isRecycled()) {
							table.diceBitmaps[i].recycle();
							table.diceBitmaps[i] = null;
						}
					}
					table.diceBitmaps = null;
				}
				if (table.diceAnimBitmaps != null) {
					byte size = (byte) table.diceAnimBitmaps.length;
					for (byte i = 0; i < size; i++) {
						if (table.diceAnimBitmaps[i] != null && !table.diceAnimBitmaps[i].isRecycled()) {
							table.diceAnimBitmaps[i].recycle();
							table.diceAnimBitmaps[i] = null;
						}
					}
					table.diceAnimBitmaps = null;
				}
				if (table.wallSprites != null) {
					short size = (short) table.wallSprites.length;
					for (short i = 0; i < size; i++) {
						if (table.wallSprites[i] != null) {
							table.wallSprites[i].resId = 0;
							table.wallSprites[i] = null;
						}
					}
					table.wallSprites = null;
				}
				if (table.directArrow != null && !table.directArrow.isRecycled()) {
					table.directArrow.recycle();
					table.directArrow = null;
				}
				if (table.directArrowSelf != null && !table.directArrowSelf.isRecycled()) {
					table.directArrowSelf.recycle();
					table.directArrowSelf = null;
				}
				if (table.backgroundSprite != null) {
					table.backgroundSprite.resId = 0;
					table.backgroundSprite = null;
				}
				if (table.scaleMatrix != null) {
					table.scaleMatrix = null;
				}
				if (table.suitCodes != null) {
					table.suitCodes = null;
				}
				if (table.suitWidths != null) {
					table.suitWidths = null;
				}
				if (table.scoreBoard != null) {
					table.scoreBoard = null;
				}
				if (table.buttons != null) {
					byte size = (byte) table.buttons.size();
					for (byte i = 0; i < size; i++) {
						if (table.buttons.get(i) != null) {
							((BaseButton) table.buttons.get(i)).recycle2();
						}
					}
					table.buttons.clear();
					table.buttons = null;
				}
				if (table.outTile != null) {
					table.outTile.reset();
					table.outTile = null;
				}
				if (table.playerNameA != null) {
					table.playerNameA = null;
				}
				if (table.discardTiles != null) {
					table.discardTiles = null;
				}
				if (table.showGang != null) {
					ImageInfo gang = table.showGang;
					if (gang.image != null && !gang.image.isRecycled()) {
						gang.image.recycle();
						gang.image = null;
					}
					if (gang.items != null) {
						byte size = (byte) gang.items.size();
						for (byte i = 0; i < size; i++) {
							if (gang.items.get(i) != null) {
								((RoundScoreSlot) gang.items.get(i)).reset2();
							}
						}
						gang.items.clear();
						gang.items = null;
					}
					table.showGang = null;
				}
				if (table.showtimePanel != null) {
					SpriteFrame timer = table.showtimePanel;
					if (timer.bitmap != null && !timer.bitmap.isRecycled()) {
						timer.bitmap.recycle();
						timer.bitmap = null;
					}
					table.showtimePanel = null;
				}
				if (table.pengButton != null) {
					table.pengButton = null;
				}
				if (table.gangButton != null) {
					table.gangButton = null;
				}
				if (table.liangButton != null) {
					table.liangButton = null;
				}
				if (table.huButton != null) {
					table.huButton = null;
				}
				if (table.guoButton != null) {
					table.guoButton = null;
				}
				if (table.signUpPressButton != null) {
					table.signUpPressButton = null;
				}
				if (table.signUpButton != null) {
					table.signUpButton = null;
				}
				// Every shared cached bitmap is recycled last, after each holder on the table has
				// let go of its own.
				BitmapCache.getInstance().recycleAll();
				desk = null;
			}
			if (context != null) {
				context = null;
			}
		} catch (Exception e) {
			Logger.log("Exception in destroyDesk err:" + e.toString());
		}
	}

}
