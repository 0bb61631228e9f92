/*
 * Builds and resets the on-screen state of a three-seat mahjong table: loaded bitmaps, positioned
 * sprites for each seat's hand, discard pile, melds and wall, plus the action and menu buttons.
 * The constructor loads bitmaps first, then lays out seats, the ready markers, the wall, the
 * buttons and the gang panel from one MahjongLayout, and exposes the results as public fields.
 * reInit returns the table to its pre-deal state between rounds by repositioning and hiding the
 * same sprite objects instead of creating new ones, and then empties the shared BitmapCache. Dice
 * bitmaps, the andao panel and the piao buttons are handled apart from this, through
 * loadDice/releaseDice, initAndaoPanel and addPiaoButtons/removePiaoButtons.
 */
package com.solsalix;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;

import com.game.FrameAnimation;
import com.game.RoundScoreSlot;
import com.game.MahjongLayout;
import com.game.Sprite;
import com.game.SpriteFrame;
import com.ixvevel.Header2;
import com.ixvevel.TableInfo;
import com.ui.BaseButton;
import com.brivinex.game.BitmapCache;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.GameConfig;
import com.brivinex.game.GameType;
import com.brivinex.game.Logger;

import java.util.ArrayList;
import java.util.List;

public final class DeskScene {
	public long startTime;
	public Bitmap tileBackBitmap;
	public Bitmap guideBitmap;
	public Bitmap guideBitmap0;
	public Bitmap frameBitmap;
	public Bitmap andaoFrameBitmap1;
	public Bitmap inHandBitmap;
	public TableInfo[] seatGroups;
	public ImageInfo gangPanel;
	public short[][] scoreTable;
	public int[] handTypes;
	public byte actionType;
	public long lastTimeShown;
	public short[] pengValues;
	public boolean andaoRequested;
	public BitmapHolder andaoPanel;
	public boolean andaoShown;
	public short[] discardValues;
	public short[][] gangValues;
	public Sprite gameBgCard;
	/**
	 * Built once in initBitmaps from GameConfig.scaleX and scaleY; reInit leaves it as it is.
	 */
	public Matrix scaleMatrix;
	public byte actionState;
	public BaseButton piaoButton;
	public BaseButton passButton;
	public short tileCount;
	public long elapsedTime;
	public long endTime;
	public int turnCount;
	/**
	 * Nothing in this class assigns it; reInit recycles it and sets it to null when it holds a
	 * live bitmap.
	 */
	Bitmap cacheBitmap;
	/**
	 * Animation built once in initBitmaps from the three out drawables; reInit keeps it.
	 */
	public FrameAnimation outBar;
	/**
	 * Only a temporary input to outBar: initBitmaps sets it back to null right after building the
	 * animation.
	 */
	public int[] outBitmapIds;
	/**
	 * Starts at 1 and reInit sets it back to 1.
	 */
	public byte statusFlag = 1;
	/**
	 * Drawable per seat for hand tiles, indexed 0 to 2; seat 2 uses the player3 drawable, and
	 * every hand tile of a seat copies its seat's entry.
	 */
	public int[] handinBitmapIds = new int[3];
	/**
	 * Holds the width (x) and height (y) given to every hand tile of a seat, not a position; seat
	 * 0 always stays 0 by 0, and seats 1 and 2 get 22 by 39 only when GameConfig.mode is 1.
	 */
	public Point[] handinOffsets = new Point[3];
	/**
	 * Tile-back drawable per seat; mode 1 selects the sback set, and any other mode the back set.
	 */
	public int[] backBitmapIds = new int[3];
	/**
	 * Six face bitmaps, one per die value in dice_1 to dice_6 order, filled by loadDice and
	 * cleared by releaseDice.
	 */
	public Bitmap[] diceBitmaps = new Bitmap[6];
	/**
	 * Ten roll-animation frames in dice_anim1 to dice_anim10 order, with the same load and release
	 * as diceBitmaps.
	 */
	public Bitmap[] diceAnimBitmaps = new Bitmap[10];
	/**
	 * loadDice sets this to true both when loading succeeds and when it throws.
	 */
	public boolean diceLoaded = false;
	public short drawIndex = 0;
	public short selectedSlot = 0;
	public short selectedRow = 0;
	public short frontWallIndex = 0;
	// wall tiles: 0-21 seat 0, 22-41 seat 1, 42-63 seat 2, 64-83 seat 3
	public Sprite[] wallCards = new Sprite[84];
	public boolean flagT = false;
	public boolean dealt = false;
	public boolean flagR = false;
	public boolean drawing = false;
	public boolean flagV = false;
	public boolean pengAvailable = false;
	public boolean gangAvailable = false;
	public boolean firstRound = false;
	public boolean huAvailable = false;
	public boolean liangAvailable = false;
	public boolean guoAvailable = false;
	public boolean gameStarted = false;
	public boolean inBackground = false;
	public boolean showResult = false;
	public boolean showScore = false;
	public boolean showGangToast = false;
	public boolean showPengToast = false;
	public boolean showExtraToast = false;
	public boolean showLiangToast = false;
	public boolean showPiaoToast = false;
	/**
	 * -1 means no selection; reInit sets it back to -1.
	 */
	public byte selectedIndex = -1;
	public boolean touchLocked = false;
	public boolean canPlay = true;
	public char[] suitChars = {'o', 'l', 'r', 'r'};
	public short[] suitWidths = {900, 300, 700, 700};
	// 存储所有按钮
	public List<BaseButton> buttons = new ArrayList<>();
	public byte pengTileIndex = -1;
	public byte gangTileIndex = -1;
	public byte huTileIndex = -1;
	public byte liangTileIndex = -1;
	public short pendingValue = -1;
	public byte pendingSeat = 0;
	public byte pendingKind = 0;
	public byte pendingTile = 0;
	public short lastX = 0;
	public short lastY = 0;
	public String message = null;
	public boolean hasMessage = false;
	/**
	 * Four ready markers: indexes 0 to 2 follow seats 0 to 2, and index 3 is a second position
	 * taken from seat 2's ReadyLeftAgain/ReadyTopAgain layout values.
	 */
	public Sprite[] readyCards = new Sprite[4];
	public int roundNumber = 1;
	public byte dealerSeat = 0;
	public boolean needsRefresh = false;
	public byte currentPlayer = 0;
	public boolean restarted = false;
	/**
	 * One short per seat; reInit zeroes all three.
	 */
	public short[] seatScores = new short[3];
	/**
	 * Zeroed by reInit together with seatScores.
	 */
	public short[] seatTotals = new short[3];
	public boolean tileClicked = false;
	private Context context;
	private Resources resources;
	/**
	 * Top-left corner of the first action button, copied from the layout's chi fields; tileSpacing
	 * is the gap placed between neighbouring buttons.
	 */
	public short baseX;
	public short baseY;
	public short tileSpacing;
	public Header2 countdownTile;
	Sprite ruleBoard;
	public Sprite gangToast;
	public Sprite pengToast;
	public Sprite extraToast;
	public Sprite liangToast;
	public Sprite piaoToast;
	public SpriteFrame showTimePanel;
	/**
	 * Ids passed to BaseButton are liang 1, peng 2, gang 3, hu 4, guo 5, begin 6, continue 7, back
	 * 8, piao 9 and pass 10.
	 */
	public BaseButton pengButton;// 碰
	public BaseButton liangButton;// 亮
	public BaseButton gangButton;// 杠
	public BaseButton huButton;// 胡
	public BaseButton guoButton;// 过
	public BaseButton beginButton;
	public BaseButton continueButton;
	public BaseButton backButton;
	// 绘制和流程标志
	public boolean flagA, flagB, flagC, flagD, flagJ, flagK, flagS, flagU, flagW, flagX, flagY, flagZ;
	public boolean gameOver;
	// 轮到自己出牌
	public boolean waiting;
	// 亮倒后手牌明示
	public boolean inHandVisible;
	// 最后出牌的方向, -1 不显示
	public byte lastDiscard = -1;
	// 庄家服务器座位号
	public byte sideState;
	// 1 从前墙摸牌, 2 从后墙摸牌
	public byte tickCount;
	// 胡牌座位位
	public byte pendingScore;
	// 骰子值
	public int seatIndex;
	public long resultTime;
	public Bitmap liangBitmap;
	public Bitmap piaoBitmap;
	/**
	 * One byte per seat; reInit swaps in a new zeroed array instead of clearing this one.
	 */
	public byte[] piaoFlags = new byte[3];
	// 暗倒选中的牌: 4 个牌值和个数
	public short[] pendingValues;
	public int[] tileResIds;
	public Point[] seatPositions;
	public short[] seatOffsets;

