/*
 * Builds and restores the screen state of a tile table from a TableLayout and the AppConfig scale
 * mode: three player lanes of hand, discard and meld slots, an 84-sprite wall on four sides, five
 * action buttons, and several panels. The constructor must call loadBitmaps before initLanes,
 * because initLanes sizes hand slots from the handPoints and handinImages that loadBitmaps fills;
 * initWalls, the buttons and initGangPanel follow. Between rounds reset(layout) clears flags and
 * counters, lays the same sprite objects out again, hides them and drops per-round arrays and the
 * confirm panel. Callers drive initSpecialPanel and the loadDice/releaseDice pair separately; the
 * public fields are the state other code reads and writes.
 */
package game;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;

import com.brivinex.game.BitmapCache;
import com.solsalix.R;

import model.EffectSprite;
import match.ExplainInfo;

import com.game.Sprite;
import model.PlayerInfo;
import com.ixvevel.Header2;

import com.game.RoundScoreSlot;

import com.solsalix.BitmapHolder;
import com.solsalix.ImageInfo;
import com.solsalix.DrawableGroup;
import com.game.FrameAnimation;
import com.game.SpriteFrame;

import app.util.AppConfig;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Logger;
import app.util.TableLayout;

import com.ui.BaseButton;

import java.util.ArrayList;
import java.util.List;

public final class GameTable {
	public ReviveManager animator;
	public long startTime;
	public long timeStamp;
	public long lastTime;
	private Resources resources;
	/**
	 * Two frames loaded by loadBitmaps; the field is set to null once outAnimation has been built
	 * from it, so after the constructor it holds nothing.
	 */
	public Bitmap[] outBitmaps;
	public FrameAnimation outAnimation;
	public Header2 outTile;
	public EffectSprite[] effectSprites;
	/**
	 * Four runs of wall stacks: 0–21 and 42–63 hold 22 sprites each, 22–41 and 64–83 hold 20 each.
	 * Within a run an even index is the upper sprite of a stack and the next odd index the lower
	 * one.
	 */
	public Sprite[] wallSprites = new Sprite[84];
	/**
	 * Three entries matching the player0, player1 and player2 layout fields; initLanes gives each
	 * 14 hand slots, 34 discard slots and 4 meld groups, and reset relies on exactly those indices
	 * existing.
	 */
	public PlayerInfo[] lanes;
	public boolean isGameOver;
	public boolean isDrawn;
	public boolean canHu;
	public boolean isRiichi;
	public boolean isWaiting;
	public boolean isDiscarding;
	public boolean isAnimating;
	public boolean isLocked;
	public boolean isHidden;
	public boolean isSelected;
	public boolean isFlipped;
	public boolean isRobbing;
	public boolean isDealing;
	public byte discardFlag;
	public Bitmap directArrow, directArrowSelf, handinBitmap, andaoFrame1Bitmap, inhandBackBitmap;
	public Sprite backgroundSprite, chatFrameSprite;
	Sprite backgroundFrame;
	public BaseButton pengButton, signUpButton, liangButton, gangButton, huButton, guoButton, signUpPressButton;
	public BitmapHolder confirmPanel;
	public SpriteFrame showtimePanel;
	public ImageInfo showGang;
	public ExplainInfo explainInfo;
	/**
	 * handinImages, handPoints and backImages are indexed by lane 0–2; a handPoints entry's x and
	 * y serve as the width and height of that lane's hand slots.
	 */
	public int[] handinImages = new int[3];
	public Point[] handPoints = new Point[3];
	public Bitmap[] diceBitmaps = new Bitmap[6];
	public Bitmap[] diceAnimBitmaps = new Bitmap[10];
	/**
	 * Set to false when loadDice starts and to true when it stops, even if an exception ended
	 * loading early; releaseDice leaves it unchanged.
	 */
	public boolean diceLoaded = false;
	/**
	 * Starts as four bytes, but reset sets it to null.
	 */
	public byte[] tileBuffer = new byte[4];
	public int[] backImages = new int[3];
	public short[][] handTiles, discardTiles, meldTiles;	
	/**
	 * scoreBoard and seatScores hold one value per lane and are zeroed by reset; dealCounts is set
	 * to null there.
	 */
	public short[] scoreBoard = new short[3], seatScores = new short[3], dealCounts;
	public short[] tileScores;
	public Bitmap tempBitmap;
	public short startX, startY;
	public short tileSpacing;
	public char[] suitCodes = {'o', 'l', 'r', 'r'}; 
	public short[] suitWidths = {900, 300, 700, 700};
	/**
	 * Holds the five action buttons in the order peng, liang, gang, hu, guo, which is not their
	 * left-to-right order on screen; the two sign-up buttons are never added.
	 */
	public List buttons = new ArrayList<>();
	public String[] menuTitles = new String[3];
	private Context context;
	/**
	 * Starts at 1, and reset restores it to 1.
	 */
	public byte currentTurn = 1;
	public short frontIndex = 0, backIndex = 0, cursorZ = 0, scrollOffset = 0;
	public byte discardCount = 0;
	public String playerNameA = null;
	public boolean isAutoHu = true;
	public List chatMessages = new ArrayList<>();
	public boolean showTips = true, showHints = true, isNetworkGame = false;
	public String title = "", subtitle = "", nickName="", avatarUrl="";
	public boolean isWinning = false, isFinished = false;
	public boolean isReady = true, isSpectating = false, isAutoPlay = false, isSorted = false, isPlaying=false;
	public int roundNumber = 0;
	/**
	 * -1 in these fields is the initial and reset value; reset sets all of them back to their
	 * initial values except pressIndex, which it sets to 0.
	 */
	public short selectedIndex = -1, pendingScore;
	public byte hoverIndex = -1, pressIndex = -1, tileIndexA = -1, tileIndexB = -1, tileIndexC = -1, tileIndexD = -1, lastIndex = -1, 
			dealerSeat, seatIndex, gangSpacing = 0, gangIndex = 0, gangOrigin = 0;
	public short gangY = 0;
	public boolean isGangPending=false, isTrial=false;
	public Matrix scaleMatrix;
	// 手牌背面, 侧面
	public Bitmap backBitmap, sideBitmap;
	// 出牌动画显示中
	public boolean showOutCard = false;
	// 方向箭头指向的座位, -1 不显示
	public byte directSeat = -1;
	// 杠的一组面子: 高 4 位座位, 低 4 位序号; -1 无
	public byte kongMeldRef = -1;
	public byte selectedTileIndex = -1;
	// 选择杠牌的方式中, 选中的序号; -1 无
	public byte selectGang = -1;
	public short selectButton = -1;
	public boolean gangFlag = false, isIdle = false, skipReset = false;
	// 比赛中 (10-7 / 10-11 比赛开始时置上, 1-5 比赛结束时清除)
	public boolean inMatch = false;
	public String chatText, matchInfoText = "";
	public int tipstr7Num;
	public long lastTick;
	public short[][] hupaiMj;
	public short[] seatFlags, seatCounters;
	public int[] seatMarks;
	public Point[] seatPositions;

