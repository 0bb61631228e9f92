/*
 * Builds one match popup: it inflates R.layout.match into a PopupWindow, sizes and places each
 * widget from dimension resources scaled by GameConfig.scaleX or scaleY, and toggles between two
 * widget groups. The integral group holds the timer images, time texts and state image, and the
 * ranking group holds the sort texts, scroll view and sort button. Clicks become messages with
 * what 800 and a per-button arg1 on the Handler given to getInstance, or calls into
 * MatchController. One shared instance comes from getInstance, and callers update it through the
 * public setters and fillRankList; release drops it so the next getInstance rebuilds it.
 */
package com.zentafen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivinex.game.GameConfig;
import com.brivinex.game.Logger;
import com.solsalix.R;

public final class MatchView implements View.OnClickListener {
	/**
	 * The shared instance, null until the first getInstance and again after release.
	 */
	private static MatchView instance = null;

	private View rootView = null;
	public boolean visible = false;
	private PopupWindow popup;
	/**
	 * The apply and sort branches of onClick send on this handler directly, so those clicks need a
	 * non-null handler; only the ranking branch tests it for null.
	 */
	private Handler handler;
	private Context context;
	private ImageButton integralButton, rankingButton, closeButton;
	public ImageButton applyButton;
	public TextView timerText1, integralText;
	private TextView rankText;
	private ImageView timerImage1, timerImage2, sortTimerImage;
	public ImageView stateImage;
	public TextView timeText1, timeText2, timeText3, timeText4, timeText5, sortText1, sortText2, sortText3, sortDetail2, sortDetail3;
	
	private ScrollView scrollView;
	public Button sortButton;
	
	/**
	 * Time of the first sort click in the current throttle window, or -1 when no window is open;
	 * the matchsortbtn branch of onClick reads and resets it.
	 */
	private long lastSortTime = -1;

	public int stateCode;

	/**
	 * Only 1 and 2 are handled: 1 makes the sort button clickable with the select drawable, and 2
	 * blocks clicks and shows the pressed drawable. Any other value leaves the button as it is.
	 */
	public final void setSortButtonState(byte pState) {
		switch (pState) {
		case 1:
			this.sortButton.setClickable(true);
			this.sortButton.setBackgroundResource(R.drawable.matchflush_select);
			break;
		case 2:
			this.sortButton.setClickable(false);
			this.sortButton.setBackgroundResource(R.drawable.match_flush_press);
			break;
		}
	}
	
	/**
	 * Maps a state number to the apply button: 0 clears its background and hides it, and 1 shows
	 * it clickable with the select drawable. 2 shows the pressed drawable and blocks clicks but
	 * keeps the current visibility, and other values change nothing.
	 */
	public final void setApplyState(int state) {
		switch (state) {
		case 0:
			applyButton.setBackgroundResource(0);
			applyButton.setClickable(false);
			applyButton.setVisibility(View.INVISIBLE);
			break;
		case 1:
			applyButton.setBackgroundResource(R.drawable.match_apply_select);
			applyButton.setClickable(true);
			applyButton.setVisibility(View.VISIBLE);
			break;
		case 2:
			applyButton.setBackgroundResource(R.drawable.match_apply_press);
			applyButton.setClickable(false);
			break;
		}
	}
	
	public final PopupWindow getPopup() {
		return popup;
	}
	
	/**
	 * Unlike setApplyState, this touches only visibility and clickability and keeps the
	 * background: 1 shows and enables, 2 hides and disables, and other values do nothing. onClick
	 * passes 2 right after an apply click, so a second tap finds the button hidden and disabled.
	 */
	public final void setApplyButtonState(byte pState) {
		switch (pState) {
		case 1:
			applyButton.setVisibility(View.VISIBLE);
			applyButton.setClickable(true);
			break;
		case 2:
			applyButton.setVisibility(View.INVISIBLE);
			applyButton.setClickable(false);
			break;
		}
	}