	/**
	 * The order of steps matters: initBitmaps must run before initSeats, because initSeats reads
	 * handinOffsets and handinBitmapIds to size each hand tile, and those Point objects exist only
	 * after initBitmaps creates them.
	 */
	public DeskScene(Context context, MahjongLayout layout) {
		this.context = context;
		resources = this.context.getResources();
		BitmapCache.getInstance();
		// Gives the shared bitmap cache this context's resources; reInit later empties that cache
		// with recycleAll.
		BitmapCache.setResources(resources);
		// Every action button is placed from these three values, so a layout change moves the
		// whole row.
		baseX = layout.chiLeft;
		baseY = layout.chiTop;
		tileSpacing = layout.chiDistance;
		if (countdownTile == null) {
			countdownTile = new Header2((short) 640, (short) 300);
		}
		if (ruleBoard == null) {
			ruleBoard = new Sprite(layout.ruleLeft, layout.ruleTop, 0);
		}
		// The rule board's size and drawable are set on every construction, outside the null check
		// above.
		ruleBoard.width = layout.ruleBoardWidth;
		ruleBoard.height = layout.ruleBoardHeight;
		ruleBoard.resId = R.drawable.brivinex;
		if (gangToast == null) {
			gangToast = new Sprite((short) 0, (short) 0, 0);
			gangToast.resId = R.drawable.gang;
		}
		if (pengToast == null) {
			pengToast = new Sprite((short) 0, (short) 0, 0);
			pengToast.resId = R.drawable.peng;
		}
		if (extraToast == null) {
			extraToast = new Sprite((short) 0, (short) 0, 0);
			extraToast.resId = R.drawable.hu;
		}
		if (liangToast == null) {
			liangToast = new Sprite((short) 0, (short) 0, 0);
			liangToast.resId = R.drawable.liang;
		}
		// The piao sprite is created only for the piao game type, so piaoToast stays null in
		// every other mode.
		if (GameType.GAMEKAWUXING_PIAO == GameConfig.gameType && piaoToast == null) {
			piaoToast = new Sprite((short) 0, (short) 0, 0);
			piaoToast.resId = R.drawable.piao;
		}
		initBitmaps();
		initSeats(layout);
		if (showTimePanel == null) {
			showTimePanel = new SpriteFrame();
		}
		// frameWidth and frameHeight take the layout's showNum values, which are not named as
		// sizes but are what the panel receives here.
		showTimePanel.bitmap = BitmapLoader.load(resources, R.drawable.showtime_bg);
		showTimePanel.x = layout.showTimeLeft;
		showTimePanel.y = layout.showTimeTop;
		showTimePanel.frameWidth = layout.showNumLeft;
		showTimePanel.frameHeight = layout.showNumTop;
		// initWalls also fills readyCards, so it has to run before any code that reads those
		// markers.
		initWalls(layout);

		Bitmap pengDisableBitmap = BitmapLoader.load(resources, R.drawable.peng_disable);
		Bitmap pengNormalBitmap = BitmapLoader.load(resources, R.drawable.peng_normal);
		Bitmap pengPressBitmap = BitmapLoader.load(resources, R.drawable.peng_press);
		// The peng button alone gets its own pressed bitmap; the liang, gang, hu and guo buttons
		// reuse their normal bitmap for the pressed state.
		pengButton = new BaseButton(baseX, baseY, (short) 2, pengNormalBitmap, pengPressBitmap, pengDisableBitmap);
		buttons.add(pengButton);
		// The peng bitmap's width sets the horizontal step for every later action button, so all
		// of them assume that width; each step is width plus tileSpacing.
		short width = (short) pengNormalBitmap.getWidth();

		Bitmap liangDisableBitmap = BitmapLoader.load(resources, R.drawable.liang_disable);
		Bitmap liangNormalBitmap = BitmapLoader.load(resources, R.drawable.liang_normal);
		// Liang sits two steps right of peng, for example baseX 100, spacing 10 and width 80 give
		// x = 100 + 90 * 2 = 280, while gang takes the first step at 190.
		liangButton = new BaseButton((short) (baseX + (tileSpacing + width) * 2), baseY, (short) 1,
				liangNormalBitmap, liangNormalBitmap, liangDisableBitmap);
		buttons.add(liangButton);

		Bitmap gangDisableBitmap = BitmapLoader.load(resources, R.drawable.gang_disable);
		Bitmap gangNormalBitmap = BitmapLoader.load(resources, R.drawable.gang_normal);
		// Gang fills the first slot to the right of peng, at step 1.
		gangButton = new BaseButton((short) (baseX + tileSpacing + width), baseY, (short) 3,
				gangNormalBitmap, gangNormalBitmap, gangDisableBitmap);
		buttons.add(gangButton);

		Bitmap huDisableBitmap = BitmapLoader.load(resources, R.drawable.hu_disable);
		Bitmap huNormalBitmap = BitmapLoader.load(resources, R.drawable.hu_normal);
		// Hu fills step 3 and guo step 4, which leaves the row in the order peng, gang, liang, hu,
		// guo.
		huButton = new BaseButton((short) (baseX + (tileSpacing + width) * 3), baseY, (short) 4,
				huNormalBitmap, huNormalBitmap, huDisableBitmap);
		buttons.add(huButton);

		Bitmap guoDisableBitmap = BitmapLoader.load(resources, R.drawable.guo_disable);
		Bitmap guoNormalBitmap = BitmapLoader.load(resources, R.drawable.guo_normal);
		guoButton = new BaseButton((short) (baseX + (tileSpacing + width) * 4), baseY, (short) 5,
				guoNormalBitmap, guoNormalBitmap, guoDisableBitmap);
		buttons.add(guoButton);

		Bitmap beginNormalBitmap = BitmapLoader.load(resources, R.drawable.begin_normal, 189, 95);
		Bitmap beginPressBitmap = BitmapLoader.load(resources, R.drawable.begin_press, 189, 95);
		// Begin and continue share the same fixed spot at 420, 310, so only one of them should be
		// visible at a time; the constructor shows begin and leaves continue at BaseButton's
		// default.
		beginButton = new BaseButton(420.0F, 310.0F, (short) 6, beginNormalBitmap, beginPressBitmap, beginNormalBitmap);
		buttons.add(beginButton);

		Bitmap continueNormalBitmap = BitmapLoader.load(resources, R.drawable.continue_normal, 189, 95);
		Bitmap continuePressBitmap = BitmapLoader.load(resources, R.drawable.continue_press, 189, 95);
		// These coordinates are fixed numbers and do not come from the layout.
		continueButton = new BaseButton(420.0F, 310.0F, (short) 7, continueNormalBitmap, continuePressBitmap,
				continueNormalBitmap);
		buttons.add(continueButton);

		Bitmap backNormalBitmap = BitmapLoader.load(resources, R.drawable.back_normal, 189, 95);
		Bitmap backPressBitmap = BitmapLoader.load(resources, R.drawable.back_press, 189, 95);
		// Back sits to the right of begin, at 740, 310.
		backButton = new BaseButton(740.0F, 310.0F, (short) 8, backNormalBitmap, backPressBitmap, backNormalBitmap);
		buttons.add(backButton);

		// A freshly built scene starts as the first round with begin and back showing.
		firstRound = true;
		flagY = true;
		beginButton.setVisible(true);
		backButton.setVisible(true);
		// initGangPanel runs last and needs nothing built by the steps before it.
		initGangPanel(layout);
	}

