/*
 * Runs the day-match hall on the client. The constructor inflates and scales five popups (hall,
 * rules, match list, chat and pack) and sends their clicks and selections back to this object.
 * dealMsg decodes each packet from the match connection and dispatches it by cmd and value; match
 * lists and player counts collect in matchList as MatchSlot records, which onSelected, onClick,
 * applyOrQuit and the refresh methods read through selectedIndex before sending apply or quit
 * requests through sendBytes. dmClientState starts at 10 and becomes 20 once a match is joined; in
 * state 20 several handlers sleep in 50 ms steps until gameView is set, then pass packets to it.
 * UI work is posted to uiHandler as empty messages or as Message objects whose what is messageWhat
 * and whose arg1 selects the case.
 */
package daymatch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.daymatch.DayMatchApplyAdapter;
import app.daymatch.DayMatchHallAdapter;
import app.daymatch.ItemSelectListener;
import app.message.MatchRequestBuilder;
import app.util.AppConfig;
import com.brivinex.game.BitmapLoader;
import app.util.CountUpListener;
import app.util.CountUpTimer;
import app.util.CountdownListener;
import app.util.CountdownTimer;
import com.brivinex.game.Logger;
import app.util.PeriodicListener;
import app.util.PeriodicTimer;
import app.util.ReconnectListener;
import app.util.TickListener;
import app.util.TickTimer;
import com.solsalix.R;
import com.norvevio.ChatAdapter;
import com.norvevio.OnChatItemSelectedListener;
import game.MahjongView;
import model.EffectSprite;
import match.PrizeEntry;
import matchstate.MatchSlot;
import matchstate.PlayerState;
import net.GameSocket;
import net.MatchMessage;
import net.MessageListener;
import match.list.GameTable;
import pack.adapter.PackGridAdapter;
import pack.adapter.PackItem;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Day-match hall: builds the hall, rule, list, chat and pack popups and
 * handles the day-match server messages.
 */
public final class DayMatchView implements ItemSelectListener, View.OnClickListener, ReconnectListener, CountdownListener, PeriodicListener, CountUpListener, OnChatItemSelectedListener, MessageListener, TickListener {
	/**
	 * Last decoded packet. dealMsg refills this same object for the next packet once it exists, so
	 * every handler must read its fields before dealMsg returns.
	 */
	MatchMessage pendingMsg;
	private PeriodicTimer sendTimer;
	public PeriodicTimer pingTimer;
	private ProgressDialog progressDialog;
	String userId;
	String userName;
	String userPwd;
	String imei;
	private Thread listenThread;
	/**
	 * Set to the current wall-clock time by dealMsg for each packet that passes the length checks.
	 */
	long lastMsgTime;
	public GameSocket connection;
	private List listItems;
	private PackGridAdapter propsAdapter;
	private List propsItems;
	private List applyList;
	public MahjongView gameView;
	public PlayerState player;
	public boolean loggedIn = false;
	public boolean started = false;
	/**
	 * gameId, matchId and matchIndex are filled by the 10-7 and 10-11 handlers and go into the
	 * game login sent by those handlers, by a successful 10-1 when a login is pending, and by
	 * 10-29.
	 */
	public int gameId = -1;
	public int matchId = -1;
	public int matchIndex = -1;
	/**
	 * hallGameId, hallMatchId and hallMatchIndex are set by the 10-6 countdown packet. They
	 * identify the match that onTick2 and sendGameStatus send when the player has not entered the
	 * game.
	 */
	public int hallGameId = -1;
	public int hallMatchId = -1;
	public int hallMatchIndex = -1;
	public String serverHost = "m.server.example";
	public short serverPort = 9696;
	/**
	 * Sent with the full user login that the 10-29 handler sends when the server refuses a direct
	 * reconnect.
	 */
	byte applyCost = 1;
	public boolean autoReconnect = true;
	/**
	 * The what value of most Message objects posted to uiHandler. arg1 tells the cases apart: 5 is
	 * the hall login result, 4 a game login failure, 1 with arg2 3 an apply or quit result, 2 the
	 * match-start prompt and 7 newly arrived prizes.
	 */
	int messageWhat = 410;
	public boolean firstLogin = true;
	public boolean waitingReply = false;
	public boolean enteredGame = false;
	public boolean matchStarted = false;
	private View hallView = null;
	/**
	 * Apply cost sent with every apply request. onSelected resets it to 1 each time a match is
	 * chosen.
	 */
	byte applyCostValue = 1;
	/**
	 * Cleared by closeAll during shutdown.
	 */
	boolean running = true;
	/**
	 * Set when a 10-29 reply forces a full user login. The next successful 10-1 clears it and
	 * sends the game login for matchId and matchIndex.
	 */
	private boolean pendingLogin = false;
	private String serverTime = "";
	public boolean rulesShown = false;
	// 点击竞技场按钮后, 列表到达时显示比赛大厅
	public boolean showMainPending = false;
	public boolean matchPaused = false;
	/**
	 * countdownLeft holds the seconds left before the applied match starts. It is filled from the
	 * 10-6 packet and refreshed by onTick2 on each tick.
	 */
	public int countdownLeft = 0;
	public int countdownSec = 0;
	public int countdownMin = 0;
	public int countdownHour = 0;
	/**
	 * Seconds shown by the rule popup's match clock. onTick(int) and updateStartTime store into
	 * it, and 10-7 seeds the count-up timer from it.
	 */
	public int matchStartCount = 0;
	private String rewardTitle = "";
	private String awardNumText = "";
	private String awardText = "";
	private String explainTitleText = "";
	private String explainBody = "";
	private String flowTitleText = "";
	private String flowBody = "";
	/**
	 * Client phase: 10 in the hall, 20 once a match has been joined or a login has succeeded.
	 * onTick2 can set it back to 10.
	 */
	public byte dmClientState = 10;
	private View ruleView = null;
	private View mainView = null;
	/**
	 * Index into matchList of the match last chosen in onSelected. onClick, applyOrQuit,
	 * updateApplyState, updatePrizeByIndex and the 10-13 handler index matchList with it without a
	 * range check, so onSelected must run first.
	 */
	private int selectedIndex = -1;
	private View chatView = null;
	private View packView = null;
	private Activity activity;
	private Context appContext;
	Handler uiHandler;
	private PopupWindow hallPopup;
	private ImageButton hallCloseBtn;
	private TextView hallTitle;
	private ScrollView hallBaseScroll;
	private TextView pnumText;
	private TextView timeText;
	private TextView maxPnumText;
	private TextView conditionText;
	private TextView txt2;
	ListView applyListView;
	DayMatchApplyAdapter applyAdapter;
	private ImageView applyBtn;
	private ScrollView hallMainScroll;
	private TextView awardTitleText;
	private TextView awardNumView;
	private TextView awardTextView;
	private TextView explainTitleView;
	private TextView explainTextView;
	private TextView flowTitleView;
	private TextView flowTextView;
	PopupWindow rulePopup;
	private ImageView ruleCloseBtn;
	private TextView ruleSortTitle;
	private TextView ruleTitle;
	private ImageView ruleContentBg;
	private RelativeLayout ruleContent;
	private TextView ruleTimeText;
	private TextView ruleNumText;
	private TextView ruleBaseText;
	private ImageView ruleSortBg;
	private ScrollView ruleSortScroll;
	private TextView sortNumText;
	private TextView sortNameText;
	private TextView sortScoreText;
	private ImageView ruleBg;
	private ScrollView ruleScroll;
	private TextView ruleExplainTitle;
	private TextView ruleExplainText;
	private TextView ruleFlowTitle;
	private TextView ruleFlowText;
	private TextView ruleAwardTitle;
	private TextView ruleAwardNum;
	private TextView ruleAwardText;
	private PopupWindow mainPopup;
	private ImageView mainCloseBtn;
	private ListView mainList;
	private DayMatchHallAdapter mainAdapter;
	private PopupWindow chatPopup;
	ListView chatList;
	private ChatAdapter chatAdapter;
	private ImageButton chatWordBtn;
	private ImageButton chatRecordBtn;
	TextView chatContent;
	PopupWindow packPopup;
	private ImageView packTitle;
	private ImageButton packCloseBtn;
	private GridView packGrid;
	/**
	 * MatchSlot records built from 10-3 packets. applyState 1 means the player can apply and 2
	 * means the player has applied. 0 means a request is in flight, and applyOp then tells whether
	 * it is an apply (1) or a quit (2). Loops over this list use byte indices, so they cover at
	 * most 127 entries.
	 */
	private List matchList;
	/**
	 * timerTask counts down to a match start (10-6), msgTimer is a tick timer rebuilt on 10-7, and
	 * countdownTask is the count-up match clock behind matchStartCount.
	 */
	public CountdownTimer timerTask;
	public TickTimer msgTimer;
	public CountUpTimer countdownTask;