	/**
	 * Rebuilds the three ranking columns as newline-joined strings, each starting with its fixed
	 * header: position numbers counting from 1, the label of items entry i, and getItemValue(i).
	 * For pRankCount 2 the first column ends up as the header, 1 and 2 on three lines. A zero or
	 * negative count, or no current match from MatchOperator, leaves the texts untouched. The
	 * count must not exceed the size of items, since every index up to pRankCount - 1 is read.
	 */
	public final void fillRankList(int pRankCount) {
		if (pRankCount <= 0) {
			return;
		}
		MatchInfo chosenMatch = MatchOperator.getInstance().getCurMatchInfo();
		if (chosenMatch == null) {
			return;
		}

		String namesBuilder = "名次";
		String scoreBuilder = "昵称";
		String ptBuilder = "积分";
		for (int i = 0; i < pRankCount; i++) {
			namesBuilder = namesBuilder + "\n" + (i + 1);
			scoreBuilder = scoreBuilder + "\n" + chosenMatch.items.get(i).label;
			ptBuilder = ptBuilder + "\n" + chosenMatch.getItemValue(i);
		}

		sortText1.setText(namesBuilder);
		sortText2.setText(scoreBuilder);
		sortText3.setText(ptBuilder);
	}

	/**
	 * Private, so only getInstance constructs it. It keeps the application context rather than the
	 * activity, inflates the layout, and registers this object as the click listener of the five
	 * buttons. It then fills texts with placeholder strings, lays out every widget and hides the
	 * ranking group, so the popup opens on the integral group.
	 */
	private MatchView(Activity activity, Handler handler) {
		this.handler = handler;
		this.context = activity.getApplicationContext();
		this.rootView = activity.getLayoutInflater().inflate(R.layout.match,
				null);
		// The popup size is a 1184 by 605 base scaled per axis; with scaleX 1.5 and scaleY 1.2 it
		// becomes 1776 by 726 pixels.
		this.popup = new PopupWindow(rootView,
				(int) (GameConfig.scaleX * 1184.0F), (int) (GameConfig.scaleY * 605.0F));
		Resources r = context.getResources();

		this.integralButton = ((ImageButton) this.rootView
				.findViewById(R.id.match_integral));
		this.integralButton.setOnClickListener(this);

		this.rankingButton = ((ImageButton) this.rootView
				.findViewById(R.id.match_ranking));
		this.rankingButton.setOnClickListener(this);

		integralText = ((TextView) rootView.findViewById(R.id.match_txt_integral));
		rankText = ((TextView) rootView.findViewById(R.id.match_txt_rank));

		timerText1 = ((TextView) rootView.findViewById(R.id.matchservertime));
		timerText1.setText("matchservertime\nmatchservertime");

		timerImage1 = ((ImageView) this.rootView.findViewById(R.id.matchtimerimg1));
		timerImage2 = ((ImageView) this.rootView.findViewById(R.id.matchtimerimg2));

		this.timeText1 = ((TextView) this.rootView.findViewById(R.id.matchtimetxt1));
		this.timeText1.setText("txt1\ntxt1");

		this.timeText2 = ((TextView) this.rootView.findViewById(R.id.matchtimetxt2));
		this.timeText2.setText("txt2\ntxt1\ntxt1\ntxt1\ntxt1");

		this.timeText3 = ((TextView) this.rootView.findViewById(R.id.matchtimetxt3));
		this.timeText3.setText("txt3\ntxt1\ntxt1\ntxt1");

		this.timeText4 = ((TextView) this.rootView.findViewById(R.id.matchtimetxt4));
		this.timeText4.setText("txt4\ntxt1\ntxt1\ntxt1");

		this.timeText5 = ((TextView) this.rootView.findViewById(R.id.matchtimetxt5));
		this.timeText5.setText("txt5\ntxt1\ntxt1\ntxt1\ntxt1\ntxt1");

		this.stateImage = ((ImageView) this.rootView.findViewById(R.id.matchstate));

		applyButton = (ImageButton) rootView.findViewById(R.id.match_apply);
		applyButton.setOnClickListener(this);

		this.closeButton = ((ImageButton) this.rootView.findViewById(R.id.matchclose));
		this.closeButton.setOnClickListener(this);

		this.sortTimerImage = ((ImageView) this.rootView.findViewById(R.id.matchsorttimerimg1));

		this.scrollView = ((ScrollView) this.rootView.findViewById(R.id.scroll));

		this.sortText1 = ((TextView) this.rootView.findViewById(R.id.matchsort1));

		this.sortText2 = ((TextView) this.rootView.findViewById(R.id.matchsort2));

		this.sortText3 = ((TextView) this.rootView.findViewById(R.id.matchsort3));

		this.sortDetail2 = ((TextView) this.rootView.findViewById(R.id.matchsorttxt2));
		this.sortDetail2.setText("txt4\ntxt1\ntxt1");

		this.sortDetail3 = ((TextView) this.rootView.findViewById(R.id.matchsorttxt3));
		this.sortDetail3.setText("txt5\ntxt1\ntxt1");

		this.sortText1.setMovementMethod(ScrollingMovementMethod.getInstance());
		this.sortText2.setMovementMethod(ScrollingMovementMethod.getInstance());
		this.sortText3.setMovementMethod(ScrollingMovementMethod.getInstance());

		this.sortButton = ((Button) this.rootView.findViewById(R.id.matchsortbtn));
		this.sortButton.setOnClickListener(this);

		// Each block below follows one pattern: read the widget's RelativeLayout params, scale a
		// left and top from dimension resources (mostly horizontal values by scaleX and vertical
		// ones by scaleY), and set only the left and top margins. Images and buttons also get a
		// scaled width and height. The casts require each widget to sit directly in a
		// RelativeLayout in R.layout.match.
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) this.integralButton.getLayoutParams();
		int margins = (int) (GameConfig.scaleX * r.getDimension(R.dimen.matchIntegral_left));
		int top = (int) (GameConfig.scaleY * r.getDimension(R.dimen.matchIntegral_top));
		int width = (int) (GameConfig.scaleX * r.getDimension(R.dimen.matchIntegral_width));
		int height = (int) (GameConfig.scaleY * r.getDimension(R.dimen.matchIntegral_height));
		lp1.width = width;
		lp1.height = height;
		lp1.setMargins(margins, top, 0, 0);