    /**
     * Every loaded bitmap and resource string comes from the Context's Resources, and the same
     * Resources object is handed to the shared BitmapCache first.
     */
    public GameTable(Context context, TableLayout layout) {
		super();
		this.context = context;
		resources = this.context.getResources();
		BitmapCache.getInstance().setResources(resources);
		// In scale mode 1, limit becomes 40 × scaleY cast to a byte: scaleY 1.5 gives 60, but
		// results above 127 wrap, so scaleY 4 gives 160, stored as -96.
		if(1 == AppConfig.mode) {
			AppConfig.limit = (byte)(4 * 10 * AppConfig.scaleY);
		}
		startX = layout.chiLeft;
		startY = layout.chiTop;
		tileSpacing = layout.chiDistance;
		if (null == outTile) {
			outTile = new Header2((short) 640, (short) 300);
		}
		if (null == backgroundFrame) {
			backgroundFrame = new Sprite(layout.ruleLeft, layout.ruleTop, 0);
		}
		backgroundFrame.width = layout.ruleBoardWidth;
		backgroundFrame.height = layout.ruleBoardHeight;
		backgroundFrame.resId = R.drawable.brivinex;
		menuTitles[0] = "排行榜";
		menuTitles[1] = "赛制";
		menuTitles[2] = "";
		
		// This local shadows the field, but it reads from the same context and so holds the same
		// object.
		Resources resources = this.context.getResources();
		if (null == explainInfo) {
			explainInfo = new ExplainInfo();
		}
		explainInfo.explainTitle = resources.getString(R.string.explainTitle);
		explainInfo.explainText = resources.getString(R.string.explainText);
		explainInfo.flowTitle = resources.getString(R.string.flowTitle);
		explainInfo.flowText = resources.getString(R.string.flowText);

		// Must run before initLanes, which dereferences handPoints[0..2]; those Point objects only
		// exist once loadBitmaps has created them.
		loadBitmaps();
		initLanes(layout);
		if (null == showtimePanel) {
			showtimePanel = new SpriteFrame();
		}
		showtimePanel.bitmap = BitmapLoader.load(resources, R.drawable.showtime_bg);
		showtimePanel.x = layout.showTimeLeft;
		showtimePanel.y = layout.showTimeTop;
		showtimePanel.frameWidth = layout.showNumLeft;
		showtimePanel.frameHeight = layout.showNumTop;				
		initWalls(layout);
		// Buttons share the row at startY, and slot k sits at startX + k × (tileSpacing + w), with
		// w taken from the peng image, so all five are spaced as if they had that width. With
		// startX 100, tileSpacing 10 and w 80: peng 100, gang 190, liang 280, hu 370, guo 460.
		Bitmap bitmap1, bitmap2;
		short w = 0;
		final Resources r=this.context.getResources();
			bitmap2 = BitmapLoader.load(r, R.drawable.peng_disable);
			bitmap1 = BitmapLoader.load(r, R.drawable.peng_normal);
			// The third argument differs per button (peng 2, liang 1, gang 3, hu 4, guo 5, sign-up
			// 32 and 33); the last three bitmaps are normal, normal, disabled.
			pengButton=new BaseButton(startX, startY, (short) 2, bitmap1, bitmap1, bitmap2);			
			buttons.add(pengButton);
			w = (short) bitmap1.getWidth();
			bitmap2 = BitmapLoader.load(r, R.drawable.liang_disable);
			bitmap1 = BitmapLoader.load(r, R.drawable.liang_normal);
			liangButton = new BaseButton((short) (startX + 2 * (tileSpacing + w)), startY, (short) 1,
					bitmap1, bitmap1, bitmap2);
			buttons.add(liangButton);
			
			bitmap2 = BitmapLoader.load(r, R.drawable.gang_disable);
			bitmap1 = BitmapLoader.load(r, R.drawable.gang_normal);
			gangButton = new BaseButton((short) (startX + (tileSpacing + w)), startY, (short) 3,
					bitmap1, bitmap1, bitmap2);				
			buttons.add(gangButton);
			
			bitmap2 = BitmapLoader.load(r, R.drawable.hu_disable);
			bitmap1 = BitmapLoader.load(r, R.drawable.hu_normal);
			huButton = new BaseButton((short) (startX + 3 * (tileSpacing + w)), startY, (short) 4,
					bitmap1, bitmap1, bitmap2);
							
			buttons.add(huButton);
			bitmap2 = BitmapLoader.load(r, R.drawable.guo_disable);
			bitmap1 = BitmapLoader.load(r, R.drawable.guo_normal);
			guoButton = new BaseButton((short) (startX + 4 * (tileSpacing + w)), startY, (short) 5,
					bitmap1, bitmap1, bitmap2);
			buttons.add(guoButton);

			// The sign-up buttons use fixed, unscaled coordinates and state 2; signUpPressButton
			// differs from signUpButton only in taking the press image as its second bitmap.
			bitmap1=BitmapLoader.load(r, R.drawable.sign_up_normal);
			bitmap2=BitmapLoader.load(r, R.drawable.sign_up_normal);
			signUpButton=new BaseButton(1022f,0f, (short) 32, bitmap1, bitmap2, bitmap1);			
			
			bitmap1=BitmapLoader.load(r, R.drawable.sign_up_normal);
			bitmap2=BitmapLoader.load(r, R.drawable.sign_up_press);
			signUpPressButton=new BaseButton(161f, 2f, (short) 33, bitmap1, bitmap2, bitmap1);
			
			signUpButton.setVisible(true);
			signUpButton.setState((byte) 2);

			signUpPressButton.setVisible(true);
			signUpPressButton.setState((byte) 2);
		
		initGangPanel(layout);
				
		animator = new ReviveManager(this.context);
	}
    
