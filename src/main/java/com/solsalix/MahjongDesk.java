/*
 * Runs one three-seat mahjong table on Android. MahjongDesk turns touch events, countdown ticks
 * and timeouts, wall-animation callbacks and decoded server packets into changes on one shared
 * DeskScene, and onDraw paints that scene on a Canvas every frame. Player input and automatic
 * timeouts end in requests built by MessageBuilder and sent through the GameConnection given to
 * setSender. onGameMessage switches on the packet cmd and either updates DeskScene itself or hands
 * off to MessageDispatcher and TableActions. Boolean flags on DeskScene carry state between these
 * paths: flagX marks a live countdown, flagU the option buttons, and flagS, flagR and flagT the
 * wall build, dice roll and tile give-out, while firstRound, once set after a reply, stops further
 * replies until it is cleared again.
 */
package com.solsalix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.MotionEvent;

import com.game.FrameAnimation;
import com.game.Packet;
import com.game.PlayerSeat;
import com.game.Sprite;
import com.game.SpriteFrame;
import com.ixvevel.Header2;
import com.ixvevel.TableInfo;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.GameConfig;
import com.brivinex.game.Logger;
import com.ui.BaseButton;

import java.util.Calendar;

/**
 * Implements five listener interfaces so that the message dispatcher, the wall animator, the
 * countdown timer, the button bar and the lottery panel all call back into this one object. The
 * constructor registers the desk with each of them, so their callbacks can arrive on whatever
 * thread those helpers use. The callbacks share every field below without locking.
 */
public final class MahjongDesk implements com.zentafen.ButtonSelectListener, com.game.ButtonClickCallback, com.fendatia.dispatch.GameCallback, WallListener, com.brivinex.game.TimerListener {
    /**
     * Android context passed to every helper built in the constructor and used by onGameMessage to
     * load the marker bitmaps; destroy drops it.
     */
    private Context context;
    /**
     * Outgoing connection. It stays null until setSender runs, and the touch, timeout and message
     * paths call it without a null check, so setSender has to come first.
     */
    private GameConnection sender;
    /**
     * Builds the reply packets for plays, passes, claims and concealed-set choices. Its sessionId
     * is refreshed from every cmd 6 packet and copied into the raw packet that option button 4
     * builds by hand.
     */
    private com.fendatia.dispatch.MessageBuilder packetBuilder;
    /**
     * Shared table state that every method here reads and writes and that the helpers receive.
     * Being public, it can also be reached from outside this class.
     */
    public DeskScene state;
    private PlayerDrawer renderer;
    /**
     * Wall animation driver: it builds the wall, draws the dice roll and gives out tiles, and
     * reports progress back through the WallListener methods of this class, since the constructor
     * registers the desk as its listener.
     */
    private WallDrawer animator;
    /**
     * Applies discards, draws and claimed sets to DeskScene. The button bar and the lottery panel
     * also receive this helper in the constructor.
     */
    private TableActions ruleHelper;
    /**
     * The only countdown, shared by every prompt. A caller sets countdown and timeoutValue, sets
     * flagX and then calls startTicking. onTick copies the remaining value into the time panel,
     * and onTimeout branches on the type when it runs out.
     */
    private com.brivinex.game.CountdownTimer deskTimer;
    /**
     * Fading text overlay. Setting active to true makes onDraw fade in whatever state.message
     * holds at that moment.
     */
    private com.ui.TextFader tipView;
    /**
     * Slide-down button bar. Its dragging, touched, sliding, initialized and hiding flags select
     * which open, slide-in or close animation onDraw plays. Its callback is this desk, so its
     * buttons end up in onButtonClick.
     */
    private com.game.ButtonBar windowPanel;
    private com.game.VipBadge vipAnimation;
    /**
     * Countdown popup that cmd 13 starts. onDraw shows its result for 1500 ms after it finishes,
     * and onResume resets it.
     */
    private com.game.CountdownView popupView;
    /**
     * Message helper. Instances add hand cards and update ready flags, and its static methods
     * handle several other commands.
     */
    private com.fendatia.dispatch.MessageDispatcher commandHandler;
    private com.game.MahjongLayout layout;
    /**
     * Score sheet for the finished round. It stays null until cmd 9 creates it, and cmd 9 releases
     * and recreates it at the start of each new result batch.
     */
    private com.game.ScoreRecordPainter huPanel;
    /**
     * Applied to the canvas at the start of every frame. PaintFlagsDrawFilter(0, 3) adds the
     * anti-alias and bitmap-filter flags (values 1 and 2) to every paint drawn afterwards.
     */
    private DrawFilter drawFilter;
    byte tn = 0;

    /**
     * Builds every helper around one MahjongLayout and one DeskScene, so that hit tests and
     * drawing agree on positions and all helpers see the same state. It then readies the reward,
     * lottery and match singletons for a new table. The sender is not set here.
     */
    public MahjongDesk(Context context_param) {
        this.drawFilter = new PaintFlagsDrawFilter(0, 3);
        this.context = context_param;
        this.commandHandler = new com.fendatia.dispatch.MessageDispatcher(this.context);
        this.commandHandler.setListener(this);
        this.packetBuilder = new com.fendatia.dispatch.MessageBuilder();
        this.layout = new com.game.MahjongLayout(this.context);
        // DeskScene gets the same layout instance that the button bar and the lottery panel
        // receive below, so every position comes from one source.
        this.state = new DeskScene(this.context, this.layout);
        this.renderer = new PlayerDrawer();
        this.animator = new WallDrawer(this.context);
        this.animator.setListener(this);
        this.ruleHelper = new TableActions(this.context);
        this.deskTimer = new com.brivinex.game.CountdownTimer();
        this.deskTimer.setListener(this);
        this.tipView = new com.ui.TextFader();
        this.windowPanel = new com.game.ButtonBar(this.context, this.layout, this.ruleHelper, this.state);
        this.windowPanel.callback = this;
        this.vipAnimation = new com.game.VipBadge(this.context);
        this.popupView = new com.game.CountdownView(this.context);
        com.zentafen.RewardManager.getInstance((Context) null).init();
        // destroy is called on the lottery panel singleton before the desk registers as its
        // listener, so selections on that panel arrive in onSelect.
        com.zentafen.LotteryButtonPanel.getInstance(this.context, this.layout, this.ruleHelper, this.state).destroy();
        com.zentafen.LotteryButtonPanel.getInstance(this.context, this.layout, this.ruleHelper, this.state).setListener(this);
        // The match singletons are pointed at this desk's state, so match messages update the same
        // DeskScene that onDraw paints.
        com.zentafen.MatchManagerMessages.getInstance().setTarget(this.state);
        com.zentafen.MatchController.getInstance().setMatchInfo(this.state);
        com.zentafen.MatchOperator.getInstance().release();
    }