		lp1 = (RelativeLayout.LayoutParams) integralText.getLayoutParams();
		margins = (int) (GameConfig.scaleX * r.getDimension(R.dimen.matchtxtintegral_left));
		top = (int) (GameConfig.scaleY * r.getDimension(R.dimen.matchtxtintegral_top));
		lp1.setMargins(margins, top, 0, 0);

		lp1 = (RelativeLayout.LayoutParams) this.rankingButton.getLayoutParams();
		margins = (int) (GameConfig.scaleX * r
				.getDimension(R.dimen.matchRank_left));
		top = (int) (GameConfig.scaleY * r
				.getDimension(R.dimen.matchRank_top));
		width = (int) (GameConfig.scaleX * r
				.getDimension(R.dimen.matchRank_width));
		height = (int) (GameConfig.scaleY * r
				.getDimension(R.dimen.matchRank_height));
		lp1.width = width;
		lp1.height = height;
		lp1.setMargins(margins, top, 0, 0);

		lp1 = (RelativeLayout.LayoutParams) rankText.getLayoutParams();
		margins = (int) (GameConfig.scaleX * r.getDimension(R.dimen.matchtxtrank_left));
		top = (int) (GameConfig.scaleY * r.getDimension(R.dimen.matchtxtrank_top));
		lp1.setMargins(margins, top, 0, 0);
		
		lp1 = (RelativeLayout.LayoutParams) timerText1.getLayoutParams();
		margins = (int) (GameConfig.scaleX * r.getDimension(R.dimen.matchservertime_left));
		top = (int) (GameConfig.scaleY * r.getDimension(R.dimen.matchservertime_top));
		lp1.setMargins(margins, top, 0, 0);
		
		lp1 = (RelativeLayout.LayoutParams) this.timerImage1.getLayoutParams();
		margins = (int) (GameConfig.scaleX * r
				.getDimension(R.dimen.matchimg1_left));
		top = (int) (GameConfig.scaleY * r
				.getDimension(R.dimen.matchimg1_top));
		width = (int) (GameConfig.scaleX * r
				.getDimension(R.dimen.matchimg1_width));
		height = (int) (GameConfig.scaleY * r
				.getDimension(R.dimen.matchimg1_height));
		lp1.width = width;
		lp1.height = height;
		lp1.setMargins(margins, top, 0, 0);

		lp1 = (RelativeLayout.LayoutParams) this.timerImage2.getLayoutParams();
		margins = (int) (GameConfig.scaleX * r
				.getDimension(R.dimen.matchimg2_left));
		top = (int) (GameConfig.scaleY * r
				.getDimension(R.dimen.matchimg2_top));
		width = (int) (GameConfig.scaleX * r
				.getDimension(R.dimen.matchimg2_width));
		height = (int) (GameConfig.scaleY * r
				.getDimension(R.dimen.matchimg2_height));
		lp1.width = width;
		lp1.height = height;
		lp1.setMargins(margins, top, 0, 0);

		lp1 = (RelativeLayout.LayoutParams) this.timeText1.getLayoutParams();
		margins = (int) (GameConfig.scaleX * r
				.getDimension(R.dimen.matchtxt1_left));
		top = (int) (GameConfig.scaleY * r
				.getDimension(R.dimen.matchtxt1_top));
		lp1.setMargins(margins, top, 0, 0);