	/**
	 * Lays out each lane's slot sprites, all hidden, from per-lane layout origins and step sizes.
	 * Lane 0 runs along +x, lane 1 steps −x and +y, and lane 2 steps −x and −y.
	 */
	private void initLanes(TableLayout layout) {
		int i;
		Header2 inhand;
		// Only the lanes array is guarded against reuse; slots are appended on every call, so a
		// second call would leave duplicates beyond the indices reset walks.
		if (null == lanes) {
			lanes = new PlayerInfo[3];			
			for (i = 0; i < 3; ++i) {
					lanes[i] = new PlayerInfo();
			}
		}
		lanes[0].infoX = layout.player0InfoLeft;
		lanes[0].infoY = layout.player0InfoTop;
		lanes[1].infoX = layout.dmplayer1InfoLeft;
		lanes[1].infoY = layout.dmplayer1InfoTop;
		lanes[2].infoX = layout.dmplayer2InfoLeft;
		lanes[2].infoY = layout.dmplayer2InfoTop;
		// Slot i of lane 0 is at player0MjInhandLeft + i × player0MjInhandWidth; with left 200 and
		// width 60, slot 13 lands at 980.
		for (i = 0; i < 14; ++i) {
			inhand = new Header2((short) (layout.player0MjInhandLeft + (layout.player0MjInhandWidth * i)), layout.player0MjInhandTop);
			inhand.visible = false;
			// In mode 1, lanes 1 and 2 get 22 × 39; every other case, lane 0 always included,
			// keeps the zero size of a fresh Point.
			inhand.width = (short) handPoints[0].x;
			inhand.height = (short) handPoints[0].y;
			inhand.resId = handinImages[0];
			lanes[0].tiles.add(inhand);
			
			inhand = new Header2((short) (layout.player1MjInhandLeft - (layout.player1MjInhandXwidth * i)), (short) (layout.player1MjInhandTop + (layout.player1MjInhandYheight * i)));
			inhand.visible = false;
			inhand.width = (short) handPoints[1].x;
			inhand.height = (short) handPoints[1].y;
			inhand.resId = handinImages[1];
			lanes[1].tiles.add(inhand);
			
			inhand = new Header2((short) (layout.player2MjInhandLeft - (layout.player2MjInhandXwidth * i)), (short) (layout.player2MjInhandTop - (layout.player2MjInhandYheight * i)));
			inhand.visible = false;
			inhand.width = (short) handPoints[2].x;
			inhand.height = (short) handPoints[2].y;
			inhand.resId = handinImages[2];
			lanes[2].tiles.add(inhand);
		}
		
		// Discards fill rows of seven, column i % 7 and row i / 7; 34 slots give rows 0–4, the
		// last holding six. For lane 0, i = 15 is column 1, row 2: x = left + width and y = top −
		// 2 × height, so rows grow upward.
		for (i = 0; i < 34; ++i) {
			inhand = new Header2((short) (layout.player0MjOuthandLeft + layout.player0MjOuthandWidth * (i % 7)), (short) (layout.player0MjOuthandTop - layout.player0MjOuthandHeight * (i / 7)));
			inhand.visible = false;
			lanes[0].discards.add(inhand);
			
			// Lane 1 steps columns by −xwidth in x and +yheight in y, and each row shifts x by
			// +width; lane 2 below mirrors this with every term subtracted.
			inhand = new Header2((short) (layout.player1MjOuthandLeft - layout.player1MjOuthandXwidth * (i % 7) + layout.player1MjOuthandWidth * (i / 7)), (short) (layout.player1MjOuthandTop + layout.player1MjOuthandYheight * (i % 7)));
			inhand.visible = false;
			lanes[1].discards.add(inhand);
			
			inhand = new Header2((short) (layout.player2MjOuthandLeft - layout.player2MjOuthandXwidth * (i % 7) - layout.player2MjOuthandWidth * (i / 7)), (short) (layout.player2MjOuthandTop - layout.player2MjOuthandYheight * (i % 7)));
			inhand.visible = false;
			lanes[2].discards.add(inhand);
		}
		
		DrawableGroup meld;
		// Four meld groups per lane. Lane 0 steps three tile widths per group plus 5 px, scaled in
		// mode 1 to round(5 × scaleX). In mode 0, group 2 is at opt1Left + 6 × optWidth + 10.
		for (i = 0; i < 4; i++) {
			short xx;
			if(1 == AppConfig.mode) xx = (short)(Math.round(5.0f * AppConfig.scaleX) * i);
			else xx = (short)(5 * i);
			meld = new DrawableGroup((short) (layout.player0Opt1Left + (layout.player0OptWidth * 3 * i) + xx), layout.player0OptTop);
			lanes[0].melds.add(meld);
			
			short xx1 = 0, yy1 = 0;
			if(1 == AppConfig.mode){
				// Lane 1 groups drift left by round(4 × scaleX) px per group (3 px outside mode 1)
				// and up by 1 px each, on top of the layout step.
				xx1 = (short) -(Math.round(4.0f * AppConfig.scaleX) * i); 
				yy1 = (short) -(1 * i);
			} else{
				xx1 = (short) -(3 * i); 
				yy1 = (short) -(1 * i);
			}
			meld = new DrawableGroup((short) (layout.player1Opt1Left + layout.player1OptXwidth * i + xx1), (short) (layout.player1Opt1Top + layout.player1OptHeight * 2 * i + yy1));
			lanes[1].melds.add(meld);
			
			short xx2 = 0, yy2 = 0;
			if(1 == AppConfig.mode){
				// Lane 2 groups drift by −2 px in x and −10 px in y per group, scaled and rounded
				// in mode 1, with the layout step also subtracted.
				xx2 = (short) -(Math.round(2.0f * AppConfig.scaleX) * i); 
				yy2 = (short) -(Math.round(10.0f * AppConfig.scaleY) * i);
			} else{
				xx2 = (short) -(2 * i); 
				yy2 = (short) -(10 * i);
			}
			meld = new DrawableGroup((short) (layout.player2Opt1Left - layout.player2OptXwidth * i + xx2), (short) (layout.player2Opt1Top - layout.player2OptHeight * 2 * i + yy2));
			lanes[2].melds.add(meld);
		}		
		
	}
	