	/**
	 * Creates the seat info objects only once; later calls would keep them but still append new
	 * sprites to their lists.
	 */
	private void initSeats(MahjongLayout layout) {
		if (seatGroups == null) {
			seatGroups = new TableInfo[3];
			for (byte i = 0; i < 3; i++) {
				seatGroups[i] = new TableInfo();
			}
		}
		// The score and rounds fields of each seat receive the info panel's left and top
		// coordinates.
		seatGroups[0].score = layout.player0InfoLeft;
		seatGroups[0].rounds = layout.player0InfoTop;
		seatGroups[1].score = layout.player1InfoLeft;
		seatGroups[1].rounds = layout.player1InfoTop;
		seatGroups[2].score = layout.player2InfoLeft;
		seatGroups[2].rounds = layout.player2InfoTop;

		for (byte i = 0; i < 14; i++) {
			// Lays 14 hand tiles per seat: seat 0 runs rightward, seat 1 moves left and down, and
			// seat 2 moves left and up. For example, seat 1's tile 3 sits at x = left - xwidth * 3
			// and y = top + yheight * 3.
			Header2 hand0 = new Header2((short) (layout.player0MjInhandLeft + layout.player0MjInhandWidth * i),
					layout.player0MjInhandTop);
			hand0.visible = false;
			// A tile takes its size from handinOffsets, so seat 0 hand tiles start 0 by 0 in every
			// mode.
			hand0.width = (short) handinOffsets[0].x;
			hand0.height = (short) handinOffsets[0].y;
			hand0.resId = handinBitmapIds[0];
			seatGroups[0].handCards.add(hand0);
			Header2 hand1 = new Header2((short) (layout.player1MjInhandLeft - layout.player1MjInhandXwidth * i),
					(short) (layout.player1MjInhandTop + layout.player1MjInhandYheight * i));
			hand1.visible = false;
			hand1.width = (short) handinOffsets[1].x;
			hand1.height = (short) handinOffsets[1].y;
			hand1.resId = handinBitmapIds[1];
			seatGroups[1].handCards.add(hand1);
			Header2 hand2 = new Header2((short) (layout.player2MjInhandLeft - layout.player2MjInhandXwidth * i),
					(short) (layout.player2MjInhandTop - layout.player2MjInhandYheight * i));
			hand2.visible = false;
			hand2.width = (short) handinOffsets[2].x;
			hand2.height = (short) handinOffsets[2].y;
			hand2.resId = handinBitmapIds[2];
			seatGroups[2].handCards.add(hand2);
		}

		// discarded tiles are laid out in rows of 7
		for (byte i = 0; i < 34; i++) {
			// Seat 0's pile grows rightward within a row and upward row by row. For example, tile
			// 9 falls in column 2, row 1, at x = left + width * 2 and y = top - height.
			Header2 pile0 = new Header2((short) (layout.player0MjOuthandLeft + layout.player0MjOuthandWidth * (i % 7)),
					(short) (layout.player0MjOuthandTop - layout.player0MjOuthandHeight * (i / 7)));
			pile0.visible = false;
			seatGroups[0].pileCards.add(pile0);
			// Seat 1's column index moves the tile left and down, and its row index shifts it
			// right by one OuthandWidth.
			Header2 pile1 = new Header2((short) (layout.player1MjOuthandLeft - layout.player1MjOuthandXwidth * (i % 7)
					+ layout.player1MjOuthandWidth * (i / 7)),
					(short) (layout.player1MjOuthandTop + layout.player1MjOuthandYheight * (i % 7)));
			pile1.visible = false;
			seatGroups[1].pileCards.add(pile1);
			// Seat 2's column index moves the tile left and up, and each row shifts it left by one
			// OuthandWidth.
			Header2 pile2 = new Header2((short) (layout.player2MjOuthandLeft - layout.player2MjOuthandXwidth * (i % 7)
					- layout.player2MjOuthandWidth * (i / 7)),
					(short) (layout.player2MjOuthandTop - layout.player2MjOuthandYheight * (i % 7)));
			pile2.visible = false;
			seatGroups[2].pileCards.add(pile2);
		}

		for (byte i = 0; i < 4; i++) {
			// Places four meld groups per seat. In mode 1 the extra gap scales with the screen: at
			// scaleX 1.5, round(7.5) gives 8, so group 2 lands at left + optWidth * 6 + 16. In any
			// other mode the gap is a fixed 5 pixels per group.
			short x0 = 1 == GameConfig.mode
					? (short) (layout.player0Opt1Left + layout.player0OptWidth * 3 * i
							+ Math.round(5.0F * GameConfig.scaleX) * i)
					: (short) (layout.player0Opt1Left + layout.player0OptWidth * 3 * i + i * 5);
			short y0 = layout.player0OptTop;
			DrawableGroup group0 = new DrawableGroup(x0, y0);
			seatGroups[0].discardCards.add(group0);
			short x1;
			short y1;
			// Seat 1's groups step downward by two OptHeight units each, less 1 pixel per group,
			// and rightward by OptXwidth, less a gap per group that is scaled in mode 1 or a fixed
			// 3 pixels otherwise.
			if (1 == GameConfig.mode) {
				x1 = (short) (layout.player1Opt1Left + layout.player1OptXwidth * i
						- Math.round(4.0F * GameConfig.scaleX) * i);
				y1 = (short) (layout.player1Opt1Top + layout.player1OptHeight * 2 * i - i * 1);
			} else {
				x1 = (short) (layout.player1Opt1Left + layout.player1OptXwidth * i - i * 3);
				y1 = (short) (layout.player1Opt1Top + layout.player1OptHeight * 2 * i - i * 1);
			}
			DrawableGroup group1 = new DrawableGroup(x1, y1);
			seatGroups[1].discardCards.add(group1);
			short x2;
			short y2;
			// Seat 2's groups step left and up; in mode 1 the vertical gap is round(10 * scaleY)
			// per group, and otherwise it is a fixed 10.
			if (1 == GameConfig.mode) {
				x2 = (short) (layout.player2Opt1Left - layout.player2OptXwidth * i
						- Math.round(2.0F * GameConfig.scaleX) * i);
				y2 = (short) (layout.player2Opt1Top - layout.player2OptHeight * 2 * i
						- Math.round(10.0F * GameConfig.scaleY) * i);
			} else {
				x2 = (short) (layout.player2Opt1Left - layout.player2OptXwidth * i - i * 2);
				y2 = (short) (layout.player2Opt1Top - layout.player2OptHeight * 2 * i - i * 10);
			}
			DrawableGroup group2 = new DrawableGroup(x2, y2);
			seatGroups[2].discardCards.add(group2);
		}
	}