		lp1 = (RelativeLayout.LayoutParams) this.timeText2.getLayoutParams();
		margins = (int) (GameConfig.scaleX * r
				.getDimension(R.dimen.matchtxt2_left));
		top = (int) (GameConfig.scaleY * r
				.getDimension(R.dimen.matchtxt2_top));
		// The width comes from the matchimg2 width less 10 before scaling, so this text is 10 base
		// units narrower than the second timer image; a dimension of 200 at scaleX 1.5 gives (200
		// - 10) * 1.5 = 285.
		width = (int) (GameConfig.scaleX * (r
				.getDimension(R.dimen.matchimg2_width) - 10.0F));
		lp1.width = width;
		lp1.setMargins(margins, top, 0, 0);

		lp1 = (RelativeLayout.LayoutParams) this.timeText3.getLayoutParams();
		margins = (int) (GameConfig.scaleX * r
				.getDimension(R.dimen.matchtxt3_left));
		top = (int) (GameConfig.scaleY * r
				.getDimension(R.dimen.matchtxt3_top));
		lp1.setMargins(margins, top, 0, 0);

		lp1 = (RelativeLayout.LayoutParams) this.timeText4.getLayoutParams();
		margins = (int) (GameConfig.scaleX * r.getDimension(R.dimen.matchtxt4_left));
		top = (int) (GameConfig.scaleY * r
				.getDimension(R.dimen.matchtxt4_top));
		lp1.setMargins(margins, top, 0, 0);

		lp1 = (RelativeLayout.LayoutParams) this.timeText5.getLayoutParams();
		margins = (int) (GameConfig.scaleX * r
				.getDimension(R.dimen.matchtxt5_left));
		top = (int) (GameConfig.scaleY * r
				.getDimension(R.dimen.matchtxt5_top));
		lp1.setMargins(margins, top, 0, 0);

		lp1 = (RelativeLayout.LayoutParams) this.stateImage.getLayoutParams();
		margins = (int) (GameConfig.scaleX * r
				.getDimension(R.dimen.matchstate_left));
		top = (int) (GameConfig.scaleY * r
				.getDimension(R.dimen.matchstate_top));
		width = (int) (GameConfig.scaleX * r
				.getDimension(R.dimen.matchstate_width));
		height = (int) (GameConfig.scaleY * r
				.getDimension(R.dimen.matchstate_height));
		lp1.width = width;
		lp1.height = height;
		lp1.setMargins(margins, top, 0, 0);

		lp1 = (RelativeLayout.LayoutParams) this.applyButton.getLayoutParams();
		margins = (int) (GameConfig.scaleX * r
				.getDimension(R.dimen.matchApply_left));
		top = (int) (GameConfig.scaleY * r
				.getDimension(R.dimen.matchApply_top));
		width = (int) (GameConfig.scaleX * r
				.getDimension(R.dimen.matchApply_width));
		height = (int) (GameConfig.scaleY * r
				.getDimension(R.dimen.matchApply_height));
		lp1.width = width;
		lp1.height = height;
		lp1.setMargins(margins, top, 0, 0);

		lp1 = (RelativeLayout.LayoutParams) this.closeButton.getLayoutParams();
		margins = (int) (GameConfig.scaleX * r
				.getDimension(R.dimen.matchclose_left));
		top = (int) (GameConfig.scaleY * r
				.getDimension(R.dimen.matchclose_top));
		width = (int) (GameConfig.scaleX * r
				.getDimension(R.dimen.matchclose_width));
		height = (int) (GameConfig.scaleY * r
				.getDimension(R.dimen.matchclose_height));
		lp1.width = width;
		lp1.height = height;
		lp1.setMargins(margins, top, 0, 0);