	/**
	 * Fills per-lane hand sizes, hand and back image ids, and the out-tile frames; the mode 1
	 * branches here are repeated in reset and must stay in step with it.
	 */
	private void loadBitmaps() {
		int i;
		Logger.log("initbitmap111");
		if (null == backgroundSprite) {
			backgroundSprite = new Sprite((short) 0, (short) 0, R.drawable.gamebg);			
		}
		// The matrix is built and scaled once per instance; later calls keep the first scaleX and
		// scaleY.
		if(null == scaleMatrix) {
			scaleMatrix = new Matrix();
			Logger.log("initBitmap xZoom=" + AppConfig.scaleX + " yZoom=" + AppConfig.scaleY);
			scaleMatrix.setScale(AppConfig.scaleX, AppConfig.scaleY);
		}
		
		directArrow = BitmapLoader.load(resources, R.drawable.guide);
		directArrowSelf = BitmapLoader.load(resources, R.drawable.guide0);
		
		// Fresh Points on each call; any size set earlier is dropped.
		for (i = 0; i < 3; i++) {			
			handPoints[i] = new Point();					
		}
		handinImages[0] = R.drawable.player0_handin;
		if(1==AppConfig.mode){
			handPoints[1].x = 22;
			handPoints[1].y = 39;			
			handinImages[1] = R.drawable.player1_handin;
			
			handPoints[2].x = 22;
			handPoints[2].y = 39;
			handinImages[2] = R.drawable.player3_handin;
		} else {
			handinImages[1] = R.drawable.player1_handin;			
			handinImages[2] = R.drawable.player3_handin;
		}
		
		// Mode 1 picks the sback back images, other modes the plain back images.
		if (1 == AppConfig.mode) {	
			backImages[0] = R.drawable.player0_sback;
			
			backImages[1] = R.drawable.player1_sback;
			backImages[2] = R.drawable.player3_sback;
		} else {
			backImages[0] = R.drawable.player0_back;
			backImages[1] = R.drawable.player1_back;
			backImages[2] = R.drawable.player3_back;
		}
		if (null == outBitmaps) {
			outBitmaps = new Bitmap[2];
		}
		outBitmaps[0] = BitmapLoader.load(resources, R.drawable.out1); 
		outBitmaps[1] = BitmapLoader.load(resources, R.drawable.out2);
		// The animation is built only once; on a later call outAnimation already exists, so the
		// frames just loaded stay in outBitmaps.
		if (null == outAnimation) {
			outAnimation = new FrameAnimation(outBitmaps);
			outBitmaps = null;
		}
		Logger.log("initbitmap222");
		if (null == chatFrameSprite) {
			chatFrameSprite = new Sprite((short) 0, (short) 0, R.drawable.chatkuang);			
		}	
		
	}
	