    /**
     * Finishes a gesture begun in onTouchEvent. In order, it resolves a raised hand tile into a
     * discard, a pressed option button into its request, a chosen kong tile into its request, and
     * a selection on the button bar or the lottery panel. The parts run independently, so one
     * release can touch several of them. The hand tile and kong parts reset their index
     * afterwards.
     */
    private void onTouchUp(float x, float y) {
        // When seatTotals[0] is 1, marked hand tiles (counter above 0) drop back to counter 1.
        // This undoes the counter 2 that a press in onTouchEvent may have set on all of them.
        if (this.state.seatTotals[0] == 1) {
            for (byte i = 0; i < this.state.seatGroups[0].handCardCount; i++) {
                if (this.state.seatGroups[0].handCards.get(i).counter > 0) {
                    this.state.seatGroups[0].handCards.get(i).counter = 1;
                }
            }
        }

        // gangTileIndex is the hand slot raised by the press. The block decides whether releasing
        // it plays the tile, lowers it again or leaves it where it is.
        if (this.state.gangTileIndex != -1) {
            // The labelled block lets a tile that is missing from the allowed discard list abort
            // the play with break handled, while still reaching the reset of gangTileIndex below.
            handled: {
                // A press held longer than 4000 ms does nothing on release. elapsedTime was
                // stamped when the tile was raised, in onTouchEvent or onDragTiles.
                if (System.currentTimeMillis() - this.state.elapsedTime <= 4000L) {
                    if (TableActions.isPointInTile(this.state.seatGroups[0].handCards.get(this.state.gangTileIndex), x, y)) {
                        // Only a tile sitting at the raised height (top + 6 - 40) is acted on.
                        // lastX holds the press y, so with a press at 600 a release at 625 (more
                        // than 600 + 20) lowers the tile, while a release at 610 plays it.
                        if (this.state.seatGroups[0].handCards.get(this.state.gangTileIndex).y == this.layout.player0MjInhandTop + 6 - 40) {
                            if (y > this.state.lastX + 20) {
                                if (!this.state.inHandVisible) {
                                    this.state.seatGroups[0].handCards.get(this.state.gangTileIndex).y = (short) (this.layout.player0MjInhandTop + 6);
                                }
                            } else if (this.state.waiting && (this.state.seatGroups[0].handCardCount - 2) % 3 == 0) {
                                // Reached only while waiting is set and the hand holds 3n + 2
                                // tiles. For example, 14 tiles give (14 - 2) % 3 == 0 and allow
                                // the play, while 13 tiles give 2 and skip it.
                                Logger.log("touchevent can outmj");
                                // pengTileIndex records which hand slot is being played, and code
                                // is the unsigned tile value that goes into the play message.
                                this.state.pengTileIndex = (byte) this.state.gangTileIndex;
                                short code = this.state.seatGroups[0].handCards.get(this.state.gangTileIndex).getUnsignedCode();

                                // only the allowed tiles may be played while the hand is shown
                                if (this.state.inHandVisible && this.state.seatTotals[0] == 0 && this.state.discardValues != null) {
                                    byte count = (byte) this.state.discardValues.length;
                                    byte i;
                                    // Linear search: i ends equal to count only when code is
                                    // absent. For example, discardValues {3, 7} and code 5 leave i
                                    // at 2, and the play is dropped.
                                    for (i = 0; i < count && code != this.state.discardValues[i]; i++) {
                                    }
                                    if (i == count) {
                                        break handled;
                                    }
                                }

                                // When firstRound is still false, a simple request goes out before
                                // the play and firstRound is set. Every reply guarded by
                                // firstRound is then blocked until it is cleared again.
                                if (!this.state.firstRound) {
                                    this.sender.sendData(this.packetBuilder.buildSimpleRequest(this.state.seatGroups[0].suit));
                                    this.state.firstRound = true;
                                }

                                // After the play is sent, the option buttons (flagU), the
                                // countdown (stopTimers and flagX) and waiting are all cleared, so
                                // neither a timeout nor a second tap can send another play for
                                // this turn.
                                this.sender.sendData(this.packetBuilder.buildPlayCardMessage(this.state.seatGroups[0].suit, code));
                                this.state.flagU = false;
                                this.deskTimer.stopTimers();
                                this.state.flagX = false;
                                this.state.waiting = false;
                            }
                        }
                    } else if (y < this.state.lastX - 40 && this.state.lastX != 0) {
                        // Same rules as the tap path above: waiting, a 3n + 2 hand, the discard
                        // list check and the one-time simple request.
                        if (this.state.waiting && (this.state.seatGroups[0].handCardCount - 2) % 3 == 0) {
                            this.state.pengTileIndex = (byte) this.state.gangTileIndex;
                            short code = this.state.seatGroups[0].handCards.get(this.state.gangTileIndex).getUnsignedCode();

                            if (this.state.inHandVisible && this.state.seatTotals[0] == 0 && this.state.discardValues != null) {
                                byte count = (byte) this.state.discardValues.length;
                                byte i;
                                for (i = 0; i < count && code != this.state.discardValues[i]; i++) {
                                }
                                if (i == count) {
                                    break handled;
                                }
                            }

                            if (!this.state.firstRound) {
                                this.sender.sendData(this.packetBuilder.buildSimpleRequest(this.state.seatGroups[0].suit));
                                this.state.firstRound = true;
                            }

                            this.sender.sendData(this.packetBuilder.buildPlayCardMessage(this.state.seatGroups[0].suit, code));
                            this.state.flagU = false;
                            this.deskTimer.stopTimers();
                            this.state.flagX = false;
                            this.state.waiting = false;
                        } else if (!this.state.inHandVisible) {
                            this.state.seatGroups[0].handCards.get(this.state.gangTileIndex).y = (short) (this.layout.player0MjInhandTop + 6);
                        }
                    } else if (y > this.state.lastX + 20 && !this.state.inHandVisible) {
                        this.state.seatGroups[0].handCards.get(this.state.gangTileIndex).y = (short) (this.layout.player0MjInhandTop + 6);
                    }
                }
            }

            // Cleared on every path through the block, including the 4000 ms timeout and break
            // handled, so the next press starts without a raised tile.
            this.state.gangTileIndex = -1;
        }

        // lastY holds the pressed button's index in state.buttons. It is set by selectButton, or
        // by the begin, continue, back, piao and pass hit tests in onTouchEvent.
        if (-1 != this.state.lastY) {
            // getStyle gives the id that selects the action below. An id of -1 marks a button that
            // cannot be clicked, and in that case lastY is left set.
            short buttonId = this.state.buttons.get(this.state.lastY).getStyle();

            Logger.log("Touch id :" + (int) buttonId);
            if (-1 == buttonId) {
                Logger.log("\u70b9\u51fb\u7684\u6309\u94ae\u5904\u4e8e\u4e0d\u53ef\u70b9\u51fb\u72b6\u6001");
            } else {
                this.state.lastY = -1;

                // Ids 1 to 5 answer a prompt and act only while flagU shows the option buttons.
                // Ids 6 and 7 need their own button to be visible, 9 and 10 need flagK, and 8
                // disconnects without any check.
                switch (buttonId) {
                    case 1:
                        if (this.state.flagU) {
                            this.state.flagU = false;
                            this.state.waiting = false;
                            this.deskTimer.stopTimers();
                            this.state.flagX = false;
                            // collectKongCandidates returns candidate tile codes in the slots
                            // before index 4 and their count at index 4. A count above 0 opens the
                            // selection panel instead of replying straight away.
                            short[] candidates = TableActions.collectKongCandidates(this.state.seatGroups[0]);

                            Logger.log(" \u624b\u724c\u523b\u5b50\u7684\u6570\u76ee\uff01" + (int) candidates[4]);
                            if (candidates[4] > 0) {
                                this.state.initAndaoPanel(this.layout, candidates[4]);
                                // Each panel child takes the picture of the first hand tile with
                                // the candidate's code, and the inner break stops at that first
                                // match, so duplicate tiles fill only one child.
                                for (byte i = 0; i < candidates[4]; i++) {
                                    for (byte j = 0; j < this.state.seatGroups[0].handCardCount; j++) {
                                        if (candidates[i] == this.state.seatGroups[0].handCards.get(j).getUnsignedCode()) {
                                            this.state.andaoPanel.children.get(i).resId = this.state.seatGroups[0].handCards.get(j).resId;
                                            this.state.andaoPanel.children.get(i).setCode(candidates[i]);
                                            this.state.andaoPanel.children.get(i).visible = true;
                                            break;
                                        }
                                    }
                                }

                                this.state.andaoPanel.visible = true;
                                this.state.andaoShown = true;
                                // The panel gets a countdown starting at 12 with timeout type 40,
                                // so onTimeout sends an empty choice if the player lets it run
                                // out. flagX is set last so that onTick and onDraw start showing
                                // the countdown.
                                this.deskTimer.countdown = 12;
                                this.deskTimer.timeoutValue = 40;
                                this.state.showTimePanel.visible = true;
                                this.deskTimer.startTicking();
                                this.state.flagX = true;
                                break;
                            }

                            // No candidates: an empty concealed-set choice (count 0, no codes) is
                            // sent at once, limited to one reply by firstRound.
                            if (!this.state.firstRound) {
                                this.sender.sendData(this.packetBuilder.buildSendCardsMessage(this.state.seatGroups[0].suit, (byte) 0, null));
                                this.state.firstRound = true;
                            }

                            Logger.log("\u53d1\u9001\u4eae\u6d88\u606f \u6ca1\u6709\u523b\u5b50 \uff01");
                        }
                        break;

                    case 2:
                        if (this.state.flagU) {
                            this.state.flagU = false;
                            this.state.waiting = false;
                            this.deskTimer.stopTimers();
                            this.state.flagX = false;
                            // The claim is checked against the hand before anything is sent. With
                            // two tiles matching the shown discard it goes out as action 8 with
                            // that tile's code; otherwise a simple request passes instead.
                            short tileCode = this.state.countdownTile.getUnsignedCode();

                            if (TableActions.hasTwoOfKind(tileCode, this.state.seatGroups[0])) {
                                if (!this.state.firstRound) {
                                    this.sender.sendData(this.packetBuilder.buildOptMessage(this.state.seatGroups[0].suit, (byte) 8, this.state.countdownTile.getUnsignedCode()));
                                    this.state.firstRound = true;
                                }
                                break;
                            }

                            Logger.log("\u51fa\u9519,\u540e\u53f0\u7ed9\u7528\u6237\u53d1\u9001\u4e86\u53ef\u78b0\u64cd\u4f5c\u7801,\u5ba2\u6237\u7aef\u4e0d\u80fd\u78b0\u724c,\u76f4\u63a5\u53d1\u8fc7!");
                            if (!this.state.firstRound) {
                                this.sender.sendData(this.packetBuilder.buildSimpleRequest(this.state.seatGroups[0].suit));
                                this.state.firstRound = true;
                            }
                        }
                        break;

                    case 3:
                        if (this.state.flagU) {
                            this.state.flagU = false;
                            this.state.waiting = false;
                            this.deskTimer.stopTimers();
                            this.state.flagX = false;
                            // A hand that is not 3n + 2 (for example 13 tiles) claims the shown
                            // discard, as action 16, when three matching tiles are held. A 3n + 2
                            // hand asks computeKongOptions how many choices exist within itself.
                            if ((this.state.seatGroups[0].handCardCount - 2) % 3 != 0) {
                                short tileCode = this.state.countdownTile.getUnsignedCode();

                                if (TableActions.hasThreeOfKind(tileCode, this.state.seatGroups[0])) {
                                    this.sender.sendData(this.packetBuilder.buildOptMessage(this.state.seatGroups[0].suit, (byte) 16, this.state.countdownTile.getUnsignedCode()));
                                    break;
                                }

                                Logger.log("\u51fa\u9519,\u540e\u53f0\u7ed9\u7528\u6237\u53d1\u9001\u4e86\u53ef\u6760\u64cd\u4f5c\u7801,\u5ba2\u6237\u7aef\u4e0d\u80fd\u6760\u724c,\u76f4\u63a5\u53d1\u8fc7!");
                                this.sender.sendData(this.packetBuilder.buildSimpleRequest(this.state.seatGroups[0].suit));
                                break;
                            }

                            // More than one choice opens the choice panel with a countdown of 15
                            // and type 30. Exactly one choice sends gangPanel item 0 with its
                            // stake as the action. Zero restarts the countdown with type 0 and
                            // sets waiting, so the normal discard timeout takes over.
                            byte kongOptions = TableActions.computeKongOptions(this.state);

                            Logger.log("\u53ef\u4ee5\u6760\u724c\u7684\u65b9\u5f0f\u6709\uff1a" + (int) kongOptions);
                            if (kongOptions > 1) {
                                this.state.gangPanel.loaded = true;
                                this.state.flagW = true;
                                this.state.showTimePanel.visible = true;
                                this.deskTimer.countdown = 15;
                                this.deskTimer.timeoutValue = 30;
                                this.deskTimer.startTicking();
                                this.state.flagX = true;
                                break;
                            }

                            if (kongOptions == 1) {
                                if (!this.state.firstRound) {
                                    this.sender.sendData(this.packetBuilder.buildOptMessage(this.state.seatGroups[0].suit, this.state.gangPanel.items.get(0).stake, this.state.gangPanel.items.get(0).getUnsignedCode()));
                                    this.state.firstRound = true;
                                }
                                break;
                            }

                            Logger.log("\u51fa\u9519\uff0c\u6ca1\u6709\u627e\u5230\u8981\u6760\u7684\u724c,\u76f4\u63a5\u53d1\u8fc7");
                            this.state.showTimePanel.visible = true;
                            this.deskTimer.countdown = 15;
                            this.deskTimer.timeoutValue = 0;
                            this.deskTimer.startTicking();
                            this.state.flagX = true;
                            this.state.waiting = true;
                        }
                        break;

                    // actionState selects what the button does: 1 sends a raw cmd 7 packet; 2
                    // shows a tip and passes, but only when the hand is not 3n + 2; 3 only shows
                    // the tip. Every branch then puts the button in state 2, which selectButton
                    // refuses to press.
                    case 4:
                        if (this.state.flagU) {
                            if (1 == this.state.actionState) {
                                this.state.flagU = false;
                                this.state.waiting = false;
                                this.deskTimer.stopTimers();
                                this.state.flagX = false;
                                if (!this.state.firstRound) {
                                    // The packet is filled by hand instead of through
                                    // packetBuilder. valueA 8388608 equals 128 << 16, the form
                                    // that onGameMessage case 7 unpacks with valueA >> 16.
                                    Packet request = new Packet();
                                    request.cmd = 7;
                                    request.padding = -1;
                                    request.seat = this.state.seatGroups[0].suit;
                                    request.sessionId = this.packetBuilder.sessionId;
                                    request.valueA = 8388608;
                                    // GameConfig.count is a shared sequence counter. The remainder
                                    // stays below 65535 and is cast to short, so values above
                                    // 32767 are sent negative; for example 40000 becomes -25536.
                                    request.index = (short) (GameConfig.count++ % 65535);
                                    Logger.log("send.index = " + (int) request.index);
                                    this.sender.sendData(BitmapLoader.encode(request));
                                    this.state.firstRound = true;
                                }
                            } else if (2 == this.state.actionState) {
                                if ((this.state.seatGroups[0].handCardCount - 2) % 3 != 0) {
                                    this.state.flagU = false;
                                    this.state.waiting = false;
                                    this.deskTimer.stopTimers();
                                    this.state.flagX = false;
                                    this.state.message = "\u60a8\u7684\u756a\u6570\u4e0d\u591f,\u4e0d\u80fd\u80e1\u724c";
                                    this.tipView.active = true;
                                    if (!this.state.firstRound) {
                                        this.sender.sendData(this.packetBuilder.buildSimpleRequest(this.state.seatGroups[0].suit));
                                        this.state.firstRound = true;
                                    }
                                } else {
                                    this.state.message = "\u60a8\u7684\u756a\u6570\u4e0d\u591f,\u4e0d\u80fd\u80e1\u724c";
                                    this.tipView.active = true;
                                }
                            } else if (3 == this.state.actionState) {
                                this.state.message = "\u60a8\u7684\u756a\u6570\u4e0d\u591f,\u4e0d\u80fd\u80e1\u724c";
                                this.tipView.active = true;
                            }

                            this.state.huButton.setState((byte) 2);
                        }
                        break;

                    // Pass: a simple request goes out once per prompt. The countdown is stopped
                    // only when waiting is false, so a pending discard keeps its countdown
                    // running.
                    case 5:
                        if (this.state.flagU) {
                            this.state.flagU = false;
                            if (!this.state.firstRound) {
                                this.sender.sendData(this.packetBuilder.buildSimpleRequest(this.state.seatGroups[0].suit));
                                this.state.firstRound = true;
                            }

                            if (!this.state.waiting) {
                                this.deskTimer.stopTimers();
                                this.state.flagX = false;
                            }
                        }
                        break;

                    // Begin sends buildHeartbeat for the own seat and hides the begin and back
                    // buttons. flagA starts the first waiting tip, tn restarts its dots, and the
                    // own ready card is shown.
                    case 6:
                        if (this.state.beginButton.isVisible()) {
                            this.state.flagU = false;
                            this.deskTimer.stopTimers();
                            this.state.flagX = false;
                            this.sender.sendData(com.fendatia.dispatch.MessageBuilder.buildHeartbeat(this.state.seatGroups[0].suit));
                            this.state.flagY = false;
                            this.state.beginButton.setVisible(false);
                            this.state.backButton.setVisible(false);
                            this.state.flagA = true;
                            this.tn = 0;
                            this.state.readyCards[0].visible = true;
                        }
                        break;

                    // Continue: unless a new round's message has already arrived (hasMessage), the
                    // table is re-initialised and, after a 30 ms pause, the same heartbeat as
                    // Begin is sent. flagB then shows the second waiting tip.
                    case 7:
                        if (this.state.continueButton.isVisible()) {
                            this.state.flagU = false;
                            this.deskTimer.stopTimers();
                            this.state.flagX = false;
                            if (!this.state.hasMessage) {
                                this.state.reInit(this.layout);

                                try {
                                    Thread.sleep(30L);
                                } catch (InterruptedException interruptedexception) {
                                    interruptedexception.printStackTrace();
                                }
                                this.sender.sendData(com.fendatia.dispatch.MessageBuilder.buildHeartbeat(this.state.seatGroups[0].suit));
                            }

                            this.state.beginButton.setVisible(false);
                            this.state.continueButton.setVisible(false);
                            this.state.backButton.setVisible(false);
                            this.state.flagZ = false;
                            this.state.flagB = true;
                            this.tn = 0;
                            this.deskTimer.timeoutValue = 0;
                            this.state.readyCards[0].visible = true;
                        }
                        break;

                    // Back resets its own button and disconnects, whatever flags are set.
                    case 8:
                        Logger.log("\u70b9\u51fb\u8fd4\u56de\u6309\u94ae\uff01");
                        this.state.flagU = false;
                        this.state.backButton.setState((byte) 0);
                        this.sender.disconnect();
                        break;

                    // Ids 9 and 10 answer the piao prompt opened by cmd 8, with action 1 and
                    // action 0. flagK stops a second answer, and removePiaoButtons takes the pair
                    // away.
                    case 9:
                        Logger.log("PIAO");
                        if (this.state.flagK) {
                            this.state.flagK = false;
                            this.deskTimer.stopTimers();
                            this.state.flagX = false;
                            this.sender.sendData(com.fendatia.dispatch.MessageBuilder.buildSimpleAction(this.state.seatGroups[0].suit, (byte) 1));
                            this.state.removePiaoButtons();
                        }
                        break;

                    case 10:
                        if (this.state.flagK) {
                            this.state.flagK = false;
                            this.deskTimer.stopTimers();
                            this.state.flagX = false;
                            this.sender.sendData(com.fendatia.dispatch.MessageBuilder.buildSimpleAction(this.state.seatGroups[0].suit, (byte) 0));
                            this.state.removePiaoButtons();
                        }
                        break;

                    default:
                        break;
                }
            }
        }

        // pendingTile is the kong choice picked in selectGang and still under the finger. Its
        // stake goes out as the action together with its code, and then the countdown, the panel
        // and flagW are cleared.
        if (-1 != this.state.pendingTile) {
            Logger.log("touchUpInGang : gang_value = " + (int) this.state.gangPanel.items.get(this.state.pendingTile).getUnsignedCode() + " gang_type = "
                    + (int) this.state.gangPanel.items.get(this.state.pendingTile).stake);
            if (!this.state.firstRound) {
                this.sender.sendData(this.packetBuilder.buildOptMessage(this.state.seatGroups[0].suit, this.state.gangPanel.items.get(this.state.pendingTile).stake, this.state.gangPanel.items.get(this.state.pendingTile).getUnsignedCode()));
                this.state.firstRound = true;
            }

            this.deskTimer.stopTimers();
            this.state.flagX = false;
            this.deskTimer.timeoutValue = 0;
            this.state.pendingTile = -1;
            this.state.gangPanel.loaded = false;
            this.state.flagW = false;
        }

        // A button pressed on the open bar fires on release through the bar's callback, which the
        // constructor set to this desk, so it lands in onButtonClick.
        if (this.windowPanel.dragging && -1 != this.windowPanel.selectedId) {
            com.game.ButtonBar panel = this.windowPanel;
            panel.callback.onButtonClick(panel.selectedId);
            Logger.log("\u89e6\u6478\u5929\u7a97up\u4e8b\u4ef6\uff01x =  " + x + "     y =  " + y);
        }

        // With the bar not open, the lottery panel's own pending selection is dispatched to its
        // listener, which the constructor set to this desk.
        if (!this.windowPanel.dragging && -1 != com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).selectedId) {
            com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).dispatchSelection();
            Logger.log("\u89e6\u6478\u9999\u70dfup\u4e8b\u4ef6\uff01x =  " + x + "     y =  " + y);
        }
    }

    /**
     * Counts automatic actions taken for the player. Each timeout in onTimeout that plays or
     * passes for them adds one, and any press in onTouchEvent resets the count to 0. onDraw shows
     * the cancel card once statusFlag exceeds 1, so the count goes 0 → 1 → 2 and the card appears
     * with the second automatic action.
     */
    private void updateTrusteeCount(boolean trusteeActive) {
        // statusFlag is a byte, so 127 is reset to 1 before the increment. The count then
        // continues at 2 instead of overflowing to -128, and stays above the display threshold.
        if (127 == this.state.statusFlag) {
            this.state.statusFlag = 1;
        }

        if (trusteeActive) {
            this.state.statusFlag++;
        } else {
            this.state.statusFlag = 0;
        }
    }

    /**
     * Handles a press on the concealed-set panel. With one candidate, a hit on it sends that
     * choice at once and hides the panel. With several candidates, a hit only toggles the child's
     * flagged mark, and confirmTiles collects the marks later.
     */
    private void onTouchTiles(float x, float y) {
        if (1 == this.state.andaoPanel.capacity) {
            Logger.log("\u53ea\u6709\u4e00\u4e2a\u523b\u5b50\uff0c\u70b9\u51fb\u9ebb\u5c06");
            Header2 tile = this.state.andaoPanel.children.get(0);

            if (TableActions.isPointInRect(tile.x, tile.y, tile.getWidth(), tile.getHeight(), x, y)) {
                this.deskTimer.stopTimers();
                this.state.flagX = false;
                this.state.andaoShown = false;
                tile.flagged = true;
                // pendingValues is created once and reused. Slots 0 to 3 hold the chosen codes and
                // slot 4 their count, which is the array that buildSendCardsMessage receives.
                if (this.state.pendingValues == null) {
                    this.state.pendingValues = new short[5];
                }

                this.state.pendingValues[0] = tile.getUnsignedCode();
                this.state.pendingValues[4] = 1;
                if (!this.state.firstRound) {
                    this.sender.sendData(this.packetBuilder.buildSendCardsMessage(this.state.seatGroups[0].suit, (byte) 1, this.state.pendingValues));
                    this.state.firstRound = true;
                }
            }
        } else if (this.state.andaoPanel.capacity > 1) {
            // flagged flips on every hit, so a second press on the same child removes it from the
            // selection.
            for (byte i = 0; i < this.state.andaoPanel.capacity; i++) {
                Header2 tile = this.state.andaoPanel.children.get(i);

                if (TableActions.isPointInRect(tile.x, tile.y, tile.getWidth(), tile.getHeight(), x, y)) {
                    tile.flagged = !tile.flagged;
                }
            }
        }
    }

    /**
     * Picks the kong choice under the finger. pendingTile becomes the index of the first visible
     * gangPanel item that contains the point, or -1 when none does or flagW is false.
     */
    private void selectGang(float x, float y) {
        if (this.state.flagW) {
            byte count = (byte) this.state.gangPanel.items.size();
            byte i;

            for (i = 0; i < count; i++) {
                if (this.state.gangPanel.items.get(i).visible) {
                    if (TableActions.isPointInTile(this.state.gangPanel.items.get(i), x, y)) {
                        this.state.pendingTile = i;
                        break;
                    }
                }
            }

            // i reaches count only when the loop found nothing, since a hit leaves the loop with
            // break.
            if (i == count) {
                this.state.pendingTile = -1;
            }

            Logger.log("selectGang = " + (int) this.state.pendingTile);
        } else {
            this.state.pendingTile = -1;
        }
    }

    /**
     * Hit-tests the option buttons while flagU shows them. The first visible button under the
     * point that is in state 0 is pressed (state 1) and its index stored in lastY. A button in
     * state 2 under the point stops the search without a selection, and one already in state 1 is
     * passed over. With no hit lastY keeps its value; with flagU false it is cleared to -1.
     */
    private void selectButton(float x, float y) {
        if (this.state.flagU) {
            short count = (short) this.state.buttons.size();

            for (short i = 0; i < count; i++) {
                BaseButton button = this.state.buttons.get(i);

                Logger.log("visible = " + button.isVisible() + "state = " + (int) button.getState() + "x = " + button.getX() + "y = " + button.getY()
                        + "width = " + button.getWidth() + "height = " + button.getHeight() + "touchx = " + x + "touchy = " + y + "\n");
                if (button.isVisible()) {
                    if (TableActions.isPointInRect(button.getX(), button.getY(), button.getWidth(), button.getHeight(), x, y)) {
                        if (2 == button.getState()) {
                            break;
                        }

                        if (button.getState() == 0) {
                            this.state.lastY = i;
                            button.setState((byte) 1);
                            break;
                        }
                    }
                }
            }

            Logger.log("selectButton = " + (int) this.state.lastY);
        } else {
            this.state.lastY = -1;
        }
    }

    /**
     * While a finger slides along a hidden hand, the tile under it rises to the press height and
     * becomes gangTileIndex with a fresh lastX and elapsedTime, and the other tiles drop back. The
     * tile that is gangTileIndex when the loop reaches it is left untouched in that pass.
     */
    private void onDragTiles(float x, float y) {
        // Runs only with inHandVisible false, seatTotals[0] not 1, and the finger below the
        // raised-tile line at top + 6 - 40.
        if (!this.state.inHandVisible && 1 != this.state.seatTotals[0] && y > this.layout.player0MjInhandTop + 6 - 40) {
            for (byte i = 0; i < this.state.seatGroups[0].handCardCount; i++) {
                if (this.state.gangTileIndex != i) {
                    if (TableActions.isPointInTile(this.state.seatGroups[0].handCards.get(i), x, y)) {
                        this.state.seatGroups[0].handCards.get(i).y = (short) (this.layout.player0MjInhandTop + 6 - 40);
                        this.state.lastX = (short) y;
                        this.state.gangTileIndex = i;
                        this.state.elapsedTime = System.currentTimeMillis();
                    } else {
                        this.state.seatGroups[0].handCards.get(i).y = (short) (this.layout.player0MjInhandTop + 6);
                    }
                }
            }
        }
    }

    /**
     * Handles the OK button of the concealed-set panel. It stops the countdown, hides the panel
     * and sends the choice once, guarded by firstRound. With one candidate, that candidate is
     * sent. With several, only children marked flagged by onTouchTiles are sent, and with none
     * marked a count of 0 goes out.
     */
    private void confirmTiles() {
        this.deskTimer.stopTimers();
        this.state.flagX = false;
        this.state.andaoShown = false;

        if (1 != this.state.andaoPanel.capacity) {
            Logger.log("\u53ea\u6709\u591a\u4e2a\u523b\u5b50\uff0c\u9009\u4e2d\u6697\u523b\u7684\u724c\u70b9\u51fb\u786e\u5b9a");
            if (this.state.pendingValues == null) {
                this.state.pendingValues = new short[5];
            }

            // selected is both the next free slot and, at the end, the count. For example,
            // children 0 and 2 flagged fill slots 0 and 1 and give a count of 2.
            byte selected = 0;

            for (byte i = 0; i < this.state.andaoPanel.capacity; i++) {
                if (this.state.andaoPanel.children.get(i).flagged) {
                    this.state.pendingValues[selected] = this.state.andaoPanel.children.get(i).getUnsignedCode();
                    selected++;
                }
            }

            // The count is written into slot 4 before sending, so the packet and pendingValues
            // agree on how many codes are valid.
            if (selected > 0) {
                this.state.pendingValues[4] = selected;
                if (!this.state.firstRound) {
                    this.sender.sendData(this.packetBuilder.buildSendCardsMessage(this.state.seatGroups[0].suit, selected, this.state.pendingValues));
                    this.state.firstRound = true;
                }
            } else {
                Logger.log("\u53ea\u6709\u591a\u4e2a\u523b\u5b50\uff0c\u76f4\u63a5\u70b9\u51fb\u786e\u5b9a");
                if (!this.state.firstRound) {
                    this.sender.sendData(this.packetBuilder.buildSendCardsMessage(this.state.seatGroups[0].suit, selected, this.state.pendingValues));
                    this.state.firstRound = true;
                }
            }
        } else {
            Logger.log("\u53ea\u6709\u4e00\u4e2a\u523b\u5b50\uff0c\u70b9\u51fb\u786e\u5b9a");
            if (this.state.pendingValues == null) {
                this.state.pendingValues = new short[5];
            }

            this.state.pendingValues[0] = this.state.andaoPanel.children.get(0).getUnsignedCode();
            this.state.pendingValues[4] = 1;
            if (!this.state.firstRound) {
                this.sender.sendData(this.packetBuilder.buildSendCardsMessage(this.state.seatGroups[0].suit, (byte) 1, this.state.pendingValues));
                this.state.firstRound = true;
            }
        }
    }

    /**
     * Called when the desk comes back to the foreground. The lottery panel refreshes, and a
     * countdown popup that was running or showing its result is reset.
     */
    public final void onResume() {
        com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).refresh();
        if (this.popupView.active || this.popupView.finished) {
            this.popupView.reset();
            Logger.log("\u5012\u8ba1\u65f6\u7a0b\u5e8fhome\u952e\u6062\u590d\u4e4b\u540e\u6e05\u6389\u53d8\u91cf\uff01");
        }
    }

    /**
     * Acts for the player when deskTimer runs out, but only while flagX says a countdown is live.
     * The cases match the timeoutValue set before each startTicking in this class: 0 for a turn,
     * 10 for the continue prompt, 30 for the kong choice, 40 for the concealed-set panel and 60
     * for the piao prompt. After the switch the timer is stopped and reset so the same prompt
     * cannot fire twice.
     */
    @Override
    public final void onTimeout(byte type) {
        try {
            Logger.log("\u8ba1\u65f6\u5668\u8d85\u65f6! type = " + (int) type);
            if (this.state.flagX) {
                // Pending selections are dropped first, so a finger still down cannot complete an
                // action after the automatic one.
                this.state.lastY = -1;
                this.state.pendingTile = -1;
                this.state.gangTileIndex = -1;

                switch (type) {
                    case 0:
                        this.state.flagU = false;
                        // With a 3n + 2 hand while waiting, the last hand tile is played. When
                        // inHandVisible is set and seatTotals[0] is 0, discardValues[0] is played
                        // instead, matching the rule that only listed tiles may go then. Otherwise
                        // the prompt is simply passed.
                        if (this.state.waiting && (this.state.seatGroups[0].handCardCount - 2) % 3 == 0) {
                            if (!this.state.firstRound) {
                                this.sender.sendData(this.packetBuilder.buildSimpleRequest(this.state.seatGroups[0].suit));
                                this.state.firstRound = true;
                            }

                            // pengTileIndex is set to the last hand slot; for example, 14 tiles
                            // give index 13.
                            this.state.pengTileIndex = (byte) (this.state.seatGroups[0].handCardCount - 1);
                            short code = this.state.seatGroups[0].handCards.get(this.state.pengTileIndex).getUnsignedCode();
                            short playCode = this.state.inHandVisible && this.state.seatTotals[0] == 0 ? this.state.discardValues[0] : code;

                            this.sender.sendData(this.packetBuilder.buildPlayCardMessage(this.state.seatGroups[0].suit, playCode));
                            this.state.waiting = false;
                        } else if (!this.state.firstRound) {
                            this.sender.sendData(this.packetBuilder.buildSimpleRequest(this.state.seatGroups[0].suit));
                            this.state.firstRound = true;
                        }

                        // The automatic action is added to statusFlag only while inHandVisible is
                        // false.
                        if (!this.state.inHandVisible) {
                            this.updateTrusteeCount(true);
                        }
                        break;

                    // Continue timed out: the same steps as the continue button, except that
                    // readyCards[0] is not shown. An InterruptedException from the sleep goes to
                    // the outer catch and skips the cleanup after the switch.
                    case 10:
                        if (!this.state.hasMessage) {
                            this.state.reInit(this.layout);
                        }

                        Thread.sleep(30L);
                        this.sender.sendData(com.fendatia.dispatch.MessageBuilder.buildHeartbeat(this.state.seatGroups[0].suit));
                        this.state.beginButton.setVisible(false);
                        this.state.continueButton.setVisible(false);
                        this.state.backButton.setVisible(false);
                        this.state.flagZ = false;
                        this.state.flagB = true;
                        this.tn = 0;
                        break;

                    // Kong choice timed out: a 3n + 2 hand plays its last tile and any other hand
                    // passes. The choice panel flag and the pending choice are cleared, and the
                    // action is counted.
                    case 30:
                        if ((this.state.seatGroups[0].handCardCount - 2) % 3 == 0) {
                            if (!this.state.firstRound) {
                                this.sender.sendData(this.packetBuilder.buildSimpleRequest(this.state.seatGroups[0].suit));
                                this.state.firstRound = true;
                            }

                            this.sender.sendData(this.packetBuilder.buildPlayCardMessage(this.state.seatGroups[0].suit, this.state.seatGroups[0].handCards.get(this.state.seatGroups[0].handCardCount - 1).getUnsignedCode()));
                        } else if (!this.state.firstRound) {
                            this.sender.sendData(this.packetBuilder.buildSimpleRequest(this.state.seatGroups[0].suit));
                            this.state.firstRound = true;
                        }

                        this.state.flagW = false;
                        this.state.pendingTile = -1;
                        this.updateTrusteeCount(true);
                        break;

                    // Concealed-set panel timed out: an empty choice is sent, as when no candidate
                    // exists. flagU is cleared but the panel's tile marks are left as they are.
                    case 40:
                        this.state.flagU = false;
                        this.state.andaoShown = false;
                        if (!this.state.firstRound) {
                            this.sender.sendData(this.packetBuilder.buildSendCardsMessage(this.state.seatGroups[0].suit, (byte) 0, null));
                            this.state.firstRound = true;
                        }
                        break;

                    // Piao prompt timed out: answered with 0, the same answer as pass button id
                    // 10.
                    case 60:
                        if (this.state.flagK) {
                            this.state.flagK = false;
                            this.sender.sendData(com.fendatia.dispatch.MessageBuilder.buildSimpleAction(this.state.seatGroups[0].suit, (byte) 0));
                            this.state.removePiaoButtons();
                        }
                        break;

                    default:
                        break;
                }

                // timeoutValue is reset to 0 after every handled type, so a restart that does not
                // set it again counts as a turn countdown.
                this.deskTimer.timeoutValue = 0;
                this.state.flagX = false;
                this.deskTimer.stopTimers();
            }
        } catch (Exception exception) {
            Logger.log("Exception in desk doEvent_step err:" + exception.toString());
        }
    }

    /**
     * Handles dispatcher events about the whole table. Type 1 lists the players who quit, type 2
     * reports seats below the room's coin minimum, type 3 marks the round as started, and type 0
     * offers continue or back with a countdown of 20.
     */
    @Override
    public final void onAction(byte type, byte seats) {
        if (1 == type) {
            Logger.log("\u8be2\u95ee\u6e38\u620f\u662f\u5426\u5f00\u59cb");
            String names = "";
            // seats is a 4-bit mask, and 15 - seats flips it within those bits; for example, seats
            // 13 (1101) gives 2 (0010).
            byte seatIndex = BitmapLoader.toLocalSeat((byte) (15 - seats), this.state.seatGroups[0].suit);

            Logger.log("userQuit seatindex = " + (int) seatIndex + " seat = " + (int) seats);
            if (seatIndex != 0) {
                // Only bits 1, 2 and 4 are checked. Each set bit adds that seat's name followed by
                // a comma to names.
                byte quitMask = (byte) (15 - seats & 0xf);
                byte bit = 1;

                for (byte i = 0; i < 3; i++) {
                    if ((quitMask & bit) > 0) {
                        seatIndex = BitmapLoader.toLocalSeat(bit, this.state.seatGroups[0].suit);
                        names = names + this.state.seatGroups[seatIndex].name + ",";
                    }

                    bit *= 2;
                }
            }

            this.state.message = "\u7528\u6237" + names + "\u9000\u51fa\u4e86\u6e38\u620f";

            // isLast false on seats 1 and 2 stops onDraw from drawing both opponents.
            for (byte i = 1; i < 3; i++) {
                this.state.seatGroups[i].isLast = false;
            }

            // seatIndex is the local seat from the first conversion, or from the last set bit when
            // the loop ran.
            this.state.readyCards[seatIndex].visible = false;
            this.tipView.active = true;
        } else if (2 == type) {
            String names = " ";
            // Subtraction binds tighter than &, so this is (7 - seats) & 0xf; for example, seats 5
            // (101) gives 2 (010).
            byte noMoneySeat = (byte) (7 - seats & 0xf);

            Logger.log("noMoneySeat = " + (int) noMoneySeat);
            // When the own suit bit is in the mask, the player is the one leaving: a tip shows and
            // sender.stop is called.
            if ((this.state.seatGroups[0].suit & noMoneySeat) == this.state.seatGroups[0].suit) {
                this.state.message = "\u60a8\u7684\u91d1\u5e01\u4e0d\u591f\u623f\u95f4\u4e0b\u9650,\u9000\u51fa\u4e86\u623f\u95f4!";
                this.tipView.active = true;
                this.sender.stop();
            } else {
                // Otherwise the round-end prompt appears: continue and back buttons, the time
                // panel preset to 18, and a countdown of 20 whose type 10 continues automatically
                // when it runs out.
                this.state.endTime = System.currentTimeMillis();
                this.state.flagZ = true;
                this.state.continueButton.setState((byte) 0);
                this.state.continueButton.setVisible(true);
                this.state.backButton.setState((byte) 0);
                this.state.backButton.setVisible(true);
                this.state.showTimePanel.alpha = 18;
                this.state.showTimePanel.visible = true;
                this.deskTimer.countdown = 20;
                this.deskTimer.timeoutValue = 10;
                this.deskTimer.startTicking();
                this.state.flagX = true;

                if (noMoneySeat > 0) {
                    for (byte i = 0; i < 3; i++) {
                        byte bit = (byte) (1 << i);
                        if (bit != this.state.seatGroups[0].suit && (noMoneySeat & bit) == bit) {
                            // Turns bit position i into a local seat relative to the own seat
                            // index; for example, own index 1 and i 2 give (1 + 3 - 2) % 3 = 2.
                            byte seat = (byte) ((BitmapLoader.seatIndexOf(this.state.seatGroups[0].suit) + 3 - i) % 3);
                            names = names + this.state.seatGroups[seat].name + "  ";
                        }
                    }
                }

                this.state.message = "\u7528\u6237" + names
                        + "\u7684\u91d1\u5e01\u4e0d\u591f\u623f\u95f4\u4e0b\u9650,\u9000\u51fa\u4e86\u623f\u95f4";
                this.tipView.active = true;
            }
        } else if (3 == type) {
            this.state.message = "\u6e38\u620f\u5f00\u59cb\u4e86";
            this.state.flagY = false;
            this.state.beginButton.setVisible(false);
            this.state.flagA = false;
            this.state.flagB = false;
            this.tipView.active = true;
            if (this.state.flagZ) {
                this.state.flagZ = false;
                this.state.continueButton.setVisible(false);
                this.state.beginButton.setVisible(false);
                this.state.backButton.setVisible(false);
                this.state.flagB = false;
                this.deskTimer.stopTimers();
                this.state.flagX = false;
            }

            for (byte i = 0; i < 3; i++) {
                this.state.seatTotals[i] = 0;
            }
        } else if (type == 0) {
            this.state.endTime = System.currentTimeMillis();
            this.state.flagZ = true;
            this.state.continueButton.setState((byte) 0);
            this.state.continueButton.setVisible(true);
            this.state.backButton.setState((byte) 0);
            this.state.backButton.setVisible(true);
            this.state.showTimePanel.alpha = 18;
            this.state.showTimePanel.visible = true;
            this.deskTimer.countdown = 20;
            this.deskTimer.timeoutValue = 10;
            this.deskTimer.startTicking();
            this.state.flagX = true;
        }
    }

    /**
     * Starts the wall sequence for a new round. value is stored in seatIndex, which onDealComplete
     * reads as packed dice values and drawRoll receives. flagS then makes onDraw advance the wall
     * build each frame. In background the build runs here in a tight loop until onStackFinished
     * clears flagS.
     */
    @Override
    public final void onStateChanged(int value) {
        for (byte i = 0; i < 3; i++) {
            this.state.seatTotals[i] = 0;
        }

        // The previous score sheet is hidden, and the ready markers for all four slots are cleared
        // below.
        if (this.huPanel != null) {
            this.huPanel.visible = false;
        }

        // hasMessage tells the continue button and the continue timeout not to re-initialise the
        // table, since a new round is already under way.
        this.state.hasMessage = true;
        this.state.flagA = false;
        this.deskTimer.timeoutValue = 0;

        for (byte i = 0; i < 4; i++) {
            this.state.readyCards[i].visible = false;
        }

        if (this.state.flagZ) {
            this.state.flagZ = false;
            this.state.continueButton.setVisible(false);
            this.state.beginButton.setVisible(false);
            this.state.backButton.setVisible(false);
            this.state.flagB = false;
            this.deskTimer.stopTimers();
            this.state.flagX = false;
        }

        // The packed value has to be stored before flagS is set, because the wall steps that
        // follow lead to onDealComplete, which reads seatIndex.
        this.state.seatIndex = value;
        this.state.flagS = true;
        this.sender.setCommand((short) 289);

        // This loop blocks the calling thread for the whole wall build while in background.
        while (this.state.inBackground && this.state.flagS) {
            this.animator.updateStack(this.state.wallCards);
        }
    }

    /**
     * Paints one frame in a fixed back-to-front order: background, lottery boxes, seat markers,
     * clock, players with VIP badges, ready cards, wall and dealing animations, the last discard,
     * option panels, countdown, tips, overlays, prompt buttons, waiting tips, score sheet, toasts,
     * rules, and finally the button bar and chat toast. Each layer catches its own exceptions so
     * one failing layer does not stop the rest. Timed overlays are also expired here by comparing
     * their timestamps with the current time.
     */
    public final void onDraw(Canvas canvas) {
        try {
            // The scale matrix maps the fixed design coordinates used below, such as the 1280-wide
            // layout, onto the screen. In mode 1 it is replaced by a plain scaleX and scaleY
            // matrix.
            canvas.setMatrix(this.state.scaleMatrix);
            canvas.setDrawFilter(this.drawFilter);
            Sprite background = this.state.gameBgCard;
            try {
                if (1 == GameConfig.mode) {
                    Matrix matrix = new Matrix();
                    matrix.setScale(GameConfig.scaleX, GameConfig.scaleY);
                    canvas.setMatrix(matrix);
                }
                if (background != null) {
                    // save and restore keep the background's extra scale from carrying over into
                    // the layers drawn after it.
                    canvas.save();
                    canvas.scale(1.1764706F, 1.1764706F);
                    background.draw(canvas);
                    canvas.restore();
                }
            } catch (Exception exception) {
                // On failure the mode 1 matrix is still set, so later layers are not left with a
                // partial transform.
                if (1 == GameConfig.mode) {
                    Matrix matrix = new Matrix();
                    matrix.setScale(GameConfig.scaleX, GameConfig.scaleY);
                    canvas.setMatrix(matrix);
                }
                Logger.log("Exception in DrawBackGround err:" + exception.toString());
            }

            com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).drawMoneyBox(canvas, (short) (int) com.zentafen.MatchGoodOperator.getInstance().getMyGoodNum());
            com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).drawBigPrizeButton(canvas);
            // chatVisible works as a one-shot request: the ping packet is sent once and the flag
            // cleared in the same frame.
            if (com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).chatVisible) {
                this.sender.sendData(com.zentafen.PacketFactory.getInstance().buildPingPacket());
                com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).chatVisible = false;
            }

            // flagC enables the liang marker beside every seat whose seatTotals entry is 1. The
            // bitmap is loaded by cmd 2, and the marker is skipped while it is missing or
            // recycled.
            if (this.state.flagC) {
                for (byte seat = 0; seat < 3; seat++) {
                    if (1 == this.state.seatTotals[seat]) {
                        Bitmap liang = this.state.liangBitmap;
                        if (liang != null) {
                            try {
                                if (!liang.isRecycled()) {
                                    switch (seat) {
                                        case 0:
                                            canvas.drawBitmap(liang, this.layout.player0LiangflagLeft, this.layout.player0LiangflagTop, null);
                                            break;
                                        case 1:
                                            canvas.drawBitmap(liang, this.layout.player1LiangflagLeft, this.layout.player1LiangflagTop, null);
                                            break;
                                        case 2:
                                            canvas.drawBitmap(liang, this.layout.player2LiangflagLeft, this.layout.player2LiangflagTop, null);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            } catch (Exception exception) {
                                Logger.log("Exception in drawLiang err:" + exception.toString());
                            }
                        }
                    }
                }
            }

            // Same pattern for piaoFlags with piaoBitmap, drawn at fixed offsets from the same
            // per-seat anchor points.
            if (this.state.flagJ) {
                for (byte seat = 0; seat < 3; seat++) {
                    if (1 == this.state.piaoFlags[seat]) {
                        Bitmap piao = this.state.piaoBitmap;
                        if (piao != null) {
                            try {
                                if (!piao.isRecycled()) {
                                    switch (seat) {
                                        case 0:
                                            canvas.drawBitmap(piao, this.layout.player0LiangflagLeft - 50, this.layout.player0LiangflagTop + 10, null);
                                            break;
                                        case 1:
                                            canvas.drawBitmap(piao, this.layout.player1LiangflagLeft + 20, this.layout.player1LiangflagTop - 50, null);
                                            break;
                                        case 2:
                                            canvas.drawBitmap(piao, this.layout.player2LiangflagLeft - 12, this.layout.player2LiangflagTop - 50, null);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            } catch (Exception exception) {
                                Logger.log("Exception in drawPiao err:" + exception.toString());
                            }
                        }
                    }
                }
            }

            try {
                // Clock in the corner: hour and minute are zero-padded by hand, so 9:05 is drawn
                // as 09:05.
                Calendar now = Calendar.getInstance();
                byte hour = (byte) now.get(Calendar.HOUR_OF_DAY);
                byte minute = (byte) now.get(Calendar.MINUTE);
                Paint paint = new Paint();
                paint.setTextSize(20.0F);
                paint.setColor(-1);
                paint.setFlags(1);
                String time;
                if (hour < 10) {
                    time = "0" + Byte.toString(hour) + ":";
                } else {
                    time = Byte.toString(hour) + ":";
                }
                canvas.drawText(minute < 10 ? time + "0" + Byte.toString(minute) : time + Byte.toString(minute), 1220.0F, 710.0F, paint);
            } catch (Exception exception) {
                Logger.log("Exception in draw\tTimer err:" + exception.toString());
            }

            // Seats are drawn from 2 down to 0 so the own seat is painted last, on top. Only seats
            // with isLast set are drawn.
            for (byte seat = 2; seat >= 0; seat--) {
                if (this.state.seatGroups[seat].isLast) {
                    PlayerDrawer.drawPlayer(canvas, this.state.seatGroups[seat], seat, this.state.frameBitmap, this.state.inHandBitmap);
                    // VIP badges exist only for levels 1 to 6. The three-frame list and the
                    // animation for each level are created on first use and then kept in
                    // vipAnimation across frames.
                    if (this.state.seatGroups[seat].vipLevel > 0 && this.state.seatGroups[seat].vipLevel < 7) {
                        com.game.VipBadge vip = this.vipAnimation;
                        short level = this.state.seatGroups[seat].vipLevel;
                        try {
                            if (1 == level) {
                                if (vip.vip1Frames == null) {
                                    vip.vip1Frames = new int[3];
                                    vip.vip1Frames[0] = R.drawable.vip1_pic1;
                                    vip.vip1Frames[1] = R.drawable.vip1_pic2;
                                    vip.vip1Frames[2] = R.drawable.vip1_pic3;
                                    Logger.log("vip\u7b49\u7ea71\u521d\u59cb\u5316");
                                }
                                if (vip.vip1Anim == null) {
                                    vip.vip1Anim = new FrameAnimation(400, vip.vip1Frames, (short) 0, (short) 0);
                                    vip.vip1Anim.frameIndex = -1;
                                    Logger.log("vip\u7b49\u7ea71\u521d\u59cb\u53162");
                                }
                            } else if (2 == level) {
                                if (vip.vip2Frames == null) {
                                    vip.vip2Frames = new int[3];
                                    vip.vip2Frames[0] = R.drawable.vip2_pic1;
                                    vip.vip2Frames[1] = R.drawable.vip2_pic2;
                                    vip.vip2Frames[2] = R.drawable.vip2_pic3;
                                    Logger.log("vip\u7b49\u7ea72\u521d\u59cb\u5316");
                                }
                                if (vip.vip2Anim == null) {
                                    vip.vip2Anim = new FrameAnimation(400, vip.vip2Frames, (short) 0, (short) 0);
                                    vip.vip2Anim.frameIndex = -1;
                                    Logger.log("vip\u7b49\u7ea72\u521d\u59cb\u53162");
                                }
                            } else if (3 == level) {
                                if (vip.vip3Frames == null) {
                                    vip.vip3Frames = new int[3];
                                    vip.vip3Frames[0] = R.drawable.vip3_pic1;
                                    vip.vip3Frames[1] = R.drawable.vip3_pic2;
                                    vip.vip3Frames[2] = R.drawable.vip3_pic3;
                                    Logger.log("vip\u7b49\u7ea73\u521d\u59cb\u5316");
                                }
                                if (vip.vip3Anim == null) {
                                    vip.vip3Anim = new FrameAnimation(400, vip.vip3Frames, (short) 0, (short) 0);
                                    vip.vip3Anim.frameIndex = -1;
                                    Logger.log("vip\u7b49\u7ea73\u521d\u59cb\u53162");
                                }
                            } else if (4 == level) {
                                if (vip.vip4Frames == null) {
                                    vip.vip4Frames = new int[3];
                                    vip.vip4Frames[0] = R.drawable.vip4_pic1;
                                    vip.vip4Frames[1] = R.drawable.vip4_pic2;
                                    vip.vip4Frames[2] = R.drawable.vip4_pic3;
                                    Logger.log("vip\u7b49\u7ea74\u521d\u59cb\u5316");
                                }
                                if (vip.vip4Anim == null) {
                                    vip.vip4Anim = new FrameAnimation(400, vip.vip4Frames, (short) 0, (short) 0);
                                    vip.vip4Anim.frameIndex = -1;
                                    Logger.log("vip\u7b49\u7ea74\u521d\u59cb\u53162");
                                }
                            } else if (5 == level) {
                                if (vip.vip5Frames == null) {
                                    vip.vip5Frames = new int[3];
                                    vip.vip5Frames[0] = R.drawable.vip5_pic1;
                                    vip.vip5Frames[1] = R.drawable.vip5_pic2;
                                    vip.vip5Frames[2] = R.drawable.vip5_pic3;
                                    Logger.log("vip\u7b49\u7ea75\u521d\u59cb\u5316");
                                }
                                if (vip.vip5Anim == null) {
                                    vip.vip5Anim = new FrameAnimation(400, vip.vip5Frames, (short) 0, (short) 0);
                                    vip.vip5Anim.frameIndex = -1;
                                    Logger.log("vip\u7b49\u7ea75\u521d\u59cb\u53162");
                                }
                            } else if (6 == level) {
                                if (vip.vip6Frames == null) {
                                    vip.vip6Frames = new int[3];
                                    vip.vip6Frames[0] = R.drawable.vip6_pic1;
                                    vip.vip6Frames[1] = R.drawable.vip6_pic2;
                                    vip.vip6Frames[2] = R.drawable.vip6_pic3;
                                    Logger.log("vip\u7b49\u7ea76\u521d\u59cb\u5316");
                                }
                                if (vip.vip6Anim == null) {
                                    vip.vip6Anim = new FrameAnimation(400, vip.vip6Frames, (short) 0, (short) 0);
                                    vip.vip6Anim.frameIndex = -1;
                                    Logger.log("vip\u7b49\u7ea76\u521d\u59cb\u53162");
                                }
                            }
                        } catch (Exception exception) {
                            Logger.log("Exception err in initvipBitmap : " + exception.toString());
                        }

                        try {
                            short vipX;
                            short vipY;
                            switch (seat) {
                                case 0:
                                    vipX = this.layout.player0VipLeft;
                                    vipY = this.layout.player0VipTop;
                                    break;
                                case 1:
                                    vipX = this.layout.player1VipLeft;
                                    vipY = this.layout.player1VipTop;
                                    break;
                                case 2:
                                    vipX = this.layout.player2VipLeft;
                                    vipY = this.layout.player2VipTop;
                                    break;
                                default:
                                    vipY = 0;
                                    vipX = 0;
                                    break;
                            }
                            if (1 == level && vip.vip1Anim != null) {
                                vip.vip1Anim.x = vipX;
                                vip.vip1Anim.y = vipY;
                                // A frame advances once frameInterval has passed since
                                // lastFrameTime, and drawFrame takes frameIndex modulo frameCount,
                                // so the three frames repeat.
                                if (System.currentTimeMillis() - vip.vip1Anim.lastFrameTime >= vip.vip1Anim.frameInterval) {
                                    vip.vip1Anim.frameIndex++;
                                    vip.vip1Anim.lastFrameTime = System.currentTimeMillis();
                                }
                                if (vip.vip1Anim.frameCount > 0) {
                                    vip.vip1Anim.drawFrame(canvas, vip.vip1Anim.frameIndex % vip.vip1Anim.frameCount);
                                }
                            } else if (2 == level && vip.vip2Anim != null) {
                                vip.vip2Anim.x = vipX;
                                vip.vip2Anim.y = vipY;
                                if (System.currentTimeMillis() - vip.vip2Anim.lastFrameTime >= vip.vip2Anim.frameInterval) {
                                    vip.vip2Anim.frameIndex++;
                                    vip.vip2Anim.lastFrameTime = System.currentTimeMillis();
                                }
                                if (vip.vip2Anim.frameCount > 0) {
                                    vip.vip2Anim.drawFrame(canvas, vip.vip2Anim.frameIndex % vip.vip2Anim.frameCount);
                                }
                            } else if (3 == level && vip.vip3Anim != null) {
                                vip.vip3Anim.x = vipX;
                                vip.vip3Anim.y = vipY;
                                if (System.currentTimeMillis() - vip.vip3Anim.lastFrameTime >= vip.vip3Anim.frameInterval) {
                                    vip.vip3Anim.frameIndex++;
                                    vip.vip3Anim.lastFrameTime = System.currentTimeMillis();
                                }
                                if (vip.vip3Anim.frameCount > 0) {
                                    vip.vip3Anim.drawFrame(canvas, vip.vip3Anim.frameIndex % vip.vip3Anim.frameCount);
                                }
                            } else if (4 == level && vip.vip4Anim != null) {
                                vip.vip4Anim.x = vipX;
                                vip.vip4Anim.y = vipY;
                                if (System.currentTimeMillis() - vip.vip4Anim.lastFrameTime >= vip.vip4Anim.frameInterval) {
                                    vip.vip4Anim.frameIndex++;
                                    vip.vip4Anim.lastFrameTime = System.currentTimeMillis();
                                }
                                if (vip.vip4Anim.frameCount > 0) {
                                    vip.vip4Anim.drawFrame(canvas, vip.vip4Anim.frameIndex % vip.vip4Anim.frameCount);
                                }
                            } else if (5 == level && vip.vip5Anim != null) {
                                vip.vip5Anim.x = vipX;
                                vip.vip5Anim.y = vipY;
                                if (System.currentTimeMillis() - vip.vip5Anim.lastFrameTime >= vip.vip5Anim.frameInterval) {
                                    vip.vip5Anim.frameIndex++;
                                    vip.vip5Anim.lastFrameTime = System.currentTimeMillis();
                                }
                                if (vip.vip5Anim.frameCount > 0) {
                                    vip.vip5Anim.drawFrame(canvas, vip.vip5Anim.frameIndex % vip.vip5Anim.frameCount);
                                }
                            } else if (6 == level && vip.vip6Anim != null) {
                                vip.vip6Anim.x = vipX;
                                vip.vip6Anim.y = vipY;
                                if (System.currentTimeMillis() - vip.vip6Anim.lastFrameTime >= vip.vip6Anim.frameInterval) {
                                    vip.vip6Anim.frameIndex++;
                                    vip.vip6Anim.lastFrameTime = System.currentTimeMillis();
                                }
                                if (vip.vip6Anim.frameCount > 0) {
                                    vip.vip6Anim.drawFrame(canvas, vip.vip6Anim.frameIndex % vip.vip6Anim.frameCount);
                                }
                            }
                        } catch (Exception exception) {
                            Logger.log("Exception in drawVipAni err:" + exception.toString());
                        }
                    }
                }
            }

            // Ready cards are drawn for slots 0 to 2 only, although onStateChanged clears four.
            for (byte i = 0; i < 3; i++) {
                if (this.state.readyCards[i].visible) {
                    this.state.readyCards[i].draw(canvas);
                }
            }

            // The cancel card shows while the hosting button has hidden the bar, or after more
            // than one automatic action (statusFlag > 1).
            if (this.windowPanel.hidden || this.state.statusFlag > 1) {
                com.game.ButtonBar panel = this.windowPanel;
                try {
                    if (panel.cancelTuoGuanCard != null) {
                        panel.cancelTuoGuanCard.draw(canvas);
                    }
                } catch (Exception exception) {
                    Logger.log("Exception in drawCancelTuoGuan err:" + exception.toString());
                }
            }

            // Foreground only: in background, onIdleBackground and the listener methods run these
            // animation steps in loops instead.
            if (this.state.flagR && !this.state.inBackground) {
                this.animator.drawRoll(canvas, this.state.seatIndex, this.state.diceAnimBitmaps, this.state.diceBitmaps);
            }

            // updateStack advances the wall build by one step per frame until onStackFinished
            // clears flagS.
            if (this.state.flagS && !this.state.inBackground) {
                this.animator.updateStack(this.state.wallCards);
            }

            // The wall itself is drawn every frame, and the tiles being given out are advanced
            // after it.
            WallDrawer.drawWall(canvas, this.state.wallCards);
            if (this.state.flagT) {
                this.animator.updateStackGive(this.state.drawIndex, this.state.sideState, this.state.wallCards, this.state.seatGroups);
            }

            // flagV shows the last discarded tile with its pointer bar. The bar's offset from the
            // tile depends on bar.state (0, 1 or 2).
            if (this.state.flagV) {
                Header2 outTile = this.state.countdownTile;
                FrameAnimation bar = this.state.outBar;
                try {
                    if (outTile.visible) {
                        if (System.currentTimeMillis() - bar.lastFrameTime >= bar.frameInterval) {
                            bar.frameIndex++;
                            bar.lastFrameTime = System.currentTimeMillis();
                        }
                        switch (bar.state) {
                            case 0: {
                                short left = (short) (outTile.x - 26);
                                short top = (short) (outTile.y - 15 - 3);
                                bar.x = left;
                                bar.y = top;
                                break;
                            }
                            case 1: {
                                short left = (short) (outTile.x - 17 - 5);
                                short top = (short) (outTile.y - 23 - 5);
                                bar.x = left;
                                bar.y = top;
                                break;
                            }
                            case 2: {
                                short left = (short) (outTile.x - 19);
                                short top = (short) (outTile.y - 23 - 2);
                                bar.x = left;
                                bar.y = top;
                                break;
                            }
                            default:
                                break;
                        }
                        // In mode 1 the discard is drawn with an identity scale, saved and
                        // restored around it so later layers get the scaled matrix back.
                        if (1 == GameConfig.mode) {
                            canvas.save();
                            Matrix matrix = new Matrix();
                            matrix.setScale(1.0F, 1.0F);
                            canvas.setMatrix(matrix);
                        }
                        // the bar animation only plays for its first frames
                        boolean expired = bar.frameIndex > 5;
                        if (bar.frameCount > 0 && !expired) {
                            bar.drawFrame(canvas, bar.frameIndex % bar.frameCount);
                        }
                        outTile.draw(canvas);
                        if (1 == GameConfig.mode) {
                            canvas.restore();
                        }
                    }
                } catch (Exception exception) {
                    if (1 == GameConfig.mode) {
                        Matrix matrix = new Matrix();
                        matrix.setScale(GameConfig.scaleX, GameConfig.scaleY);
                        canvas.setMatrix(matrix);
                    }
                    Logger.log("Exception in drawOutCard err:" + exception.toString());
                }
            }

            // flagW draws the kong choice panel and flagU the option buttons; these are the same
            // flags that enable their hit tests in onTouchEvent.
            if (this.state.flagW) {
                PlayerDrawer.drawGang(canvas, this.state);
            }

            if (this.state.flagU) {
                PlayerDrawer.drawOptButtons(canvas, this.state.buttons);
            }

            // A turnCount above 1 is shown as a multiplier line in yellow (-256 is 0xFFFFFF00).
            if (this.state.turnCount > 1) {
                Paint paint = new Paint();

                paint.setColor(-256);
                paint.setTextSize(30.0F);
                paint.setFlags(1);
                canvas.drawText("\u8d22\u5bcc\u52a0\u500d \u00d7 " + this.state.turnCount, 550.0F, 280.0F, paint);
            }

            // lastDiscard picks the arrow: 0 draws the own-seat arrow, while 1 and 2 rotate the
            // shared arrow by -90 or 90 degrees about their anchor. A negative value draws
            // nothing.
            if (this.state.lastDiscard >= 0) {
                Bitmap arrow = this.state.guideBitmap;
                Bitmap selfArrow = this.state.guideBitmap0;
                byte direction = this.state.lastDiscard;
                try {
                    canvas.save();
                    switch (direction) {
                        case 0:
                            canvas.drawBitmap(selfArrow, 611.0F, 315.0F, null);
                            break;
                        case 1:
                            canvas.rotate(-90.0F, 640.0F, 360.0F);
                            canvas.drawBitmap(arrow, 640.0F, 360.0F, null);
                            break;
                        case 2:
                            canvas.rotate(90.0F, 640.0F, 300.0F);
                            canvas.drawBitmap(arrow, 640.0F, 300.0F, null);
                            break;
                        default:
                            break;
                    }
                    canvas.restore();
                } catch (Exception exception) {
                    Logger.log("Exception in drawDirect err:" + exception.toString());
                }
            }

            if (this.state.andaoShown) {
                PlayerDrawer.drawAnDao(canvas, this.state, this.layout);
            }

            // Countdown display: alpha holds the remaining value and is drawn as two digits, at a
            // fixed position while the concealed-set panel is open. frameWidth and frameHeight
            // serve as the text position otherwise.
            if (this.state.flagX) {
                SpriteFrame timePanel = this.state.showTimePanel;
                boolean andaoShown = this.state.andaoShown;
                try {
                    if (timePanel.visible) {
                        Paint paint = new Paint();
                        paint.setTextSize(38.0F);
                        paint.setColor(-1);
                        paint.setFlags(1);
                        if (andaoShown) {
                            canvas.drawBitmap(timePanel.bitmap, 930.0F, 85.0F, null);
                        } else {
                            canvas.drawBitmap(timePanel.bitmap, timePanel.x, timePanel.y, null);
                        }
                        // Values under 10 get a leading 0, so 7 is drawn as 07 and 3 as a red 03.
                        if (timePanel.alpha < 10) {
                            if (timePanel.alpha < 5) {
                                paint.setColor(Color.RED);
                            }
                            if (andaoShown) {
                                canvas.drawText("0" + Byte.toString(timePanel.alpha), 1002.0F, 139.0F, paint);
                            } else {
                                canvas.drawText("0" + Byte.toString(timePanel.alpha), timePanel.frameWidth, timePanel.frameHeight, paint);
                            }
                        } else if (andaoShown) {
                            canvas.drawText(Byte.toString(timePanel.alpha), 1002.0F, 139.0F, paint);
                        } else {
                            canvas.drawText(Byte.toString(timePanel.alpha), timePanel.frameWidth, timePanel.frameHeight, paint);
                        }
                    }
                } catch (Exception exception) {
                    Logger.log("Exception in drawTimer err:" + exception.toString());
                }
            }

            if (this.tipView.active) {
                com.ui.TextFader fader = this.tipView;
                String message = this.state.message;
                try {
                    Paint paint = new Paint();
                    paint.setColor(-1);
                    paint.setTextSize(32.0F);
                    paint.setFlags(1);
                    fader.drawFading(canvas, message, paint);
                } catch (Exception exception) {
                    Logger.log("Exception in drawTips err:" + exception.toString());
                }
            }

            com.zentafen.WinnerAnimation.getInstance().draw(canvas);
            if (com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).prizeVisible) {
                com.zentafen.PriceAnimation.getInstance().draw(canvas);
            }

            com.zentafen.SystemMessage.getInstance().draw(canvas);
            com.ui.RollTip.getInstance().draw(canvas);
            com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).drawMatchButton(canvas);
            if (this.state.flagY) {
                canvas.drawBitmap(this.state.beginButton.getCurrentImage(), this.state.beginButton.getX(), this.state.beginButton.getY(), null);
                canvas.drawBitmap(this.state.backButton.getCurrentImage(), this.state.backButton.getX(), this.state.backButton.getY(), null);
            }

            // The continue and back buttons appear only 2000 ms after the round ended (endTime)
            // and only once no winner animation is loaded.
            if (System.currentTimeMillis() - this.state.endTime > 2000L && this.state.flagZ && !com.zentafen.WinnerAnimation.getInstance().isLoaded()) {
                canvas.drawBitmap(this.state.continueButton.getCurrentImage(), this.state.continueButton.getX(), this.state.continueButton.getY(), null);
                canvas.drawBitmap(this.state.backButton.getCurrentImage(), this.state.backButton.getX(), this.state.backButton.getY(), null);
            }

            if (this.state.flagK) {
                canvas.drawBitmap(this.state.piaoButton.getCurrentImage(), this.state.piaoButton.getX(), this.state.piaoButton.getY(), null);
                canvas.drawBitmap(this.state.passButton.getCurrentImage(), this.state.passButton.getX(), this.state.passButton.getY(), null);
            }

            // flagA and flagB show the two waiting tips. tn / 20 adds 0 to 3 dots, so each dot
            // count lasts 20 frames.
            if (this.state.flagA) {
                if (this.tn / 20 == 0) {
                    PlayerDrawer.drawWaitTip(canvas, "\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u8fdb\u5165\u6e38\u620f");
                } else if (1 == this.tn / 20) {
                    PlayerDrawer.drawWaitTip(canvas, "\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u8fdb\u5165\u6e38\u620f.");
                } else if (2 == this.tn / 20) {
                    PlayerDrawer.drawWaitTip(canvas, "\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u8fdb\u5165\u6e38\u620f..");
                } else if (3 == this.tn / 20) {
                    PlayerDrawer.drawWaitTip(canvas, "\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u8fdb\u5165\u6e38\u620f...");
                }

                // tn wraps from 79 back to 0. When both flags are set, it advances twice per
                // frame.
                this.tn = (byte) (79 == this.tn ? 0 : this.tn + 1);
            }

            if (this.state.flagB) {
                if (this.tn / 20 == 0) {
                    PlayerDrawer.drawWaitTip(canvas, "\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u91cd\u65b0\u5f00\u5c40");
                } else if (1 == this.tn / 20) {
                    PlayerDrawer.drawWaitTip(canvas, "\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u91cd\u65b0\u5f00\u5c40.");
                } else if (2 == this.tn / 20) {
                    PlayerDrawer.drawWaitTip(canvas, "\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u91cd\u65b0\u5f00\u5c40..");
                } else if (3 == this.tn / 20) {
                    PlayerDrawer.drawWaitTip(canvas, "\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u91cd\u65b0\u5f00\u5c40...");
                }

                this.tn = (byte) (79 == this.tn ? 0 : this.tn + 1);
            }

            // The popup draws its countdown while active, then shows its result until 1500 ms
            // after startTime.
            if (this.popupView.active) {
                this.popupView.drawCountdown(canvas);
            }

            if (this.popupView.finished) {
                if (System.currentTimeMillis() - this.popupView.startTime > 1500L) {
                    this.popupView.finished = false;
                }

                this.popupView.drawResult(canvas);
            }

            // A tapped VIP badge shows its tip until 3000 ms after the tap time that onTouchEvent
            // recorded.
            if (this.state.seatGroups[0].isLast && this.state.seatGroups[0].vipLevel > 0 && this.state.seatGroups[0].vipLevel < 7 && this.vipAnimation.vipTip0Shown) {
                if (System.currentTimeMillis() - this.vipAnimation.timestamp1 > 3000L) {
                    this.vipAnimation.vipTip0Shown = false;
                }

                com.game.VipBadge.drawVipTip0(canvas, this.state.seatGroups[0].vipLevel);
            }

            if (this.state.seatGroups[1].isLast && this.state.seatGroups[1].vipLevel > 0 && this.state.seatGroups[1].vipLevel < 7 && this.vipAnimation.vipTip1Shown) {
                if (System.currentTimeMillis() - this.vipAnimation.timestamp2 > 3000L) {
                    this.vipAnimation.vipTip1Shown = false;
                }

                com.game.VipBadge.drawVipTip1(canvas, this.state.seatGroups[1].vipLevel);
            }

            if (this.state.seatGroups[2].isLast && this.state.seatGroups[2].vipLevel > 0 && this.state.seatGroups[2].vipLevel < 7 && this.vipAnimation.vipTip3Shown) {
                if (System.currentTimeMillis() - this.vipAnimation.timestamp3 > 3000L) {
                    this.vipAnimation.vipTip3Shown = false;
                }

                com.game.VipBadge.drawVipTip3(canvas, this.state.seatGroups[2].vipLevel);
            }

            // The score sheet appears 2000 ms after the result arrived and only once the winner
            // animation is no longer loaded.
            if (System.currentTimeMillis() - this.state.resultTime > 2000L && this.huPanel != null && this.huPanel.visible && !com.zentafen.WinnerAnimation.getInstance().isLoaded()) {
                this.huPanel.draw(canvas);
            }

            // All toasts share lastTimeShown and expire 2000 ms after it. The message handlers
            // turn the other toasts off when they show one.
            if (this.state.showGangToast) {
                if (System.currentTimeMillis() - this.state.lastTimeShown > 2000L) {
                    this.state.showGangToast = false;
                }

                PlayerDrawer.drawRule(canvas, this.state.gangToast);
            }

            if (this.state.showPengToast) {
                if (System.currentTimeMillis() - this.state.lastTimeShown > 2000L) {
                    this.state.showPengToast = false;
                }

                PlayerDrawer.drawRule(canvas, this.state.pengToast);
            }

            if (this.state.showPiaoToast) {
                if (System.currentTimeMillis() - this.state.lastTimeShown > 2000L) {
                    this.state.showPiaoToast = false;
                }

                PlayerDrawer.drawRule(canvas, this.state.piaoToast);
            }

            if (this.state.showExtraToast) {
                if (System.currentTimeMillis() - this.state.lastTimeShown > 2000L) {
                    this.state.showExtraToast = false;
                }

                PlayerDrawer.drawRule(canvas, this.state.extraToast);
            }

            if (this.state.showLiangToast) {
                if (System.currentTimeMillis() - this.state.lastTimeShown > 2000L) {
                    this.state.showLiangToast = false;
                }

                PlayerDrawer.drawRule(canvas, this.state.liangToast);
            }

            // flagD shows the rule board. Button 24 toggles it, and any press clears it.
            if (this.state.flagD) {
                Sprite rule = this.state.ruleBoard;
                if (rule != null) {
                    try {
                        rule.draw(canvas);
                    } catch (Exception exception) {
                        Logger.log("drawRule err: " + exception.toString());
                    }
                }
            }

            // Open bar: while touched, slideFrame steps each frame and items are drawn at frame *
            // 20 - 100 px from their place, so frame 2 gives -60. At frame 5 they reach their
            // place and touched clears.
            if (this.windowPanel.dragging) {
                if (this.windowPanel.touched) {
                    if (this.windowPanel.sliding) {
                        this.windowPanel.slideFrame++;
                    }

                    com.game.ButtonBar panel = this.windowPanel;
                    byte frame = this.windowPanel.slideFrame;
                    try {
                        if (panel.panelCard != null) {
                            panel.panelCard.offsetY = (short) (frame * 20 - 100);
                            panel.panelCard.draw(canvas);
                        }
                        if (panel.chatButton != null) {
                            canvas.drawBitmap(panel.chatButton.getCurrentImage(), panel.chatButton.getX(), panel.chatButton.getY() - 100.0F + frame * 20, null);
                        }
                        if (panel.hostingButton != null) {
                            canvas.drawBitmap(panel.hostingButton.getCurrentImage(), panel.hostingButton.getX(), panel.hostingButton.getY() - 100.0F + frame * 20, null);
                        }
                        if (panel.settingButton != null) {
                            canvas.drawBitmap(panel.settingButton.getCurrentImage(), panel.settingButton.getX(), panel.settingButton.getY() - 100.0F + frame * 20, null);
                        }
                        if (panel.recordButton != null) {
                            canvas.drawBitmap(panel.recordButton.getCurrentImage(), panel.recordButton.getX(), panel.recordButton.getY() - 100.0F + frame * 20, null);
                        }
                        if (panel.ruleButton != null) {
                            canvas.drawBitmap(panel.ruleButton.getCurrentImage(), panel.ruleButton.getX(), panel.ruleButton.getY() - 100.0F + frame * 20, null);
                        }
                        if (panel.packButton != null) {
                            canvas.drawBitmap(panel.packButton.getCurrentImage(), panel.packButton.getX(), panel.packButton.getY() - 100.0F + frame * 20, null);
                        }
                        if (panel.hideButton != null) {
                            canvas.drawBitmap(panel.hideButton.getCurrentImage(), panel.hideButton.getX(), panel.hideButton.getY() - 100.0F + frame * 20, null);
                        }
                        // sliding is set after the first frame, so slideFrame starts counting on
                        // the next frame.
                        panel.sliding = true;
                        if (frame == 5) {
                            panel.sliding = false;
                            panel.touched = false;
                        }
                    } catch (Exception exception) {
                        Logger.log("Exception in dormerCloseAnimation err:" + exception.toString());
                    }
                } else {
                    com.game.ButtonBar panel = this.windowPanel;
                    try {
                        if (panel.panelCard != null) {
                            panel.panelCard.draw(canvas);
                        }
                        if (panel.chatButton != null) {
                            canvas.drawBitmap(panel.chatButton.getCurrentImage(), panel.chatButton.getX(), panel.chatButton.getY(), null);
                        }
                        if (panel.hostingButton != null) {
                            canvas.drawBitmap(panel.hostingButton.getCurrentImage(), panel.hostingButton.getX(), panel.hostingButton.getY(), null);
                        }
                        if (panel.settingButton != null) {
                            canvas.drawBitmap(panel.settingButton.getCurrentImage(), panel.settingButton.getX(), panel.settingButton.getY(), null);
                        }
                        if (panel.recordButton != null) {
                            canvas.drawBitmap(panel.recordButton.getCurrentImage(), panel.recordButton.getX(), panel.recordButton.getY(), null);
                        }
                        if (panel.ruleButton != null) {
                            canvas.drawBitmap(panel.ruleButton.getCurrentImage(), panel.ruleButton.getX(), panel.ruleButton.getY(), null);
                        }
                        if (panel.packButton != null) {
                            canvas.drawBitmap(panel.packButton.getCurrentImage(), panel.packButton.getX(), panel.packButton.getY(), null);
                        }
                        if (panel.hideButton != null) {
                            canvas.drawBitmap(panel.hideButton.getCurrentImage(), panel.hideButton.getX(), panel.hideButton.getY(), null);
                        }
                    } catch (Exception exception) {
                        Logger.log("Exception in DrawWindowOpen err:" + exception.toString());
                    }
                }

                // When popupView is set, the open bar closes by itself 5000 ms after lastTime.
                if (this.windowPanel.popupView && System.currentTimeMillis() - this.windowPanel.lastTime > 5000L) {
                    this.windowPanel.popupView = false;
                    this.windowPanel.dragging = false;
                }
            } else if (this.windowPanel.initialized) {
                com.game.ButtonBar panel = this.windowPanel;
                try {
                    if (panel.closedCard != null) {
                        panel.closedCard.draw(canvas);
                    }
                } catch (Exception exception) {
                    Logger.log("Exception in DrawWindowClose err:" + exception.toString());
                }
            } else {
                // Closing animation: items move up 20 px per frame, so frame 3 is 60 px up. When
                // hideFrame reaches 6, initialized marks the bar as closed.
                if (this.windowPanel.hiding) {
                    this.windowPanel.hideFrame++;
                }

                com.game.ButtonBar panel = this.windowPanel;
                byte frame = this.windowPanel.hideFrame;
                try {
                    if (panel.panelCard != null) {
                        panel.panelCard.offsetY = (short) (-frame * 20);
                        panel.panelCard.draw(canvas);
                    }
                    if (panel.chatButton != null) {
                        canvas.drawBitmap(panel.chatButton.getCurrentImage(), panel.chatButton.getX(), panel.chatButton.getY() - frame * 20, null);
                    }
                    if (panel.hostingButton != null) {
                        canvas.drawBitmap(panel.hostingButton.getCurrentImage(), panel.hostingButton.getX(), panel.hostingButton.getY() - frame * 20, null);
                    }
                    if (panel.settingButton != null) {
                        canvas.drawBitmap(panel.settingButton.getCurrentImage(), panel.settingButton.getX(), panel.settingButton.getY() - frame * 20, null);
                    }
                    if (panel.recordButton != null) {
                        canvas.drawBitmap(panel.recordButton.getCurrentImage(), panel.recordButton.getX(), panel.recordButton.getY() - frame * 20, null);
                    }
                    if (panel.ruleButton != null) {
                        canvas.drawBitmap(panel.ruleButton.getCurrentImage(), panel.ruleButton.getX(), panel.ruleButton.getY() - frame * 20, null);
                    }
                    if (panel.packButton != null) {
                        canvas.drawBitmap(panel.packButton.getCurrentImage(), panel.packButton.getX(), panel.packButton.getY() - frame * 20, null);
                    }
                    if (panel.hideButton != null) {
                        canvas.drawBitmap(panel.hideButton.getCurrentImage(), panel.hideButton.getX(), panel.hideButton.getY() - frame * 20, null);
                    }
                    panel.hiding = true;
                    if (frame == 6) {
                        panel.hiding = false;
                        panel.initialized = true;
                    }
                } catch (Exception exception) {
                    Logger.log("Exception in dormerCloseAnimation err:" + exception.toString());
                }
            }

            // The chat toast lasts 3000 ms from the timeStamp that cmd 19 sets.
            if (com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).toastVisible) {
                if (System.currentTimeMillis() - com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).timeStamp > 3000L) {
                    com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).toastVisible = false;
                }

                com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).drawChatToast(canvas, com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).toastText);
            }
        } catch (Exception exception) {
            Logger.log("in draw err:" + exception.toString());
        }
    }

    /**
     * Entry point for touches. Coordinates are divided by scaleX and scaleY into design space.
     * Action 0 (down) runs hit tests in priority order, 1 (up) goes to onTouchUp, and 2 (move)
     * tracks drags and cancels presses the finger has left. Any exception is logged and the event
     * is dropped.
     */
    public final void onTouchEvent(MotionEvent event) {
        // buttonIndex walks the button bar from 0 when other pressed buttons are released.
        // Declaring it here makes it start at 0 for each event.
        int buttonIndex = 0;

        try {
            float x = event.getX() / GameConfig.scaleX;
            float y = event.getY() / GameConfig.scaleY;

            switch (event.getAction()) {
                case 0:
                    // A visible score sheet is closed by a press in the bands left or right of the
                    // wall area, below player0MjWallUpTop + 60, and that press does nothing else.
                    if (this.huPanel != null && this.huPanel.visible && (x > 0.0F && x < this.layout.player0MjWallWidth && y > this.layout.player0MjWallUpTop + 60
                            && y < this.layout.player0MjWallUpTop + 60 + this.layout.player0MjWallDownTop || x > this.layout.player0MjWallWidth + this.layout.player0MjWallDownLeft && x < 1280.0F
                            && y > this.layout.player0MjWallUpTop + 60 && y < this.layout.player0MjWallUpTop + 60 + this.layout.player0MjWallDownTop)) {
                        this.huPanel.visible = false;
                        break;
                    }

                    // A press outside the open bar's rectangle closes it.
                    if (this.windowPanel.dragging) {
                        if (!TableActions.isPointInRect(this.layout.windowOpenLeft, this.layout.windowOpenTop, this.layout.windowOpenWidth, this.layout.windowOpenHeight, x, y)) {
                            this.windowPanel.dragging = false;
                        }
                    }

                    // Any press cancels automatic play: a hidden bar comes back and statusFlag
                    // returns to 0.
                    if (this.windowPanel.hidden || this.state.statusFlag > 1) {
                        this.windowPanel.hidden = false;
                        this.updateTrusteeCount(false);
                    }

                    if (this.state.flagD) {
                        this.state.flagD = false;
                    }

                    // A press on a VIP badge records the tap time that starts its 3000 ms tip.
                    // Seat 0's box is shifted 20 px up, and seats 1 and 2 reuse seat 0's width and
                    // height.
                    for (byte seat = 2; seat >= 0; seat--) {
                        if (this.state.seatGroups[seat].isLast && this.state.seatGroups[seat].vipLevel > 0 && this.state.seatGroups[seat].vipLevel < 7) {
                            com.game.VipBadge vip = this.vipAnimation;
                            switch (seat) {
                                case 0:
                                    if (x > this.layout.player0VipLeft && x < this.layout.player0VipLeft + this.layout.player0VipWidth && y > this.layout.player0VipTop - 20) {
                                        if (y < this.layout.player0VipHeight + this.layout.player0VipTop - 20) {
                                            vip.vipTip0Shown = true;
                                            vip.timestamp1 = System.currentTimeMillis();
                                            Logger.log("\u73a9\u5bb6\u81ea\u5df1\u4f1a\u5458\u70b9\u51fb\u4e8b\u4ef6");
                                        }
                                    }
                                    break;
                                case 1:
                                    if (x > this.layout.player1VipLeft && x < this.layout.player1VipLeft + this.layout.player0VipWidth && y > this.layout.player1VipTop) {
                                        if (y < this.layout.player0VipHeight + this.layout.player1VipTop) {
                                            vip.vipTip1Shown = true;
                                            vip.timestamp2 = System.currentTimeMillis();
                                            Logger.log("\u73a9\u5bb61\u81ea\u5df1\u4f1a\u5458\u70b9\u51fb\u4e8b\u4ef6");
                                        }
                                    }
                                    break;
                                case 2:
                                    if (x > this.layout.player2VipLeft && x < this.layout.player2VipLeft + this.layout.player0VipWidth && y > this.layout.player2VipTop) {
                                        if (y < this.layout.player0VipHeight + this.layout.player2VipTop) {
                                            vip.vipTip3Shown = true;
                                            vip.timestamp3 = System.currentTimeMillis();
                                            Logger.log("\u73a9\u5bb63\u81ea\u5df1\u4f1a\u5458\u70b9\u51fb\u4e8b\u4ef6");
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    com.zentafen.PriceAnimation.getInstance().onMouseDown(x, y);

                    // Presses in the hand zone are handled here and nowhere else. The tile under
                    // the finger rises 40 px and becomes gangTileIndex, and the break after the
                    // loop skips every other hit test.
                    if (y > this.layout.player0MjInhandTop + 6 - 40) {
                        for (byte i = 0; i < this.state.seatGroups[0].handCardCount; i++) {
                            if (TableActions.isPointInTile(this.state.seatGroups[0].handCards.get(i), x, y)) {
                                // With inHandVisible set, seatTotals[0] 0 allows only codes found
                                // in discardValues (a code of 0 is not filtered), and
                                // seatTotals[0] 1 allows only the last tile of a 3n + 2 hand. A
                                // refused tile ends the loop without raising anything.
                                if (this.state.inHandVisible) {
                                    if (this.state.seatTotals[0] == 0) {
                                        short code = this.state.seatGroups[0].handCards.get(i).getUnsignedCode();

                                        if (code != 0 && this.state.discardValues != null) {
                                            byte count = (byte) this.state.discardValues.length;
                                            byte j;
                                            for (j = 0; j < count && code != this.state.discardValues[j]; j++) {
                                            }
                                            if (j == count) {
                                                break;
                                            }
                                        }
                                    } else if (1 == this.state.seatTotals[0]) {
                                        // When a concealed-set choice exists (pendingValues[4] >
                                        // 0) and the pressed tile is marked, every marked tile
                                        // gets counter 2, which onTouchUp turns back to 1.
                                        if (this.state.pendingValues != null && this.state.pendingValues[4] > 0 && this.state.seatGroups[0].handCards.get(i).counter > 0) {
                                            for (byte j = 0; j < this.state.seatGroups[0].handCardCount; j++) {
                                                if (this.state.seatGroups[0].handCards.get(j).counter > 0) {
                                                    this.state.seatGroups[0].handCards.get(j).counter = 2;
                                                }
                                            }
                                        }
                                        if ((this.state.seatGroups[0].handCardCount - 2) % 3 != 0 || i != this.state.seatGroups[0].handCardCount - 1) {
                                            break;
                                        }
                                    }
                                }

                                // lastX keeps the press y and elapsedTime the press time;
                                // onTouchUp compares the release against both.
                                this.state.lastX = (short) y;
                                this.state.seatGroups[0].handCards.get(i).y = (short) (this.layout.player0MjInhandTop + 6 - 40);
                                this.state.gangTileIndex = i;
                                this.state.elapsedTime = System.currentTimeMillis();
                            } else if (!this.state.inHandVisible) {
                                this.state.seatGroups[0].handCards.get(i).y = (short) (this.layout.player0MjInhandTop + 6);
                            }
                        }
                        break;
                    }

                    // Outside the hand zone, a raised tile is lowered and the press point cleared.
                    // The bound of 14 keeps the index within a full hand.
                    if (this.state.gangTileIndex >= 0 && this.state.gangTileIndex < 14) {
                        this.state.seatGroups[0].handCards.get(this.state.gangTileIndex).y = (short) (this.layout.player0MjInhandTop + 6);
                    }

                    this.state.gangTileIndex = -1;
                    this.state.lastX = 0;

                    // Open bar: the first visible button under the finger that is in state 0
                    // becomes selectedId and is pressed, and one in state 2 stops the search.
                    if (this.windowPanel.dragging) {
                        com.game.ButtonBar panel = this.windowPanel;
                        short count = (short) panel.buttons.size();

                        for (short i = 0; i < count; i++) {
                            BaseButton button = panel.buttons.get(i);

                            Logger.log("visible = " + button.isVisible() + "state = " + (int) button.getState() + "x = " + button.getX() + "y = "
                                    + button.getY() + "width = " + button.getWidth() + "height = " + button.getHeight() + "touchx = " + x
                                    + "touchy = " + y + "\n");
                            if (button.isVisible()) {
                                if (TableActions.isPointInRect(button.getX(), button.getY(), button.getWidth(), button.getHeight(), x, y)) {
                                    if (2 == button.getState()) {
                                        break;
                                    }

                                    if (button.getState() == 0) {
                                        // release the other pressed buttons before this one
                                        for (; buttonIndex < count; buttonIndex++) {
                                            // buttonIndex only moves forward and stops at i, so
                                            // only buttons before the chosen one are released, and
                                            // buttons in state 2 are left alone.
                                            if (2 != panel.buttons.get(buttonIndex).getState()) {
                                                if (buttonIndex == i) {
                                                    break;
                                                }

                                                if (1 == panel.buttons.get(buttonIndex).getState()) {
                                                    panel.buttons.get(buttonIndex).setState((byte) 0);
                                                }
                                            }
                                        }

                                        panel.selectedId = panel.buttons.get(i).getStyle();
                                        button.setState((byte) 1);
                                        Logger.log("selectButton = " + (int) panel.selectedId);
                                        break;
                                    }
                                }
                            }
                        }

                        Logger.log("\u89e6\u6478\u5929\u7a97down\u4e8b\u4ef6\uff01");
                    }

                    // A press on the bar's button area while the bar is closed opens it: the
                    // buttons reset, touched starts the slide-in, and lastTime starts the 5000 ms
                    // auto-close.
                    if (!this.windowPanel.dragging) {
                        if (TableActions.isPointInRect(this.layout.windowCloseButtonLeft, this.layout.windowCloseButtonTop, this.layout.windowCloseButtonWidth, this.layout.windowCloseButtonHeight, x, y)) {
                            this.windowPanel.resetButtons();
                            this.windowPanel.dragging = true;
                            this.windowPanel.popupView = true;
                            this.windowPanel.touched = true;
                            this.windowPanel.initialized = false;
                            this.windowPanel.lastTime = System.currentTimeMillis();
                            Logger.log("\u89e6\u53d1\u5929\u7a97\u5173\u95ed\u6309\u94ae\uff01x = " + x + "   y = " + y);
                        }
                    }

                    // Still closed, because this press did not open the bar: the lottery panel
                    // gets the press.
                    if (!this.windowPanel.dragging) {
                        com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).handleTouch(x, y);
                        Logger.log("\u89e6\u6478\u70df\u76d2\u548c\u6bd4\u8d5b\u6309\u94aedown\u4e8b\u4ef6\uff01");
                    }

                    // Option buttons are tested first. Only while they are hidden (flagU false)
                    // are begin, continue, back and the piao pair tested.
                    this.selectButton(x, y);
                    if (!this.state.flagU) {
                        if (this.state.beginButton.isVisible()) {
                            if (TableActions.isPointInRect(this.state.beginButton.getX(), this.state.beginButton.getY(), this.state.beginButton.getWidth(), this.state.beginButton.getHeight(), x, y) && this.state.beginButton.getState() == 0) {
                                // lastY becomes getStyle() - 1 because onTouchUp reads the id back
                                // through state.buttons.get(lastY), so each of these buttons must
                                // sit at that index in state.buttons.
                                this.state.lastY = (short) (this.state.beginButton.getStyle() - 1);
                                this.state.beginButton.setState((byte) 1);
                            }
                        }

                        if (this.state.continueButton.isVisible()) {
                            if (TableActions.isPointInRect(this.state.continueButton.getX(), this.state.continueButton.getY(), this.state.continueButton.getWidth(), this.state.continueButton.getHeight(), x, y) && this.state.continueButton.getState() == 0) {
                                this.state.lastY = (short) (this.state.continueButton.getStyle() - 1);
                                this.state.continueButton.setState((byte) 1);
                            }
                        }

                        if (this.state.backButton.isVisible()) {
                            if (TableActions.isPointInRect(this.state.backButton.getX(), this.state.backButton.getY(), this.state.backButton.getWidth(), this.state.backButton.getHeight(), x, y) && this.state.backButton.getState() == 0) {
                                this.state.lastY = (short) (this.state.backButton.getStyle() - 1);
                                this.state.backButton.setState((byte) 1);
                            }
                        }

                        if (this.state.flagK) {
                            if (this.state.piaoButton != null && this.state.piaoButton.isVisible()) {
                                if (TableActions.isPointInRect(this.state.piaoButton.getX(), this.state.piaoButton.getY(), this.state.piaoButton.getWidth(), this.state.piaoButton.getHeight(), x, y) && this.state.piaoButton.getState() == 0) {
                                    this.state.lastY = (short) (this.state.piaoButton.getStyle() - 1);
                                    this.state.piaoButton.setState((byte) 1);
                                }
                            }

                            if (this.state.passButton != null && this.state.passButton.isVisible()) {
                                if (TableActions.isPointInRect(this.state.passButton.getX(), this.state.passButton.getY(), this.state.passButton.getWidth(), this.state.passButton.getHeight(), x, y) && this.state.passButton.getState() == 0) {
                                    this.state.lastY = (short) (this.state.passButton.getStyle() - 1);
                                    this.state.passButton.setState((byte) 1);
                                }
                            }
                        }
                    }

                    // Without the kong panel, any pending kong choice is dropped.
                    if (this.state.gangPanel.loaded) {
                        this.selectGang(x, y);
                    } else {
                        this.state.pendingTile = -1;
                    }

                    // Concealed-set panel: the cancel rectangle (andaoCancelLeft with the OK
                    // button's top and size) sends an empty choice, OK confirms through
                    // confirmTiles, and any other press goes to onTouchTiles.
                    if (this.state.andaoShown) {
                        if (TableActions.isPointInRect(this.layout.andaoCancelLeft, this.layout.andaoOkTop, this.layout.andaoOkWidth, this.layout.andaoOkHeight, x, y)) {
                            this.deskTimer.stopTimers();
                            this.state.flagX = false;
                            this.state.andaoShown = false;
                            if (!this.state.firstRound) {
                                this.sender.sendData(this.packetBuilder.buildSendCardsMessage(this.state.seatGroups[0].suit, (byte) 0, null));
                                this.state.firstRound = true;
                            }
                            break;
                        }

                        if (TableActions.isPointInRect(this.layout.andaoOkLeft, this.layout.andaoOkTop, this.layout.andaoOkWidth, this.layout.andaoOkHeight, x, y)) {
                            this.confirmTiles();
                            break;
                        }

                        this.onTouchTiles(x, y);
                    }

                    // A press in the score sheet's close box hides it.
                    if (this.huPanel != null && this.huPanel.visible && x > this.layout.zhanjiFrameCloseLeft && x < this.layout.zhanjiFrameCloseLeft + this.layout.zhanjiFrameCloseWidth && y > this.layout.zhanjiFrameCloseTop
                            && y < this.layout.zhanjiFrameCloseTop + this.layout.zhanjiFrameCloseHeight) {
                        this.huPanel.visible = false;
                    }
                    break;

                case 1:
                    this.onTouchUp(x, y);
                    break;

                case 2:
                    // Sliding across tiles is tracked only while a tile is raised and the hand is
                    // not both 3n + 2 and waiting, so a tile that is ready to be played is not
                    // replaced by a slide.
                    if (this.state.gangTileIndex != -1 && ((this.state.seatGroups[0].handCardCount - 2) % 3 != 0 || !this.state.waiting)) {
                        this.onDragTiles(x, y);
                    }

                    // A pressed option button is released when the finger leaves it, so onTouchUp
                    // will not fire it.
                    if (-1 != this.state.lastY) {
                        Logger.log("selectButton 2= " + (int) this.state.lastY);
                        if (-1 != this.state.lastY) {
                            BaseButton button = this.state.buttons.get(this.state.lastY);

                            if (button != null) {
                                if (!TableActions.isPointInRect(button.getX(), button.getY(), button.getWidth(), button.getHeight(), x, y)) {
                                    this.state.lastY = -1;
                                    button.setState((byte) 0);
                                }
                            }
                        }
                    }

                    // A kong choice is dropped when the finger leaves its tile.
                    if (-1 != this.state.pendingTile && this.state.gangPanel.loaded) {
                        Header2 tile = this.state.gangPanel.items.get(this.state.pendingTile);
                        if (!TableActions.isPointInTile(tile, x, y)) {
                            this.state.pendingTile = -1;
                        }
                    }

                    // The open bar follows the finger through updateSelection while one of its
                    // buttons is selected.
                    if (this.windowPanel.dragging && -1 != this.windowPanel.selectedId) {
                        this.windowPanel.updateSelection(x, y);
                        Logger.log("\u89e6\u6478\u5929\u7a97move\u4e8b\u4ef6  x= " + x + "    y = " + y);
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception exception) {
            Logger.log("err in onTouch:" + exception.toString());
        }
    }

    /**
     * Applies one decoded server packet to the table by cmd. The low 4 bits of msg.seat hold a
     * server seat bit, which toLocalSeat turns into 0 for the own seat and 1 or 2 for the others.
     * valueA, valueB and data carry values specific to each command. Some steps block this thread:
     * cmd 5 waits for the deal animation and sleeps up to 800 ms. Exceptions are logged with the
     * cmd and the packet is dropped.
     */
    public final void onGameMessage(Packet msg) {
        try {
            short cmd = msg.cmd;

            Logger.log("Game cmd = 0x" + Integer.toHexString(msg.cmd));
            switch (cmd) {
                case 1:
                    com.zentafen.RewardManager.getInstance((Context) null).lockBuy();
                    Logger.log("Exit MatchPricePool setBuy");
                    com.zentafen.RewardManager.getInstance((Context) null).clearBet();
                    Logger.log("Exit MatchPricePool setBet");
                    // Hand cards are added only when the packet is meant for the own seat,
                    // compared with seatGroups[0].suit.
                    if ((msg.seat & 0xf) == this.state.seatGroups[0].suit) {
                        this.commandHandler.addHandCards(msg, this.state.seatGroups);
                    }

                    this.state.hasMessage = true;
                    break;

                // A discard from any seat. The countdown stops, firstRound blocks the guarded
                // replies, the tile becomes countdownTile, huTileIndex remembers the discarding
                // seat, and ruleHelper places it using the low byte of valueB.
                case 2: {
                    this.state.waiting = false;
                    this.state.firstRound = true;
                    this.deskTimer.timeoutValue = 0;
                    this.state.flagX = false;
                    this.deskTimer.stopTimers();
                    this.state.lastDiscard = -1;
                    DeskScene desk = this.state;
                    short code = (short) msg.valueB;

                    desk.countdownTile.setCode(code);
                    desk.huTileIndex = BitmapLoader.toLocalSeat((byte) (msg.seat & 0xf), desk.seatGroups[0].suit);
                    Logger.log("\u5904\u7406\u51fa\u724c\u6307\u4ee4:\u724c\u503c\u4e3a " + msg.valueB + " mj = "
                            + (int) (short) msg.valueB + "  \u5ea7\u4f4d\u53f7\u4e3a:" + (msg.seat & 0xf));
                    // tickCount 1 makes the next cmd 5 take its tile from the front of the wall.
                    desk.tickCount = 1;
                    desk.waiting = false;
                    desk.flagU = false;
                    this.ruleHelper.outCard((byte) (msg.seat & 0xf), (short) (msg.valueB & 0xff), this.state, this.layout);
                    byte seat = BitmapLoader.toLocalSeat((byte) (msg.seat & 0xf), this.state.seatGroups[0].suit);

                    Logger.log("in 2\u53f7\u6307\u4ee4 seat1 = " + (int) seat + " msg.data[0] = " + (int) msg.data[0]);
                    // data[0] 1 or 2 marks the seat: seatTotals[seat] becomes 1, which onDraw
                    // shows with the liang marker, loaded only once.
                    if (1 == msg.data[0] || 2 == msg.data[0]) {
                        Logger.log("\u51fa\u724c\u6307\u4ee4\uff01");
                        this.state.seatTotals[seat] = 1;
                        this.state.flagC = true;
                        if (this.state.liangBitmap == null) {
                            this.state.liangBitmap = BitmapLoader.load(this.context.getResources(), R.drawable.owner_liang);
                        }

                        // For an opponent, data[30] is a count and data[31] onward the codes. They
                        // are copied into gangValues row seat - 1 with the count in slot 14; for
                        // example, a count of 2 and bytes 0x11, 0x23 fill slots 0 and 1 with 17
                        // and 35.
                        if (seat != 0) {
                            byte count = msg.data[30];

                            if (this.state.gangValues == null) {
                                this.state.gangValues = new short[2][15];
                            }

                            this.state.gangValues[seat - 1][14] = count;

                            for (byte i = 0; i < count; i++) {
                                this.state.gangValues[seat - 1][i] = (short) (msg.data[i + 31] & 0xff);
                            }

                            // markHandTiles runs the own hand against gangValues unless the own
                            // seat is itself marked (seatTotals[0] 1).
                            if (this.state.seatTotals[0] != 1) {
                                TableActions.markHandTiles(this.state.seatGroups[0], this.state.gangValues);
                            }

                            this.ruleHelper.showConcealedStacks(msg, this.state.seatGroups[seat], this.layout, seat, this.state);
                        } else {
                            // For the own seat, the hand's flags and raised positions are reset,
                            // and markWildcardsAndSort runs when a concealed-set choice exists.
                            byte count = this.state.seatGroups[0].handCardCount;

                            for (byte i = 0; i < count; i++) {
                                this.state.seatGroups[0].handCards.get(i).flagged = false;
                            }

                            for (byte i = 0; i < this.state.seatGroups[0].handCardCount; i++) {
                                this.state.seatGroups[0].handCards.get(i).y = (short) (this.layout.player0MjInhandTop + 6);
                            }

                            if (this.state.pendingValues != null) {
                                TableActions.markWildcardsAndSort(this.state.seatGroups[seat], this.state);
                            }
                        }
                    }

                    Logger.log("role = " + (int) this.state.seatGroups[BitmapLoader.toLocalSeat((byte) (msg.seat & 0xf), this.state.seatGroups[0].suit)].role);
                    // A plain discard sends command valueB & 0xff, offset by 768 when the seat's
                    // role is not 0; for example, a low byte of 21 gives 21 or 789.
                    if (1 != msg.data[0] && 2 != msg.data[0]) {
                        if (this.state.seatGroups[seat].role == 0) {
                            this.sender.setCommand((short) (msg.valueB & 0xff));
                            break;
                        }

                        short sound = (short) ((short) (msg.valueB & 0xff) + 768);

                        Logger.log("soundindexaaaa = " + (int) sound);
                        this.sender.setCommand(sound);
                        break;
                    }

                    // A marked discard sends command 258 or 514 by role, and beside an opponent
                    // shows the liang toast while hiding the peng and gang toasts.
                    if (this.state.seatGroups[seat].role == 0) {
                        this.sender.setCommand((short) 258);
                    } else {
                        this.sender.setCommand((short) 514);
                    }

                    if (seat != 0) {
                        switch (seat) {
                            case 1:
                                this.state.liangToast.x = this.layout.player1GangtoastLeft;
                                this.state.liangToast.y = this.layout.player1GangtoastTop;
                                break;

                            case 2:
                                this.state.liangToast.x = this.layout.player2GangtoastLeft;
                                this.state.liangToast.y = this.layout.player2GangtoastTop;
                                break;

                            default:
                                break;
                        }

                        this.state.lastTimeShown = System.currentTimeMillis();
                        this.state.showLiangToast = true;
                        this.state.showPengToast = false;
                        this.state.showGangToast = false;
                    }
                    break;
                }

                // The table is re-initialised before the dispatcher applies the packet, so the
                // handler starts from a clean scene.
                case 3:
                    if (this.state != null) {
                        this.state.reInit(this.layout);
                    }

                    com.fendatia.dispatch.MessageDispatcher.handleSeatMsg3(msg, this.state);
                    break;

                // The low bits of msg.seat name the east seat, which is kept in sideState for the
                // wall calculation in onDealComplete and for the give-out animation.
                case 4:
                    this.commandHandler.updateReadyFlags(msg, this.state.seatGroups);
                    this.state.sideState = (byte) (msg.seat & 0xf);
                    Logger.log("\u5e84\u5bb6\u5ea7\u4f4d\u53f7\u4e3a: seat_east = " + (int) this.state.sideState);
                    this.state.gameStarted = true;
                    this.sender.start();
                    if (this.state.inBackground) {
                        this.sender.showMessage("\u6e38\u620f\u5f00\u59cb\u4e86...");
                    }
                    break;

                // A tile draw waits in 20 ms steps while the give-out animation (flagT) runs, so
                // no tile is drawn before the hands are dealt.
                case 5: {
                    while (this.state.flagT) {
                        try {
                            Thread.sleep(20L);
                        } catch (InterruptedException interruptedexception) {
                            interruptedexception.printStackTrace();
                        }
                    }

                    byte seat = (byte) (msg.seat & 0xf);
                    int tile = msg.valueB;

                    try {
                        // short random pause so a drawn tile does not follow the discard instantly
                        if (-1 != this.state.huTileIndex && this.state.countdownTile.visible) {
                            // Math.random() * 1000 gives 0 to 999, which is then clamped to
                            // 500..800: 312 becomes 500, 650 stays 650, and 930 becomes 800.
                            short delay = (short) (int) (Math.random() * 1000.0);

                            if (delay < 500) {
                                delay = 500;
                            }

                            Thread.sleep(delay > 800 ? (short) 800 : delay);
                        }

                        // tickCount picks the wall end: 1 takes the front tile and 2 the back
                        // tile; any other value takes no wall step.
                        if (1 == this.state.tickCount) {
                            TableActions.nextFrontWallTile(this.state);
                        } else if (2 == this.state.tickCount) {
                            TableActions.nextBackWallTile(this.state);
                        }

                        this.ruleHelper.drawTile(seat, this.state, tile, this.layout);
                        // Once the own hand is back to 13 tiles it is sorted. Here seat is the
                        // server bit, which is compared with suit.
                        if (this.state.seatGroups[0].suit == seat && this.state.seatGroups[0].handCardCount == 13) {
                            TableActions.sortHand(this.state.seatGroups[0]);
                        }
                        break;
                    } catch (Exception exception) {
                        // a failed draw step is ignored
                        break;
                    }
                }

                // The dispatcher opens the prompt and its timer. The sessionId is kept for later
                // requests, and in background the player is notified when the prompt is theirs.
                case 6:
                    com.fendatia.dispatch.MessageDispatcher.handleOptMsg(msg, this.state, this.deskTimer);
                    this.packetBuilder.sessionId = msg.sessionId;
                    if (this.state.inBackground && (msg.seat & 0xf) == this.state.seatGroups[0].suit) {
                        this.sender.showMessage("\u8f6e\u5230\u60a8\u64cd\u4f5c\u4e86...");
                    }
                    break;

                // A seat performed an operation. The high 16 bits of valueA carry the action; for
                // example, 0x00100000 >> 16 gives 16.
                case 7: {
                    byte seat = BitmapLoader.toLocalSeat((byte) (msg.seat & 0xf), this.state.seatGroups[0].suit);

                    this.ruleHelper.handleOperation(seat, msg.valueA, msg.valueB, this.state, (byte) (msg.seat & 0xf), this.layout);

                    // After an own operation, the hand is marked again against gangValues unless
                    // seatTotals[0] is 1.
                    if ((msg.seat & 0xf) == this.state.seatGroups[0].suit && this.state.seatTotals[0] != 1) {
                        TableActions.markHandTiles(this.state.seatGroups[0], this.state.gangValues);
                    }

                    short action = (short) (msg.valueA >> 16);
                    // Actions 16 and 32 with data[0] 1 or 2 update gangValues exactly as cmd 2
                    // does.
                    if (action == 16 || action == 32) {
                        if (1 == msg.data[0] || 2 == msg.data[0]) {
                            if (seat != 0) {
                                byte count = msg.data[30];

                                if (this.state.gangValues == null) {
                                    this.state.gangValues = new short[2][15];
                                }

                                this.state.gangValues[seat - 1][14] = count;

                                for (byte i = 0; i < count; i++) {
                                    this.state.gangValues[seat - 1][i] = (short) (msg.data[i + 31] & 0xff);
                                    Logger.log("case 7--> hupai_mj = " + (int) (short) (msg.data[i + 31] & 0xff));
                                }

                                if (this.state.seatTotals[0] != 1) {
                                    TableActions.markHandTiles(this.state.seatGroups[0], this.state.gangValues);
                                }

                                this.ruleHelper.showConcealedStacks(msg, this.state.seatGroups[seat], this.layout, seat, this.state);
                            } else {
                                byte count = this.state.seatGroups[0].handCardCount;

                                for (byte i = 0; i < count; i++) {
                                    this.state.seatGroups[0].handCards.get(i).flagged = false;
                                }
                            }
                        }
                    }

                    byte actor = BitmapLoader.toLocalSeat((byte) (msg.seat & 0xf), this.state.seatGroups[0].suit);
                    short actionType = (short) (msg.valueA >> 16);

                    // Each action sends a command that depends on role (256/512, 257/513 or
                    // 259/515), and beside an opponent the matching toast is shown while the
                    // others are turned off.
                    switch (actionType) {
                        case 8:
                            if (this.state.seatGroups[actor].role == 0) {
                                this.sender.setCommand((short) 256);
                            } else {
                                this.sender.setCommand((short) 512);
                            }

                            if (actor != 0) {
                                switch (actor) {
                                    case 1:
                                        this.state.pengToast.x = this.layout.player1GangtoastLeft;
                                        this.state.pengToast.y = this.layout.player1GangtoastTop;
                                        break;

                                    case 2:
                                        this.state.pengToast.x = this.layout.player2GangtoastLeft;
                                        this.state.pengToast.y = this.layout.player2GangtoastTop;
                                        break;

                                    default:
                                        break;
                                }

                                this.state.lastTimeShown = System.currentTimeMillis();
                                this.state.showPengToast = true;
                                this.state.showGangToast = false;
                                this.state.showLiangToast = false;
                            }
                            break;

                        case 16:
                            if (this.state.seatGroups[actor].role == 0) {
                                this.sender.setCommand((short) 257);
                                break;
                            }

                            this.sender.setCommand((short) 513);
                            break;

                        case 32:
                            if (this.state.seatGroups[actor].role == 0) {
                                this.sender.setCommand((short) 257);
                                break;
                            }

                            this.sender.setCommand((short) 513);
                            break;

                        case 64:
                            if (this.state.seatGroups[actor].role == 0) {
                                this.sender.setCommand((short) 257);
                                break;
                            }

                            this.sender.setCommand((short) 513);
                            break;

                        case 128:
                            if (this.state.seatGroups[actor].role == 0) {
                                this.sender.setCommand((short) 259);
                            } else {
                                this.sender.setCommand((short) 515);
                            }

                            if (actor != 0) {
                                switch (actor) {
                                    case 1:
                                        this.state.extraToast.x = this.layout.player1GangtoastLeft;
                                        this.state.extraToast.y = this.layout.player1GangtoastTop;
                                        break;

                                    case 2:
                                        this.state.extraToast.x = this.layout.player2GangtoastLeft;
                                        this.state.extraToast.y = this.layout.player2GangtoastTop;
                                        break;

                                    default:
                                        break;
                                }

                                this.state.lastTimeShown = System.currentTimeMillis();
                                this.state.showExtraToast = true;
                                this.state.showPengToast = false;
                                this.state.showGangToast = false;
                                this.state.showLiangToast = false;
                            }
                            break;

                        default:
                            break;
                    }

                    // Actions 16, 32 and 64 share the gang toast.
                    if (actor != 0 && (16 == actionType || 32 == actionType || 64 == actionType)) {
                        switch (actor) {
                            case 1:
                                this.state.gangToast.x = this.layout.player1GangtoastLeft;
                                this.state.gangToast.y = this.layout.player1GangtoastTop;
                                break;

                            case 2:
                                this.state.gangToast.x = this.layout.player2GangtoastLeft;
                                this.state.gangToast.y = this.layout.player2GangtoastTop;
                                break;

                            default:
                                break;
                        }

                        this.state.lastTimeShown = System.currentTimeMillis();
                        this.state.showGangToast = true;
                        this.state.showPengToast = false;
                        this.state.showLiangToast = false;
                    }
                    break;
                }

                // All ready markers hide. A valueA with low 12 bits equal to 1 opens the piao
                // prompt with a countdown of 10 and type 60; otherwise a valueB with low 12 bits
                // equal to 1 marks the sending seat in piaoFlags.
                case 8:
                    for (byte i = 0; i < 4; i++) {
                        this.state.readyCards[i].visible = false;
                    }

                    if (1 == (msg.valueA & 0xfff)) {
                        this.state.addPiaoButtons();
                        this.state.flagK = true;
                        this.state.showTimePanel.alpha = 10;
                        this.state.showTimePanel.visible = true;
                        this.deskTimer.countdown = this.state.showTimePanel.alpha;
                        this.deskTimer.timeoutValue = 60;
                        this.deskTimer.startTicking();
                        this.state.flagX = true;
                        break;
                    }

                    if (1 == (msg.valueB & 0xfff)) {
                        if (this.state.piaoBitmap == null) {
                            this.state.piaoBitmap = BitmapLoader.load(this.context.getResources(), R.drawable.piao_flag);
                        }

                        byte seat = BitmapLoader.toLocalSeat((byte) (msg.seat & 0xf), this.state.seatGroups[0].suit);

                        switch (seat) {
                            case 0:
                                // The own seat's toast position is fixed, but the toast is only
                                // shown for opponents.
                                this.state.piaoToast.x = 500;
                                this.state.piaoToast.y = 550;
                                this.state.flagJ = true;
                                break;

                            case 1:
                                this.state.piaoToast.x = this.layout.player1GangtoastLeft;
                                this.state.piaoToast.y = this.layout.player1GangtoastTop;
                                this.state.flagJ = true;
                                break;

                            case 2:
                                this.state.piaoToast.x = this.layout.player2GangtoastLeft;
                                this.state.piaoToast.y = this.layout.player2GangtoastTop;
                                this.state.flagJ = true;
                                break;

                            default:
                                break;
                        }

                        this.state.piaoFlags[seat] = 1;
                        if (seat != 0) {
                            this.state.lastTimeShown = System.currentTimeMillis();
                            this.state.showPiaoToast = true;
                        }
                    }
                    break;

                // Score for one seat. The first cmd 9 after a round releases the previous score
                // sheet and disables the record button. gameOver stops later packets in the same
                // batch from doing it again until cmd 17 clears it.
                case 9: {
                    if (!this.state.gameOver) {
                        if (this.huPanel != null) {
                            this.huPanel.visible = false;
                            this.huPanel.release();
                            this.huPanel = null;
                            this.windowPanel.recordButton.setState((byte) 2);
                            Logger.log("\u6218\u7ee9\u91ca\u653e\uff01");
                        }

                        this.state.gameOver = true;
                    }

                    this.state.hasMessage = false;
                    this.state.lastDiscard = -1;
                    this.state.statusFlag = 0;
                    this.windowPanel.hidden = false;
                    Logger.log("\u53d1\u9001\u80e1\u724c\u7b97\u52069\u53f7\u6307\u4ee4");
                    // A new sheet copies the names, the starting coins and the multiplier
                    // turnCount.
                    if (this.huPanel == null) {
                        this.huPanel = new com.game.ScoreRecordPainter(this.context, this.layout, this.state.seatGroups[0].suit, this.state.seatTotals);
                        this.huPanel.multiplier = this.state.turnCount;
                        for (byte i = 0; i < 3; i++) {
                            this.huPanel.players[i].userName = this.state.seatGroups[i].name;
                            this.huPanel.players[i].initialCoins = this.state.seatGroups[i].coins;
                        }
                    }

                    this.state.pendingKind++;

                    PlayerSeat seatResult = this.huPanel.players[BitmapLoader.toLocalSeat((byte) (msg.seat & 0xf), this.state.seatGroups[0].suit)];

                    Logger.log("\u57fa\u7840\u5206:" + (int) (byte) msg.valueB);
                    // totalScore is read from data[0] onward by readLong and negated when the low
                    // byte of valueA is 0. capped comes from data[100].
                    seatResult.totalScore = BitmapLoader.readLong(msg.data, (short) 0);
                    if ((byte) msg.valueA == 0) {
                        seatResult.totalScore = 0L - seatResult.totalScore;
                    }

                    seatResult.capped = msg.data[100];

                    long total = seatResult.totalScore;
                    long total1 = BitmapLoader.readLong(msg.data, (short) 16);
                    byte[] data = msg.data;

                    Logger.log("totalmoney = " + total + " totalmoney1 = " + total1 + " totalmoney2 = " + ((long) (data[16]
                            & 0xff) << 56 | (long) (data[17] & 0xff) << 48 | (long) (data[18] & 0xff) << 40
                            | (long) (data[19] & 0xff) << 32 | (long) (data[20] & 0xff) << 24
                            | (long) (data[21] & 0xff) << 16 | (long) (data[22] & 0xff) << 8 | data[23] & 0xff));
                    // A discard still on the table is moved into the discarder's pile:
                    // pileCardCount gives the free slot and then grows by one. In mode 1 the
                    // picture is looked up through getTileResId.
                    if (-1 != this.state.huTileIndex && this.state.countdownTile.visible) {
                        Logger.log("\u80e1\u724c\u7b97\u52069\u53f7\u6307\u4ee4\u684c\u9762\u4e0a\u6700\u540e\u4e00\u5f20\u724c\u5728\u724c\u6c60\u4e2d\u663e\u793a\uff1a"
                                + (int) this.state.gangTileIndex);
                        if (1 == GameConfig.mode) {
                            this.state.seatGroups[this.state.huTileIndex].pileCards.get(this.state.seatGroups[this.state.huTileIndex].pileCardCount).resId = this.ruleHelper.getTileResId(this.state, this.state.huTileIndex, this.state.countdownTile.getUnsignedCode());
                        } else {
                            this.state.seatGroups[this.state.huTileIndex].pileCards.get(this.state.seatGroups[this.state.huTileIndex].pileCardCount).resId = this.state.countdownTile.resId;
                        }

                        this.state.seatGroups[this.state.huTileIndex].pileCards.get(this.state.seatGroups[this.state.huTileIndex].pileCardCount).visible = true;
                        this.state.seatGroups[this.state.huTileIndex].pileCardCount++;
                        this.state.countdownTile.visible = false;
                        this.state.huTileIndex = -1;
                    }

                    this.state.liangTileIndex = -1;
                    break;
                }

                // Deal steps restart the countdown from the time panel's alpha with type 0, so
                // running out triggers the automatic discard or pass.
                case 10:
                    com.fendatia.dispatch.MessageDispatcher.handleDealMsg10(msg, this.state, this.layout);
                    this.deskTimer.countdown = this.state.showTimePanel.alpha;
                    this.deskTimer.timeoutValue = 0;
                    this.state.showTimePanel.visible = true;
                    this.deskTimer.startTicking();
                    this.state.flagX = true;
                    break;

                case 11:
                    com.fendatia.dispatch.MessageDispatcher.handleDealMsg11(msg, this.state, this.layout, this.tipView);
                    this.deskTimer.countdown = this.state.showTimePanel.alpha;
                    this.deskTimer.timeoutValue = 0;
                    this.state.showTimePanel.visible = true;
                    this.deskTimer.startTicking();
                    this.state.flagX = true;
                    break;

                // Bits 16 to 23 of valueA equal to 2 start the countdown popup and remove every
                // waiting tip and prompt button.
                case 13:
                    Logger.log("\u64ad\u653e\u5012\u8ba1\u65f6\u52a8\u753b1\uff01case 13 " + msg.valueA);
                    if (2 == (msg.valueA >> 16 & 0xff)) {
                        Logger.log("\u64ad\u653e\u5012\u8ba1\u65f6\u52a8\u753b2\uff01case 13 " + (msg.valueA >> 16 & 0xff));
                        this.state.flagA = false;
                        this.state.flagY = false;
                        this.state.flagB = false;
                        if (this.state.flagZ) {
                            this.deskTimer.stopTimers();
                            this.state.flagX = false;
                            this.state.flagZ = false;
                            if (this.state.continueButton != null) {
                                this.state.continueButton.setVisible(false);
                            }
                        }

                        if (this.state.beginButton != null) {
                            this.state.beginButton.setVisible(false);
                        }

                        if (this.state.backButton != null) {
                            this.state.backButton.setVisible(false);
                        }

                        this.popupView.active = true;
                    }
                    break;

                // Hand values for one seat. Bytes are copied until a zero byte or the seat's hand
                // count, with the count in slot 14; for example, data {5, 17, 0} fills slots 0 and
                // 1 and sets a count of 2. A leading zero leaves slot 14 unchanged.
                case 15: {
                    if (this.state.scoreTable == null) {
                        this.state.scoreTable = new short[3][15];
                    }

                    byte seat = BitmapLoader.toLocalSeat((byte) (msg.seat & 0xf), this.state.seatGroups[0].suit);

                    // For the own seat, tile flags clear and marked counters return to 0 first.
                    if (seat == 0) {
                        for (byte i = 0; i < this.state.seatGroups[0].handCardCount; i++) {
                            this.state.seatGroups[0].handCards.get(i).flagged = false;
                            if (this.state.seatGroups[0].handCards.get(i).counter > 0) {
                                this.state.seatGroups[0].handCards.get(i).counter = 0;
                            }
                        }
                    }

                    byte i = 0;

                    while (i < this.state.seatGroups[seat].handCardCount && msg.data[i] != 0) {
                        this.state.scoreTable[seat][i] = (short) (msg.data[i] & 0xff);
                        i++;
                        this.state.scoreTable[seat][14] = i;
                    }

                    this.ruleHelper.showRemainingTiles(this.state, this.state.suitChars, this.state.suitWidths, this.layout);
                    break;
                }

                case 16:
                    this.commandHandler.handleDealMsg16(msg, this.state);
                    break;

                // Result detail for one seat. pendingSeat counts the arrivals, and at 3 the round
                // closes: flags reset, rewards are sent, isDraw is set when all three finalScore
                // values are 0, and the sheet is shown.
                case 17: {
                    Logger.log("\u53d1\u9001\u80e1\u724c\u8be6\u7ec6\u4fe1\u606f17\u53f7\u6307\u4ee4");
                    this.state.pendingSeat++;
                    Logger.log("deskInfo.result_count11111 = " + (int) this.state.pendingSeat);
                    byte seat = BitmapLoader.toLocalSeat((byte) (msg.seat & 0xf), this.state.seatGroups[0].suit);

                    if (msg.data[42] > 0) {
                        this.huPanel.bonus = msg.data[42];
                    }

                    com.fendatia.dispatch.MessageDispatcher.fillFromMessage(msg, this.huPanel.players[seat]);
                    this.huPanel.players[seat].seatId = (byte) (msg.seat & 0xf);
                    Logger.log("seat = " + (int) seat + " hupaikind = " + this.huPanel.players[seat].huTypeBits);
                    // Coins change by finalScore, and winners (finalScore > 0) are highlighted.
                    this.state.seatGroups[seat].coins += this.huPanel.players[seat].finalScore;
                    if (this.huPanel.players[seat].finalScore > 0L) {
                        this.huPanel.players[seat].highlighted = true;
                    }

                    if (3 == this.state.pendingSeat) {
                        this.state.gameOver = false;
                        this.state.gameStarted = false;
                        com.zentafen.RewardManager.getInstance((Context) null).resetSent();
                        com.zentafen.RewardManager.getInstance((Context) null).sendBuy(this.sender, this.state);
                        com.zentafen.RewardManager.getInstance((Context) null).initIniFile(this.state, this.sender);

                        byte i;
                        // i stops at the first non-zero score, so reaching 3 means every score was
                        // 0.
                        for (i = 0; i < 3 && this.huPanel.players[i].finalScore == 0L; i++) {
                        }

                        if (i >= 3) {
                            this.huPanel.isDraw = true;
                        } else {
                            this.huPanel.isDraw = false;
                        }

                        Logger.log("result_count222 = " + (int) this.state.pendingSeat);
                        this.huPanel.visible = true;
                        this.state.resultTime = System.currentTimeMillis();
                        this.windowPanel.recordButton.setState((byte) 0);
                        this.state.pendingSeat = 0;
                        if (this.state.inBackground) {
                            this.sender.showMessage("\u6e38\u620f\u7ed3\u675f\u4e86...");
                        }
                    }
                    break;
                }

                // Chat line. Seat 0 always carries free text. For other seats, valueA >> 16 of 1
                // or 2 picks the preset GameConfig.tips[(valueB & 0xff) - 1], so a low byte of 3
                // reads tips[2]; anything else is free text read from data with a 200-byte limit.
                case 19: {
                    Logger.log("\u6536\u5230\u804a\u5929\u6d88\u606f seat=" + (msg.seat & 0xf) + "value(0)="
                            + (msg.valueA >> 16) + " value(3)=" + (msg.valueB >> 16 & 0xff) + " valueB=" + msg.valueB);
                    boolean isCustom = false;
                    String text;

                    if ((msg.seat & 0xf) != 0) {
                        if (msg.valueA >> 16 != 1 && msg.valueA >> 16 != 2) {
                            text = BitmapLoader.readString(msg.data, 0, BitmapLoader.stringLength(msg.data, 0, 200));

                            if (text.trim().compareTo("") != 0) {
                                this.sender.setUserName(text);
                            }

                            isCustom = true;
                            Logger.log("\u6536\u5230\u804a\u5929\u6d88\u606f:\u81ea\u5b9a\u4e49\u6d88\u606f\u4e3a1" + text);
                        } else {
                            text = GameConfig.tips[(msg.valueB & 0xff) - 1];
                            Logger.log("\u6536\u5230\u804a\u5929\u6d88\u606f:\u77ed\u8bed\u6d88\u606f\u4e3a" + text);
                        }
                    } else {
                        text = BitmapLoader.readString(msg.data, 0, BitmapLoader.stringLength(msg.data, 0, 200));
                        this.sender.setUserName(text);
                        Logger.log("\u6536\u5230\u804a\u5929\u6d88\u606f:\u81ea\u5b9a\u4e49\u6d88\u606f\u4e3a2" + text);
                    }

                    Logger.log("\u6536\u5230\u804a\u5929\u6d88\u606f:\u6d88\u606f\u4e3a"
                            + BitmapLoader.readString(msg.data, 0, BitmapLoader.stringLength(msg.data, 0, 200)));
                    byte serverSeat = (byte) (msg.seat & 0xf);
                    byte chatSeat = BitmapLoader.toLocalSeat(serverSeat, this.state.seatGroups[0].suit);

                    Logger.log("\u6536\u5230\u804a\u5929\u6d88\u606f:\u5ea7\u4f4d\u53f7\u4e3a st = " + (int) serverSeat + "  chatseat=" + (int) chatSeat);
                    // Only the single seat bits 1, 2, 4 and 8 produce a toast; other values stop
                    // here.
                    if (serverSeat != 1 && serverSeat != 2 && serverSeat != 4 && serverSeat != 8) {
                        break;
                    }

                    // An empty text keeps the previous toast text but still restarts its 3000 ms
                    // display.
                    if (text.trim().compareTo("") != 0) {
                        com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).toastText = text.trim();
                    }

                    com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).timeStamp = System.currentTimeMillis();
                    com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).toastVisible = true;
                    switch (chatSeat) {
                        case 0:
                            com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).chatToast.x = this.layout.player0ChattoastLeft;
                            com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).chatToast.y = this.layout.player0ChattoastTop;
                            break;

                        case 1:
                            com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).chatToast.x = this.layout.player1ChattoastLeft;
                            com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).chatToast.y = this.layout.player1ChattoastTop;
                            break;

                        case 2:
                            com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).chatToast.x = this.layout.player2ChattoastLeft;
                            com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).chatToast.y = this.layout.player2ChattoastTop;
                            break;

                        case 3:
                            com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).chatToast.x = this.layout.player3ChattoastLeft;
                            com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).chatToast.y = this.layout.player3ChattoastTop;
                            break;

                        default:
                            break;
                    }

                    // Own lines are passed on with a prefix. Free text from others was already
                    // passed on above, so only preset lines are passed again with the speaker's
                    // name.
                    if (chatSeat == 0) {
                        this.sender.setUserName("\u4f60\u8bf4\u9053\uff1a" + text);
                        break;
                    }

                    if (!isCustom) {
                        this.sender.setUserName(this.state.seatGroups[chatSeat].name + "\u8bf4\u9053\uff1a" + text);
                    }
                    break;
                }

                // handTypes is created once, and seats are remapped only after the own suit is
                // known (non-zero).
                case 20:
                    if (this.state.handTypes == null) {
                        this.state.handTypes = new int[3];
                    }

                    if (this.state.seatGroups[0].suit != 0) {
                        TableActions.mapServerSeatsToClientSeats(this.state.seatGroups);
                    }

                    com.fendatia.dispatch.MessageDispatcher.handleDealMsg20(msg, this.state.seatGroups, this.state);
                    break;

                case 21:
                    com.fendatia.dispatch.MessageDispatcher.handlePlayerExit(msg, this.state, this.popupView);
                    this.tipView.active = true;
                    Logger.log("\u6e05\u9664\u73a9\u5bb621\u53f7\u6307\u4ee4");
                    break;

                case 22:
                    Logger.log("\u53d1\u9001\u73a9\u5bb6\u9000\u51fa22\u53f7\u6307\u4ee4");
                    break;

                case 23:
                    com.fendatia.dispatch.MessageDispatcher.markPlayerReady(msg, this.state);
                    Logger.log("\u5e7f\u64ad\u73a9\u5bb6\u70b9\u51fbOK\u6309\u94ae23\u53f7\u6307\u4ee4");
                    break;

                case 851:
                    com.fendatia.dispatch.MessageDispatcher.setPlayerState(msg, this.state);
                    break;

                // cmds 72 to 98 go to the match controller. A system message it produces is passed
                // on once and then cleared.
                default:
                    if (cmd > 71 && cmd < 99) {
                        com.zentafen.MatchController.getInstance().dealMessage(cmd, msg);
                        if (com.zentafen.SystemMessage.getInstance().getMessage().length() > 0) {
                            this.sender.setUserName("\u7cfb\u7edf\u6d88\u606f\uff1a" + com.zentafen.SystemMessage.getInstance().getMessage());
                            Logger.log("\u7cfb\u7edf\u804a\u5929\u5185\u5bb9\uff1a" + com.zentafen.SystemMessage.getInstance().getMessage());
                            com.zentafen.SystemMessage.getInstance().clearMessage();
                        }
                        break;
                    }

                    Logger.log("\u6536\u5230\u672a\u5b9a\u4e49\u7684\u6307\u4ee4\uff0c\u6307\u4ee4\u53f7\u4e3acmd = " + (int) cmd);
                    break;
            }
        } catch (Exception exception) {
            Logger.log("Exception in desk dealmsg err:" + exception.toString() + " msg.cmd = " + (int) msg.cmd);
        }
    }

    /**
     * Must run before any touch, timeout or message reaches this desk, because those paths call
     * sender without a null check. It also hands the connection to the match controller.
     */
    public final void setSender(GameConnection conn) {
        this.sender = conn;
        com.zentafen.MatchController.getInstance().setMessageSender(this.sender);
    }

    /**
     * Handles ids from the lottery panel: 15 toggles the match popup, 25 flushes the sender, and
     * 32 toggles the prize list popup. The panel's selectedId is cleared first so a selection
     * fires only once.
     */
    @Override
    public final void onSelect(short buttonId) {
        Logger.log("Touch id :" + (int) buttonId);
        if (-1 == buttonId) {
            Logger.log("\u70b9\u51fb\u7684\u6309\u94ae\u5904\u4e8e\u4e0d\u53ef\u70b9\u51fb\u72b6\u6001");
        } else {
            com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).selectedId = -1;
            switch (buttonId) {
                case 15:
                    Logger.log("\u89e6\u53d1\u6bd4\u8d5b\u6309\u94ae\uff01");
                    // The popup opens centred (gravity 17 is Gravity.CENTER) and sends
                    // dispatch(800, 6, null); a press while it is showing dismisses it.
                    if (com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).matchVisible) {
                        com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).matchButton.setState((byte) 0);
                        if (com.zentafen.MatchView.getInstance(null, null).getView() != null) {
                            Logger.log("\u89e6\u53d1\u6bd4\u8d5b\u6309\u94ae2\uff01");
                            if (!com.zentafen.MatchView.getInstance(null, null).getPopup().isShowing()) {
                                Logger.log("\u89e6\u53d1\u6bd4\u8d5b\u6309\u94ae3\uff01");
                                com.zentafen.MatchView.getInstance(null, null).getPopup().showAtLocation(com.zentafen.MatchView.getInstance(null, null).getView(), 17, 7, 20);
                                Logger.log("\u89e6\u53d1\u6bd4\u8d5b\u6309\u94ae4\uff01");
                                this.sender.dispatch(800, 6, null);
                                Logger.log("\u89e6\u53d1\u6bd4\u8d5b\u6309\u94ae5\uff01");
                                break;
                            }

                            com.zentafen.MatchView.getInstance(null, null).getPopup().dismiss();
                        }
                    }
                    break;

                case 25:
                    Logger.log("\u89e6\u53d1\u9999\u70df\u6309\u94ae\uff01");
                    com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).moneyBox.setState((byte) 0);

                    if (com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).prizeVisible) {
                        Logger.log("\u89e6\u53d1\u9999\u70df\u6309\u94ae\uff01");
                        this.sender.flush();
                    }
                    break;

                case 32:
                    // Before the prize popup toggles, an active list sends 0 and is deactivated,
                    // while a locked list or one whose first price is 0 sends that first price.
                    if (com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).prizeVisible) {
                        com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).bigPrizeButton.setState((byte) 0);
                        if (com.zentafen.MatchPriceList.getInstance().isActive()) {
                            this.sender.sendData(com.zentafen.PacketFactory.getInstance().buildIntPacket(0));
                            com.zentafen.MatchPriceList.getInstance().deactivate();
                            Logger.log("\u53d1\u9001\u5927\u5956\u5217\u8868\u6307\u4ee4\uff011");
                        } else if (com.zentafen.MatchPriceList.getInstance().isLocked() || 0L == com.zentafen.MatchPriceList.getInstance().getNode(0).getPrice()) {
                            this.sender.sendData(com.zentafen.PacketFactory.getInstance().buildIntPacket((int) com.zentafen.MatchPriceList.getInstance().getNode(0).getPrice()));
                            Logger.log("\u53d1\u9001\u5927\u5956\u5217\u8868\u6307\u4ee4\uff012");
                        }

                        com.zentafen.MatchPriceList.getInstance().setLocked(false);
                        if (com.zentafen.PrizeWindow.getInstance(null).getContentView() != null) {
                            Logger.log("\u89e6\u53d1\u5927\u5956\u5217\u8868\u6309\u94ae1\uff01");
                            if (!com.zentafen.PrizeWindow.getInstance(null).getPopupWindow().isShowing()) {
                                com.zentafen.PrizeWindow.getInstance(null).getPopupWindow().showAtLocation(com.zentafen.PrizeWindow.getInstance(null).getContentView(), 17, 0, -20);
                                break;
                            }

                            com.zentafen.PrizeWindow.getInstance(null).getPopupWindow().dismiss();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Catches up the wall animations while the app is in background. The wall build runs to
     * completion, a pending dice roll is dropped and its bitmaps released, and the give-out runs
     * until onGiveFinished clears flagT.
     */
    public final void onIdleBackground() {
        try {
            while (this.state.inBackground && this.state.flagS) {
                this.animator.updateStack(this.state.wallCards);
            }

            if (this.state.inBackground && this.state.flagR) {
                this.state.flagR = false;
                Thread.sleep(20L);
                this.state.releaseDice();
            }

            while (this.state.flagT && this.state.inBackground) {
                this.animator.updateStackGive(this.state.drawIndex, this.state.sideState, this.state.wallCards, this.state.seatGroups);
            }
        } catch (Exception exception) {
            // background catch-up is best effort
        }
    }

    /**
     * Copies each timer tick into the time panel while flagX holds. For type 10 the shown value is
     * remainingTime - 2, floored at 0, so 6 shows 4 and also sends command 290; other types show
     * the value unchanged and send 290 below 5.
     */
    @Override
    public final void onTick(byte remainingTime) {
        try {
            if (this.state != null && this.state.flagX) {
                if (10 == this.deskTimer.timeoutValue) {
                    this.state.showTimePanel.alpha = (byte) (remainingTime - 2);
                    if (this.state.showTimePanel.alpha > 0) {
                        if (remainingTime < 7) {
                            this.sender.setCommand((short) 290);
                        }
                    } else {
                        this.state.showTimePanel.alpha = 0;
                    }
                } else {
                    this.state.showTimePanel.alpha = remainingTime;
                    if (remainingTime < 5) {
                        this.sender.setCommand((short) 290);
                    }
                }
            }
        } catch (Exception exception) {
            Logger.log("Exception in desk doReduceTimer  err:" + exception.toString());
        }
    }

    /**
     * Handles ids from the button bar. Each id closes the bar and resets its button: 11 chat, 12
     * toggles hosting, 13 settings, 14 shows the score sheet, 22 only closes, 23 toggles the pack
     * popup and 24 the rule board.
     */
    @Override
    public final void onButtonClick(short buttonId) {
        Logger.log("Touch id :" + (int) buttonId);
        if (-1 == buttonId) {
            Logger.log("\u70b9\u51fb\u7684\u6309\u94ae\u5904\u4e8e\u4e0d\u53ef\u70b9\u51fb\u72b6\u6001");
        } else {
            this.windowPanel.selectedId = -1;
            switch (buttonId) {
                case 11:
                    Logger.log("\u89e6\u53d1\u804a\u5929\u6309\u94ae\uff01");
                    this.windowPanel.dragging = false;
                    this.windowPanel.chatButton.setState((byte) 0);
                    this.sender.setVolume(this.state.seatGroups[0].suit);
                    break;

                case 12:
                    Logger.log("\u89e6\u53d1\u6258\u7ba1\u6309\u94ae\uff01");
                    this.windowPanel.dragging = false;
                    this.windowPanel.hostingButton.setState((byte) 0);
                    // Hosting sets statusFlag straight to 2, above the threshold of 1 at which
                    // onDraw shows the cancel card; turning it off sets 0.
                    this.windowPanel.hidden = this.windowPanel.hidden ? false : true;
                    if (this.windowPanel.hidden) {
                        this.state.statusFlag = 2;
                        break;
                    }

                    this.state.statusFlag = 0;
                    break;

                case 13:
                    Logger.log("\u89e6\u53d1\u8bbe\u7f6e\u6309\u94ae\uff01");
                    this.windowPanel.dragging = false;
                    this.windowPanel.settingButton.setState((byte) 0);
                    this.sender.reset();
                    break;

                case 14:
                    Logger.log("\u89e6\u53d1\u6218\u7ee9\u6309\u94ae\uff01");
                    this.windowPanel.dragging = false;
                    this.windowPanel.recordButton.setState((byte) 0);
                    this.huPanel.visible = true;
                    break;

                case 22:
                    Logger.log("\u89e6\u53d1\u9690\u85cf\u6309\u94ae\uff01");
                    this.windowPanel.dragging = false;
                    this.windowPanel.hideButton.setState((byte) 0);
                    break;

                case 23:
                    Logger.log("\u89e6\u53d1\u80cc\u5305\u6309\u94ae\uff01");
                    this.windowPanel.dragging = false;
                    this.windowPanel.packButton.setState((byte) 0);
                    if (com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).prizeVisible && com.zentafen.PackWindow.getInstance(null).getContentView() != null) {
                        if (!com.zentafen.PackWindow.getInstance(null).getPopupWindow().isShowing()) {
                            com.zentafen.PackWindow.getInstance(null).getPopupWindow().showAtLocation(com.zentafen.PackWindow.getInstance(null).getContentView(), android.view.Gravity.CENTER, 0, 0);
                            break;
                        }

                        com.zentafen.PackWindow.getInstance(null).getPopupWindow().dismiss();
                    }
                    break;

                case 24:
                    Logger.log("\u89e6\u53d1\u89c4\u5219\u6309\u94ae\uff01");
                    this.windowPanel.dragging = false;
                    this.windowPanel.ruleButton.setState((byte) 0);
                    this.state.flagD = !this.state.flagD ? true : false;
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Clearing flagR first stops onDraw from calling drawRoll. The 20 ms pause then lets a frame
     * that is already drawing finish before releaseDice frees the dice images.
     */
    @Override
    public final void onRollFinished() {
        this.state.flagR = false;

        try {
            Thread.sleep(20L);
        } catch (InterruptedException interruptedexception) {
            interruptedexception.printStackTrace();
        }

        this.state.releaseDice();
    }

    /**
     * Keeps frontWallIndex in step with the animator's current wall position during the build.
     */
    @Override
    public final void onStackIndex(short index) {
        this.state.frontWallIndex = index;
    }

    /**
     * After the wall is built, in foreground the dice are loaded and polled every 20 ms until
     * diceLoaded, then flagR starts the roll and command 288 is sent; in background the roll is
     * skipped. flagR is set before flagS clears, so onDealComplete's wait never sees both flags
     * false in between.
     */
    @Override
    public final void onStackFinished() {
        try {
            if (!this.state.inBackground) {
                this.state.loadDice();

                while (!this.state.diceLoaded) {
                    Thread.sleep(20L);
                }

                this.state.diceLoaded = false;
                this.state.flagR = true;
                this.sender.setCommand((short) 288);
            } else {
                this.state.flagR = false;
            }

            this.state.flagS = false;
        } catch (Exception exception) {
            // interrupted while waiting for the dice; nothing to undo
        }
    }

    @Override
    public final void onIdle() {
    }

    /**
     * Ends the give-out, which lets cmd 5 handling and the background loops that wait on flagT
     * continue.
     */
    @Override
    public final void onGiveFinished() {
        this.state.flagT = false;
    }

    /**
     * Waits in 20 ms steps until the roll and the wall build are done. It then places the wall
     * pointers from the east seat and the four bytes of the packed value stored by onStateChanged,
     * and starts the give-out (flagT).
     */
    @Override
    public final void onDealComplete() {
        while (this.state.flagR || this.state.flagS) {
            try {
                Thread.sleep(20L);
            } catch (InterruptedException interruptedexception) {
                interruptedexception.printStackTrace();
            }
        }

        // derive the wall positions from the dealer seat and the dice value
        byte eastSeat = BitmapLoader.toLocalSeat(this.state.sideState, this.state.seatGroups[0].suit);
        int dice = this.state.seatIndex;
        DeskScene desk = this.state;
        byte first = (byte) dice;
        byte second = (byte) (dice >> 8);
        // With eastSeat 1 and bytes 3, 4, 2, 5 (low to high): (1 + 13 - 3 - 4) % 4 = 3, then 3 *
        // 17 + 3 + 4 + 2 + 5 = 65, doubled to 130, and the next line's % 84 leaves 46.
        desk.frontWallIndex = (short) (((eastSeat + 13 - first - second) % 4 * 17 + first + second + (byte) (dice >> 16) + (byte) (dice >> 24)) * 2);
        desk.frontWallIndex %= 84;
        // selectedRow sits two positions behind, (46 + 82) % 84 = 44. drawIndex keeps 46 for the
        // give-out, and frontWallIndex moves 36 ahead to 82.
        desk.selectedRow = (short) ((desk.frontWallIndex + 84 - 2) % 84);
        desk.drawIndex = desk.frontWallIndex;
        desk.frontWallIndex = (short) ((desk.frontWallIndex + 36) % 84);
        this.state.flagT = true;

        // In background the give-out runs here in a loop until flagT clears.
        while (this.state.flagT && this.state.inBackground) {
            this.animator.updateStackGive(this.state.drawIndex, this.state.sideState, this.state.wallCards, this.state.seatGroups);
        }
    }

    /**
     * Tears the desk down. It stops the timer, releases the helpers, the button bar images, the
     * VIP bitmaps and the whole DeskScene, and then the shared singletons. Every field ends null,
     * so nothing may call into this desk afterwards. Everything sits in one try, so an exception
     * stops the remaining releases and is only logged.
     */
    public final void destroy() {
        try {
            if (this.deskTimer != null) {
                this.deskTimer.timeoutValue = -1;
                this.deskTimer.stopTimers();
                this.deskTimer = null;
            }

            if (this.huPanel != null) {
                this.huPanel.release();
                this.huPanel = null;
            }

            if (this.tipView != null) {
                this.tipView = null;
            }

            if (this.ruleHelper != null) {
                this.ruleHelper.release();
                this.ruleHelper = null;
            }

            if (this.layout != null) {
                this.layout.releaseContext();
                this.layout = null;
            }

            if (this.animator != null) {
                this.animator.release();
                this.animator = null;
            }

            if (this.renderer != null) {
                this.renderer = null;
            }

            if (this.packetBuilder != null) {
                this.packetBuilder = null;
            }

            if (this.commandHandler != null) {
                this.commandHandler.release();
                this.commandHandler = null;
            }

            if (this.sender != null) {
                this.sender = null;
            }

            if (this.windowPanel != null) {
                com.game.ButtonBar panel = this.windowPanel;
                // Bar cards lose their resource ids, and buttons are recycled with recycle2,
                // before the button list is cleared.
                if (panel.panelCard != null) {
                    panel.panelCard.resId = 0;
                    panel.panelCard = null;
                }
                if (panel.closedCard != null) {
                    panel.closedCard.resId = 0;
                    panel.closedCard = null;
                }
                if (panel.cancelTuoGuanCard != null) {
                    panel.cancelTuoGuanCard.resId = 0;
                    panel.cancelTuoGuanCard = null;
                }
                if (panel.chatButton != null) {
                    panel.chatButton.recycle2();
                    panel.chatButton = null;
                }
                if (panel.hostingButton != null) {
                    panel.hostingButton.recycle2();
                    panel.hostingButton = null;
                }
                if (panel.settingButton != null) {
                    panel.settingButton.recycle2();
                    panel.settingButton = null;
                }
                if (panel.ruleButton != null) {
                    panel.ruleButton.recycle2();
                    panel.ruleButton = null;
                }
                if (panel.recordButton != null) {
                    panel.recordButton.recycle2();
                    panel.recordButton = null;
                }
                if (panel.hideButton != null) {
                    panel.hideButton.recycle2();
                    panel.hideButton = null;
                }
                if (panel.packButton != null) {
                    panel.packButton.recycle2();
                    panel.packButton = null;
                }
                if (panel.buttons != null) {
                    panel.buttons.clear();
                    panel.buttons = null;
                }
                this.windowPanel = null;
            }

            if (this.vipAnimation != null) {
                this.vipAnimation.releaseVIPBitmap();
                this.vipAnimation = null;
            }

            if (this.state != null) {
                DeskScene desk = this.state;
                com.zentafen.WinnerAnimation.getInstance().release();
                com.zentafen.PriceAnimation.getInstance().release();
                com.zentafen.SystemMessage.getInstance().release();
                com.zentafen.MatchPriceList.getInstance().clearNodes();
                // Each bitmap is recycled only when it is not already recycled, and then dropped.
                if (desk.inHandBitmap != null && !desk.inHandBitmap.isRecycled()) {
                    desk.inHandBitmap.recycle();
                    desk.inHandBitmap = null;
                }
                if (desk.frameBitmap != null && !desk.frameBitmap.isRecycled()) {
                    desk.frameBitmap.recycle();
                    desk.frameBitmap = null;
                }
                if (desk.tileBackBitmap != null && !desk.tileBackBitmap.isRecycled()) {
                    desk.tileBackBitmap.recycle();
                    desk.tileBackBitmap = null;
                }
                if (desk.gangValues != null) {
                    desk.gangValues = null;
                }
                if (desk.andaoPanel != null) {
                    desk.andaoPanel.recycle();
                    desk.andaoPanel = null;
                }
                // Each seat's names and tile lists are cleared. Hand and discard tiles are reset,
                // while pile tiles only lose their resId.
                if (desk.seatGroups != null) {
                    byte seatCount = (byte) desk.seatGroups.length;
                    for (byte i = 0; i < seatCount; i++) {
                        if (desk.seatGroups[i] != null) {
                            TableInfo player = desk.seatGroups[i];
                            if (player.name != null) {
                                player.name = null;
                            }
                            if (player.nickname != null) {
                                player.nickname = null;
                            }
                            player.handCardCount = 0;
                            if (player.handCards != null) {
                                byte count = (byte) player.handCards.size();
                                for (byte j = 0; j < count; j++) {
                                    if (player.handCards.get(j) != null) {
                                        player.handCards.get(j).reset();
                                    }
                                }
                                player.handCards.clear();
                                player.handCards = null;
                            }
                            player.pileCardCount = 0;
                            if (player.pileCards != null) {
                                byte count = (byte) player.pileCards.size();
                                for (byte j = 0; j < count; j++) {
                                    if (player.pileCards.get(j) != null) {
                                        player.pileCards.get(j).resId = 0;
                                    }
                                }
                                player.pileCards.clear();
                                player.pileCards = null;
                            }
                            player.discardCardCount = 0;
                            if (player.discardCards != null) {
                                byte count = (byte) player.discardCards.size();
                                for (byte j = 0; j < count; j++) {
                                    if (player.discardCards.get(j) != null) {
                                        player.discardCards.get(j).reset();
                                    }
                                }
                                player.discardCards.clear();
                                player.discardCards = null;
                            }
                            desk.seatGroups[i] = null;
                        }
                    }
                    desk.seatGroups = null;
                }
                if (desk.liangBitmap != null && !desk.liangBitmap.isRecycled()) {
                    desk.liangBitmap.recycle();
                }
                if (desk.tileResIds != null) {
                    byte count = (byte) desk.tileResIds.length;
                    for (byte i = 0; i < count; i++) {
                        desk.tileResIds[i] = 0;
                    }
                    desk.tileResIds = null;
                }
                if (desk.seatPositions != null) {
                    // This loop expects exactly three seatPositions entries.
                    for (byte i = 0; i < 3; i++) {
                        desk.seatPositions[i].x = 0;
                        desk.seatPositions[i].y = 0;
                        desk.seatPositions[i] = null;
                    }
                    desk.seatPositions = null;
                }
                if (desk.seatOffsets != null) {
                    for (byte i = 0; i < 3; i++) {
                        desk.seatOffsets[i] = 0;
                    }
                }
                if (desk.diceBitmaps != null) {
                    byte count = (byte) desk.diceBitmaps.length;
                    for (byte i = 0; i < count; i++) {
                        if (desk.diceBitmaps[i] != null && !desk.diceBitmaps[i].isRecycled()) {
                            desk.diceBitmaps[i].recycle();
                            desk.diceBitmaps[i] = null;
                        }
                    }
                    desk.diceBitmaps = null;
                }
                if (desk.diceAnimBitmaps != null) {
                    byte count = (byte) desk.diceAnimBitmaps.length;
                    for (byte i = 0; i < count; i++) {
                        if (desk.diceAnimBitmaps[i] != null && !desk.diceAnimBitmaps[i].isRecycled()) {
                            desk.diceAnimBitmaps[i].recycle();
                            desk.diceAnimBitmaps[i] = null;
                        }
                    }
                    desk.diceAnimBitmaps = null;
                }
                if (desk.wallCards != null) {
                    short count = (short) desk.wallCards.length;
                    for (short i = 0; i < count; i++) {
                        if (desk.wallCards[i] != null) {
                            desk.wallCards[i].resId = 0;
                            desk.wallCards[i] = null;
                        }
                    }
                    desk.wallCards = null;
                }
                if (desk.ruleBoard != null) {
                    desk.ruleBoard.resId = 0;
                    desk.ruleBoard = null;
                }
                if (desk.gangToast != null) {
                    desk.gangToast.resId = 0;
                    desk.gangToast = null;
                }
                if (desk.pengToast != null) {
                    desk.pengToast.resId = 0;
                    desk.pengToast = null;
                }
                if (desk.extraToast != null) {
                    desk.extraToast.resId = 0;
                    desk.extraToast = null;
                }
                if (desk.liangToast != null) {
                    desk.liangToast.resId = 0;
                    desk.liangToast = null;
                }
                if (desk.piaoToast != null) {
                    desk.piaoToast.resId = 0;
                    desk.piaoToast = null;
                }
                if (desk.guideBitmap != null && !desk.guideBitmap.isRecycled()) {
                    desk.guideBitmap.recycle();
                    desk.guideBitmap = null;
                }
                if (desk.guideBitmap0 != null && !desk.guideBitmap0.isRecycled()) {
                    desk.guideBitmap0.recycle();
                    desk.guideBitmap0 = null;
                }
                if (desk.gameBgCard != null) {
                    desk.gameBgCard.resId = 0;
                    desk.gameBgCard = null;
                }
                if (desk.scaleMatrix != null) {
                    desk.scaleMatrix = null;
                }
                if (desk.suitChars != null) {
                    desk.suitChars = null;
                }
                if (desk.suitWidths != null) {
                    desk.suitWidths = null;
                }
                if (desk.seatScores != null) {
                    desk.seatScores = null;
                }
                if (desk.seatTotals != null) {
                    desk.seatTotals = null;
                }
                if (desk.scoreTable != null) {
                    desk.scoreTable = null;
                }
                if (desk.buttons != null) {
                    byte count = (byte) desk.buttons.size();
                    for (byte i = 0; i < count; i++) {
                        if (desk.buttons.get(i) != null) {
                            desk.buttons.get(i).recycle2();
                        }
                    }
                    desk.buttons.clear();
                    desk.buttons = null;
                }
                if (desk.countdownTile != null) {
                    desk.countdownTile.reset();
                    desk.countdownTile = null;
                }
                if (desk.piaoBitmap != null && !desk.piaoBitmap.isRecycled()) {
                    desk.piaoBitmap.recycle();
                    desk.piaoBitmap = null;
                }
                if (desk.piaoFlags != null) {
                    desk.piaoFlags = null;
                }
                if (desk.readyCards != null) {
                    byte count = (byte) desk.readyCards.length;
                    for (byte i = 0; i < count; i++) {
                        if (desk.readyCards[i] != null) {
                            desk.readyCards[i].resId = 0;
                            desk.readyCards[i] = null;
                        }
                    }
                    desk.readyCards = null;
                }
                if (desk.message != null) {
                    desk.message = null;
                }
                if (desk.gangPanel != null) {
                    ImageInfo gangPanel = desk.gangPanel;
                    if (gangPanel.image != null && !gangPanel.image.isRecycled()) {
                        gangPanel.image.recycle();
                        gangPanel.image = null;
                    }
                    if (gangPanel.items != null) {
                        byte count = (byte) gangPanel.items.size();
                        for (byte i = 0; i < count; i++) {
                            if (gangPanel.items.get(i) != null) {
                                gangPanel.items.get(i).reset();
                            }
                        }
                        gangPanel.items.clear();
                        gangPanel.items = null;
                    }
                    desk.gangPanel = null;
                }
                if (desk.showTimePanel != null) {
                    SpriteFrame timePanel = desk.showTimePanel;
                    if (timePanel.bitmap != null && !timePanel.bitmap.isRecycled()) {
                        timePanel.bitmap.recycle();
                        timePanel.bitmap = null;
                    }
                    desk.showTimePanel = null;
                }
                if (desk.outBar != null) {
                    FrameAnimation outBar = desk.outBar;
                    if (outBar.frameIds != null) {
                        for (byte i = 0; i < outBar.frameCount; i++) {
                            outBar.frameIds[i] = 0;
                        }
                        outBar.frameIds = null;
                    }
                    desk.outBar = null;
                }
                if (desk.liangButton != null) {
                    desk.liangButton = null;
                }
                if (desk.pengButton != null) {
                    desk.pengButton = null;
                }
                if (desk.gangButton != null) {
                    desk.gangButton = null;
                }
                if (desk.huButton != null) {
                    desk.huButton = null;
                }
                if (desk.guoButton != null) {
                    desk.guoButton = null;
                }
                if (desk.beginButton != null) {
                    desk.beginButton = null;
                }
                if (desk.continueButton != null) {
                    desk.continueButton = null;
                }
                if (desk.piaoButton != null) {
                    desk.piaoButton = null;
                }
                if (desk.passButton != null) {
                    desk.passButton = null;
                }
                if (desk.backButton != null) {
                    desk.backButton = null;
                }
                // BitmapCache is emptied after every DeskScene bitmap reference has been dropped.
                com.brivinex.game.BitmapCache.getInstance().recycleAll();
                this.state = null;
            }

            // The lottery panel and the match and goods singletons are released last, after the
            // desk's own state.
            com.zentafen.LotteryButtonPanel.getInstance(null, null, null, null).destroy();
            if (this.context != null) {
                this.context = null;
            }

            com.zentafen.MatchController.getInstance().dismissPrizeHelp();
            com.zentafen.MatchGoodOperator.getInstance().release();
            com.zentafen.MatchOperator.getInstance().release();
        } catch (Exception exception) {
            Logger.log("Exception in destroyDesk err:" + exception.toString());
        }
    }
}