	/**
	 * The three frame and back bitmaps load only while still null, so repeated calls keep the
	 * first ones loaded.
	 */
	private void initWalls(MahjongLayout layout) {
		if (frameBitmap == null) {
			frameBitmap = BitmapLoader.load(resources, R.drawable.andaomj_kuang);
		}
		if (andaoFrameBitmap1 == null) {
			andaoFrameBitmap1 = BitmapLoader.load(resources, R.drawable.andaomj_kuang1);
		}
		if (inHandBitmap == null) {
			inHandBitmap = BitmapLoader.load(resources, R.drawable.inhand_back);
		}
		// All four markers share the ready drawable and differ only in position.
		for (byte i = 0; i < 4; i++) {
			readyCards[i] = new Sprite((short) 0, (short) 0, R.drawable.ready);
		}
		readyCards[0].x = layout.player0ReadyLeft;
		readyCards[0].y = layout.player0ReadyTop;
		readyCards[1].x = layout.player1ReadyLeft;
		readyCards[1].y = layout.player1ReadyTop;
		readyCards[2].x = layout.player2ReadyLeft;
		readyCards[2].y = layout.player2ReadyTop;
		readyCards[3].x = layout.player2ReadyLeftAgain;
		readyCards[3].y = layout.player2ReadyTopAgain;
		// Every wall slot gets its own sprite before the anchors are set, because the loops below
		// read each anchor's x and y.
		for (short i = 0; i < 84; i++) {
			wallCards[i] = new Sprite();
		}
		// Each wall segment is anchored by its first two indexes: the odd one takes the layout's
		// Down values and the even one the Up values, and both start hidden.
		wallCards[1].x = layout.player0MjWallDownLeft;
		wallCards[1].y = layout.player0MjWallDownTop;
		wallCards[0].x = layout.player0MjWallUpLeft;
		wallCards[0].y = layout.player0MjWallUpTop;
		wallCards[0].visible = false;
		wallCards[0].resId = R.drawable.player0_wall;
		wallCards[1].visible = false;
		wallCards[1].resId = R.drawable.player0_wall;
		wallCards[23].x = layout.player1MjWallDownLeft;
		wallCards[23].y = layout.player1MjWallDownTop;
		wallCards[22].x = layout.player1MjWallUpLeft;
		wallCards[22].y = layout.player1MjWallUpTop;
		wallCards[22].visible = false;
		wallCards[22].resId = R.drawable.player1_wall;
		wallCards[23].visible = false;
		wallCards[23].resId = R.drawable.player1_wall;
		// The anchors of segment 42 to 63 come from the playerNull layout values, and those of
		// segment 64 to 83 come from player2's.
		wallCards[43].x = layout.playerNullMjWallDownLeft;
		wallCards[43].y = layout.playerNullMjWallDownTop;
		wallCards[42].x = layout.playerNullMjWallUpLeft;
		wallCards[42].y = layout.playerNullMjWallUpTop;
		wallCards[42].visible = false;
		wallCards[42].resId = R.drawable.player2_wall;
		wallCards[43].visible = false;
		wallCards[43].resId = R.drawable.player2_wall;
		wallCards[65].x = layout.player2MjWallDownLeft;
		wallCards[65].y = layout.player2MjWallDownTop;
		wallCards[64].x = layout.player2MjWallUpLeft;
		wallCards[64].y = layout.player2MjWallUpTop;
		wallCards[64].visible = false;
		wallCards[64].resId = R.drawable.player3_wall;
		wallCards[65].visible = false;
		wallCards[65].resId = R.drawable.player3_wall;
		// odd indexes follow the upper layer, even indexes the lower one
		for (byte i = 2; i < 22; i++) {
			if (i % 2 != 0) {
				// Seat 0's wall extends leftward from its anchors, two indexes per column: index 5
				// gives column 5 / 2 = 2, so x = wallCards[1].x - width * 2 at wallCards[1].y.
				wallCards[i].x = (short) (wallCards[1].x - layout.player0MjWallWidth * (i % 22 / 2));
				wallCards[i].y = wallCards[1].y;
			} else {
				wallCards[i].x = (short) (wallCards[0].x - layout.player0MjWallWidth * (i % 22 / 2));
				wallCards[i].y = wallCards[0].y;
			}
			wallCards[i].visible = false;
			wallCards[i].resId = R.drawable.player0_wall;
		}
		// This segment holds 20 slots (22 to 41) against 22 for seat 0, so its last column is (41
		// - 22) / 2 = 9.
		for (int i = 24; i < 42; i++) {
			if (i % 2 != 0) {
				// Each column steps right by Xwidth and up by Yheight from the matching anchor, so
				// the wall runs diagonally.
				wallCards[i].x = (short) (wallCards[23].x + layout.player1MjWallXwidth * ((i - 22) % 20 / 2));
				wallCards[i].y = (short) (wallCards[23].y - layout.player1MjWallYheight * ((i - 22) % 20 / 2));
			} else {
				wallCards[i].x = (short) (wallCards[22].x + layout.player1MjWallXwidth * ((i - 22) % 20 / 2));
				wallCards[i].y = (short) (wallCards[22].y - layout.player1MjWallYheight * ((i - 22) % 20 / 2));
			}
			wallCards[i].visible = false;
			wallCards[i].resId = R.drawable.player1_wall;
		}
		// This segment holds 22 slots (42 to 63) laid horizontally rightward, with its last column
		// at (63 - 42) / 2 = 10.
		for (int i = 44; i < 64; i++) {
			if (i % 2 != 0) {
				wallCards[i].x = (short) (wallCards[43].x + layout.playerNullMjWallWidth * ((i - 42) % 22 / 2));
				wallCards[i].y = wallCards[43].y;
			} else {
				wallCards[i].x = (short) (wallCards[42].x + layout.playerNullMjWallWidth * ((i - 42) % 22 / 2));
				wallCards[i].y = wallCards[42].y;
			}
			wallCards[i].visible = false;
			wallCards[i].resId = R.drawable.player2_wall;
		}
		// The last segment (64 to 83) runs diagonally right and down from its anchors, with
		// columns 0 to 9.
		for (int i = 66; i < 84; i++) {
			if (i % 2 != 0) {
				wallCards[i].x = (short) (wallCards[65].x + layout.player2MjWallXwidth * ((i - 64) % 20 / 2));
				wallCards[i].y = (short) (wallCards[65].y + layout.player2MjWallYheight * ((i - 64) % 20 / 2));
			} else {
				wallCards[i].x = (short) (wallCards[64].x + layout.player2MjWallXwidth * ((i - 64) % 20 / 2));
				wallCards[i].y = (short) (wallCards[64].y + layout.player2MjWallYheight * ((i - 64) % 20 / 2));
			}
			wallCards[i].visible = false;
			wallCards[i].resId = R.drawable.player3_wall;
		}
	}