	/**
	 * Creates all 84 wall sprites, hidden. It sets four pairs of anchor stacks from the layout,
	 * then places each remaining stack by stepping from the anchor of matching parity.
	 */
	private void initWalls(TableLayout layout) {
		int i;
		// Frame and back bitmaps load only if still null, so repeat calls keep the first bitmaps,
		// unlike the sprites below, which are replaced.
		if (handinBitmap == null) {
			handinBitmap = BitmapLoader.load(resources, R.drawable.andaomj_kuang);
		}
		if (andaoFrame1Bitmap == null) {
			andaoFrame1Bitmap = BitmapLoader.load(resources, R.drawable.andaomj_kuang1);
		}
		if (backBitmap == null) {
			backBitmap = BitmapLoader.load(resources, R.drawable.inhand_back);
		}
		for (i = 0; i < 84; i++) {
			wallSprites[i] = new Sprite();
		}
		// Anchors must be set before the loops, which read their x and y; the run starts are 0/1,
		// 22/23, 42/43 and 64/65.
		wallSprites[1].x = layout.player0MjWallDownLeft;
		wallSprites[1].y = layout.player0MjWallDownTop;
		wallSprites[0].x = layout.player0MjWallUpLeft;
		wallSprites[0].y = layout.player0MjWallUpTop;
		wallSprites[0].visible = false;
		wallSprites[0].resId = R.drawable.player0_wall;
		wallSprites[1].visible = false;
		wallSprites[1].resId = R.drawable.player0_wall;
		wallSprites[23].x = layout.player1MjWallDownLeft;
		wallSprites[23].y = layout.player1MjWallDownTop;
		wallSprites[22].x = layout.player1MjWallUpLeft;
		wallSprites[22].y = layout.player1MjWallUpTop;
		wallSprites[22].visible = false;
		wallSprites[22].resId = R.drawable.player1_wall;
		wallSprites[23].visible = false;
		wallSprites[23].resId = R.drawable.player1_wall;
		wallSprites[43].x = layout.playerNullMjWallDownLeft;
		wallSprites[43].y = layout.playerNullMjWallDownTop;
		wallSprites[42].x = layout.playerNullMjWallUpLeft;
		wallSprites[42].y = layout.playerNullMjWallUpTop;
		wallSprites[42].visible = false;
		wallSprites[42].resId = R.drawable.player2_wall;
		wallSprites[43].visible = false;
		wallSprites[43].resId = R.drawable.player2_wall;	
		wallSprites[65].x = layout.player2MjWallDownLeft;
		wallSprites[65].y = layout.player2MjWallDownTop;
		wallSprites[64].x = layout.player2MjWallUpLeft;
		wallSprites[64].y = layout.player2MjWallUpTop;
		wallSprites[64].visible = false;
		wallSprites[64].resId =  R.drawable.player3_wall;
		wallSprites[65].visible = false;
		wallSprites[65].resId =  R.drawable.player3_wall;
		
		// Column is (i % 22) / 2, which equals i / 2 here. For i = 7 (odd, lower layer), x =
		// wallSprites[1].x − 3 × player0MjWallWidth at the anchor's y, so this side grows
		// leftward.
		for (i = 2; i < 22; i++) {			
			if (i % 2 != 0) {
				wallSprites[i].x = (short) (wallSprites[1].x - layout.player0MjWallWidth * ((i % 22) / 2));
				wallSprites[i].y = wallSprites[1].y;
			} else {
				wallSprites[i].x = (short) (wallSprites[0].x - layout.player0MjWallWidth * ((i % 22) / 2));
				wallSprites[i].y = wallSprites[0].y;
			}
			wallSprites[i].visible = false;
			wallSprites[i].resId = R.drawable.player0_wall;
		}
		
		// Column is ((i − 22) % 20) / 2, and the modulo never changes the value in this range. For
		// i = 27, column 2 off anchor 23: x + 2 × xwidth, y − 2 × yheight.
		for (i = 24; i < 42; i++) {
			if (i % 2 != 0) {
				wallSprites[i].x = (short) (wallSprites[23].x + layout.player1MjWallXwidth * (((i - 22) % 20) / 2));
				wallSprites[i].y = (short) (wallSprites[23].y - layout.player1MjWallYheight * (((i - 22) % 20) / 2));
			} else {
				wallSprites[i].x = (short) (wallSprites[22].x + layout.player1MjWallXwidth * (((i - 22) % 20) / 2));
				wallSprites[i].y = (short) (wallSprites[22].y - layout.player1MjWallYheight * (((i - 22) % 20) / 2));
			}
			wallSprites[i].visible = false;
			wallSprites[i].resId = R.drawable.player1_wall;
		}
		
		// Column is ((i − 42) % 22) / 2, stepping right by playerNullMjWallWidth at a fixed y;
		// these sprites use the player2_wall image.
		for (i = 44; i < 64; i++) {
			if (i % 2 != 0) {
				wallSprites[i].x = (short) (wallSprites[43].x + layout.playerNullMjWallWidth * (((i - 42) % 22) / 2));
				wallSprites[i].y = wallSprites[43].y;
			} else {
				wallSprites[i].x = (short) (wallSprites[42].x + layout.playerNullMjWallWidth * (((i - 42) % 22) / 2));
				wallSprites[i].y = wallSprites[42].y;
			}
			wallSprites[i].visible = false;
			wallSprites[i].resId =  R.drawable.player2_wall;
		}
		
		// Column is ((i − 64) % 20) / 2, and here both x and y increase per column; for i = 70,
		// column 3 off anchor 64.
		for (i = 66; i < 84; i++) {			
			if (i % 2 != 0) {
				wallSprites[i].x = (short) (wallSprites[65].x + layout.player2MjWallXwidth * (((i - 64) % 20) / 2));
				wallSprites[i].y = (short) (wallSprites[65].y + layout.player2MjWallYheight * (((i - 64) % 20) / 2));
			} else {
				wallSprites[i].x = (short) (wallSprites[64].x + layout.player2MjWallXwidth * (((i - 64) % 20) / 2));
				wallSprites[i].y = (short) (wallSprites[64].y + layout.player2MjWallYheight * (((i - 64) % 20) / 2));
			}
			wallSprites[i].visible = false;
			wallSprites[i].resId =  R.drawable.player3_wall;
		}
	}
	