		lp1 = (RelativeLayout.LayoutParams) this.sortTimerImage.getLayoutParams();
		margins = (int) (GameConfig.scaleX * r
				.getDimension(R.dimen.matchsortimg1_left));
		top = (int) (GameConfig.scaleY * r
				.getDimension(R.dimen.matchsortimg1_top));
		width = (int) (GameConfig.scaleY * r
				.getDimension(R.dimen.matchsortimg1_width));
		height = (int) (GameConfig.scaleX * r
				.getDimension(R.dimen.matchsortimg1_height));
		lp1.width = width;
		lp1.height = height;
		lp1.setMargins(margins, top, 0, 0);

		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) this.scrollView.getLayoutParams();
		margins = (int) (GameConfig.scaleX * r
				.getDimension(R.dimen.scrollview_left));
		top = (int) (GameConfig.scaleY * r
				.getDimension(R.dimen.scrollview_top));
		width = (int) (GameConfig.scaleY * r
				.getDimension(R.dimen.scrollview_width));
		height = (int) (GameConfig.scaleX * r
				.getDimension(R.dimen.scrollview_height));
		lp2.width = width;
		lp2.height = height;
		lp2.setMargins(margins, top, 0, 0);

		// The three sort columns share the matchsort_top offset and differ only in left margin, so
		// their rows line up side by side.
		lp2 = (RelativeLayout.LayoutParams) this.sortText1.getLayoutParams();
		margins = (int) (GameConfig.scaleX * r
				.getDimension(R.dimen.matchsort1_left));
		top = (int) (GameConfig.scaleY * r
				.getDimension(R.dimen.matchsort_top));

		lp2.setMargins(margins, top, 0, 0);

		lp2 = (RelativeLayout.LayoutParams) this.sortText2.getLayoutParams();
		margins = (int) (GameConfig.scaleX * r
				.getDimension(R.dimen.matchsort2_left));
		top = (int) (GameConfig.scaleY * r
				.getDimension(R.dimen.matchsort_top));
		lp2.setMargins(margins, top, 0, 0);

		lp2 = (RelativeLayout.LayoutParams) this.sortText3.getLayoutParams();
		margins = (int) (GameConfig.scaleX * r
				.getDimension(R.dimen.matchsort3_left));
		top = (int) (GameConfig.scaleY * r
				.getDimension(R.dimen.matchsort_top));
		lp2.setMargins(margins, top, 0, 0);

		lp2 = (RelativeLayout.LayoutParams) this.sortDetail2.getLayoutParams();
		margins = (int) (GameConfig.scaleX * r
				.getDimension(R.dimen.matchsorttxt2_left));
		top = (int) (GameConfig.scaleY * r
				.getDimension(R.dimen.matchsorttxt2_top));
		lp2.setMargins(margins, top, 0, 0);

		lp2 = (RelativeLayout.LayoutParams) this.sortDetail3.getLayoutParams();
		margins = (int) (GameConfig.scaleX * r
				.getDimension(R.dimen.matchsorttxt3_left));
		top = (int) (GameConfig.scaleY * r
				.getDimension(R.dimen.matchsorttxt3_top));
		lp2.setMargins(margins, top, 0, 0);

		// The sort button reuses the matchApply dimensions, so it occupies the apply button's
		// spot; the integral tab hides the sort button and the ranking tab hides the apply button.
		lp2 = (RelativeLayout.LayoutParams) this.sortButton.getLayoutParams();
		margins = (int) (GameConfig.scaleX * r
				.getDimension(R.dimen.matchApply_left));
		top = (int) (GameConfig.scaleY * r
				.getDimension(R.dimen.matchApply_top));
		width = (int) (GameConfig.scaleX * r
				.getDimension(R.dimen.matchApply_width));
		height = (int) (GameConfig.scaleY * r
				.getDimension(R.dimen.matchApply_height));
		lp2.width = width;
		lp2.height = height;
		lp2.setMargins(margins, top, 0, 0);

		// Start with the ranking group hidden, the same state the integral tab sets in onClick.
		this.sortTimerImage.setVisibility(View.INVISIBLE);
		this.sortText1.setVisibility(View.INVISIBLE);
		this.sortText2.setVisibility(View.INVISIBLE);
		this.sortText3.setVisibility(View.INVISIBLE);
		this.sortDetail2.setVisibility(View.INVISIBLE);
		this.sortDetail3.setVisibility(View.INVISIBLE);
		this.sortButton.setVisibility(View.INVISIBLE);
		this.scrollView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Synchronized so concurrent first calls still create one instance. The activity and handler
	 * matter only on the first call after startup or after release; later calls return the
	 * existing view with its original handler.
	 */
	public static synchronized MatchView getInstance(Activity activity,
			Handler handler) {
		if (instance == null) {
			instance = new MatchView(activity, handler);
		}

		return instance;
	}
	
	/**
	 * Only drops the static reference and does nothing to the popup or its widgets; the next
	 * getInstance inflates a new view.
	 */
	public static void release () {
		if (instance != null) {
			instance = null;
		}
	}

	public final View getView() {
		return this.rootView;
	}

	/**
	 * Dispatches on the clicked view's id; ids that match no case are ignored.
	 */
	@Override
	public final void onClick(View pView) {
		switch (pView.getId()) {
		// Integral tab: hide the whole ranking group, show the timer group, then ask
		// MatchController to refresh the register state.
		case R.id.match_integral:
			this.sortTimerImage.setVisibility(View.INVISIBLE);
			this.scrollView.setVisibility(View.INVISIBLE);
			
			sortText1.setVisibility(View.INVISIBLE);
			sortText2.setVisibility(View.INVISIBLE);
			sortText3.setVisibility(View.INVISIBLE);
			this.sortDetail2.setVisibility(View.INVISIBLE);
			this.sortDetail3.setVisibility(View.INVISIBLE);

			this.sortButton.setVisibility(View.INVISIBLE);
			this.timerImage1.setVisibility(View.VISIBLE);
			this.timerImage2.setVisibility(View.VISIBLE);
			this.timeText1.setVisibility(View.VISIBLE);
			this.timeText2.setVisibility(View.VISIBLE);
			this.timeText3.setVisibility(View.VISIBLE);
			this.timeText4.setVisibility(View.VISIBLE);
			this.timeText5.setVisibility(View.VISIBLE);
			this.stateImage.setVisibility(View.VISIBLE);
			MatchController.getInstance();
			MatchController.updateRegisterState();
			break;
		// Ranking tab: the reverse swap, which also hides the apply button and leaves the sort
		// button alone in the shared spot.
		case R.id.match_ranking:
			this.sortTimerImage.setVisibility(View.VISIBLE);
			sortText1.setVisibility(View.VISIBLE);
			sortText2.setVisibility(View.VISIBLE);
			sortText3.setVisibility(View.VISIBLE);
			this.sortDetail2.setVisibility(View.VISIBLE);
			this.sortDetail3.setVisibility(View.VISIBLE);
			this.scrollView.setVisibility(View.VISIBLE);
			this.sortButton.setVisibility(View.VISIBLE);
			this.timerImage1.setVisibility(View.INVISIBLE);
			this.timerImage2.setVisibility(View.INVISIBLE);
			this.timeText1.setVisibility(View.INVISIBLE);
			this.timeText2.setVisibility(View.INVISIBLE);
			this.timeText3.setVisibility(View.INVISIBLE);
			this.timeText4.setVisibility(View.INVISIBLE);
			this.timeText5.setVisibility(View.INVISIBLE);
			this.stateImage.setVisibility(View.INVISIBLE);
			applyButton.setVisibility(View.INVISIBLE);
			
			// Throttles the ranking request to one every 3000 ms through MatchController's last
			// status time. A click 2500 ms after the previous send sends nothing, and a click at
			// 3000 ms sends what 800, arg1 3. The time is stored even when handler is null, and
			// showSortDetail below runs on every click.
			long now = System.currentTimeMillis();
			if(now - MatchController.getInstance().getLastStatusTime() >= 3000L) {
				if(handler != null) {
					Message msg = new Message();
					msg.what = 800;
					msg.arg1 = 3;
					handler.sendMessage(msg);
				}
				MatchController.getInstance().setLastStatusTime(now);
			}
			
			Logger.log(" MatchView 发送请求排名消息 ！");
			MatchController.getInstance();
			MatchController.showSortDetail();
			break;
		// Hide and disable the apply button first, then send what 800, arg1 1.
		case R.id.match_apply:
			this.setApplyButtonState((byte) 2);
			Message msg = new Message();
			msg.what = 800;
			msg.arg1 = 1;
			this.handler.sendMessage(msg);
			break;
		// Only dismisses; the instance and its views are kept for the next time the popup is
		// shown.
		case R.id.matchclose:
			if (this.popup != null)
				this.popup.dismiss();
			break;
		// Sort clicks use their own window: the first click only records the time, and a click at
		// least 4000 ms after it sends what 800, arg1 2 and closes the window. Clicks at 0, 2500
		// and 4100 ms send once, on the third, and the click after that opens a new window.
		case R.id.matchsortbtn:
			if (this.lastSortTime < 0L) {
				this.lastSortTime = System.currentTimeMillis();
			}
			if (System.currentTimeMillis() - this.lastSortTime >= 4000L) {
				msg = new Message();
				msg.what = 800;
				msg.arg1 = 2;
				this.handler.sendMessage(msg);
				this.lastSortTime = -1L;
			}
			break;
		}
	}
}