	/**
	 * Runs only from the constructor, so the gang panel gets exactly seven slots.
	 */
	private void initGangPanel(MahjongLayout layout) {
		if (gangPanel == null) {
			gangPanel = new ImageInfo();
		}
		gangPanel.image = BitmapLoader.load(resources, R.drawable.showgang_bg);
		gangPanel.offsetX = layout.showGangFrameLeft;
		gangPanel.offsetY = layout.showGangFrameTop;
		gangPanel.frameWidth = layout.showGangFrameWidth;
		gangPanel.frameHeight = layout.showGangFrameHeight;
		gangPanel.visible = false;
		// The size is logged before any slot is added.
		Logger.log("gang.size = " + gangPanel.items.size());
		for (byte i = 0; i < 7; i++) {
			RoundScoreSlot slot;
			if (i > 0) {
				// Every slot after the first gets an extra half width: with left 100, width 40 and
				// distance 4, slot 0 sits at 100, slot 1 at 100 + 44 + 20 = 164 and slot 2 at 208.
				slot = new RoundScoreSlot((short) (layout.showGangLeft + (layout.showGangWidth + layout.showGangDistance) * i
						+ layout.showGangWidth / 2), layout.showGangTop);
			} else {
				slot = new RoundScoreSlot((short) (layout.showGangLeft + (layout.showGangWidth + layout.showGangDistance) * i),
						layout.showGangTop);
			}
			slot.visible = false;
			gangPanel.items.add(slot);
		}
	}