	/**
	 * Builds the hidden gang panel with seven slots in one row. Slot i > 0 sits at showGangLeft +
	 * i × (width + distance) + width / 2, leaving an extra half-width gap after slot 0. With left
	 * 0, width 40 and distance 4, the slots start at 0, 64, 108, and so on.
	 */
	private void initGangPanel(TableLayout layout) {
		if (null == showGang) {
			showGang = new ImageInfo();
		}
		showGang.image = BitmapLoader.load(resources, R.drawable.showgang_bg);
		showGang.offsetX = layout.showGangFrameLeft;
		showGang.offsetY = layout.showGangFrameTop;
		showGang.frameWidth = layout.showGangFrameWidth;
		showGang.frameHeight = layout.showGangFrameHeight;
		showGang.visible = false;
		// Logs the item count before adding; slots are appended, so the panel expects to be filled
		// once.
		Logger.log("gang.size = " + showGang.items.size());
		for (byte i = 0; i < 7; ++i) {
			RoundScoreSlot dt = null;
			if (i > 0) {
				dt = 
					new RoundScoreSlot((short) (layout.showGangLeft + (layout.showGangWidth + layout.showGangDistance) * i + layout.showGangWidth / 2), layout.showGangTop);
			} else {
				dt = 
					new RoundScoreSlot((short) (layout.showGangLeft + (layout.showGangWidth + layout.showGangDistance) * i), layout.showGangTop);
			}
			dt.visible = false;
			showGang.items.add(dt);
		}
	}
	
	/**
	 * Must be called again after each reset, which recycles confirmPanel and sets it to null. The
	 * panel is created with tileCount, and tileCount hidden tile slots are appended, spaced
	 * anDaoMjWidth + anDaoMjDistance apart. If the panel already existed, its bitmaps are reloaded
	 * and the new slots follow the old ones.
	 */
	public final void initSpecialPanel(TableLayout layout, short tileCount) {		
			if (null == confirmPanel) {
				confirmPanel = new BitmapHolder(tileCount);
			}
			// The background loads at a fixed 550 × 433, while the confirm and cancel images use
			// the layout's andaoOk size.
			confirmPanel.mainBitmap = BitmapLoader.load(resources, R.drawable.andao_bg, 550, 433);
			confirmPanel.overlayBitmap = BitmapLoader.load(resources, R.drawable.confirm_normal, layout.andaoOkWidth, layout.andaoOkHeight);
			confirmPanel.shadowBitmap = BitmapLoader.load(resources, R.drawable.cancel_normal, layout.andaoOkWidth, layout.andaoOkHeight);
			confirmPanel.offsetX = layout.anDaoFrameLeft;
			confirmPanel.offsetY = layout.anDaoFrameTop;
			confirmPanel.visible = false;
			confirmPanel.offsetX = layout.anDaoFrameLeft;
			confirmPanel.offsetY = layout.anDaoFrameTop;
			confirmPanel.visible = false;
			byte i;
			for (i = 0; i < tileCount; ++i) {
				Header2 tile = new Header2((short) (layout.anDaoMjLeft + (layout.anDaoMjWidth + layout.anDaoMjDistance) * i), layout.anDaoMjTop);
				tile.visible = false;
				confirmPanel.children.add(tile);
			}			
	}
	
	/**
	 * Loads the six face images and ten animation frames in order; the local id arrays must stay
	 * as long as diceBitmaps and diceAnimBitmaps, which drive the loops.
	 */
	public final void loadDice() {
		try {
			int i;
			diceLoaded = false;
			int[] dice = {R.drawable.dice_1,R.drawable.dice_2,R.drawable.dice_3,R.drawable.dice_4,R.drawable.dice_5,R.drawable.dice_6};
			int[] dice_anim = {R.drawable.dice_anim1,R.drawable.dice_anim2,R.drawable.dice_anim3,R.drawable.dice_anim4,R.drawable.dice_anim5
					,R.drawable.dice_anim6,R.drawable.dice_anim7,R.drawable.dice_anim8,R.drawable.dice_anim9,R.drawable.dice_anim10};
			
			for (i = 0; i < diceBitmaps.length; ++i) {
				diceBitmaps[i] = BitmapLoader.load(resources, dice[i]);
			}
			for (i = 0; i < diceAnimBitmaps.length; ++i) {
				diceAnimBitmaps[i] = BitmapLoader.load(resources, dice_anim[i]);
			}
			diceLoaded = true;
		} catch (Exception ex) {
			diceLoaded = true;
		}
	}
	
	/**
	 * Recycles each dice bitmap that is present and not yet recycled, then clears its slot; slots
	 * already recycled keep their reference. loadDice must run again before the dice are drawn.
	 */
	public final void releaseDice() {
		try {
			int i;
            Logger.log("releaseSezi!");
			for (i = 0; i < diceBitmaps.length; ++i) {
				if (null != diceBitmaps[i] && !diceBitmaps[i].isRecycled()) {
					diceBitmaps[i].recycle();
					diceBitmaps[i] = null;
				}
			}
			for (i = 0; i < diceAnimBitmaps.length; ++i) {
				if (null != diceAnimBitmaps[i] && !diceAnimBitmaps[i].isRecycled()) {
					diceAnimBitmaps[i].recycle();
					diceAnimBitmaps[i] = null;
				}
			}
		} catch (Exception ex) {
			Logger.log("Exception in releaseSezi err:" + ex.toString());
		}
	}	
	