	/**
	 * Builds every popup at once, so the later show calls only toggle visibility. Each size is a
	 * design-pixel value times AppConfig.scaleX or scaleY, cut to int. For example, with scaleX
	 * 0.5 the 993-wide hall popup is 496 pixels wide, because 496.5 is truncated. Dimension
	 * resources are scaled the same way, after getDimension has already converted them to pixels.
	 */
	public DayMatchView(Activity activity, Handler handler) {
		this.activity = activity;
		this.appContext = activity.getApplicationContext();
		this.uiHandler = handler;

		this.rewardTitle = "比赛奖励";
		// The rank column is built one line per row so that it lines up with the reward column
		// assembled below. These defaults stay until onSelected, updatePrizeList or
		// updatePrizeByIndex rebuild both strings from PrizeEntry lists.
		this.awardNumText = "名次";
		this.awardNumText = String.valueOf(this.awardNumText) + "\n1";
		this.awardNumText = String.valueOf(this.awardNumText) + "\n2";
		this.awardNumText = String.valueOf(this.awardNumText) + "\n3-5";
		this.awardNumText = String.valueOf(this.awardNumText) + "\n6-10";
		this.awardNumText = String.valueOf(this.awardNumText) + "\n11-20";
		this.awardNumText = String.valueOf(this.awardNumText) + "\n21-40";
		this.awardNumText = String.valueOf(this.awardNumText) + "\n41-80";
		this.awardNumText = String.valueOf(this.awardNumText) + "\n81-100";
		this.awardNumText = String.valueOf(this.awardNumText) + "\n";
		// Reward text, one line per rank row above. The two columns must keep the same number of
		// lines, or rows shift against each other when both are shown side by side.
		this.awardText = "奖励";
		this.awardText = String.valueOf(this.awardText) + "\n600000金币,《杠上开花》参赛证";
		this.awardText = String.valueOf(this.awardText) + "\n200000金币,《杠上开花》嘉宾证";
		this.awardText = String.valueOf(this.awardText) + "\n100000金币,《杠上开花》嘉宾证";
		this.awardText = String.valueOf(this.awardText) + "\n50000金币";
		this.awardText = String.valueOf(this.awardText) + "\n20000金币";
		this.awardText = String.valueOf(this.awardText) + "\n10000金币";
		this.awardText = String.valueOf(this.awardText) + "\n5000金币";
		this.awardText = String.valueOf(this.awardText) + "\n2000金币";
		this.awardText = String.valueOf(this.awardText) + "\n";
		// The explain and flow texts come from string resources and are shown in both the hall and
		// the rule popup. setRule and onSelected later replace them with the texts of the current
		// match.
		this.explainTitleText = this.appContext.getResources().getString(
				R.string.explainTitle);
		this.explainBody = this.appContext.getResources().getString(
				R.string.explainText);
		this.flowTitleText = this.appContext.getResources().getString(
				R.string.flowTitle);
		this.flowBody = this.appContext.getResources().getString(
				R.string.flowText);
		this.hallView = activity.getLayoutInflater().inflate(
				R.layout.daymatch_hall, null);
		// The hall popup is focusable, so it takes key input. Outside touches are not allowed to
		// dismiss it. Only the hall close button, or showing it again through onSelected, closes
		// it.
		this.hallPopup = new PopupWindow(this.hallView,
				(int) (AppConfig.scaleX * 993.0f),
				(int) (AppConfig.scaleY * 623.0f));
		this.hallPopup.setFocusable(true);
		this.hallPopup.setOutsideTouchable(false);
		this.hallPopup.setBackgroundDrawable(new BitmapDrawable(this.appContext
				.getResources()));
		this.hallCloseBtn = (ImageButton) this.hallView
				.findViewById(R.id.daymatch_close);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.hallCloseBtn
				.getLayoutParams();
		layoutParams.width = (int) (AppConfig.scaleX * this.appContext
				.getResources().getDimension(R.dimen.daymatch_close_width));
		layoutParams.height = (int) (AppConfig.scaleY * this.appContext
				.getResources().getDimension(R.dimen.daymatch_close_height));
		// The close button's left margin subtracts 21 before scaling. With a dimension of 900 and
		// scaleX 0.5 the margin is (900 − 21) × 0.5 = 439.5, cut to 439.
		int left1 = (int) (AppConfig.scaleX * (this.appContext.getResources()
				.getDimension(R.dimen.daymatch_close_left) - 21.0f));
		int top = (int) (AppConfig.scaleY * this.appContext.getResources()
				.getDimension(R.dimen.daymatch_close_top));
		int bottom1 = 0;
		layoutParams.setMargins(left1, top, 0, bottom1);
		this.hallCloseBtn.setOnClickListener(this);
		this.hallTitle = (TextView) this.hallView
				.findViewById(R.id.daymatch_title);
		this.hallBaseScroll = (ScrollView) this.hallView
				.findViewById(R.id.daymatch_scroll_base);
		RelativeLayout.LayoutParams hallBaseScrollParams = (RelativeLayout.LayoutParams) this.hallBaseScroll
				.getLayoutParams();
		int left2 = (int) (AppConfig.scaleX * this.appContext.getResources()
				.getDimension(R.dimen.daymatch_scroll_base_left));
		int top2 = (int) (AppConfig.scaleY * this.appContext.getResources()
				.getDimension(R.dimen.daymatch_scroll_base_top));
		int right2 = (int) (AppConfig.scaleX * this.appContext.getResources()
				.getDimension(R.dimen.daymatch_scroll_base_right));
		int bottom2 = (int) (AppConfig.scaleX * this.appContext.getResources()
				.getDimension(R.dimen.daymatch_scroll_base_bottom));
		hallBaseScrollParams.setMargins(left2, top2, right2, bottom2);
		this.pnumText = (TextView) this.hallView
				.findViewById(R.id.daymatch_pnum_text);
		this.timeText = (TextView) this.hallView
				.findViewById(R.id.daymatch_time_text);
		this.maxPnumText = (TextView) this.hallView
				.findViewById(R.id.daymatch_maxpnum_text);
		this.conditionText = (TextView) this.hallView
				.findViewById(R.id.daymatch_tiaojian_text);
		this.pnumText.setText("0人");
		this.timeText.setText("00:00");
		this.maxPnumText.setText("10000");
		this.conditionText.setText("无");
		this.txt2 = (TextView) this.hallView.findViewById(R.id.daymatch_txt2);
		RelativeLayout.LayoutParams txt2Params = (RelativeLayout.LayoutParams) this.txt2
				.getLayoutParams();
		int left3 = (int) (AppConfig.scaleX * this.appContext.getResources()
				.getDimension(R.dimen.daymatch_txt2_left));
		int top3 = (int) (AppConfig.scaleY * this.appContext.getResources()
				.getDimension(R.dimen.daymatch_txt2_top));
		txt2Params.setMargins(left3, top3, 0, 0);
		this.applyListView = (ListView) this.hallView
				.findViewById(R.id.daymatch_apply_List);
		RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) this.applyListView
				.getLayoutParams();
		int left4 = (int) (AppConfig.scaleX * this.appContext.getResources()
				.getDimension(R.dimen.daymatch_apply_scroll_left));
		int top4 = (int) (AppConfig.scaleY * this.appContext.getResources()
				.getDimension(R.dimen.daymatch_apply_scroll_top));
		int bottom4 = (int) (AppConfig.scaleX * this.appContext.getResources()
				.getDimension(R.dimen.daymatch_apply_scroll_bottom));
		listParams.setMargins(left4, top4, (int) (AppConfig.scaleX * this.appContext
				.getResources().getDimension(R.dimen.daymatch_apply_scroll_right)), bottom4);
		// applyList is still null at this point. onSelected later replaces this adapter with one
		// built on the chosen match's fcCodes list.
		this.applyAdapter = new DayMatchApplyAdapter(this.appContext,
				this.applyList);
		this.applyListView.setAdapter(this.applyAdapter);
		this.applyListView
				.setOnItemClickListener(new SortItemClickListener(this));
		this.applyBtn = (ImageView) this.hallView
				.findViewById(R.id.daymatch_apply);
		RelativeLayout.LayoutParams applyBtnParams = (RelativeLayout.LayoutParams) this.applyBtn
				.getLayoutParams();
		applyBtnParams.width = (int) (AppConfig.scaleX * this.appContext
				.getResources().getDimension(R.dimen.daymatch_apply_width));
		applyBtnParams.height = (int) (AppConfig.scaleY * this.appContext
				.getResources().getDimension(R.dimen.daymatch_apply_height));
		int left5 = (int) (AppConfig.scaleX * this.appContext.getResources()
				.getDimension(R.dimen.daymatch_apply_left));
		int top5 = (int) (AppConfig.scaleY * this.appContext.getResources()
				.getDimension(R.dimen.daymatch_apply_top));
		applyBtnParams.setMargins(left5, top5, 0, 0);
		this.applyBtn.setOnClickListener(this);
		this.hallMainScroll = (ScrollView) this.hallView
				.findViewById(R.id.daymatch_scroll);
		RelativeLayout.LayoutParams hallMainScrollParams = (RelativeLayout.LayoutParams) this.hallMainScroll
				.getLayoutParams();
		int left6 = (int) (AppConfig.scaleX * this.appContext.getResources()
				.getDimension(R.dimen.daymatch_scroll_left));
		int top6 = (int) (AppConfig.scaleY * this.appContext.getResources()
				.getDimension(R.dimen.daymatch_scroll_top));
		hallMainScrollParams.setMargins(left6, top6, (int) (AppConfig.scaleX * this.appContext.getResources()
				.getDimension(R.dimen.daymatch_scroll_right)), (int) (AppConfig.scaleX * this.appContext
						.getResources().getDimension(R.dimen.daymatch_scroll_bottom)));
		this.awardTitleText = (TextView) this.hallView
				.findViewById(R.id.daymatch_hall_awardtitle);
		this.awardNumView = (TextView) this.hallView
				.findViewById(R.id.daymatch_hall_awardnum);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.awardNumView
				.getLayoutParams();
		int left7 = (int) (AppConfig.scaleX * this.appContext.getResources()
				.getDimension(R.dimen.daymatch_info_placing_left));
		int right8 = 0;
		params.setMargins(left7, 0, right8, 0);
		this.awardTextView = (TextView) this.hallView.findViewById(R.id.daymatch_hall_awardtext);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) this.awardTextView.getLayoutParams();
		int left8 = (int) (AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.daymatch_info_award_left));
		params2.setMargins(left8, 0, right8, 0);

		this.explainTitleView = (TextView) this.hallView.findViewById(R.id.daymatch_hall_explaintitle);
		this.explainTextView = (TextView) this.hallView.findViewById(R.id.daymatch_hall_explaintext);
		this.flowTitleView = (TextView) this.hallView.findViewById(R.id.daymatch_hall_flowtitle);
		this.flowTextView = (TextView) this.hallView.findViewById(R.id.daymatch_hall_flowtext);
		this.awardTitleText.setText(this.rewardTitle);
		this.awardNumView.setText(this.awardNumText);
		this.awardTextView.setText(this.awardText);
		this.explainTitleView.setText(this.explainTitleText);
		this.explainTextView.setText(this.explainBody);
		this.flowTitleView.setText(this.flowTitleText);
		this.flowTextView.setText(this.flowBody);
		// The rule popup repeats the hall texts. It adds a match clock, a player count, a
		// base-score line and a ranking table, which updateTimeCount, updateTotalNum,
		// updateBaseNum and updateSortList fill during a match.
		this.ruleView = activity.getLayoutInflater().inflate(
				R.layout.daymatch_rule2, null);
		this.rulePopup = new PopupWindow(this.ruleView, (int) (AppConfig.scaleX * 1070.0f), (int) (AppConfig.scaleY * 667.0f));
		this.rulePopup.setFocusable(true);
		this.rulePopup.setOutsideTouchable(false);
		this.rulePopup.setBackgroundDrawable(new BitmapDrawable(this.appContext
				.getResources()));
		this.ruleCloseBtn = (ImageView) this.ruleView.findViewById(R.id.dmtwo_close);
		RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) this.ruleCloseBtn.getLayoutParams();
		params3.width = (int) (AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dm_close_width));
		params3.height = (int) (AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.dm_close_height));
		int left10 = (int) (AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dm_close_left));
		int top1 = (int) (AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.dm_close_top));
		params3.setMargins(left10, top1, 0, 0);
		this.ruleCloseBtn.setOnClickListener(new CloseDialogClickListener(this));
		this.ruleSortTitle = (TextView) this.ruleView.findViewById(R.id.dmtwo_title_sort);
		RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) this.ruleSortTitle.getLayoutParams();
		int left11 = (int) (AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dm_title_left1));
		int titleTop = (int) (AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.dm_title_top));
		params4.setMargins(left11, titleTop, 0, 0);
		this.ruleTitle = (TextView) this.ruleView.findViewById(R.id.dmtwo_title_rule);
		RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) this.ruleTitle.getLayoutParams();
		int left12 = (int) (AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dm_title_left2));
		params5.setMargins(left12, titleTop, 0, 0);
		this.ruleContentBg = (ImageView) this.ruleView.findViewById(R.id.dmtwo_contentbg);
		RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams) this.ruleContentBg.getLayoutParams();
		params6.width = (int) (AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dm_contentbg_width));
		params6.height = (int) (AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.dm_contentbg_height));
		int left13 = (int) (AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dm_contentbg_left));
		int contentBgTop = (int) (AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.dm_contentbg_top));
		params6.setMargins(left13, contentBgTop, 0, 0);
		this.ruleContent = (RelativeLayout) this.ruleView.findViewById(R.id.dmtwo_content1);
		RelativeLayout.LayoutParams params7 = (RelativeLayout.LayoutParams) this.ruleContent.getLayoutParams();
		int left14 = (int) (AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dm_content_left));
		int contentTop = (int) (AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.dm_content_top));
		params7.setMargins(left14, contentTop, 0, 0);
		this.ruleTimeText = (TextView) this.ruleView.findViewById(R.id.dmtwo_time);
		this.ruleNumText = (TextView) this.ruleView.findViewById(R.id.dmtwo_pnum);
		this.ruleBaseText = (TextView) this.ruleView.findViewById(R.id.dmtwo_difen);
		this.ruleSortBg = (ImageView) this.ruleView.findViewById(R.id.dmtwo_sortbg);
		RelativeLayout.LayoutParams params8 = (RelativeLayout.LayoutParams) this.ruleSortBg.getLayoutParams();
		params8.width = (int) (AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dm_sortbg_width));
		params8.height = (int) (AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.dm_sortbg_height));
		int left15 = (int) (AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dm_sortbg_left));
		int sortBgTop = (int) (AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.dm_sortbg_top));
		params8.setMargins(left15, sortBgTop, 0, 0);
		this.ruleSortScroll = (ScrollView) this.ruleView.findViewById(R.id.dmtwo_sortscroll);
		RelativeLayout.LayoutParams params9 = (RelativeLayout.LayoutParams) this.ruleSortScroll.getLayoutParams();
		int left16 = (int) (AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dmsort1_scroll_left));
		int top7 = (int) (AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.dmsort1_scroll_top));
		params9.width = (int) (AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dmsort1_scroll_width));
		params9.height = (int) (AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.dmsort1_scroll_height));
		params9.setMargins(left16, top7, 0, 0);
		int top8 = (int) (AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.dmsort1_num_top));
		this.sortNumText = (TextView) this.ruleView.findViewById(R.id.dmtwo_num);
		RelativeLayout.LayoutParams params10 = (RelativeLayout.LayoutParams) this.sortNumText.getLayoutParams();
		int left17 = (int) (AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dmsort1_num_left));
		params10.setMargins(left17, top8, 0, 0);
		this.sortNameText = (TextView) this.ruleView.findViewById(R.id.dmtwo_name);
		RelativeLayout.LayoutParams params11 = (RelativeLayout.LayoutParams) this.sortNameText.getLayoutParams();
		int left18 = (int) (AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dmsort1_name_left));
		params11.setMargins(left18, top8, 0, 0);
		this.sortScoreText = (TextView) this.ruleView.findViewById(R.id.dmtwo_jifen);
		RelativeLayout.LayoutParams params12 = (RelativeLayout.LayoutParams) this.sortScoreText.getLayoutParams();
		int left19 = (int) (AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dmsort1_jifen_left));
		params12.setMargins(left19, top8, 0, 0);
		// Headers of the ranking columns. updateSortList writes them back as the first line of
		// each column whenever it rebuilds the table.
		this.sortNumText.setText("名次");
		this.sortNameText.setText("昵称");
		this.sortScoreText.setText("积分");
		this.ruleBg = (ImageView) this.ruleView.findViewById(R.id.dmtwo_rulebg);
		RelativeLayout.LayoutParams params13 = (RelativeLayout.LayoutParams) this.ruleBg.getLayoutParams();
		int left20 = (int) (AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dm_rulebg_left));
		int top9 = (int) (AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.dm_rulebg_top));
		params13.width = (int) (AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dm_rulebg_width));
		params13.height = (int) (AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.dm_rulebg_height));
		params13.setMargins(left20, top9, 0, 0);
		this.ruleScroll = (ScrollView) this.ruleView.findViewById(R.id.dmtwo_rulescroll);
		RelativeLayout.LayoutParams params14 = (RelativeLayout.LayoutParams) this.ruleScroll.getLayoutParams();
		int left21 = (int) (AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dmrule1_scroll_left));
		int top10 = (int) (AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.dmrule1_scroll_top));
		params14.width = (int) (AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dmrule1_scroll_width));
		params14.height = (int) (AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.dmrule1_scroll_height));
		params14.setMargins(left21, top10, 0, 0);
		this.ruleExplainTitle = (TextView) this.ruleView.findViewById(R.id.dmtwo_explaintitle);
		this.ruleExplainText = (TextView) this.ruleView.findViewById(R.id.dmtwo_explaintext);
		this.ruleFlowTitle = (TextView) this.ruleView.findViewById(R.id.dmtwo_flowtitle);
		this.ruleFlowText = (TextView) this.ruleView.findViewById(R.id.dmtwo_flowtext);
		this.ruleAwardTitle = (TextView) this.ruleView.findViewById(R.id.dmtwo_awardtitle);
		this.ruleAwardNum = (TextView) this.ruleView.findViewById(R.id.dmtwo_awardnum);
		RelativeLayout.LayoutParams params15 = (RelativeLayout.LayoutParams) this.ruleAwardNum.getLayoutParams();
		int left22 = (int) (AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dmrule1_award_left));
		params15.setMargins(left22, 0, 0, 0);
		this.ruleAwardText = (TextView) this.ruleView.findViewById(R.id.dmtwo_awardtext);
		RelativeLayout.LayoutParams params16 = (RelativeLayout.LayoutParams) this.ruleAwardText.getLayoutParams();
		int left23 = (int) (AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dmrule1_award_left2));
		params16.setMargins(left23, 0, 0, 0);

		this.ruleExplainTitle.setText(this.explainTitleText);
		this.ruleExplainText.setText(this.explainBody);
		this.ruleFlowTitle.setText(this.flowTitleText);
		this.ruleFlowText.setText(this.flowBody);
		this.ruleAwardTitle.setText(this.rewardTitle);
		this.ruleAwardNum.setText(this.awardNumText);
		this.ruleAwardText.setText(this.awardText);
		this.mainView = activity.getLayoutInflater().inflate(R.layout.daymatch_hall_main, null);
		// If any step in this block throws, the error is logged and the constructor goes on to
		// build the chat and pack popups. Fields after the failing step stay null.
		try {
			this.mainPopup = new PopupWindow(this.mainView,
					(int) (AppConfig.scaleX * 993.0f),
					(int) (AppConfig.scaleY * 623.0f));
			this.mainPopup.setFocusable(true);
			this.mainPopup.setOutsideTouchable(false);
			this.mainPopup.setBackgroundDrawable(new BitmapDrawable(this.appContext.getResources()));
			this.mainCloseBtn = (ImageButton) this.mainView.findViewById(R.id.daymatch_hallmain_close);
			RelativeLayout.LayoutParams mainCloseParams = (RelativeLayout.LayoutParams) this.mainCloseBtn.getLayoutParams();
			mainCloseParams.width = (int) (AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.daymatch_close_width));
			mainCloseParams.height = (int) (AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.daymatch_close_height));
			int left24 = (int) (AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.daymatch_close_left));
			int top13 = (int) (AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.daymatch_close_top));
			mainCloseParams.setMargins(left24, top13, 0, 0);
			this.mainCloseBtn.setOnClickListener(this);
			this.mainList = (ListView) this.mainView.findViewById(R.id.daymatch_hallmain_list);
			RelativeLayout.LayoutParams mainListParams = (RelativeLayout.LayoutParams) this.mainList.getLayoutParams();
			int left25 = (int) (AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dmhallmain_list_left));
			int top14 = (int) (AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dmhallmain_list_top));
			int right25 = (int) (AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dmhallmain_list_right));
			int bottom25 = (int) (AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dmhallmain_list_bottom));
			mainListParams.setMargins(left25, top14, right25, bottom25);
			// listItems is null at construction time. refreshList supplies the rows once a 10-3
			// match list has arrived.
			this.mainAdapter = new DayMatchHallAdapter(this.appContext,
					this.listItems);
			this.mainAdapter.setListener(this);
			this.mainList.setAdapter(this.mainAdapter);
		} catch (Exception e) {
			Logger.log("Exception err in initHallMain " + e.toString());
		}

		this.chatView = activity.getLayoutInflater().inflate(
				R.layout.chat, null);
		this.chatPopup = new PopupWindow(this.chatView,
				(int) (AppConfig.scaleX * 850.0f),
				(int) (AppConfig.scaleY * 550.0f));
		this.chatPopup.setFocusable(true);
		this.chatPopup.setOutsideTouchable(false);
		this.chatPopup.setBackgroundDrawable(new BitmapDrawable(
				this.appContext.getResources()));
		Resources r = this.appContext.getResources();

		this.chatList = (ListView) this.chatView.findViewById(R.id.listmsg);
		// The chat list shows the shared AppConfig.messages. A tapped entry comes back through
		// onItemSelected, which sends it and closes the chat popup.
		this.chatAdapter = new ChatAdapter(this.appContext, AppConfig.messages);
		this.chatAdapter.setListener(this);
		this.chatList.setAdapter(this.chatAdapter);
		this.chatWordBtn = (ImageButton) this.chatView
				.findViewById(R.id.chat_word);
		this.chatRecordBtn = (ImageButton) this.chatView
				.findViewById(R.id.chat_record);
		this.chatContent = (TextView) this.chatView
				.findViewById(R.id.chat_content);
		RelativeLayout.LayoutParams wordParams = (RelativeLayout.LayoutParams) this.chatWordBtn
				.getLayoutParams();
		wordParams.width = (int) (AppConfig.scaleX * r
				.getDimension(R.dimen.chat_word_width));
		wordParams.height = (int) (AppConfig.scaleY * r
				.getDimension(R.dimen.chat_word_height));
		wordParams.setMargins((int) (AppConfig.scaleX * r
				.getDimension(R.dimen.chat_word_left)), (int) (AppConfig.scaleY
				* r.getDimension(R.dimen.chat_word_top)), 0, 0);
		RelativeLayout.LayoutParams voiceParams = (RelativeLayout.LayoutParams) this.chatRecordBtn
				.getLayoutParams();
		voiceParams.width = (int) (AppConfig.scaleX * r
				.getDimension(R.dimen.chat_record_width));
		voiceParams.height = (int) (AppConfig.scaleY * r
				.getDimension(R.dimen.chat_record_height));
		voiceParams.setMargins((int) (AppConfig.scaleX * r
				.getDimension(R.dimen.chat_record_left)),
				(int) (AppConfig.scaleY * r
						.getDimension(R.dimen.chat_record_top)), 0, 0);
		RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) this.chatContent.getLayoutParams();
		int left27 = (int) (AppConfig.scaleX * r.getDimension(R.dimen.chat_content_left));
		int top15 = (int) (AppConfig.scaleY * r.getDimension(R.dimen.chat_content_top));
		contentParams.setMargins(left27, top15, 0, 0);
		RelativeLayout.LayoutParams listParams1 = (RelativeLayout.LayoutParams) this.chatList
				.getLayoutParams();
		listParams1.topMargin = (int) (AppConfig.scaleY * r
				.getDimension(R.dimen.list_top));
		listParams1.leftMargin = (int) (AppConfig.scaleX * r
				.getDimension(R.dimen.list_left));
		listParams1.bottomMargin = (int) (AppConfig.scaleY * r
				.getDimension(R.dimen.list_bottom));
		listParams1.rightMargin = (int) (AppConfig.scaleX * r
				.getDimension(R.dimen.list_right));
		this.chatWordBtn.setOnClickListener(new ToggleViewClickListener(this));
		this.chatRecordBtn.setOnClickListener(new ShowChatClickListener(this));
		this.packView = activity.getLayoutInflater().inflate(R.layout.pack,
				null);
		this.packPopup = new PopupWindow(this.packView,
				(int) (AppConfig.scaleX * 780.0F),
				(int) (AppConfig.scaleY * 450.0f));
		this.packPopup.setFocusable(true);
		this.packPopup.setOutsideTouchable(false);
		this.packPopup.setBackgroundDrawable(new BitmapDrawable(this.appContext
				.getResources()));
		Resources r1 = this.appContext.getResources();
		this.packTitle = (ImageView) this.packView.findViewById(R.id.pack_title);
		RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) this.packTitle.getLayoutParams();
		int left52 = (int) (AppConfig.scaleX * r1.getDimension(R.dimen.packtitle_left));
		int top43 = (int) (AppConfig.scaleY * r1.getDimension(R.dimen.packtitle_top));
		titleParams.width = (int) (AppConfig.scaleX * r1.getDimension(R.dimen.packtitle_width));
		titleParams.height = (int) (AppConfig.scaleY * r1.getDimension(R.dimen.packtitle_height));
		titleParams.setMargins(left52, top43, 0, 0);
		this.packCloseBtn = (ImageButton) this.packView.findViewById(R.id.packclose);
		this.packCloseBtn.setOnClickListener(new DismissClickListener(this));
		RelativeLayout.LayoutParams params41 = (RelativeLayout.LayoutParams) this.packCloseBtn.getLayoutParams();
		int left53 = (int) (AppConfig.scaleX * r1.getDimension(R.dimen.closePack_left));
		int top44 = (int) (AppConfig.scaleY * r1.getDimension(R.dimen.closePack_top));
		params41.width = (int) (AppConfig.scaleX * r1.getDimension(R.dimen.closePack_width));
		params41.height = (int) (AppConfig.scaleY * r1.getDimension(R.dimen.closePack_height));
		params41.setMargins(left53, top44, 0, 0);
		this.packGrid = (GridView) this.packView.findViewById(R.id.packList);
		RelativeLayout.LayoutParams params43 = (RelativeLayout.LayoutParams) this.packGrid.getLayoutParams();
		params43.topMargin = (int) (AppConfig.scaleY * r1.getDimension(R.dimen.packgridView_top));
		params43.leftMargin = (int) (AppConfig.scaleX * r1.getDimension(R.dimen.packgridView_left));
		params43.bottomMargin = (int) (AppConfig.scaleY * r1.getDimension(R.dimen.packgridView_bottom));
		params43.rightMargin = (int) (AppConfig.scaleX * r1.getDimension(R.dimen.packgridView_right));
		// The match list and all three timers are created here with this object as their listener.
		// closeAll nulls the timers, and only 10-7 recreates msgTimer and, if it is missing,
		// countdownTask.
		this.matchList = new ArrayList();
		this.timerTask = new CountdownTimer();
		this.timerTask.setListener(this);
		this.msgTimer = new TickTimer();
		this.msgTimer.setListener(this);
		this.countdownTask = new CountUpTimer();
		this.countdownTask.setListener(this);
	}

	/**
	 * Starts a fresh ConnectThread. A failure to start is only logged, so callers get no error.
	 */
	private void startApplyThread() {
		try {
			new ConnectThread(this).start();
		} catch (Exception e) {
			Logger.log("Err in initApplyThread " + e.toString());
		}
	}

	/** Counts the matches the player has already applied for. */
	private int countApplied() {
		// Counts the slots with applyState 2. onClick uses the count to choose between applying at
		// once and asking the UI first.
		int applycount = 0;
		byte matchcount = (byte) this.matchList.size();

		for (byte i = 0; i < matchcount; i = (byte) (i + 1)) {
			if (((MatchSlot) this.matchList.get(i)).applyState == 2) {
				applycount++;
			}
		}
		return applycount;
	}

	/** Builds the rows of the hall match list; null when there are no matches. */
	private List buildListItems() {
		// Each row map has "title", "text" and "state" keys. Slots whose game and match ids are
		// not found in AppConfig.list are skipped. The method returns null for an empty matchList
		// or when anything throws, and refreshList then keeps the old rows.
		try {
			if (this.matchList == null) {
				Logger.log("getListItems  matchlist==null");
			}
			if (this.matchList.size() == 0) {
				return null;
			}
			Logger.log("getListItems  matchlist.size()=" + this.matchList.size());
			List result = new ArrayList();
			byte len = (byte) this.matchList.size();
			for (byte i = 0; i < len; i = (byte) (i + 1)) {
				byte listindex = getMatchIndex(
						((MatchSlot) this.matchList.get(i)).gameId,
						((MatchSlot) this.matchList.get(i)).matchId);
				if (listindex != -1) {
					Map map = new HashMap();
					String title = "  报名人数:"
							+ ((MatchSlot) this.matchList.get(i)).peopleNum
							+ "  比赛时间:";

					// matchIndex is read as Unix seconds. Both day numbers come from dividing
					// epoch seconds by 86400, so day boundaries fall on UTC midnight. For example,
					// now = 100000 s gives curd 1, and matchIndex 200000 gives d 2. The difference
					// of 1 selects the "tomorrow" prefix, 0 shows the time alone, and any other
					// difference shows month and day first.
					long matchTime = ((MatchSlot) this.matchList.get(i)).matchIndex;
					int time = (int) matchTime;
					long millis = matchTime * 1000L;
					Date dateNow = new Date(millis);
					String ld = "";
					long curd = System.currentTimeMillis() / 1000L / 86400L;
					long d = millis / 1000L / 86400L;
					System.out.println("curd=" + curd + " d=" + d);
					switch ((int) (d - curd)) {
					case 0:
						ld = "" + BitmapLoader.formatTime(time, false);
						break;
					case 1:
						ld = "明天" + BitmapLoader.formatTime(time, false);
						break;
					default:
						ld = new SimpleDateFormat("M月d日").format(dateNow)
								+ BitmapLoader.formatTime(time, false);
						break;
					}
					Logger.log("TimeChange  time=" + ld);
					// Final title: the section name, then the player count, then the date label.
					// For example, section X with 12 players gives "X  报名人数:12  比赛时间:" followed by
					// the label.
					title = String.valueOf(
							((GameTable) AppConfig.list.get(listindex)).sectionName)
							+ title
							+ ld;
					map.put("title", title);
					map.put("text",
							((GameTable) AppConfig.list.get(listindex)).mainTitle);
					map.put("state", Byte
							.valueOf(((MatchSlot) this.matchList.get(i)).applyState));
					Logger.log("getListItems-title=" + title
							+ " text="
							+ AppConfig.list.get(listindex));
					result.add(map);
				}
			}
			return result;
		} catch (Exception e) {
			Logger.log("Exception err int getListItems " + e.toString());
		}
		return null;
	}

	/**
	 * Returns the first slot whose game and match ids match, whatever its round (matchIndex), or
	 * -1. The 10-3 handler uses it, so one MatchSlot stands for one match.
	 */
	private byte findMatchIndex(int gameid, int matchid) {
		byte matchcount = (byte) this.matchList.size();
		for (byte i = 0; i < matchcount; i = (byte) (i + 1)) {
			if ((gameid == ((MatchSlot) this.matchList.get(i)).gameId)
					&& (matchid == ((MatchSlot) this.matchList.get(i)).matchId)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Like findMatchIndex, but the round must match too. Count updates for a round the client no
	 * longer tracks are therefore ignored.
	 */
	private byte findMatchIndexByDay(int gameid, int matchid, int matchindex1) {
		byte matchcount = (byte) this.matchList.size();
		for (byte i = 0; i < matchcount; i = (byte) (i + 1)) {
			if ((gameid == ((MatchSlot) this.matchList.get(i)).gameId)
					&& (matchid == ((MatchSlot) this.matchList.get(i)).matchId)
					&& (matchindex1 == ((MatchSlot) this.matchList.get(i)).matchIndex))
				return i;
		}
		return -1;
	}

	/** Handles message 10-8: updated player counts of the matches. */
	private void updatePlayerNums(MatchMessage msgRec1) {
		// Payload layout: int gameid at 0, then a count byte at 4, then count records of 12 bytes
		// each (matchid, matchindex, peoplenum). Record j starts at 5 + 12j, so two records end at
		// byte 29. Packets for game ids outside AppConfig.codes are ignored.
		int id = BitmapLoader.readInt(msgRec1.payload, 0);
		if (isValidGameId(id)) {
			byte pcount1 = msgRec1.payload[4];
			Logger.log("10-8 gameid=" + id + " num=" + pcount1);
			int index = 5;
			for (byte j = 0; j < pcount1; j = (byte) (j + 1)) {
				int matchid1 = BitmapLoader.readInt(msgRec1.payload, index);
				index += 4;
				int matchindex2 = BitmapLoader.readInt(msgRec1.payload, index);
				index += 4;
				int listnum = BitmapLoader.readInt(msgRec1.payload, index);
				index += 4;
				Logger.log("10-8" + " i=" + j + " matchid=" + matchid1
						+ " matchindex=" + matchindex2 + " peoplenum="
						+ listnum);
				byte i = findMatchIndexByDay(id, matchid1,
						matchindex2);
				if (i != -1) {
					((MatchSlot) this.matchList.get(i)).peopleNum = listnum;
					// In a match whose desk has skipReset set, the method returns at the first
					// matched record. That skips both the UI refresh and any later records in this
					// packet.
					if (this.dmClientState == 20 && this.gameView != null) {
						Logger.log("10-8" + " 在游戏中，处理消息，但不刷新控件列表，减少压力");
						if (this.gameView.engine.desk.skipReset)
							return;
					}
					this.uiHandler.sendEmptyMessage(424);
				}
			}
		}
	}

	/**
	 * Any dialog already open is closed before the new one is created, so at most one progress
	 * dialog is open at a time. The 10-4 and 10-5 handlers and dismissProgress close it again.
	 */
	private void showProgress(String msg) {
		if (this.progressDialog != null) {
			this.progressDialog.cancel();
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
		this.progressDialog = new ProgressDialog(this.activity);
		this.progressDialog.setMessage(msg);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.show();
	}

	/** Index of the match description in AppConfig.list, or -1. */
	private static byte getMatchIndex(int gameid, int matchid) {
		// Scans AppConfig.list for the entry whose gameKey and sectionKey equal the ids and
		// returns its byte index. It returns -1 when nothing matches or the scan throws.
		try {
			Logger.log("getMatchIndex2" + "   gameid=" + gameid + "matchid="
					+ matchid);
			byte listlen = (byte) AppConfig.list.size();
			for (byte i = 0; i < listlen; i = (byte) (i + 1)) {
				if ((gameid == ((GameTable) AppConfig.list.get(i)).gameKey)
						&& (matchid == ((GameTable) AppConfig.list
								.get(i)).sectionKey)) {
					return i;
				}
			}
		} catch (Exception e) {
			Logger.log("Exception err in getMatchIndex2 " + e.toString());
		}
		return -1;
	}

	/** Handles message 10-7: the match starts and the game login is sent. */
	private void handleEnterGame(MatchMessage msg) {
		// Payload layout: three ints (gameid, matchid, matchindex), a short port at 12 and a
		// server name from 14. The name length is msg.length − 26, which is the payload length
		// minus 14. For example, a 50-byte packet has a 38-byte payload and a 24-byte name. The
		// port and name are only logged.
		int gid = BitmapLoader.readInt(msg.payload, 0);
		int mid = BitmapLoader.readInt(msg.payload, 4);
		int mindex = BitmapLoader.readInt(msg.payload, 8);
		this.gameId = gid;
		this.matchId = mid;
		this.matchIndex = mindex;
		AppConfig.code = this.gameId;

		setRule();
		short serverport = BitmapLoader.readShort(msg.payload, 12);
		String servername = BitmapLoader.readString(msg.payload, 14,
				msg.length - 26);
		Logger.log("10-7" + " gameid=" + gid + " matchid="
				+ mid + " matchindex=" + mindex + " serverport=" + serverport
				+ " str=" + servername);
		// Blocks the packet thread in 50 ms steps until the UI sets gameView. If dmClientState
		// leaves 20 meanwhile, the loop ends and the desk flags are not set, but the game login
		// below is still sent.
		while ((this.dmClientState == 20) && (this.gameView == null)) {
			try {
				Thread.sleep(50L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (this.dmClientState == 20) {
			this.gameView.engine.desk.skipReset = true;
			this.gameView.engine.desk.inMatch = true;
		}
		sendBytes(MatchRequestBuilder.buildLoginMessage(
				this.player.userId, this.player.token, this.imei, mid,
				mindex));
	}

	/** Handles message 10-3: the list of matches with their current rounds. */
	private void handleMatchList(MatchMessage msgRec12) {
		// Payload layout: int gameid, a match count byte, then for each match an int matchid, a
		// type byte, a round count byte and round-count pairs of ints (matchindex, peoplenum). For
		// example, one match with two rounds occupies 4 + 1 + (4 + 1 + 1 + 16) = 27 bytes.
		int index = 0;
		int gameid = BitmapLoader.readInt(msgRec12.payload, index);
		Logger.log("10-3 gameidtmp=" + gameid);
		if (isValidGameId(gameid)) {
			index += 4;
			byte matchcount = msgRec12.payload[index];
			index++;
			for (byte i = 0; i < matchcount; i = (byte) (i + 1)) {
				int matchid = BitmapLoader.readInt(msgRec12.payload, index);
				Logger.log("10-3 matchId=" + matchid);
				index += 4;
				byte matchtype = msgRec12.payload[index];
				Logger.log("10-3 matchType=" + matchtype);
				index++;
				byte pcount1 = msgRec12.payload[index];
				Logger.log("10-3 childNum=" + pcount1);
				index++;
				for (byte j = 0; j < pcount1; j = (byte) (j + 1)) {
					int matchindex2 = BitmapLoader.readInt(msgRec12.payload,
							index);
					index += 4;
					int listnum = BitmapLoader.readInt(msgRec12.payload, index);
					index += 4;
					// The lookup ignores the round, so every round listed for a match lands in the
					// same slot. With two rounds the second one overwrites the first, and the slot
					// ends up holding the last round listed.
					byte i2 = findMatchIndex(gameid, matchid);
					Logger.log("10-3 i2=" + i2);
					Logger.log("10-3  j=" + j + " matchIndex=" + matchindex2
							+ " matchpeoplenum=" + listnum);
					if (i2 != -1) {
						// For the same round only the player count changes. A different round
						// replaces the slot's round and resets it to applyState 1 and applyOp 1,
						// so the player can apply to the new round.
						if (matchindex2 == ((MatchSlot) this.matchList
								.get(i2)).matchIndex) {
							((MatchSlot) this.matchList.get(i2)).peopleNum = listnum;
						} else {
							((MatchSlot) this.matchList.get(i2)).matchIndex = matchindex2;
							((MatchSlot) this.matchList.get(i2)).peopleNum = listnum;
							((MatchSlot) this.matchList.get(i2)).applyState = 1;
							((MatchSlot) this.matchList.get(i2)).applyOp = 1;
						}
					} else {
						// New slots take only the ids, type, round and count from the packet.
						// Every other field keeps the default set by MatchSlot.
						MatchSlot m = new MatchSlot();
						m.gameId = gameid;
						m.matchId = matchid;
						m.matchType = matchtype;
						m.matchIndex = matchindex2;
						m.peopleNum = listnum;
						this.matchList.add(m);
						Logger.log("10-3 j=" + j + " matchIndex="
								+ m.matchIndex + " " + "matchpeoplenum="
								+ m.peopleNum);
					}
				}
			}
			if ((this.dmClientState == 20) && (this.gameView != null)) {
				Logger.log("10-3 在游戏中，处理消息，但不刷新控件列表，减少压力");
				if (this.gameView.engine.desk.skipReset)
					return;
			}
			this.uiHandler.sendEmptyMessage(424);
		}
	}

	/**
	 * True only when gid appears in AppConfig.codes. Every hall packet handler that checks it
	 * drops packets for other games.
	 */
	private static boolean isValidGameId(int gid) {
		boolean flag = false;
		byte len = (byte) AppConfig.codes.length;
		for (int i = 0; i < len; i = (byte) (i + 1)) {
			if (gid == AppConfig.codes[i]) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	public static void noop() {
	}

	/**
	 * Closes and forgets any current connection and the last decoded packet, then starts a new
	 * ConnectThread.
	 */
	public final void startMatch() {
		if (this.connection != null) {
			if (this.connection != null) {
				this.connection.close();
				this.connection = null;
			}
			Logger.log("closeMatch5555");
			if (this.pendingMsg != null)
				this.pendingMsg = null;
		}

		startApplyThread();
	}

	/**
	 * Renders matchStartCount with the formatter's true mode. Errors are logged so that a UI
	 * failure cannot reach the timer or handler path.
	 */
	public final void updateTimeCount() {
		try {
			this.ruleTimeText.setText("比赛计时:"
					+ BitmapLoader
							.formatTime(this.matchStartCount, true));
		} catch (Exception e) {
			Logger.log("Exception err in updateTimeCount" + e.toString());
		}
	}

	@Override
	public final void onHeartbeat() {
		GameSocket conn = this.connection;
		if ((conn != null) && !conn.connected && (this.player != null) && (this.player.loginState == 1)) {
			int token = this.player.token;
			MatchMessage msgSend = new MatchMessage();
			msgSend.session = -1;
			msgSend.length = 12;
			msgSend.cmd = 18;
			msgSend.value = 30;
			msgSend.payload = BitmapLoader.writeInt(msgSend.payload, 0, token);
			msgSend.length += 4;
			Logger.log("sendKeepalivehallMsg");
			Logger.log("SendMsgMatch--cmd=" + msgSend.cmd + " value="
					+ msgSend.value);
			byte[] myMsg = BitmapLoader.encode(msgSend);
			sendBytes(myMsg);
		}
	}

	@Override
	public final void onExpired(byte type) {
	}

	@Override
	public final void onSelected(int position) {
		this.selectedIndex = position;
		if (System.currentTimeMillis()
				- ((MatchSlot) this.matchList.get(position)).lastUpdate <= 20000L) {
			this.awardNumText = "名次";
			this.awardText = "奖励";
			byte len = (byte) ((MatchSlot) this.matchList
					.get(this.selectedIndex)).prizes.size();
			// A prize whose endNum is larger than its startNum prints as a range. For example,
			// start 3 and end 5 give "3-5", while start 1 and end 1 give just "1".
			for (byte i = 0; i < len; i = (byte) (i + 1)) {
				this.awardNumText = String.valueOf(this.awardNumText) + "\n"
						+ ((PrizeEntry) ((MatchSlot) this.matchList
								.get(this.selectedIndex)).prizes.get(i)).startNum;
				if (((PrizeEntry) ((MatchSlot) this.matchList
						.get(this.selectedIndex)).prizes.get(i)).endNum > ((PrizeEntry) ((MatchSlot) this.matchList
						.get(this.selectedIndex)).prizes.get(i)).startNum) {
					this.awardNumText = String.valueOf(this.awardNumText)
							+ "-"
							+ ((PrizeEntry) ((MatchSlot) this.matchList
									.get(this.selectedIndex)).prizes.get(i)).endNum;
				}
				this.awardText = String.valueOf(this.awardText)
						+ "\n"
						+ ((PrizeEntry) ((MatchSlot) this.matchList
								.get(this.selectedIndex)).prizes.get(i)).detail;
			}
			Logger.log("updatePrizeList--awardNum=" + this.awardNumText
					+ "\n awardText=" + this.awardText);
			this.awardNumView.setText(this.awardNumText);
			this.awardTextView.setText(this.awardText);
			this.ruleAwardNum.setText(this.awardNumText);
			this.ruleAwardText.setText(this.awardText);
		} else {
			if ((((MatchSlot) this.matchList.get(position)).prizes != null)
					&& (!((MatchSlot) this.matchList.get(position)).prizes
							.isEmpty())) {
				((MatchSlot) this.matchList.get(position)).prizes.clear();
			}
			int token1 = this.player.token;
			int gameid1 = ((MatchSlot) this.matchList.get(position)).gameId;
			int matchid3 = ((MatchSlot) this.matchList.get(position)).matchId;
			int matchindex5 = ((MatchSlot) this.matchList.get(position)).matchIndex;

			MatchMessage msgSend = new MatchMessage();
			msgSend.session = -1;
			msgSend.length = 12;
			msgSend.cmd = 10;
			msgSend.value = 13;
			msgSend.payload = BitmapLoader.writeInt(msgSend.payload, 0, token1);
			msgSend.payload = BitmapLoader.writeInt(msgSend.payload, 4, gameid1);
			msgSend.payload = BitmapLoader.writeInt(msgSend.payload, 8, matchid3);
			msgSend.payload = BitmapLoader.writeInt(msgSend.payload, 12, matchindex5);
			msgSend.length += 16;
			Logger.log("sendGetAwardMsg--token=" + token1 + " gameid="
					+ gameid1 + " matchid=" + matchid3 + " matchindex="
					+ matchindex5);
			byte[] myMsg = BitmapLoader.encode(msgSend);
			sendBytes(myMsg);
		}
		// Each popup is toggled: it is shown centred when hidden and dismissed when already
		// showing. The match list and hall therefore swap or close together on repeated
		// selections.
		if (this.mainView != null) {
			if (!this.mainPopup.isShowing()) {
				this.mainPopup.showAtLocation(this.mainView,
						android.view.Gravity.CENTER, 0, 0);
			} else
				this.mainPopup.dismiss();
		}
		if (this.hallView != null) {
			if (!this.hallPopup.isShowing()) {
				this.hallPopup.showAtLocation(this.hallView,
						android.view.Gravity.CENTER, 0, 0);
			} else
				this.hallPopup.dismiss();
		}

		// Fills the hall from the AppConfig.list entry of this match: title with start time,
		// player count, notes, conditions and rules. The conditions are the teamCodes joined by
		// newlines, or the "no limit" text when there are none.
		byte listindex3 = getMatchIndex(
				((MatchSlot) this.matchList.get(position)).gameId,
				((MatchSlot) this.matchList.get(position)).matchId);
		if (listindex3 != -1) {
			this.hallTitle
					.setText(((GameTable) AppConfig.list
							.get(listindex3)).mainTitle
							+ "["
							+ BitmapLoader.formatTime(((MatchSlot) this.matchList
									.get(position)).matchIndex, false) + "]");
			this.pnumText.setText(((MatchSlot) this.matchList.get(position)).peopleNum
					+ "人");
			this.timeText.setText(BitmapLoader.formatTime(
					((MatchSlot) this.matchList.get(position)).matchIndex, false));
			this.maxPnumText.setText(((GameTable) AppConfig.list
					.get(listindex3)).notes);
			if (((GameTable) AppConfig.list.get(listindex3)).teamCodes.size() > 0) {
				String tiaojianText = (String) ((GameTable) AppConfig.list
						.get(listindex3)).teamCodes.get(0);
				byte len = (byte) ((GameTable) AppConfig.list
						.get(listindex3)).teamCodes.size();
				for (byte j = 1; j < len; j = (byte) (j + 1)) {
					tiaojianText = String.valueOf(tiaojianText)
							+ "\n"
							+ (String) ((GameTable) AppConfig.list
									.get(listindex3)).teamCodes.get(j);
				}
				this.conditionText.setText(tiaojianText);
			} else {
				this.conditionText.setText("无限制");
			}
			// The apply-cost list is replaced by this match's fcCodes, with the first entry
			// preselected, and applyCostValue goes back to 1.
			this.applyCostValue = 1;
			applyList = ((GameTable) AppConfig.list.get(listindex3)).fcCodes;
			Logger.log("applylistItems ="
					+ ((String) ((GameTable) AppConfig.list
							.get(listindex3)).fcCodes.get(0)));
			this.applyAdapter = new DayMatchApplyAdapter(this.appContext,
					this.applyList);
			this.applyAdapter.setSelected(0);
			this.applyListView.setAdapter(this.applyAdapter);

			this.explainTextView
					.setText(((GameTable) AppConfig.list.get(listindex3)).smText);
			this.flowTextView.setText(((GameTable) AppConfig.list
					.get(listindex3)).lcText);
		}
		// The button shows the quit image when the last request on this slot was a quit-type
		// operation (applyOp 2), and the apply image otherwise.
		if (((MatchSlot) this.matchList.get(position)).applyOp == 2) {
			this.applyBtn
					.setBackgroundResource(R.drawable.daymatch_outmatch);
		} else
			this.applyBtn.setBackgroundResource(R.drawable.daymatch_apply);
	}

	/**
	 * Stores the credentials that the 10-29 handler needs for a full user login. A null IMEI is
	 * stored as an empty string so that the message builders always get a String.
	 */
	public final void setUserInfo(String uID, String uName, String uPwd,
			String uImei) {
		Logger.log("10-  setUserInfo-->uID=" + uID + " uName=" + uName
				+ " uPwd=***" + " uImei=" + uImei);
		this.userId = uID;
		this.userName = uName;
		this.userPwd = uPwd;
		this.imei = uImei;
		if (this.imei == null)
			this.imei = "";
	}

	/**
	 * Sorts prize47 in place through BitmapLoader.sortList, then rebuilds both columns for the
	 * hall and the rule popup. On an exception only the rule popup labels are put back. The hall
	 * labels and the awardNumText and awardText fields may keep partly built text.
	 */
	public final void updatePrizeList(List prize47) {
		CharSequence curNum = this.ruleAwardNum.getText();
		CharSequence curText = this.ruleAwardText.getText();
		try {
			BitmapLoader.sortList(prize47);
			this.awardNumText = "名次";
			this.awardText = "奖励";
			byte len = (byte) prize47.size();
			for (byte i = 0; i < len; i = (byte) (i + 1)) {
				this.awardNumText = String.valueOf(this.awardNumText) + "\n"
						+ ((PrizeEntry) prize47.get(i)).startNum;
				if (((PrizeEntry) prize47.get(i)).endNum > ((PrizeEntry) prize47
						.get(i)).startNum) {
					this.awardNumText = String.valueOf(this.awardNumText) + "-"
							+ ((PrizeEntry) prize47.get(i)).endNum;
				}
				this.awardText = String.valueOf(this.awardText) + "\n"
						+ ((PrizeEntry) prize47.get(i)).detail;
			}
			Logger.log("updatePrizeList--awardNum=" + this.awardNumText
					+ "\n awardText=" + this.awardText);
			this.awardNumView.setText(this.awardNumText);
			this.awardTextView.setText(this.awardText);
			this.ruleAwardNum.setText(this.awardNumText);
			this.ruleAwardText.setText(this.awardText);
		} catch (Exception e) {
			Logger.log("Exception err in updatePrize" + e.toString());
			this.ruleAwardNum.setText(curNum);
			this.ruleAwardText.setText(curText);
		}
	}

	/** Sends the bytes, retrying once after a second if the first try fails. */
	public final void sendBytes(byte[] out) {
		if (this.connection == null)
			return;
		if (!this.connection.trySend(out)) {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.connection.trySend(out);
		}
	}

	/**
	 * Ranks come from array order (i + 1), so list27 must already be sorted. If building the table
	 * throws, the earlier three columns are restored.
	 */
	public final void updateSortList(EffectSprite[] list27) {
		CharSequence curNum = this.sortNumText.getText();
		CharSequence curName = this.sortNameText.getText();
		CharSequence curJifen = this.sortScoreText.getText();
		try {
			String num = "名次";
			String name = "昵称";
			String jifen = "积分";
			byte len = (byte) list27.length;
			for (byte i = 0; i < len; i = (byte) (i + 1)) {
				num = String.valueOf(num) + "\n" + (i + 1);
				name = String.valueOf(name) + "\n" + list27[i].name;
				jifen = String.valueOf(jifen) + "\n" + list27[i].score;
			}
			Logger.log("updatSort--num=" + num + "\n" + "name=" + name + "\n"
					+ "jifen=" + jifen);
			this.sortNumText.setText(num);
			this.sortNameText.setText(name);
			this.sortScoreText.setText(jifen);
		} catch (Exception e) {
			Logger.log("Exception err in updateSort-daymatch " + e.toString());
			this.sortNumText.setText(curNum);
			this.sortNameText.setText(curName);
			this.sortScoreText.setText(curJifen);
		}
	}

	@Override
	public final void onItemSelected(int pos) {
		int token2 = this.player.token;

		MatchMessage msgSend = new MatchMessage();
		msgSend.session = -1;
		msgSend.length = 12;
		msgSend.cmd = 1;
		msgSend.value = -6;
		msgSend.payload = BitmapLoader.writeInt(msgSend.payload, 0, token2);
		msgSend.payload = BitmapLoader.writeInt(msgSend.payload, 4,
				(int) (byte) (pos + 1));
		msgSend.length += 5;
		Logger.log("SendMsgMatch--cmd=" + msgSend.cmd + " value="
				+ msgSend.value);

		byte[] myMsg = BitmapLoader.encode(msgSend);

		sendBytes(myMsg);
		if (this.chatPopup.isShowing())
			this.chatPopup.dismiss();
	}

	public final PopupWindow getHallPopup() {
		return this.hallPopup;
	}

	@Override
	public final void onTick(byte remaining) {
	}

	/**
	 * Shows the current base score in the rule popup. Errors are logged rather than thrown.
	 */
	public final void updateBaseNum(int basenum) {
		try {
			this.ruleBaseText.setText("当前底分:" + basenum);
		} catch (Exception e) {
			Logger.log("Exception err in updateBaseNum" + e.toString());
		}
	}

	@Override
	public final void onReconnect(boolean success) {
		if (success) {
			int token4 = this.player.token;
			int userID2 = this.player.userId;

			MatchMessage msgSend = new MatchMessage();
			msgSend.session = -1;
			msgSend.length = 12;
			msgSend.cmd = 10;
			msgSend.value = 29;
			msgSend.payload = BitmapLoader.writeInt(msgSend.payload, 0, userID2);
			msgSend.payload = BitmapLoader.writeInt(msgSend.payload, 4, token4);
			msgSend.payload = BitmapLoader.writeShort(msgSend.payload, 8,
					(short) 1);
			msgSend.length += 10;
			Logger.log("SendMsgMatch--cmd=" + msgSend.cmd + " value="
					+ msgSend.value);
			byte[] myMsg = BitmapLoader.encode(msgSend);

			// retry once a second, giving up after eleven failed retries
			byte tries = 0;
			// An interrupted sleep also continues the loop, but without counting the try. The
			// connection is marked not connected once the loop ends, whatever the result of the
			// sends.
			while (this.connection != null && !this.connection.send(myMsg)) {
				try {
					Thread.sleep(1000L);
					if (tries <= 10) {
						tries++;
						continue;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					continue;
				}
				break;
			}
			if (this.connection != null)
				this.connection.connected = false;
			Logger.log("dm发送重连指令!");
		} else {
			Logger.log("dm重新连接失败!");
			if (this.connection != null) {
				this.connection.connected = false;
			}
			// When reconnecting fails during a match, the UI gets message 428. In the hall the
			// failure is only logged.
			if (this.dmClientState == 20)
				this.uiHandler.sendEmptyMessage(428);
		}
	}

	/** Parses one received packet and dispatches it by command and value. */
	public final void dealMsg(byte[] bytes) {
		String reason = null;
		try {
			MatchMessage msg = this.pendingMsg;
			if (msg == null) {
				msg = new MatchMessage();
			}

			Logger.log("data_length = " + bytes.length);
			if (bytes.length < 12) {
				Logger.log("dealMsg drop short packet len=" + bytes.length);
				return;
			}
			short length = BitmapLoader.readShort(bytes, 2);
			// A packet is dropped when its declared length is below 12 or smaller than the
			// received array. The payload array is length − 12 bytes long and receives
			// bytes.length − 12 bytes, so this check keeps the copy in range. A shorter array
			// leaves zeros at the end of the payload.
			if (length < 12 || bytes.length > length) {
				Logger.log("dealMsg drop packet len=" + bytes.length
						+ " size=" + length);
				return;
			}
			msg.session = BitmapLoader.readShort(bytes, 0);
			msg.length = length;
			msg.payload = new byte[(short) (msg.length - 12)];
			msg.index = BitmapLoader.readShort(bytes, 4);
			msg.cmd = BitmapLoader.readShort(bytes, 6);
			msg.flag1 = bytes[8];
			msg.flag2 = bytes[9];
			msg.flag3 = bytes[10];
			msg.value = bytes[11];
			if (msg.value < 0) {
				msg.value += 256;
			}
			Logger.log("index=12 ");
			BitmapLoader.copyBytes(bytes, 12, msg.payload, 0, bytes.length - 12);
			this.pendingMsg = msg;
			short cmd = this.pendingMsg.cmd;
			short value = this.pendingMsg.value;
			this.lastMsgTime = System.currentTimeMillis();
			// Every packet overwrites the player index from the header, and the player record is
			// created on first use.
			if (this.player != null) {
				this.player.playerIndex = this.pendingMsg.index;
			} else {
				this.player = new PlayerState();
				this.player.playerIndex = this.pendingMsg.index;
			}
			Logger.log("DM处理消息cmd=" + cmd + " msgRec.value="
					+ value + " msgRec.size=" + this.pendingMsg.length
					+ " player.index=" + this.player.playerIndex + " msgRec.index="
					+ this.pendingMsg.index + " DM处理消息  dmclientState="
					+ this.dmClientState + " gameView=" + this.gameView);
			switch (this.pendingMsg.cmd) {
			case 1:
				switch (this.pendingMsg.value) {
				case 1:
					MatchMessage msg25 = this.pendingMsg;
					// Game-server login reply: 1 in the first payload byte means success and
					// switches the client to state 20. Otherwise the UI gets arg1 4 and arg2 1
					// with a reason string read from offset 0, at most 64 bytes long.
					if (1 == msg25.payload[0]) {
						Logger.log("登陆成功");
						this.player.loginState = 1;
						if (this.dmClientState != 20) {
							this.dmClientState = 20;
						}
						break;
					}
					Logger.log("登陆失败,失败原因:"
							+ BitmapLoader.readString(msg25.payload, 1,
									msg25.payload.length - 1));
					Message msgTmp9 = new Message();
					msgTmp9.what = this.messageWhat;
					msgTmp9.arg1 = 4;
					msgTmp9.arg2 = 1;
					msgTmp9.obj = BitmapLoader.readString(msg25.payload, 0,
							BitmapLoader.stringLength(msg25.payload, 0, 64));
					this.uiHandler.sendMessage(msgTmp9);
					break;
				default:
					// Other cmd 1 packets, and cmd 8 and unknown commands below, go to gameView
					// once it exists. In the hall state they are dropped.
					while ((this.dmClientState == 20) && (this.gameView == null)) {
						try {
							Thread.sleep(50L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (this.dmClientState == 20) {
						this.gameView.dealMessage(this.pendingMsg.cmd,
								this.pendingMsg.value, this.pendingMsg.payload);
					}
					break;
				}
				break;
			case 3:
				switch (this.pendingMsg.value) {
				case 1:
					// Pack contents: total kinds at 0, a 1-based start kind at 2 and a record
					// count at 4, then 6-byte records (short id, int count). When the total
					// changes, the old thumbnails are recycled and the list is rebuilt with empty
					// items, so later packets can fill it page by page.
					if (this.propsItems == null) {
						this.propsItems = new ArrayList();
					}
					short allcount = BitmapLoader.readShort(
							this.pendingMsg.payload, 0); // 有多少种道具
					if (this.propsItems.size() != allcount) {
						short itemsize = (short) this.propsItems.size();
						for (short j = 0; j < itemsize; j = (short) (j + 1)) {
							PackItem oldItem = (PackItem) this.propsItems.get(j);
							if ((oldItem.thumbnail != null)
									&& (!oldItem.thumbnail.isRecycled())) {
								oldItem.thumbnail.recycle();
								oldItem.thumbnail = null;
							}
						}
						this.propsItems.clear();
						for (short i2 = 0; i2 < allcount; i2 = (short) (i2 + 1)) {
							PackItem item = new PackItem();
							this.propsItems.add(item);
						}
					}
					Logger.log("3-1" + " propsTNum=" + allcount
							+ " propsItems.size()=" + this.propsItems.size());
					short countp = BitmapLoader.readShort(this.pendingMsg.payload,
							2); // 第几种道具开始
					byte count = this.pendingMsg.payload[4]; // 道具种类
					int index1 = 5;// 游标

					for (byte j = 0; j < count; j = (byte) (j + 1)) {
						// Records map onto slots starting at start − 1. For example, start 1 makes
						// record 0 go to slot 0. The loop stops at the first slot outside the list
						// or the first record cut off by the payload end.
						int slot = j + countp - 1;
						if (slot < 0 || slot >= this.propsItems.size()
								|| index1 + 6 > this.pendingMsg.payload.length) {
							Logger.log("3-1 item out of range slot=" + slot
									+ " index=" + index1);
							break;
						}
						short pid = BitmapLoader.readShort(this.pendingMsg.payload,
								index1); // 道具编号
						index1 += 2;
						int pnum = BitmapLoader.readInt(this.pendingMsg.payload,
								index1); // 道具数量
						index1 += 4;

						PackItem item = (PackItem) this.propsItems
								.get(slot);
						Context context = this.appContext;

						item.code = pid;
						item.count = pnum;

						// Item codes 1 to 8 get fixed names. Any other code keeps whatever name
						// the item already had.
						switch (item.code) {
						case 1:
							item.name = "翡翠";
							break;
						case 2:
							item.name = "10元充值卡";
							break;
						case 3:
							item.name = "香烟";
							break;
						case 4:
							item.name = "参赛证";
							break;
						case 5:
							item.name = "50元充值卡";
							break;
						case 6:
							item.name = "超级手机";
							break;
						case 7:
							item.name = "日赛门票";
							break;
						case 8:
							item.name = "嘉宾证";
							break;
						default:
							break;
						}
						Logger.log("PId = " + item.code + " PNum= "
								+ item.count + " PName=" + item.name);
						// The thumbnail is loaded from the drawable resource named "package"
						// followed by the id. If loading fails, the item has no image.
						try {
							int picresid = BitmapLoader.getResourceId(context, "package" + pid);
							item.thumbnail = BitmapLoader.load(
									context.getResources(), picresid);
						} catch (Exception ex) {
							Logger.log("Exception err in makeGoods "
									+ ex.toString());
							item.thumbnail = null;
						}
					}
					this.uiHandler.sendEmptyMessage(422);// 刷新道具列表
					break;
				default:
					break;
				}
				break;
			case 8:
				while ((this.dmClientState == 20) && (this.gameView == null)) {
					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (this.dmClientState == 20) {
					this.gameView.dealMessage(this.pendingMsg.cmd,
							this.pendingMsg.value, this.pendingMsg.payload);
				}
				break;
			case 10:
				switch (this.pendingMsg.value) {
				case 1:
					MatchMessage msg23 = this.pendingMsg;

					// Hall login reply. On success, userId is read at 1 and token at 5, and the
					// token is also copied to AppConfig.count. The heartbeat timer is started only
					// once.
					if (msg23.payload[0] == 1) {
						this.loggedIn = true;
						Logger.log("10-1" + "登陆竞技场大厅成功");
						this.player.loginState = 1;
						this.player.userId = BitmapLoader.readInt(msg23.payload,
								1);
						this.player.token = BitmapLoader.readInt(msg23.payload,
								5);
						AppConfig.count = this.player.token;
						Logger.log("10-1" + "用户编号："
								+ this.player.userId + " 用户令牌："
								+ this.player.token);

						this.firstLogin = false;
						if (this.pingTimer == null) {
							this.pingTimer = new PeriodicTimer();
							this.pingTimer.setListener(this);
							this.pingTimer.heartbeatMode = true;
							this.pingTimer.startHeartbeat();
						}

						// A game login follows when a 10-29 fallback set pendingLogin, or when the
						// client is already in a match.
						if ((this.pendingLogin)
								|| (this.dmClientState == 20)) {
							this.pendingLogin = false;
							sendBytes(MatchRequestBuilder
									.buildLoginMessage(this.player.userId, this.player.token, this.imei,
											this.matchId, this.matchIndex));
						}
					} else {
						this.player.loginState = 0;

						String warnMsg = null;
						// The failure reason starts at 9 and runs for msg.length − 21 bytes, which
						// is the payload length minus 9. A blank reason leaves reason null. The
						// arg1 5 message is posted for both outcomes, with a null obj on success.
						try {
							warnMsg = BitmapLoader.readString(msg23.payload, 9,
									msg23.length - 21);
							Logger.log("10-1"
									+ "登陆竞技场大厅失败， 失败原因：" + warnMsg);
							if (!warnMsg.toString().trim().equals("")) {
								reason = "登陆竞技场大厅失败， 失败原因：" + warnMsg;
							}
						} catch (Exception e) {
							Logger.log("Exception err in 10-1 登陆失败");
							reason = warnMsg;
						}
					}
					Message msgTmp8 = new Message();
					msgTmp8.what = this.messageWhat;
					msgTmp8.arg1 = 5;
					msgTmp8.obj = reason;
					this.uiHandler.sendMessage(msgTmp8);
					break;
				case 2:
					MatchMessage msg2 = this.pendingMsg;
					// Only the formatted server time is stored. Nothing else in this class reads
					// it.
					this.serverTime = BitmapLoader.formatTime(
							BitmapLoader.readInt(msg2.payload, 0), true);
					Logger.log("10-2 服务器时间 " + BitmapLoader.readInt(msg2.payload, 0)
							+ " servertime=" + this.serverTime);
					break;
				case 3:
					handleMatchList(this.pendingMsg);
					break;
				case 4:
					// Apply reply layout: gameid, matchid, matchindex and peoplenum as ints, a
					// result byte at 16 (0 means success) and a reason from 17 of msg.length − 29
					// bytes. The progress dialog closes whatever the result, and the arg1 1 / arg2
					// 3 message carries the reason, which is null when no slot matches.
					MatchMessage msg17 = this.pendingMsg;

					int tgid7 = BitmapLoader.readInt(msg17.payload, 0);
					int tmid23 = BitmapLoader.readInt(msg17.payload, 4);
					int tindex23 = BitmapLoader.readInt(msg17.payload, 8);
					int pnum18 = BitmapLoader.readInt(msg17.payload, 12);
					Logger.log("tgameid=" + tgid7
							+ " tmatchid=" + tmid23 + " tmatchindex="
							+ tindex23 + " tmatchpeoplenum=" + pnum18);

					byte tindex22 = findMatchIndex(tgid7, tmid23); // 根据游戏id和比赛场id查找集合索引
					if (this.progressDialog != null) {
						this.progressDialog.cancel();
						this.progressDialog.dismiss();
						this.progressDialog = null;
					}
					if (tindex22 != -1) {
						((MatchSlot) this.matchList.get(tindex22)).matchIndex = tindex23;
						((MatchSlot) this.matchList.get(tindex22)).peopleNum = pnum18;

						if (msg17.payload[16] == 0) {// 成功
							Logger.log("10-4" + " 报名成功");

							((MatchSlot) this.matchList.get(tindex22)).applyState = 2;
							((MatchSlot) this.matchList.get(tindex22)).applyOp = 2;
							reason = BitmapLoader.readString(msg17.payload, 17,
									msg17.length - 29);
							int token38 = this.player.token;

							// After a successful apply the client asks for its pack contents (cmd
							// 3, value 1, token). The 3-1 reply then updates the item counts.
							MatchMessage msgSend2 = new MatchMessage();
							msgSend2.session = -1;
							msgSend2.length = 12;
							msgSend2.cmd = 3;
							msgSend2.value = 1;
							msgSend2.payload = BitmapLoader.writeInt(
									msgSend2.payload, 0, token38);
							msgSend2.length += 4;
							Logger.log("SendMsgMatch--cmd=" + msgSend2.cmd
									+ " value=" + msgSend2.value);
							byte[] sendmsg = BitmapLoader.encode(msgSend2);
							sendBytes(sendmsg);
						} else {
							Logger.log("10-4" + " 报名失败,失败原因:"
									+ BitmapLoader.readString(msg17.payload, 17,
											msg17.length - 29));
							((MatchSlot) this.matchList.get(tindex22)).applyState = 1;
							((MatchSlot) this.matchList.get(tindex22)).applyOp = 1;
							reason = BitmapLoader.readString(msg17.payload, 17,
									msg17.length - 29);
						}
					}
					Message msgTmp6 = new Message();
					msgTmp6.what = this.messageWhat;
					msgTmp6.arg1 = 1;
					msgTmp6.arg2 = 3;
					msgTmp6.obj = reason;
					this.uiHandler.sendMessage(msgTmp6);
					break;
				case 5:
					MatchMessage msg11 = this.pendingMsg;

					try {
						int tgid2 = BitmapLoader.readInt(msg11.payload, 0);
						int tmid8 = BitmapLoader.readInt(msg11.payload, 4);
						int tindex8 = BitmapLoader.readInt(msg11.payload, 8);
						int tpnum11 = BitmapLoader.readInt(msg11.payload, 12);

						byte tindex7 = findMatchIndex(tgid2, tmid8); // 根据gameid与matchid查找集合索引
						Logger.log("10-5" + " tgameid=" + tgid2
								+ " tmatchid=" + tmid8 + " tmatchindex="
								+ tindex8 + " index=" + tindex7);
						if (this.progressDialog != null) {
							this.progressDialog.cancel();
							this.progressDialog.dismiss();
							this.progressDialog = null;
						}
						if (tindex7 != -1) {
							((MatchSlot) this.matchList.get(tindex7)).matchIndex = tindex8;
							((MatchSlot) this.matchList.get(tindex7)).peopleNum = tpnum11;
						}
						// Quit reply. Result 1 means the quit succeeded and the slot returns to
						// applyState 1. Result 0 means it failed and the slot is restored from
						// applyOp. applyOp 1 (a pending apply) leaves it not applied, and any
						// other applyOp puts it back to applied.
						if (1 == msg11.payload[16]) {
							((MatchSlot) this.matchList.get(tindex7)).applyState = 1;
							((MatchSlot) this.matchList.get(tindex7)).applyOp = 1;
							Logger.log("10-5"
									+ "  退赛成功"
									+ "  applyState="
									+ ((MatchSlot) this.matchList
											.get(this.selectedIndex)).applyState);
							reason = BitmapLoader.readString(msg11.payload, 17,
									msg11.length - 29);
						} else if (msg11.payload[16] == 0) {
							if (((MatchSlot) this.matchList.get(tindex7)).applyOp == 1) {
								((MatchSlot) this.matchList.get(tindex7)).applyState = 1;
								((MatchSlot) this.matchList.get(tindex7)).applyOp = 1;
							} else {
								((MatchSlot) this.matchList.get(tindex7)).applyState = 2;
								((MatchSlot) this.matchList.get(tindex7)).applyOp = 2;
							}
							Logger.log("10-5"
									+ " 退赛失败,失败原因:"
									+ BitmapLoader.readString(msg11.payload, 17,
											msg11.length - 29)
									+ " applyState="
									+ ((MatchSlot) this.matchList
											.get(this.selectedIndex)).applyState);
							reason = BitmapLoader.readString(msg11.payload, 17,
									msg11.length - 29);
						}
						Message msgTmp7 = new Message();
						msgTmp7.what = this.messageWhat;
						msgTmp7.arg1 = 1;
						msgTmp7.arg2 = 3;
						msgTmp7.obj = reason;
						this.uiHandler.sendMessage(msgTmp7);
					} catch (Exception e2) {
						Logger.log("Exception err in case 5 " + e2.toString());
					}
					break;
				case 6:
					// Match-start notice: the remaining seconds are at 16. For valid games it
					// records the hall ids, enters state 20, posts the arg1 2 prompt and starts
					// timerTask with those seconds. onTick2 then watches whether a game view
					// appears in time.
					MatchMessage msgRec3 = this.pendingMsg;

					int tgameid11 = BitmapLoader.readInt(msgRec3.payload, 0);
					int tmatchid20 = BitmapLoader.readInt(msgRec3.payload, 4);
					int tmatchindex11 = BitmapLoader.readInt(msgRec3.payload, 8);
					int peoplenum2 = BitmapLoader.readInt(msgRec3.payload, 12);
					int leftTime = BitmapLoader.readInt(msgRec3.payload, 16);
					byte listindex5 = getMatchIndex(tgameid11, tmatchid20);
					Logger.log("10-6  您报名的"
							+ ((GameTable) AppConfig.list.get(listindex5)).mainTitle
							+ ",距离比赛开始时间：" + leftTime + " timestr="
							+ BitmapLoader.formatTime(leftTime, true));
					Logger.log("10-6 gameid=" + tgameid11
							+ " matchid=" + tmatchid20 + " matchindex="
							+ tmatchindex11 + " pnum=" + peoplenum2);
					if (isValidGameId(tgameid11)) {
						this.hallGameId = tgameid11;
						this.hallMatchId = tmatchid20;
						this.hallMatchIndex = tmatchindex11;
						if (this.dmClientState != 20)
							this.dmClientState = 20;
						Message msgTmp = new Message();
						msgTmp.what = this.messageWhat;
						msgTmp.arg1 = 2;
						msgTmp.obj = ("您报名的" + ((GameTable) AppConfig.list
								.get(listindex5)).mainTitle
								+ ",距离比赛开始时间："
								+ BitmapLoader.formatTime(leftTime, true) + ",是否开始比赛?点取消为放弃比赛!");

						this.uiHandler.sendMessage(msgTmp);
						this.countdownLeft = BitmapLoader.readInt(
								this.pendingMsg.payload, 16);

						this.timerTask.secondsLeft = this.countdownLeft;
						this.timerTask.start();
					}
					break;
				case 7:
					// The game login is sent before the timers change. The countdown stops and the
					// count-up clock resumes from the current matchStartCount.
					handleEnterGame(this.pendingMsg);
					this.started = true;
					this.timerTask.cancel();
					this.msgTimer = new TickTimer();
					this.msgTimer.setListener(this);
					if (this.countdownTask == null) {
						this.countdownTask = new CountUpTimer();
						this.countdownTask.setListener(this);
					}
					this.countdownTask.elapsed = this.matchStartCount;
					this.countdownTask.start();
					break;
				case 8:
					updatePlayerNums(this.pendingMsg);
					break;
				case 10:
					MatchMessage msgRec11 = this.pendingMsg;

					// The cancel reason starts at payload offset 12. It is posted as message 416
					// with the text as obj.
					String reason2 = BitmapLoader.readString(msgRec11.payload, 12,
							msgRec11.payload.length - 12);
					Logger.log("10-10"
							+ " 比赛取消  取消原因:" + reason2);

					Message msgTmp3 = new Message();
					msgTmp3.what = 416;
					msgTmp3.obj = reason2;
					this.uiHandler.sendMessage(msgTmp3);
					break;
				case 11:
					// matchStarted makes this handler run once. Later 11 packets are ignored while
					// the flag stays set.
					if (this.matchStarted) {
						break;
					}
					this.matchStarted = true;
					this.gameId = BitmapLoader.readInt(this.pendingMsg.payload,
							0);
					this.matchId = BitmapLoader.readInt(this.pendingMsg.payload,
							4);
					this.matchIndex = BitmapLoader.readInt(this.pendingMsg.payload,
							8);

					AppConfig.code = this.gameId;
					setRule();
					this.enteredGame = true;
					this.dmClientState = 20;
					// The UI gets 421 and the pack grid is rebuilt. The thread then waits for
					// gameView before marking the desk and sending the game login.
					this.uiHandler.sendEmptyMessage(421);
					refreshPack();

					Logger.log("10-11" + "  dmclientState="
							+ this.dmClientState);

					while ((this.dmClientState == 20) && (this.gameView == null)) {
						try {
							Thread.sleep(50L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (this.dmClientState == 20) {
						this.gameView.engine.desk.skipReset = true;
						this.gameView.engine.desk.inMatch = true;
					}
					sendBytes(MatchRequestBuilder.buildLoginMessage(
							this.player.userId, this.player.token, this.imei, this.matchId,
							this.matchIndex));
					break;
				case 13:
					MatchMessage msgRec9 = this.pendingMsg;

					((MatchSlot) this.matchList.get(this.selectedIndex)).lastUpdate = System
							.currentTimeMillis();

					int tgameid16 = BitmapLoader.readInt(msgRec9.payload, 0);
					int tmatchid31 = BitmapLoader.readInt(msgRec9.payload, 4);
					int tmatchindex16 = BitmapLoader.readInt(msgRec9.payload, 8);
					Logger.log("10-13" + "  gameid=" + tgameid16
							+ " matchid=" + tmatchid31 + " matchindex="
							+ tmatchindex16);

					if ((tgameid16 == ((MatchSlot) this.matchList
							.get(this.selectedIndex)).gameId)
							&& (tmatchid31 == ((MatchSlot) this.matchList
									.get(this.selectedIndex)).matchId)
							&& (tmatchindex16 == ((MatchSlot) this.matchList
									.get(this.selectedIndex)).matchIndex)
							&& (findMatchIndexByDay(tgameid16, tmatchid31,
									tmatchindex16) != -1)) {
						if (((MatchSlot) this.matchList.get(this.selectedIndex)).prizes == null) {
							((MatchSlot) this.matchList.get(this.selectedIndex)).prizes = new ArrayList();
						}
						// One prize entry per packet: short level at 12, start rank at 14, end
						// rank at 16 and detail text from 18 of msg.length − 30 bytes. Entries are
						// appended in arrival order, and updatePrizeByIndex sorts them when the
						// list is shown.
						PrizeEntry p = new PrizeEntry();
						p.level = BitmapLoader.readShort(msgRec9.payload, 12);
						p.startNum = BitmapLoader.readShort(msgRec9.payload, 14);
						p.endNum = BitmapLoader.readShort(msgRec9.payload, 16);
						p.detail = BitmapLoader.readString(msgRec9.payload, 18,
								msgRec9.length - 30);
						Logger.log("10-13" + "  level=" + p.level
								+ " startnum=" + p.startNum + " endnum="
								+ p.endNum + " detail=" + p.detail);
						((MatchSlot) this.matchList.get(this.selectedIndex)).prizes
								.add(p);
						Message msgTmp13 = new Message();
						msgTmp13.what = this.messageWhat;
						msgTmp13.arg1 = 7;
						msgTmp13.arg2 = 1;
						this.uiHandler.sendMessage(msgTmp13);
					}
					break;
				case 14:
					break;
				case 29:
					// Reconnect reply. 1 means the session survived and the game login is sent at
					// once. Otherwise a full user login goes out and pendingLogin makes the next
					// successful 10-1 send the game login.
					if (this.pendingMsg.payload[0] == 1) {
						sendBytes(MatchRequestBuilder
								.buildLoginMessage(this.player.userId, this.player.token, this.imei,
										this.matchId, this.matchIndex));
						break;
					}
					sendBytes(MatchRequestBuilder
							.buildUserLoginMessage(this.userId,
									this.userName, this.userPwd, this.imei,
									this.applyCost));
					this.pendingLogin = true;
					break;
				default:
					break;
				}
				break;
			default:
				while ((this.dmClientState == 20) && (this.gameView == null)) {
					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (this.dmClientState == 20) {
					this.gameView.dealMessage(this.pendingMsg.cmd,
							this.pendingMsg.value, this.pendingMsg.payload);
				}
				break;
			}
		} catch (Exception e) {
			Logger.log("Exception in daymatchmain-dealmsg err " + e.toString()
					+ " cmd=" + this.pendingMsg.cmd + " value="
					+ this.pendingMsg.value);
		}
	}

	@Override
	public final void onTick2(int count) {
		try {
			Logger.log("开始倒计时 count=" + count + " dmclientState=" + this.dmClientState + " dmGameView=" + this.gameView);

			this.countdownLeft = count;
			if ((this.dmClientState == 20) && (this.gameView == null) && (count < 3)) {
				this.dmClientState = 10;
				this.uiHandler.sendEmptyMessage(423);
				sendBytes(MatchRequestBuilder.buildMatchMessage(
						this.player.token, this.hallGameId, this.hallMatchId,
						this.hallMatchIndex));
				this.countdownLeft = 0;
				this.timerTask.cancel();
			}
		} catch (Exception e) {
			Logger.log("Exception err doReduceLeftTimerStart "
					+ e.toString());
		}
	}

	public final View getHallView() {
		return this.hallView;
	}

	public final void updateTotalNum(int totalnum) {
		try {
			this.ruleNumText.setText("参赛人数:" + totalnum);
		} catch (Exception e) {
			Logger.log("Exception err in updateTotalNum" + e.toString());
		}
	}

	@Override
	public final void onTick(int watch) {
		Logger.log("比赛开始计时 count=" + watch);
		this.matchStartCount = watch;
		this.uiHandler.sendEmptyMessage(409);
	}

	public final PopupWindow getRulePopup() {
		return this.rulePopup;
	}

	/** Restarts the match clock at the given second; -1 stops it. */
	public final void updateStartTime(int startTime) {
		// Values below −1 are clamped to 0. −1 resets the clock and discards the timer, so later
		// calls only restart it after 10-7 creates a new one. Message 409 is posted in every case.
		try {
			Logger.log("updateStartTime--statrTime1=" + startTime);
			if (startTime < -1)
				startTime = 0;
			if (startTime == -1) {
				this.matchStartCount = 0;
				if (this.countdownTask != null) {
					this.countdownTask.cancel();
					this.countdownTask = null;
				}
			} else if (this.countdownTask != null) {
				this.matchStartCount = startTime;
				this.countdownTask.elapsed = this.matchStartCount;
				this.countdownTask.start();
			}
			this.uiHandler.sendEmptyMessage(409);
		} catch (Exception e) {
			Logger.log("Exception err in updateStartTime" + e.toString());
		}
	}

	public final View getRuleView() {
		return this.ruleView;
	}

	public final PopupWindow getMainPopup() {
		return this.mainPopup;
	}

	public final View getMainView() {
		return this.mainView;
	}

	@Override
	public final void onReconnecting() {
		Logger.log("dm 正在重连....");
	}

	public final PopupWindow getChatPopup() {
		return this.chatPopup;
	}

	public final View getChatView() {
		return this.chatView;
	}

	public final PopupWindow getPackPopup() {
		return this.packPopup;
	}

	public final View getPackView() {
		return this.packView;
	}

	public final ProgressDialog getWaitDialog() {
		return this.progressDialog;
	}

	/**
	 * Closes and forgets the current progress dialog, if there is one.
	 */
	public final void dismissProgress() {
		if (this.progressDialog != null) {
			this.progressDialog.cancel();
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}

	/** Quits the matches already applied for, then applies for the selected one. */
	public final void applyOrQuit() {
		// In the hall state, a quit request goes out for every slot already applied. In any other
		// state it only shows a toast and closes the dialog. In both cases the selected slot is
		// then marked as a pending apply, and the apply request is sent right away without waiting
		// for the quit replies.
		if (this.dmClientState == 10) {
			byte len = (byte) this.matchList.size();
			for (byte i = 0; i < len; i = (byte) (i + 1)) {
				if (((MatchSlot) this.matchList.get(i)).applyState == 2) {
					sendBytes(MatchRequestBuilder.buildMatchMessage(
							this.player.token,
							((MatchSlot) this.matchList.get(i)).gameId,
							((MatchSlot) this.matchList.get(i)).matchId,
							((MatchSlot) this.matchList.get(i)).matchIndex));
				}
			}
		} else {
			Logger.log("doApplyAndOutMatch " + "您正在比赛中，请在本场比赛结束后再进行报名!");
			BitmapLoader.showToast(this.appContext, "正在报名中,请稍候...");
			if (this.progressDialog != null) {
				this.progressDialog.cancel();
				this.progressDialog.dismiss();
				this.progressDialog = null;
			}
		}

		((MatchSlot) this.matchList.get(this.selectedIndex)).applyOp = 1;
		((MatchSlot) this.matchList.get(this.selectedIndex)).applyState = 0;

		int tkn3 = this.player.token;
		int gid3 = ((MatchSlot) this.matchList.get(this.selectedIndex)).gameId;
		int mid4 = ((MatchSlot) this.matchList.get(this.selectedIndex)).matchId;
		int index5 = ((MatchSlot) this.matchList.get(this.selectedIndex)).matchIndex;

		sendBytes(MatchRequestBuilder.buildApplyMessage(tkn3, gid3, mid4,
				index5, this.applyCostValue));
	}

	/**
	 * Applied slots get the quit image and not-applied slots the apply image. A pending slot
	 * (state 0) keeps its current image, and 424 is posted in every case.
	 */
	public final void updateApplyState() {
		try {
			Logger.log("updateApplyState   applyState="
					+ ((MatchSlot) this.matchList.get(this.selectedIndex)).applyState);
			if (((MatchSlot) this.matchList.get(this.selectedIndex)).applyState == 1) {
				this.applyBtn
						.setBackgroundResource(R.drawable.daymatch_apply);
			} else if (((MatchSlot) this.matchList.get(this.selectedIndex)).applyState == 2) {
				this.applyBtn
						.setBackgroundResource(R.drawable.daymatch_outmatch);
			}

			this.uiHandler.sendEmptyMessage(424);
		} catch (Exception e) {
			Logger.log("Exception err in updateApplyState " + e.toString());
		}
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.daymatch_close:
			if (this.hallPopup != null) {
				this.hallPopup.dismiss();
			}
			break;
		// With a request already in flight (state 0), the button only shows which operation is
		// pending. From state 1, the apply goes out directly only when no other match is applied;
		// otherwise message 425 hands the count of applied matches to the UI. From state 2, the
		// slot is marked as a pending quit and the quit request is sent.
		case R.id.daymatch_apply:
			Logger.log("10-5"
					+ " applyState="
					+ ((MatchSlot) this.matchList.get(this.selectedIndex)).applyState);
			if (((MatchSlot) this.matchList.get(this.selectedIndex)).applyState == 0) {
				if (1 == ((MatchSlot) this.matchList.get(this.selectedIndex)).applyOp) {
					BitmapLoader.showToast(this.appContext, "正在报名中,请稍候...");
					Logger.log("10-5" + " 正在报名中,请稍候...");
				} else if (2 == ((MatchSlot) this.matchList.get(this.selectedIndex)).applyOp) {
					BitmapLoader.showToast(this.appContext, "正在退赛,请稍候...");
					Logger.log("10-5" + " 正在退赛,请稍候...");
				}
			} else if (1 == ((MatchSlot) this.matchList.get(this.selectedIndex)).applyState) {
				showProgress("正在报名中,请稍后...");
				final int applycount = countApplied();
				Logger.log("10-4" + "  applycount=" + applycount);

				if (applycount == 0) {
					sendBytes(MatchRequestBuilder.buildApplyMessage(
							this.player.token,
							((MatchSlot) this.matchList.get(this.selectedIndex)).gameId,
							((MatchSlot) this.matchList.get(this.selectedIndex)).matchId,
							((MatchSlot) this.matchList
									.get(this.selectedIndex)).matchIndex,
							this.applyCostValue));
				} else {
					Message tmpMessage = new Message();
					tmpMessage.what = 425;
					tmpMessage.arg1 = applycount;
					this.uiHandler.sendMessage(tmpMessage);
				}
			} else if (2 == ((MatchSlot) this.matchList.get(this.selectedIndex)).applyState) {
				showProgress("正在退赛中,请稍后...");

				((MatchSlot) this.matchList.get(this.selectedIndex)).applyOp = 2;
				((MatchSlot) this.matchList.get(this.selectedIndex)).applyState = 0;

				sendBytes(MatchRequestBuilder.buildMatchMessage(
						this.player.token,
						((MatchSlot) this.matchList.get(this.selectedIndex)).gameId,
						((MatchSlot) this.matchList.get(this.selectedIndex)).matchId,
						((MatchSlot) this.matchList.get(this.selectedIndex)).matchIndex));
			}
			Logger.log("dmApply--applyCost=" + this.applyCostValue);
			break;
		case R.id.daymatch_hallmain_close:
			if (this.mainPopup != null) {
				this.mainPopup.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/** Refreshes the player count of the selected match. */
	public final void updateText() {
		// Writes the player count of the selected slot into the hall. With no selection (−1)
		// nothing changes.
		try {
			byte len = (byte) this.matchList.size();
			for (byte i = 0; i < len; i = (byte) (i + 1)) {
				String text1 = ((MatchSlot) this.matchList.get(i)).peopleNum
						+ "人";

				if ((this.selectedIndex != -1) && (i == this.selectedIndex)) {
					this.pnumText.setText(text1);
				}
			}
		} catch (Exception e) {
			Logger.log("Exception err in updateText " + e.toString());
		}
	}

	/** Shows the sorted prize list of the selected match. */
	public final void updatePrizeByIndex() {
		// Assumes the selected slot already has a prizes list, which the 10-13 handler creates
		// when the first entry arrives. The sorted entries are rendered into both the hall and the
		// rule popup.
		BitmapLoader.sortList(((MatchSlot) this.matchList
				.get(this.selectedIndex)).prizes);
		this.awardNumText = "名次";
		this.awardText = "奖励";
		byte len = (byte) ((MatchSlot) this.matchList.get(this.selectedIndex)).prizes
				.size();
		for (byte i = 0; i < len; i = (byte) (i + 1)) {
			this.awardNumText = String.valueOf(this.awardNumText) + "\n"
					+ ((PrizeEntry) ((MatchSlot) this.matchList
							.get(this.selectedIndex)).prizes.get(i)).startNum;
			if (((PrizeEntry) ((MatchSlot) this.matchList
					.get(this.selectedIndex)).prizes.get(i)).endNum > ((PrizeEntry) ((MatchSlot) this.matchList
					.get(this.selectedIndex)).prizes.get(i)).startNum) {
				this.awardNumText = String.valueOf(this.awardNumText)
						+ "-"
						+ ((PrizeEntry) ((MatchSlot) this.matchList
								.get(this.selectedIndex)).prizes.get(i)).endNum;
			}
			this.awardText = String.valueOf(this.awardText)
					+ "\n"
					+ ((PrizeEntry) ((MatchSlot) this.matchList
							.get(this.selectedIndex)).prizes.get(i)).detail;
		}
		Logger.log("updatePrizeList--awardNum=" + this.awardNumText
				+ "\n awardText=" + this.awardText);
		this.awardNumView.setText(this.awardNumText);
		this.awardTextView.setText(this.awardText);
		this.ruleAwardNum.setText(this.awardNumText);
		this.ruleAwardText.setText(this.awardText);
	}

	/** Logs out of the hall and releases the connection, game view and timers. */
	public final void closeAll() {
		// Sends a logout (cmd 10, value 9, token) only while logged in. The 300 ms pause comes
		// between that send and closing the connection.
		Logger.log("closeMatch111");
		if ((this.player != null) && (this.player.loginState == 1)) {
			int loginId = this.player.token;
			MatchMessage msgSend = new MatchMessage();
			msgSend.session = -1;
			msgSend.length = 12;
			msgSend.cmd = 10;
			msgSend.value = 9;
			msgSend.payload = BitmapLoader.writeInt(msgSend.payload, 0, loginId);
			msgSend.length += 4;
			Logger.log("SendMsgMatch--cmd=" + msgSend.cmd + " value="
					+ msgSend.value);
			byte[] myMsg = BitmapLoader.encode(msgSend);
			sendBytes(myMsg);
		}

		Logger.log("closeMatch222");
		try {
			Thread.sleep(300L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// After this point the game view, connection, player, timers and handler are released in
		// turn. Any path that posts to uiHandler afterwards finds it null.
		this.running = false;

		Logger.log("closeMatch333");
		if (this.gameView != null) {
			this.gameView.closeGame();
			this.gameView = null;
		}
		Logger.log("closeMatch444");
		if (this.connection != null) {
			this.connection.close();
			this.connection = null;
		}
		Logger.log("closeMatch5555");
		if (this.pendingMsg != null)
			this.pendingMsg = null;
		if (this.player != null)
			this.player = null;
		if (this.listenThread != null) {
			this.listenThread = null;
		}
		if (this.sendTimer != null) {
			this.sendTimer.heartbeatMode = false;
			this.sendTimer = null;
		}
		Logger.log("closeMatch666");
		if (this.timerTask != null) {
			this.timerTask.cancel();
			this.timerTask = null;
		}
		if (this.msgTimer != null) {
			this.msgTimer.cancelTimer();
			this.msgTimer = null;
		}
		if (this.countdownTask != null) {
			this.countdownTask.cancel();
			this.countdownTask = null;
		}
		if (this.pingTimer != null) {
			this.pingTimer.heartbeatMode = false;
			this.pingTimer = null;
		}
		Logger.log("closeMatch777");
		if (this.uiHandler != null) {
			this.uiHandler = null;
		}
		Logger.log("closeMatch888");
	}

	/**
	 * The adapter gets new rows only when buildListItems returns a non-empty list. Otherwise the
	 * list keeps showing its previous rows.
	 */
	public final void refreshList() {
		try {
			this.listItems = null;
			this.listItems = buildListItems();
			if (this.listItems != null) {
				if (this.listItems.size() != 0) {
					this.mainAdapter.setItems(this.listItems);
					this.mainList.setAdapter(this.mainAdapter);
				} else {
					Logger.log("refreshList--listItems.size()==0");
				}
			} else {
				Logger.log("refreshList--listItems.size()==null");
			}
		} catch (Exception e) {
			Logger.log("Exception err in refreshList " + e.toString());
		}
	}

	/**
	 * Sends the same match message that onTick2 sends on countdown expiry, for the match saved
	 * from the last 10-6 notice.
	 */
	public final void sendGameStatus() {
		sendBytes(MatchRequestBuilder.buildMatchMessage(this.player.token,
				this.hallGameId, this.hallMatchId, this.hallMatchIndex));
	}

	/**
	 * Builds a new adapter over propsItems on each call, which may still be null before the first
	 * 3-1 packet arrives.
	 */
	public final void refreshPack() {
		try {
			if (this.propsItems != null) {
				Logger.log("refreshPack propsItems.size()="
						+ this.propsItems.size());
			} else {
				Logger.log("refreshPack propsItems==null");
			}
			this.propsAdapter = new PackGridAdapter(this.appContext,
					this.propsItems);
			this.packGrid.setAdapter(this.propsAdapter);
		} catch (Exception e) {
			Logger.log("Exception err in refreshPack " + e.toString());
		}
	}

	/**
	 * Copies the explain and flow texts of the current game and match into the rule popup. If the
	 * pair is not in AppConfig.list, the texts stay as they were.
	 */
	public final void setRule() {
		try {
			byte listIndex = getMatchIndex(this.gameId, this.matchId);
			if (listIndex != -1) {
				this.ruleExplainText
						.setText(((GameTable) AppConfig.list
								.get(listIndex)).smText);
				this.ruleFlowText.setText(((GameTable) AppConfig.list
						.get(listIndex)).lcText);
			}
		} catch (Exception e) {
			Logger.log("Exception err in setRule");
		}
	}

	/**
	 * Requires gameId and matchId to name an entry in AppConfig.list. With no match the index is
	 * −1 and the list lookup throws.
	 */
	public final String getRuleTitle() {
		byte listIndex = getMatchIndex(this.gameId, this.matchId);
		String value = ((GameTable) AppConfig.list.get(listIndex)).mainTitle;
		return value;
	}

	/**
	 * Sends cmd 1, value 16 with the token as its only payload.
	 */
	public final void sendTrusteeMsg() {
		int tkn = this.player.token;

		MatchMessage msgSend = new MatchMessage();
		msgSend.session = -1;
		msgSend.length = 12;
		msgSend.cmd = 1;
		msgSend.value = 16;
		msgSend.payload = BitmapLoader.writeInt(msgSend.payload, 0, tkn);
		msgSend.length += 4;
		Logger.log("SendTuogGuanMsg");
		byte[] myMsg = BitmapLoader.encode(msgSend);
		sendBytes(myMsg);
	}

	/**
	 * Starts a connect thread and a PollThread. The PollThread is kept in listenThread, which
	 * closeAll clears.
	 */
	public final void initCheckMsg() {
		startApplyThread();
		Logger.log("initCheckMsg_NO272()");
		this.listenThread = new PollThread(this);
		this.listenThread.start();
	}
}