	/**
	 * Besides loading bitmaps, fills the per-seat hand and back tables that initSeats and reInit
	 * copy into tile sprites.
	 */
	private void initBitmaps() {
		if (gameBgCard == null) {
			gameBgCard = new Sprite((short) 0, (short) 0, R.drawable.gamebg);
		}
		if (scaleMatrix == null) {
			scaleMatrix = new Matrix();
			scaleMatrix.setScale(GameConfig.scaleX, GameConfig.scaleY);
		}
		guideBitmap = BitmapLoader.load(resources, R.drawable.guide);
		guideBitmap0 = BitmapLoader.load(resources, R.drawable.guide0);
		// The Point objects are created here, and reInit later only overwrites their fields, so
		// this method must run before either initSeats or reInit.
		for (byte i = 0; i < 3; i++) {
			handinOffsets[i] = new Point();
		}
		handinBitmapIds[0] = R.drawable.player0_handin;
		// The same mode-dependent table is set again in reInit after it zeroes these arrays; the
		// two copies must stay in step.
		if (1 == GameConfig.mode) {
			handinOffsets[1].x = 22;
			handinOffsets[1].y = 39;
			handinBitmapIds[1] = R.drawable.player1_handin;
			handinOffsets[2].x = 22;
			handinOffsets[2].y = 39;
			handinBitmapIds[2] = R.drawable.player3_handin;
		} else {
			handinBitmapIds[1] = R.drawable.player1_handin;
			handinBitmapIds[2] = R.drawable.player3_handin;
		}
		if (1 == GameConfig.mode) {
			backBitmapIds[0] = R.drawable.player0_sback;
			backBitmapIds[1] = R.drawable.player1_sback;
			backBitmapIds[2] = R.drawable.player3_sback;
		} else {
			backBitmapIds[0] = R.drawable.player0_back;
			backBitmapIds[1] = R.drawable.player1_back;
			backBitmapIds[2] = R.drawable.player3_back;
		}
		if (outBitmapIds == null) {
			outBitmapIds = new int[3];
		}
		outBitmapIds[0] = R.drawable.out1;
		outBitmapIds[1] = R.drawable.out2;
		outBitmapIds[2] = R.drawable.out1;
		// The three ids are handed to the animation, and the array is then set to null, so later
		// code sees outBitmapIds as null.
		if (outBar == null) {
			outBar = new FrameAnimation(267, outBitmapIds, (short) 0, (short) 0);
			outBitmapIds = null;
		}
		Logger.log("DeskInfo InitBitmap3");
	}

	/**
	 * Loads all six faces and ten animation frames again on each call, with no check for bitmaps
	 * already present.
	 */
	public final void loadDice() {
		try {
			diceLoaded = false;
			int[] diceIds = {R.drawable.dice_1, R.drawable.dice_2, R.drawable.dice_3, R.drawable.dice_4,
					R.drawable.dice_5, R.drawable.dice_6};
			int[] diceAnimIds = {R.drawable.dice_anim1, R.drawable.dice_anim2, R.drawable.dice_anim3,
					R.drawable.dice_anim4, R.drawable.dice_anim5, R.drawable.dice_anim6, R.drawable.dice_anim7,
					R.drawable.dice_anim8, R.drawable.dice_anim9, R.drawable.dice_anim10};
			// The loops are bounded by the field arrays, so the id arrays above must have at least
			// 6 and 10 entries.
			for (byte i = 0; i < diceBitmaps.length; i++) {
				diceBitmaps[i] = BitmapLoader.load(resources, diceIds[i]);
			}
			for (byte i = 0; i < diceAnimBitmaps.length; i++) {
				diceAnimBitmaps[i] = BitmapLoader.load(resources, diceAnimIds[i]);
			}
			diceLoaded = true;
		} catch (Exception ex) {
			// A failure stops loading partway: slots not reached keep their earlier contents, and
			// the exception is dropped without logging.
			diceLoaded = true;
		}
	}