	/**
	 * Returns the table to its pre-deal state using the sprite objects built by the constructor,
	 * which must have run: it indexes 14 hand slots, 34 discard slots, 4 meld groups and all 84
	 * wall sprites per lane.
	 */
	public final void reset(TableLayout layout) {
		int i;
		Logger.log("reInit");
		isReady=true;
		currentTurn = 1;
		tileBuffer = null;
		frontIndex = 0;
		backIndex = 0;
		cursorZ = 0;
		isGameOver = false;
		isDrawn = false;
		canHu = false;
		isWaiting = false;
		isDiscarding = isAnimating = false;
		discardFlag = 0;
		lastIndex = -1;
		isRiichi = false;
		isDealing = false;
		isGangPending = false;
		isFlipped = false;
		isFinished = false;
		isAutoHu = true;
		tileIndexA = tileIndexB = tileIndexC = tileIndexD = -1;
		
		pendingScore = 0;
		selectedIndex = -1;
		hoverIndex = -1;
		pressIndex = 0;
		scrollOffset = 0;
		gangIndex = 0;
		gangOrigin = -1;
		gangY = 0;
		gangSpacing = 0;
		Logger.log("reInit2");
		// Anchors are restored first because the loops below offset every other stack from them.
		wallSprites[1].x = layout.player0MjWallDownLeft;
		wallSprites[1].y = layout.player0MjWallDownTop;
		wallSprites[0].x = layout.player0MjWallUpLeft;
		wallSprites[0].y = layout.player0MjWallUpTop;
		wallSprites[23].x = layout.player1MjWallDownLeft;
		wallSprites[23].y = layout.player1MjWallDownTop;
		wallSprites[22].x = layout.player1MjWallUpLeft;
		wallSprites[22].y = layout.player1MjWallUpTop;
		wallSprites[43].x = layout.playerNullMjWallDownLeft;
		wallSprites[43].y = layout.playerNullMjWallDownTop;
		wallSprites[42].x = layout.playerNullMjWallUpLeft;
		wallSprites[42].y = layout.playerNullMjWallUpTop;
		wallSprites[65].x = layout.player2MjWallDownLeft;
		wallSprites[65].y = layout.player2MjWallDownTop;
		wallSprites[64].x = layout.player2MjWallUpLeft;
		wallSprites[64].y = layout.player2MjWallUpTop;		
		
		// These loops repeat the initWalls geometry; the visible = true they set does not last,
		// since the loop further down hides all 84 sprites.
		for (i = 2; i < 22; i++) {		
			if (i % 2 != 0) {
				wallSprites[i].x = (short) (wallSprites[1].x - layout.player0MjWallWidth * ((i % 22) / 2));
				wallSprites[i].y = wallSprites[1].y;
			} else {
				wallSprites[i].x = (short) (wallSprites[0].x - layout.player0MjWallWidth * ((i % 22) / 2));
				wallSprites[i].y = wallSprites[0].y;
			}			
			wallSprites[i].visible = true;
		}
		for (i = 24; i < 42; i++) {
			if (i % 2 != 0) {
				wallSprites[i].x = (short) (wallSprites[23].x + layout.player1MjWallXwidth * (((i - 22) % 20) / 2));
				wallSprites[i].y = (short) (wallSprites[23].y - layout.player1MjWallYheight * (((i - 22) % 20) / 2));
			} else {
				wallSprites[i].x = (short) (wallSprites[22].x + layout.player1MjWallXwidth * (((i - 22) % 20) / 2));
				wallSprites[i].y = (short) (wallSprites[22].y - layout.player1MjWallYheight * (((i - 22) % 20) / 2));
			}			
			wallSprites[i].visible = true;
		}
		for (i = 44; i < 64; i++) {		
			if (i % 2 != 0) {
				wallSprites[i].x = (short) (wallSprites[43].x + layout.playerNullMjWallWidth * (((i - 42) % 22) / 2));
				wallSprites[i].y = wallSprites[43].y;
			} else {
				wallSprites[i].x = (short) (wallSprites[42].x + layout.playerNullMjWallWidth * (((i - 42) % 22) / 2));
				wallSprites[i].y = wallSprites[42].y;
			}	
			wallSprites[i].visible = true;
		}
		for (i = 66; i < 84; i++) {	
			if (i % 2 != 0) {
				wallSprites[i].x = (short) (wallSprites[65].x + layout.player2MjWallXwidth * (((i - 64) % 20) / 2));
				wallSprites[i].y = (short) (wallSprites[65].y + layout.player2MjWallYheight * (((i - 64) % 20) / 2));
			} else {
				wallSprites[i].x = (short) (wallSprites[64].x + layout.player2MjWallXwidth * (((i - 64) % 20) / 2));
				wallSprites[i].y = (short) (wallSprites[64].y + layout.player2MjWallYheight * (((i - 64) % 20) / 2));
			}		
			wallSprites[i].visible = true;
		}	
		Logger.log("reInit3");
		
		outTile.visible=false;
		outTile.setCode((short)0);
		outTile.reset();		
		
		// The temporary bitmap is recycled before its reference is dropped, and only if it has not
		// been recycled already.
		if (tempBitmap != null && !tempBitmap.isRecycled()) {
			tempBitmap.recycle();
			tempBitmap = null;
		}
		Logger.log("reinit 111");
		if (null != wallSprites) {
			short count = (short) wallSprites.length;
			for (i = 0; i < count; ++i) {
				wallSprites[i].visible = false;
			}
		}		
		if (null != scoreBoard) {
			for (i = 0; i < 3; ++i) {
				scoreBoard[i] = 0;
			}
		}
		if (null != seatScores) {
			for (i = 0; i < 3; ++i) {
				seatScores[i] = 0;
			}	
		}
		// These per-round arrays become null and must be rebuilt before the next round reads them.
		if (null != tileScores) {
			tileScores = null;
		}
		if (null != meldTiles) {
			meldTiles = null;
		}
		if (null != handTiles) {
			handTiles = null;
		}
		if (null != dealCounts) {
			dealCounts = null;
		}
		// After this, confirmPanel is null until initSpecialPanel runs again.
		if (null != confirmPanel) {
			confirmPanel.recycle();
			confirmPanel = null;
		}
		Logger.log("reinit 222");
		// Each hand slot's reset runs before the loop below rewrites its position, size and image,
		// so what reset changes there is replaced.
		for (i = 0; i< 14; ++i) {
			this.lanes[0].tiles.get(i).reset();
			this.lanes[1].tiles.get(i).reset();
			this.lanes[2].tiles.get(i).reset();
		}
		// Zeroed, then filled with the same values loadBitmaps chooses; outside mode 1 every
		// handPoints entry stays 0 × 0.
		for (i = 0; i < 3; i++) {
			handinImages[i] = 0;
		}
		for (i = 0; i < 3; i++) {
			backImages[i] = 0;
		}
		for (i = 0; i < 3; i++) {
			handPoints[i].x=0;			
			handPoints[i].y=0;			
		}
		Logger.log("reinit 333");
		handinImages[0] = R.drawable.player0_handin;
		if(1==AppConfig.mode){
			handPoints[1].x = 22;
			handPoints[1].y = 39;			
			handinImages[1] = R.drawable.player1_handin;
			
			handPoints[2].x = 22;
			handPoints[2].y = 39;
			handinImages[2] = R.drawable.player3_handin;
		} else {
			handinImages[1] = R.drawable.player1_handin;			
			handinImages[2] = R.drawable.player3_handin;
		}
		
		if (1 == AppConfig.mode) {	
			backImages[0] = R.drawable.player0_sback;
			
			backImages[1] = R.drawable.player1_sback;
			backImages[2] = R.drawable.player3_sback;
		} else {
			backImages[0] = R.drawable.player0_back;
			backImages[1] = R.drawable.player1_back;
			backImages[2] = R.drawable.player3_back;
		}
		Logger.log("reinit 444");
		// Same per-slot formulas as initLanes, so a layout change must be made in both places.
		for (i = 0; i < 14; ++i) {
			this.lanes[0].tiles.get(i).visible = false;
			this.lanes[0].tiles.get(i).x = (short) (layout.player0MjInhandLeft + (layout.player0MjInhandWidth * i));
			this.lanes[0].tiles.get(i).y = layout.player0MjInhandTop;
			this.lanes[0].tiles.get(i).width = (short) handPoints[0].x;
			this.lanes[0].tiles.get(i).height = (short) handPoints[0].y;
			this.lanes[0].tiles.get(i).resId = handinImages[0];
			
			this.lanes[1].tiles.get(i).visible = false;
			this.lanes[1].tiles.get(i).x = (short) (layout.player1MjInhandLeft - (layout.player1MjInhandXwidth * i));
			this.lanes[1].tiles.get(i).y = (short) (layout.player1MjInhandTop + (layout.player1MjInhandYheight * i));
			this.lanes[1].tiles.get(i).width = (short) handPoints[1].x;
			this.lanes[1].tiles.get(i).height = (short) handPoints[1].y;
			this.lanes[1].tiles.get(i).resId = handinImages[1];
			
			this.lanes[2].tiles.get(i).visible = false;
			this.lanes[2].tiles.get(i).x = (short) (layout.player2MjInhandLeft - (layout.player2MjInhandXwidth * i));
			this.lanes[2].tiles.get(i).y = (short) (layout.player2MjInhandTop - (layout.player2MjInhandYheight * i));
			this.lanes[2].tiles.get(i).width = (short) handPoints[2].x;
			this.lanes[2].tiles.get(i).height = (short) handPoints[2].y;
			this.lanes[2].tiles.get(i).resId = handinImages[2];				
		}
		lanes[0].handCount=0;
		lanes[1].handCount=0;
		lanes[2].handCount=0;
		Logger.log("reinit 555");
		// Discard slots are only hidden and given resId 0; their grid positions from initLanes are
		// kept.
		for (i = 0; i < 34; ++i) {			
			this.lanes[0].discards.get(i).visible = false;				
			this.lanes[0].discards.get(i).resId = 0;
			
			this.lanes[1].discards.get(i).visible = false;				
			this.lanes[1].discards.get(i).resId = 0;			
					
			this.lanes[2].discards.get(i).visible = false;				
			this.lanes[2].discards.get(i).resId = 0;			
		}
		lanes[0].discardCount=0;
		lanes[1].discardCount=0;
		lanes[2].discardCount=0;
		Logger.log("reinit 6666");
		for (i = 0; i < 4; ++i) {
			this.lanes[0].melds.get(i).reset();
			this.lanes[1].melds.get(i).reset();
			this.lanes[2].melds.get(i).reset();
		}
		lanes[0].meldCount=0;
		lanes[1].meldCount=0;
		lanes[2].meldCount=0;
		Logger.log("reinit 7777");
		// Called last, after all sprites are hidden and their image ids reset, on the same
		// BitmapCache singleton the constructor gave the Resources to.
		BitmapCache.getInstance().recycleExceptBackground();
		Logger.log("reinit over");
	}

}