	/**
	 * Puts the scene back to its pre-deal state, reusing every sprite created by initSeats and
	 * initWalls. Fields not named here, such as roundNumber, currentPlayer, firstRound and the
	 * toast sprites, keep their values.
	 */
	public final void reInit(MahjongLayout layout) {
		Logger.log("reInit");
		restarted = true;
		statusFlag = 1;
		turnCount = 0;
		drawIndex = 0;
		selectedSlot = 0;
		frontWallIndex = 0;
		flagT = false;
		dealt = false;
		flagR = false;
		flagV = false;
		pengAvailable = false;
		gangAvailable = false;
		actionState = 0;
		hasMessage = false;
		selectedIndex = -1;
		drawing = false;
		andaoRequested = false;
		andaoShown = false;
		gameStarted = false;
		showResult = false;
		showScore = false;
		showGangToast = false;
		showPengToast = false;
		showExtraToast = false;
		showLiangToast = false;
		showPiaoToast = false;
		flagJ = false;
		piaoFlags = new byte[3];
		pengTileIndex = -1;
		gangTileIndex = -1;
		huTileIndex = -1;
		liangTileIndex = -1;
		tileCount = 0;
		pendingValue = -1;
		pendingSeat = 0;
		lastX = 0;
		lastY = 0;
		dealerSeat = 0;
		canPlay = true;
		// The wall anchors and the loops below repeat initWalls' placement, so a layout change
		// must be made in both places.
		wallCards[1].x = layout.player0MjWallDownLeft;
		wallCards[1].y = layout.player0MjWallDownTop;
		wallCards[0].x = layout.player0MjWallUpLeft;
		wallCards[0].y = layout.player0MjWallUpTop;
		wallCards[23].x = layout.player1MjWallDownLeft;
		wallCards[23].y = layout.player1MjWallDownTop;
		wallCards[22].x = layout.player1MjWallUpLeft;
		wallCards[22].y = layout.player1MjWallUpTop;
		// Seat 2's anchors are taken from the empty-side wall values, as in initWalls.
		wallCards[43].x = layout.playerNullMjWallDownLeft;
		wallCards[43].y = layout.playerNullMjWallDownTop;
		wallCards[42].x = layout.playerNullMjWallUpLeft;
		wallCards[42].y = layout.playerNullMjWallUpTop;
		wallCards[65].x = layout.player2MjWallDownLeft;
		wallCards[65].y = layout.player2MjWallDownTop;
		wallCards[64].x = layout.player2MjWallUpLeft;
		wallCards[64].y = layout.player2MjWallUpTop;
		for (byte i = 2; i < 22; i++) {
			if (i % 2 != 0) {
				wallCards[i].x = (short) (wallCards[1].x - layout.player0MjWallWidth * (i % 22 / 2));
				wallCards[i].y = wallCards[1].y;
			} else {
				wallCards[i].x = (short) (wallCards[0].x - layout.player0MjWallWidth * (i % 22 / 2));
				wallCards[i].y = wallCards[0].y;
			}
			// Unlike in initWalls, these loops show the tiles as they place them.
			wallCards[i].visible = true;
		}
		for (int i = 24; i < 42; i++) {
			if (i % 2 != 0) {
				wallCards[i].x = (short) (wallCards[23].x + layout.player1MjWallXwidth * ((i - 22) % 20 / 2));
				wallCards[i].y = (short) (wallCards[23].y - layout.player1MjWallYheight * ((i - 22) % 20 / 2));
			} else {
				wallCards[i].x = (short) (wallCards[22].x + layout.player1MjWallXwidth * ((i - 22) % 20 / 2));
				wallCards[i].y = (short) (wallCards[22].y - layout.player1MjWallYheight * ((i - 22) % 20 / 2));
			}
			wallCards[i].visible = true;
		}
		for (int i = 44; i < 64; i++) {
			if (i % 2 != 0) {
				wallCards[i].x = (short) (wallCards[43].x + layout.playerNullMjWallWidth * ((i - 42) % 22 / 2));
				wallCards[i].y = wallCards[43].y;
			} else {
				wallCards[i].x = (short) (wallCards[42].x + layout.playerNullMjWallWidth * ((i - 42) % 22 / 2));
				wallCards[i].y = wallCards[42].y;
			}
			wallCards[i].visible = true;
		}
		for (int i = 66; i < 84; i++) {
			if (i % 2 != 0) {
				wallCards[i].x = (short) (wallCards[65].x + layout.player2MjWallXwidth * ((i - 64) % 20 / 2));
				wallCards[i].y = (short) (wallCards[65].y + layout.player2MjWallYheight * ((i - 64) % 20 / 2));
			} else {
				wallCards[i].x = (short) (wallCards[64].x + layout.player2MjWallXwidth * ((i - 64) % 20 / 2));
				wallCards[i].y = (short) (wallCards[64].y + layout.player2MjWallYheight * ((i - 64) % 20 / 2));
			}
			wallCards[i].visible = true;
		}
		// The countdown tile is hidden and its code set to 0 before it is reset.
		countdownTile.visible = false;
		countdownTile.setCode((short) 0);
		countdownTile.reset();
		// The null and isRecycled checks keep recycle from running twice on the same bitmap.
		if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
			cacheBitmap.recycle();
			cacheBitmap = null;
		}
		// Every entry of wallCards, including the tiles the loops above just made visible, is
		// hidden by the time reInit returns.
		if (wallCards != null) {
			short count = (short) wallCards.length;
			for (short i = 0; i < count; i++) {
				wallCards[i].visible = false;
			}
		}
		if (seatTotals != null) {
			for (byte i = 0; i < 3; i++) {
				seatTotals[i] = 0;
			}
		}
		// Dropping these arrays means code that reads discardValues, gangValues or pengValues
		// after reInit must handle null.
		if (discardValues != null) {
			discardValues = null;
		}
		if (gangValues != null) {
			gangValues = null;
		}
		if (pengValues != null) {
			pengValues = null;
		}
		// The panel is recycled and set to null, so the next initAndaoPanel builds a fresh one
		// instead of adding tiles to the old panel.
		if (andaoPanel != null) {
			andaoPanel.recycle();
			andaoPanel = null;
		}
		// Assumes each seat still holds the 14 hand tiles that initSeats created; fewer would
		// throw on get.
		for (byte i = 0; i < 14; i++) {
			seatGroups[0].handCards.get(i).reset();
			seatGroups[1].handCards.get(i).reset();
			seatGroups[2].handCards.get(i).reset();
		}
		// The hand tables are zeroed and then refilled with the same mode-dependent values
		// initBitmaps used.
		for (byte i = 0; i < 3; i++) {
			handinBitmapIds[i] = 0;
		}
		for (byte i = 0; i < 3; i++) {
			backBitmapIds[i] = 0;
		}
		for (byte i = 0; i < 3; i++) {
			handinOffsets[i].x = 0;
			handinOffsets[i].y = 0;
		}
		handinBitmapIds[0] = R.drawable.player0_handin;
		if (1 == GameConfig.mode) {
			handinOffsets[1].x = 22;
			handinOffsets[1].y = 39;
			handinBitmapIds[1] = R.drawable.player1_handin;
			handinOffsets[2].x = 22;
			handinOffsets[2].y = 39;
			handinBitmapIds[2] = R.drawable.player3_handin;
		} else {
			handinBitmapIds[1] = R.drawable.player1_handin;
			handinBitmapIds[2] = R.drawable.player3_handin;
		}
		if (1 == GameConfig.mode) {
			backBitmapIds[0] = R.drawable.player0_sback;
			backBitmapIds[1] = R.drawable.player1_sback;
			backBitmapIds[2] = R.drawable.player3_sback;
		} else {
			backBitmapIds[0] = R.drawable.player0_back;
			backBitmapIds[1] = R.drawable.player1_back;
			backBitmapIds[2] = R.drawable.player3_back;
		}
		// The casts rely on handCards holding only the Header2 objects that initSeats added.
		for (byte i = 0; i < 14; i++) {
			Header2 hand0 = (Header2) seatGroups[0].handCards.get(i);
			hand0.visible = false;
			hand0.x = (short) (layout.player0MjInhandLeft + layout.player0MjInhandWidth * i);
			hand0.y = layout.player0MjInhandTop;
			hand0.width = (short) handinOffsets[0].x;
			hand0.height = (short) handinOffsets[0].y;
			hand0.resId = handinBitmapIds[0];
			Header2 hand1 = (Header2) seatGroups[1].handCards.get(i);
			hand1.visible = false;
			hand1.x = (short) (layout.player1MjInhandLeft - layout.player1MjInhandXwidth * i);
			hand1.y = (short) (layout.player1MjInhandTop + layout.player1MjInhandYheight * i);
			hand1.width = (short) handinOffsets[1].x;
			hand1.height = (short) handinOffsets[1].y;
			hand1.resId = handinBitmapIds[1];
			Header2 hand2 = (Header2) seatGroups[2].handCards.get(i);
			hand2.visible = false;
			hand2.x = (short) (layout.player2MjInhandLeft - layout.player2MjInhandXwidth * i);
			hand2.y = (short) (layout.player2MjInhandTop - layout.player2MjInhandYheight * i);
			hand2.width = (short) handinOffsets[2].x;
			hand2.height = (short) handinOffsets[2].y;
			hand2.resId = handinBitmapIds[2];
		}
		seatGroups[0].handCardCount = 0;
		seatGroups[1].handCardCount = 0;
		seatGroups[2].handCardCount = 0;
		// Clearing resId along with visibility leaves each of the 34 pile slots per seat with no
		// drawable until it is used again.
		for (byte i = 0; i < 34; i++) {
			seatGroups[0].pileCards.get(i).visible = false;
			seatGroups[0].pileCards.get(i).resId = 0;
			seatGroups[1].pileCards.get(i).visible = false;
			seatGroups[1].pileCards.get(i).resId = 0;
			seatGroups[2].pileCards.get(i).visible = false;
			seatGroups[2].pileCards.get(i).resId = 0;
		}
		seatGroups[0].pileCardCount = 0;
		seatGroups[1].pileCardCount = 0;
		seatGroups[2].pileCardCount = 0;
		// All four meld groups of each seat that initSeats creates are reset here.
		for (byte i = 0; i < 4; i++) {
			seatGroups[0].discardCards.get(i).reset();
			seatGroups[1].discardCards.get(i).reset();
			seatGroups[2].discardCards.get(i).reset();
		}
		seatGroups[0].discardCardCount = 0;
		seatGroups[1].discardCardCount = 0;
		seatGroups[2].discardCardCount = 0;
		for (byte i = 0; i < 3; i++) {
			seatGroups[i].isFirst = false;
		}
		for (byte i = 0; i < 3; i++) {
			seatScores[i] = 0;
		}
		// Empties the shared cache after every sprite has been reset.
		BitmapCache.getInstance().recycleAll();
	}

	/**
	 * When a panel already exists, its bitmaps are loaded again and count more tiles are added to
	 * its children; only a null panel gets a new BitmapHolder sized by count.
	 */
	public final void initAndaoPanel(MahjongLayout layout, short count) {
		if (andaoPanel == null) {
			andaoPanel = new BitmapHolder(count);
		}
		// The background loads at a fixed 550 by 433, while the confirm and cancel images take the
		// layout's andaoOk size.
		andaoPanel.mainBitmap = BitmapLoader.load(resources, R.drawable.andao_bg, 550, 433);
		andaoPanel.overlayBitmap = BitmapLoader.load(resources, R.drawable.confirm_normal, layout.andaoOkWidth,
				layout.andaoOkHeight);
		andaoPanel.shadowBitmap = BitmapLoader.load(resources, R.drawable.cancel_normal, layout.andaoOkWidth,
				layout.andaoOkHeight);
		andaoPanel.offsetX = layout.anDaoFrameLeft;
		andaoPanel.offsetY = layout.anDaoFrameTop;
		andaoPanel.visible = false;
		// Tiles sit in one row: with left 50, width 60 and distance 5, tile 3 is at 50 + 65 * 3 =
		// 245, and all start hidden.
		for (byte i = 0; i < count; i++) {
			Header2 tile = new Header2(
					(short) (layout.anDaoMjLeft + (layout.anDaoMjWidth + layout.anDaoMjDistance) * i),
					layout.anDaoMjTop);
			tile.visible = false;
			andaoPanel.children.add(tile);
		}
	}

	/**
	 * Frees both dice arrays so loadDice can fill them again later.
	 */
	public final void releaseDice() {
		try {
			Logger.log("releaseSezi!");
			for (byte i = 0; i < diceBitmaps.length; i++) {
				// Only live bitmaps are recycled and set to null; a slot that already holds a
				// recycled bitmap keeps that reference.
				if (diceBitmaps[i] != null && !diceBitmaps[i].isRecycled()) {
					diceBitmaps[i].recycle();
					diceBitmaps[i] = null;
				}
			}
			for (byte i = 0; i < diceAnimBitmaps.length; i++) {
				if (diceAnimBitmaps[i] != null && !diceAnimBitmaps[i].isRecycled()) {
					diceAnimBitmaps[i].recycle();
					diceAnimBitmaps[i] = null;
				}
			}
		} catch (Exception ex) {
			Logger.log("Exception in releaseSezi err:" + ex.toString());
		}
	}

	/**
	 * Each call builds a new piao and pass pair, adds it to buttons and shows it;
	 * removePiaoButtons takes out only the pair these fields hold at that moment.
	 */
	public final void addPiaoButtons() {
		Bitmap piaoNormalBitmap = BitmapLoader.load(resources, R.drawable.piao_normal);
		Bitmap piaoPressBitmap = BitmapLoader.load(resources, R.drawable.piao_press);
		// Both positions are fixed, at 538, 438 and 701, 438, and do not come from the layout.
		piaoButton = new BaseButton(538.0F, 438.0F, (short) 9, piaoNormalBitmap, piaoPressBitmap, piaoNormalBitmap);
		buttons.add(piaoButton);
		Bitmap passNormalBitmap = BitmapLoader.load(resources, R.drawable.pass_normal);
		Bitmap passPressBitmap = BitmapLoader.load(resources, R.drawable.pass_press);
		passButton = new BaseButton(701.0F, 438.0F, (short) 10, passNormalBitmap, passPressBitmap, passNormalBitmap);
		buttons.add(passButton);
		piaoButton.setVisible(true);
		passButton.setVisible(true);
	}

	/**
	 * Safe to call before addPiaoButtons: removing a null reference from the list just returns
	 * false.
	 */
	public final void removePiaoButtons() {
		// The buttons are removed from the list before their fields are set to null, because
		// remove needs the references.
		buttons.remove(passButton);
		buttons.remove(piaoButton);
		// recycle2 runs only on a button that exists, and the field is then cleared so a second
		// call does nothing.
		if (piaoButton != null) {
			piaoButton.recycle2();
			piaoButton = null;
		}
		if (passButton != null) {
			passButton.recycle2();
			passButton = null;
		}
	}
}
