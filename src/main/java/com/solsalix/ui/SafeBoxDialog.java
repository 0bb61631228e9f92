/*
 * Runs a modal "safe box" panel over the game activity, where the player opens a coin box with a
 * password, changes that password, and deposits or withdraws coins. Button clicks switch between
 * five stacked panels through showOnlyLayout, with isMainPage deciding whether the close button
 * goes back or dismisses. Each confirm button validates input, builds a cmd 850 Packet whose
 * valueA names the operation, sends it through the activity, shows a blocking progress dialog and
 * starts countdownTimer. A server reply arrives through onSafeBoxMessage or onStateSynced; if none
 * arrives, onTimeout fires. Each of these resets the timer, posts to handler and redraws through
 * refreshState.
 */
package com.solsalix.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatia.dispatch.DataUtil;
import com.game.Packet;
import com.solsalix.PhoneMajiongActivity;
import com.solsalix.R;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.CountdownTimer;
import com.brivinex.game.GameConfig;
import com.brivinex.game.Logger;
import com.brivinex.game.Md5Util;
import com.brivinex.game.TimerListener;

/**
 * One instance owns every view of the safebox layout and acts as the click listener for all of its
 * buttons and as the listener for its own countdown timer.
 */
public final class SafeBoxDialog extends Dialog implements
		View.OnClickListener, TimerListener {

	/**
	 * The five panels mainLayout, openBoxLayout, setPwdLayout, depositLayout and withdrawLayout
	 * are swapped by showOnlyLayout. openLayout (box not yet opened) and openedMainLayout (box
	 * opened) are toggled only by refreshState.
	 */
	private RelativeLayout mainLayout, openLayout, openedMainLayout,
			openBoxLayout, setPwdLayout, depositLayout, withdrawLayout,rootLayout;

	/**
	 * The "locked" deposit and withdraw buttons sit in openLayout and only show a hint. The
	 * unlocked ones sit in openedMainLayout and open the real panels.
	 */
	private ImageButton closeButton, openButton, lockedDepositButton,
			lockedWithdrawButton, setPasswordButton, depositButton,
			withdrawButton, openBoxConfirmButton, setPwdConfirmButton,
			depositConfirmButton, withdrawConfirmButton;

	private TextView titleText, openBoxHint1Text, openBoxHint2Text,
			openBoxTipText, setPwdOldLabel, setPwdNewLabel, setPwdConfirmLabel,
			depositLabel, withdrawLabel1, withdrawLabel2;

	private EditText openBoxPasswordEdit, openBoxConfirmEdit, setPwdOldEdit,
			setPwdNewEdit, setPwdConfirmEdit, depositEdit, withdrawAmountEdit,
			withdrawPasswordEdit;

	/**
	 * Shows bankBalance on the main, deposit and withdraw pages and is hidden on both password
	 * pages.
	 */
	TextView moneyText;

	PhoneMajiongActivity activity;

	/**
	 * Filled either from the balance passed to onStateSynced or from activity.player.boxCoins, and
	 * rendered by refreshState.
	 */
	long bankBalance;

	/**
	 * Replaced with a UiHandler at the end of the constructor, so the Handler passed in is kept
	 * only until then.
	 */
	private Handler handler;

	/**
	 * Started after every request is sent and reset on any reply, so onTimeout fires only for
	 * requests that get no answer in time.
	 */
	private CountdownTimer countdownTimer;

	/**
	 * isMainPage makes the close button dismiss the dialog (true) or return to the main panel
	 * (false). isPasswordSet records whether the box is known to be opened.
	 */
	private boolean isMainPage = true, isPasswordSet = false;

	/**
	 * One timestamp is shared by all four confirm buttons. A click on any confirm button within
	 * 1500 ms of the last accepted one is ignored, even if it is a different button.
	 */
	private long lastClickTime = 0;

	/**
	 * Non-null only while a request is pending. showProgress always dismisses the previous one
	 * first, so at most one is held.
	 */
	private ProgressDialog progressDialog;

	/**
	 * The context must be a PhoneMajiongActivity, because the cast below throws ClassCastException
	 * for any other Activity.
	 */
	public SafeBoxDialog(Activity context, Handler handler) {
		super(context, R.style.Theme_dialog);
		this.setCancelable(true);
		this.handler = handler;
		activity = (PhoneMajiongActivity) context;
		countdownTimer = new CountdownTimer();
		countdownTimer.setListener(this);
		// These starting values are restored by resetSession, so every request's countdown starts
		// from the same state.
		countdownTimer.timeoutValue = 10;
		countdownTimer.countdown = 8;

		rootLayout = (RelativeLayout) RelativeLayout.inflate(activity,
				R.layout.safebox, null);
		setContentView(rootLayout);

		// The window is sized from a 753 by 529 base scaled by GameConfig. For example, a scaleX
		// of 1.5 gives (int)(1.5 * 753) = 1129 pixels, since the cast truncates 1129.5.
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = (int) (GameConfig.scaleX * 753.0F);
		params.height = (int) (GameConfig.scaleY * 529.0F);
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);

		closeButton = (ImageButton) rootLayout
				.findViewById(R.id.safebox_close);
		closeButton.setOnClickListener(this);
		titleText = (TextView) rootLayout.findViewById(R.id.safebox_title);
		moneyText = (TextView) rootLayout
				.findViewById(R.id.safebox_title_money);

		// 主页模板------------------------------------------------
		mainLayout = (RelativeLayout) rootLayout
				.findViewById(R.id.safebox_main);
		// Initial state: the main panel with its "not opened" sub-panel. refreshState corrects the
		// sub-panel once the real state is known.
		mainLayout.setVisibility(View.VISIBLE);
		openLayout = (RelativeLayout) rootLayout
				.findViewById(R.id.safebox_main_open);
		openLayout.setVisibility(View.VISIBLE);

		openButton = (ImageButton) rootLayout.findViewById(R.id.safebox_open);
		lockedDepositButton = (ImageButton) rootLayout
				.findViewById(R.id.safebox_safemoney1);
		lockedWithdrawButton = (ImageButton) rootLayout
				.findViewById(R.id.safebox_getmoney1);
		openButton.setOnClickListener(this);
		lockedDepositButton.setOnClickListener(this);
		lockedWithdrawButton.setOnClickListener(this);

		openedMainLayout = (RelativeLayout) rootLayout
				.findViewById(R.id.safebox_main_set);
		openedMainLayout.setVisibility(View.INVISIBLE);

		setPasswordButton = (ImageButton) rootLayout
				.findViewById(R.id.safebox_set);
		depositButton = (ImageButton) rootLayout
				.findViewById(R.id.safebox_safemoney2);
		withdrawButton = (ImageButton) rootLayout
				.findViewById(R.id.safebox_getmoney2);
		setPasswordButton.setOnClickListener(this);
		depositButton.setOnClickListener(this);
		withdrawButton.setOnClickListener(this);

		// 开通保险柜模板----------------------------------------------
		this.openBoxLayout = (RelativeLayout) rootLayout
				.findViewById(R.id.safebox_openbox_main);
		this.openBoxLayout.setVisibility(View.INVISIBLE);
		this.openBoxHint1Text = (TextView) rootLayout
				.findViewById(R.id.safebox_openbox_txt1);
		this.openBoxPasswordEdit = (EditText) rootLayout
				.findViewById(R.id.safebox_openbox_edt1);
		this.openBoxHint2Text = (TextView) rootLayout
				.findViewById(R.id.safebox_openbox_txt2);
		this.openBoxConfirmEdit = (EditText) rootLayout
				.findViewById(R.id.safebox_openbox_edt2);
		this.openBoxTipText = (TextView) rootLayout
				.findViewById(R.id.safebox_openbox_tip);
		this.openBoxConfirmButton = (ImageButton) rootLayout
				.findViewById(R.id.safebox_openbox_confirm);
		openBoxConfirmButton.setOnClickListener(this);

		// 修改密码模板----------------------------------------------

		this.setPwdLayout = (RelativeLayout) rootLayout
				.findViewById(R.id.safebox_setpwd_main);
		this.setPwdLayout.setVisibility(View.INVISIBLE);
		this.setPwdOldLabel = (TextView) rootLayout
				.findViewById(R.id.safebox_setpwd_txt1);
		this.setPwdOldEdit = (EditText) rootLayout
				.findViewById(R.id.safebox_setpwd_edt1);
		this.setPwdNewLabel = (TextView) rootLayout
				.findViewById(R.id.safebox_setpwd_txt2);
		this.setPwdNewEdit = (EditText) rootLayout
				.findViewById(R.id.safebox_setpwd_edt2);
		this.setPwdConfirmLabel = (TextView) rootLayout
				.findViewById(R.id.safebox_setpwd_txt3);
		this.setPwdConfirmEdit = (EditText) rootLayout
				.findViewById(R.id.safebox_setpwd_edt3);
		this.setPwdConfirmButton = (ImageButton) rootLayout
				.findViewById(R.id.safebox_setpwd_confirm);
		setPwdConfirmButton.setOnClickListener(this);

		// 存款模板----------------------------------------------

		this.depositLayout = (RelativeLayout) rootLayout
				.findViewById(R.id.safebox_safemoney_main);
		this.depositLayout.setVisibility(View.INVISIBLE);
		this.depositLabel = (TextView) rootLayout
				.findViewById(R.id.safebox_safemoney_txt1);
		this.depositEdit = (EditText) rootLayout
				.findViewById(R.id.safebox_safemoney_edt1);
		this.depositConfirmButton = (ImageButton) rootLayout
				.findViewById(R.id.safebox_safemoney_confirm);
		depositConfirmButton.setOnClickListener(this);

		// 取款模板----------------------------------------------

		this.withdrawLayout = (RelativeLayout) rootLayout
				.findViewById(R.id.safebox_getmoney_main);
		this.withdrawLayout.setVisibility(View.INVISIBLE);
		this.withdrawLabel1 = (TextView) rootLayout
				.findViewById(R.id.safebox_getmoney_txt1);
		this.withdrawAmountEdit = (EditText) rootLayout
				.findViewById(R.id.safebox_getmoney_edt1);
		this.withdrawLabel2 = (TextView) rootLayout
				.findViewById(R.id.safebox_getmoney_txt2);
		this.withdrawPasswordEdit = (EditText) rootLayout
				.findViewById(R.id.safebox_getmoney_edt2);
		this.withdrawConfirmButton = (ImageButton) rootLayout
				.findViewById(R.id.safebox_getmoney_confirm);
		withdrawConfirmButton.setOnClickListener(this);

		// From here on, every size and margin is a dimension resource multiplied by
		// GameConfig.scaleX for horizontal values and by GameConfig.scaleY for vertical values.
		// Changing the layout XML alone will not move these views.
		Resources rs = activity.getResources();

		// 控件大小及定位-----------------------------------------------
		RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) closeButton
				.getLayoutParams();
		closeParams.width = (int) (GameConfig.scaleX * rs
				.getDimension(R.dimen.btn_close_width));
		closeParams.height = (int) (GameConfig.scaleY * rs
				.getDimension(R.dimen.btn_close_height));

		RelativeLayout.LayoutParams moneyParams = (RelativeLayout.LayoutParams) moneyText
				.getLayoutParams();
		moneyParams.setMargins(
				(int) (GameConfig.scaleX * rs
						.getDimension(R.dimen.txtcoin_left)),
				(int) (GameConfig.scaleY * rs
						.getDimension(R.dimen.txtcoin_top)),
				0, 0);

		// All six main-page buttons share this width, height and left margin. Only their top
		// margin differs.
		int mainButtonWidth = (int) (GameConfig.scaleX * rs
				.getDimension(R.dimen.btn_main_width));
		int mainButtonHeight = (int) (GameConfig.scaleY * rs
				.getDimension(R.dimen.btn_main_height));
		int mainButtonLeft = (int) (GameConfig.scaleX * rs
				.getDimension(R.dimen.btn_main_left));

		// The open button and the unlocked deposit button both use top1. They sit in different
		// sub-panels, only one of which is visible at a time, so they occupy the same slot.
		RelativeLayout.LayoutParams openParams = (RelativeLayout.LayoutParams) openButton
				.getLayoutParams();
		openParams.width = mainButtonWidth;
		openParams.height = mainButtonHeight;
		openParams.setMargins(
				mainButtonLeft,
				(int) (GameConfig.scaleY * rs
						.getDimension(R.dimen.btn_main_top1)), 0, 0);

		RelativeLayout.LayoutParams lDepositParams = (RelativeLayout.LayoutParams) lockedDepositButton
				.getLayoutParams();
		lDepositParams.width = mainButtonWidth;
		lDepositParams.height = mainButtonHeight;
		lDepositParams.setMargins(
				mainButtonLeft,
				(int) (GameConfig.scaleY * rs
						.getDimension(R.dimen.btn_main_top2)), 0, 0);

		// The locked withdraw button and setPasswordButton below both use top3, for the same
		// reason that only one sub-panel is shown.
		RelativeLayout.LayoutParams lWithdrawParams = (RelativeLayout.LayoutParams) lockedWithdrawButton
				.getLayoutParams();
		lWithdrawParams.width = mainButtonWidth;
		lWithdrawParams.height = mainButtonHeight;
		lWithdrawParams.setMargins(
				mainButtonLeft,
				(int) (GameConfig.scaleY * rs
						.getDimension(R.dimen.btn_main_top3)), 0, 0);

		RelativeLayout.LayoutParams setPasswordParams = (RelativeLayout.LayoutParams) setPasswordButton
				.getLayoutParams();
		setPasswordParams.width = mainButtonWidth;
		setPasswordParams.height = mainButtonHeight;
		setPasswordParams.setMargins(
				mainButtonLeft,
				(int) (GameConfig.scaleY * rs
						.getDimension(R.dimen.btn_main_top3)), 0, 0);

		RelativeLayout.LayoutParams depositParams = (RelativeLayout.LayoutParams) depositButton
				.getLayoutParams();
		depositParams.width = mainButtonWidth;
		depositParams.height = mainButtonHeight;
		depositParams.setMargins(
				mainButtonLeft,
				(int) (GameConfig.scaleY * rs
						.getDimension(R.dimen.btn_main_top1)), 0, 0);

		RelativeLayout.LayoutParams getParams = (RelativeLayout.LayoutParams) withdrawButton
				.getLayoutParams();
		getParams.width = mainButtonWidth;
		getParams.height = mainButtonHeight;
		getParams.setMargins(
				mainButtonLeft,
				(int) (GameConfig.scaleY * rs
						.getDimension(R.dimen.btn_main_top2)), 0, 0);

		RelativeLayout.LayoutParams openBoxHint1TextParams = (RelativeLayout.LayoutParams) openBoxHint1Text
				.getLayoutParams();
		openBoxHint1TextParams.setMargins((int) (GameConfig.scaleX * rs
				.getDimension(R.dimen.txt_left1)), (int) (GameConfig.scaleY
				* rs.getDimension(R.dimen.txt_open_top1)), 0, 0);

		RelativeLayout.LayoutParams openBoxPasswordEditParams = (RelativeLayout.LayoutParams) openBoxPasswordEdit
				.getLayoutParams();
		// The edit-box size is computed once and reused for every EditText in all four input
		// panels.
		int editWidth = (int) (GameConfig.scaleX * rs
				.getDimension(R.dimen.edt_width));
		int editHeight = (int) (GameConfig.scaleY * rs
				.getDimension(R.dimen.edt_height));
		openBoxPasswordEditParams.width = editWidth;
		openBoxPasswordEditParams.height = editHeight;
		openBoxPasswordEditParams.setMargins((int) (GameConfig.scaleX * rs
				.getDimension(R.dimen.txt_left2)), (int) (GameConfig.scaleY
				* rs.getDimension(R.dimen.txt_open_top1)), 0, 0);

		RelativeLayout.LayoutParams openBoxHint2TextParams = (RelativeLayout.LayoutParams) openBoxHint2Text
				.getLayoutParams();
		openBoxHint2TextParams.setMargins((int) (GameConfig.scaleX * rs
				.getDimension(R.dimen.txt_left1)), (int) (GameConfig.scaleY
				* rs.getDimension(R.dimen.txt_open_top2)), 0, 0);

		RelativeLayout.LayoutParams openBoxConfirmEditParams = (RelativeLayout.LayoutParams) openBoxConfirmEdit
				.getLayoutParams();
		openBoxConfirmEditParams.width = editWidth;
		openBoxConfirmEditParams.height = editHeight;
		openBoxConfirmEditParams.setMargins((int) (GameConfig.scaleX * rs
				.getDimension(R.dimen.txt_left2)), (int) (GameConfig.scaleY
				* rs.getDimension(R.dimen.txt_open_top2)), 0, 0);

		RelativeLayout.LayoutParams openBoxTipTextParams = (RelativeLayout.LayoutParams) openBoxTipText
				.getLayoutParams();
		// A left margin of zero leaves the tip text's horizontal position to the layout XML.
		openBoxTipTextParams.setMargins(0, (int) (GameConfig.scaleY * rs
				.getDimension(R.dimen.txt_open_top3)), 0, 0);

		RelativeLayout.LayoutParams openBoxConfirmButtonParams = (RelativeLayout.LayoutParams) openBoxConfirmButton
				.getLayoutParams();
		// The confirm-button size is shared by all four confirm buttons. Only the top margin
		// varies: top1 for the password panels and top2 for the money panels.
		int buttonWidth = (int) (GameConfig.scaleX * rs
				.getDimension(R.dimen.btn_confirm_width));
		int buttonHeight = (int) (GameConfig.scaleY * rs
				.getDimension(R.dimen.btn_confirm_height));
		openBoxConfirmButtonParams.width = buttonWidth;
		openBoxConfirmButtonParams.height = buttonHeight;
		openBoxConfirmButtonParams.setMargins((int) (GameConfig.scaleX * rs
				.getDimension(R.dimen.btn_confirm_left)),
				(int) (GameConfig.scaleY * rs
						.getDimension(R.dimen.btn_confirm_top1)), 0, 0);

		RelativeLayout.LayoutParams setPwdOldLabelParams = (RelativeLayout.LayoutParams) setPwdOldLabel
				.getLayoutParams();
		setPwdOldLabelParams.setMargins((int) (GameConfig.scaleX * rs
				.getDimension(R.dimen.txt_left1)), (int) (GameConfig.scaleY
				* rs.getDimension(R.dimen.txt_set_top1)), 0, 0);

		RelativeLayout.LayoutParams setPwdOldEditParams = (RelativeLayout.LayoutParams) setPwdOldEdit
				.getLayoutParams();
		setPwdOldEditParams.width = editWidth;
		setPwdOldEditParams.height = editHeight;
		setPwdOldEditParams.setMargins((int) (GameConfig.scaleX * rs
				.getDimension(R.dimen.txt_left2)), (int) (GameConfig.scaleY
				* rs.getDimension(R.dimen.txt_set_top1)), 0, 0);

		RelativeLayout.LayoutParams setPwdNewLabelParams = (RelativeLayout.LayoutParams) setPwdNewLabel
				.getLayoutParams();
		setPwdNewLabelParams.setMargins((int) (GameConfig.scaleX * rs
				.getDimension(R.dimen.txt_left1)), (int) (GameConfig.scaleY
				* rs.getDimension(R.dimen.txt_set_top2)), 0, 0);

		RelativeLayout.LayoutParams setPwdNewEditParams = (RelativeLayout.LayoutParams) setPwdNewEdit
				.getLayoutParams();
		setPwdNewEditParams.width = editWidth;
		setPwdNewEditParams.height = editHeight;
		setPwdNewEditParams.setMargins((int) (GameConfig.scaleX * rs
				.getDimension(R.dimen.txt_left2)), (int) (GameConfig.scaleY
				* rs.getDimension(R.dimen.txt_set_top2)), 0, 0);

		RelativeLayout.LayoutParams setPwdConfirmLabelParams = (RelativeLayout.LayoutParams) setPwdConfirmLabel
				.getLayoutParams();
		setPwdConfirmLabelParams.setMargins((int) (GameConfig.scaleX * rs
				.getDimension(R.dimen.txt_left1)), (int) (GameConfig.scaleY
				* rs.getDimension(R.dimen.txt_set_top3)), 0, 0);

		RelativeLayout.LayoutParams setPwdConfirmEditParams = (RelativeLayout.LayoutParams) setPwdConfirmEdit
				.getLayoutParams();
		setPwdConfirmEditParams.width = editWidth;
		setPwdConfirmEditParams.height = editHeight;
		setPwdConfirmEditParams.setMargins((int) (GameConfig.scaleX * rs
				.getDimension(R.dimen.txt_left2)), (int) (GameConfig.scaleY
				* rs.getDimension(R.dimen.txt_set_top3)), 0, 0);

		RelativeLayout.LayoutParams setPwdConfirmButtonParams = (RelativeLayout.LayoutParams) setPwdConfirmButton
				.getLayoutParams();
		setPwdConfirmButtonParams.width = buttonWidth;
		setPwdConfirmButtonParams.height = buttonHeight;
		setPwdConfirmButtonParams.setMargins((int) (GameConfig.scaleX * rs
				.getDimension(R.dimen.btn_confirm_left)),
				(int) (GameConfig.scaleY * rs
						.getDimension(R.dimen.btn_confirm_top1)), 0, 0);

		RelativeLayout.LayoutParams depositLabelParams = (RelativeLayout.LayoutParams) depositLabel
				.getLayoutParams();
		depositLabelParams.setMargins((int) (GameConfig.scaleX * rs
				.getDimension(R.dimen.txt_left1)), (int) (GameConfig.scaleY
				* rs.getDimension(R.dimen.txt_safe_top)), 0, 0);

		RelativeLayout.LayoutParams depositEditParams = (RelativeLayout.LayoutParams) depositEdit
				.getLayoutParams();
		depositEditParams.width = editWidth;
		depositEditParams.height = editHeight;
		depositEditParams.setMargins((int) (GameConfig.scaleX * rs
				.getDimension(R.dimen.txt_left2)), (int) (GameConfig.scaleY
				* rs.getDimension(R.dimen.txt_safe_top)), 0, 0);

		RelativeLayout.LayoutParams depositConfirmButtonParams = (RelativeLayout.LayoutParams) depositConfirmButton
				.getLayoutParams();
		depositConfirmButtonParams.width = buttonWidth;
		depositConfirmButtonParams.height = buttonHeight;
		depositConfirmButtonParams.setMargins((int) (GameConfig.scaleX * rs
				.getDimension(R.dimen.btn_confirm_left)),
				(int) (GameConfig.scaleY * rs
						.getDimension(R.dimen.btn_confirm_top2)), 0, 0);

		RelativeLayout.LayoutParams withdrawLabel1Params = (RelativeLayout.LayoutParams) withdrawLabel1
				.getLayoutParams();
		withdrawLabel1Params.setMargins((int) (GameConfig.scaleX * rs
				.getDimension(R.dimen.txt_left1)), (int) (GameConfig.scaleY
				* rs.getDimension(R.dimen.txt_get_top1)), 0, 0);

		RelativeLayout.LayoutParams withdrawAmountEditParams = (RelativeLayout.LayoutParams) withdrawAmountEdit
				.getLayoutParams();
		withdrawAmountEditParams.width = editWidth;
		withdrawAmountEditParams.height = editHeight;
		withdrawAmountEditParams.setMargins((int) (GameConfig.scaleX * rs
				.getDimension(R.dimen.txt_left2)), (int) (GameConfig.scaleY
				* rs.getDimension(R.dimen.txt_get_top1)), 0, 0);

		RelativeLayout.LayoutParams withdrawLabel2Params = (RelativeLayout.LayoutParams) withdrawLabel2
				.getLayoutParams();
		withdrawLabel2Params.setMargins((int) (GameConfig.scaleX * rs
				.getDimension(R.dimen.txt_left1)), (int) (GameConfig.scaleY
				* rs.getDimension(R.dimen.txt_get_top2)), 0, 0);

		RelativeLayout.LayoutParams withdrawPasswordEditParams = (RelativeLayout.LayoutParams) withdrawPasswordEdit
				.getLayoutParams();
		withdrawPasswordEditParams.width = editWidth;
		withdrawPasswordEditParams.height = editHeight;
		withdrawPasswordEditParams.setMargins((int) (GameConfig.scaleX * rs
				.getDimension(R.dimen.txt_left2)), (int) (GameConfig.scaleY
				* rs.getDimension(R.dimen.txt_get_top2)), 0, 0);

		RelativeLayout.LayoutParams withdrawConfirmButtonParams = (RelativeLayout.LayoutParams) withdrawConfirmButton
				.getLayoutParams();
		withdrawConfirmButtonParams.width = buttonWidth;
		withdrawConfirmButtonParams.height = buttonHeight;
		withdrawConfirmButtonParams.setMargins((int) (GameConfig.scaleX * rs
				.getDimension(R.dimen.btn_confirm_left)),
				(int) (GameConfig.scaleY * rs
						.getDimension(R.dimen.btn_confirm_top2)), 0, 0);

		// From here on, every handler message (codes 1, 3 and 4) goes to this UiHandler and not to
		// the Handler given to the constructor.
		this.handler = new UiHandler(this);
	}

	/**
	 * Hides the five top-level panels and then shows the one passed in. Passing any other layout
	 * leaves all five hidden.
	 */
	private void showOnlyLayout(RelativeLayout layer) {
		mainLayout.setVisibility(View.INVISIBLE);
		openBoxLayout.setVisibility(View.INVISIBLE);
		setPwdLayout.setVisibility(View.INVISIBLE);
		depositLayout.setVisibility(View.INVISIBLE);
		withdrawLayout.setVisibility(View.INVISIBLE);
		layer.setVisibility(View.VISIBLE);
	}
	
	// true when the string is empty or all of its characters are the same
	private static boolean isRepeatedChars(String password) {
		// Worked traces: "aaaaaa" compares five neighbour pairs, all equal, and returns true.
		// "aaaaab" stops at the last pair and returns false. A single character never enters the
		// loop, so ifFlag stays true and the method returns true.
		boolean flag = false;
		int length = password.length();
		boolean ifFlag = true;
		if (length != 0) {
			for (int i = 0; i < length-1; i++) {
				char secretChar = password.charAt(i);
				char secretChar2 = password.charAt(i+1);
				if(secretChar != secretChar2){
					ifFlag = false;
					break;
				}else {
					ifFlag = true;
				}
			}
		}else {
			ifFlag = true;
		}

		if (ifFlag) {
			flag = true;
		}

		return flag;
	}

	/**
	 * Called before or after every reply and on timeout, so a stale countdown from an earlier
	 * request cannot fire onTimeout later.
	 */
	private void resetSession() {
		if (countdownTimer != null) {
			countdownTimer.stopTimers();
			countdownTimer.timeoutValue = 10;
			countdownTimer.countdown = 8;
		}
	}

	/**
	 * Not cancelable by touch or the back key, so the user waits until onSafeBoxMessage,
	 * onStateSynced or onTimeout leads to dismissProgress.
	 */
	private void showProgress(String msg) {
		this.dismissProgress();
		this.progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(msg);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Clearing the field after dismiss makes repeated calls harmless. It is also what lets
	 * showProgress call this unconditionally.
	 */
	final void dismissProgress() {
		if (progressDialog != null) {
			this.progressDialog.cancel();
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}

	/**
	 * Returns to the main page and picks which sub-panel to show from isPasswordSet and
	 * activity.hasCoinAccount. Called after every server reply.
	 */
	public final void refreshState() {
		this.isMainPage = true;
		closeButton.setBackgroundResource(R.drawable.safe_close);
		showOnlyLayout(mainLayout);
		Logger.log("setOpenOrSetState isOpenOrSet = " + isPasswordSet
				+ " context.safeFlag=" + activity.hasCoinAccount);
		// Three cases. The box is already known to be open. The activity reports an account, so
		// the flag is set and the balance copied from the player. Otherwise the "open the box"
		// sub-panel is shown.
		if (isPasswordSet) {
			moneyText.setText(activity.player.boxCoins + "");
			openedMainLayout.setVisibility(View.VISIBLE);
			openLayout.setVisibility(View.INVISIBLE);
		} else if (activity.hasCoinAccount) {
			isPasswordSet = true;
			bankBalance = activity.player.boxCoins;
			openedMainLayout.setVisibility(View.VISIBLE);
			openLayout.setVisibility(View.INVISIBLE);
		} else {
			openedMainLayout.setVisibility(View.INVISIBLE);
			openLayout.setVisibility(View.VISIBLE);
		}
		titleText.setText("保险柜");
		moneyText.setVisibility(View.VISIBLE);
		// The text written here is bankBalance in every branch, replacing what the first branch
		// set above.
		moneyText.setText(bankBalance + "");
		// The entry fields are cleared so the next panel opens empty. withdrawPasswordEdit is
		// cleared instead when the withdraw panel is opened.
		openBoxPasswordEdit.setText("");
		openBoxConfirmEdit.setText("");
		setPwdOldEdit.setText("");
		setPwdNewEdit.setText("");
		setPwdConfirmEdit.setText("");
		depositEdit.setText("");
		withdrawAmountEdit.setText("");
	}

	/**
	 * Only type 10 queues an error text as message 4. Every timeout then resets the countdown and
	 * posts message 3.
	 */
	@Override
	public final void onTimeout(byte type) {
		if (10 == type) {
			Message errMsg = new Message();
			errMsg.what = 4;
			errMsg.obj = "您的输入有误,请核实后再试";
			this.handler.sendMessage(errMsg);
		}
		this.resetSession();
		this.handler.sendEmptyMessage(3);
	}

	@Override
	public final void onTick(byte type) {
	}

	@Override
	public final void onIdle() {
	}

	/**
	 * Type 1 means the box exists and carries its balance. Any other type keeps an already-open
	 * state but reloads the balance from player.boxCoins. Messages 1 are posted only when the box
	 * is open.
	 */
	public final void onStateSynced(byte type, long balance) {
		Logger.log("setOpenOrSetState type = " + type);

		if (type == 1) {
			isPasswordSet = true;
			bankBalance = balance;
			this.handler.sendEmptyMessage(1);
		} else if (isPasswordSet) {
			bankBalance = activity.player.boxCoins;
			this.handler.sendEmptyMessage(1);
		} else {
			isPasswordSet = false;
		}
	}

	/**
	 * Every reply first posts message 3 and resets the countdown started by the confirm click,
	 * whatever its content.
	 */
	public final void onSafeBoxMessage(int msgType, int errCode, Object msgStr) {
		Logger.log("dealSafeBoxMsg arg1=" + msgType + " arg2=" + errCode);
		this.handler.sendEmptyMessage(3);
		this.resetSession();
		// msgType 2 carries a text that is shown as is, and the page is redrawn. The cast assumes
		// msgStr is a String for this type.
		if (msgType == 2) {
			String str = (String) msgStr;
			Logger.log("dealSafeBoxMsg  str=" + str);
			BitmapLoader.showToast(activity, str, Toast.LENGTH_LONG, true);
			this.refreshState();
		} else {
			// errCode matches the valueA sent by the confirm buttons: 1 opened the box, 2
			// withdrew, 3 deposited and 4 changed the password.
			switch (errCode) {
			case 1:
				isPasswordSet = true;
				BitmapLoader.showToast(activity, "密码设置成功,保险柜已开通!",
						Toast.LENGTH_LONG, true);
				break;
			case 2: {
				// After a withdraw or deposit succeeds, the seat index is sent as bytes through
				// DataUtil. A deposit success does the same below.
				byte byteMsg[] = DataUtil.toBytes(activity.player.seatIndex);
				activity.sendBytes(byteMsg);
				BitmapLoader.showToast(activity, "取款成功!", Toast.LENGTH_LONG,
						true);
			}
				break;
			case 3: {
				byte byteMsg[] = DataUtil.toBytes(activity.player.seatIndex);
				activity.sendBytes(byteMsg);
				BitmapLoader.showToast(activity, "存款成功!", Toast.LENGTH_LONG,
						true);
			}
				break;
			case 4:
				BitmapLoader
						.showToast(activity, "密码修改成功!", Toast.LENGTH_LONG, true);
				break;
			default:
				break;
			}
			// For any msgType other than 2, including unknown errCodes, a heartbeat is sent and
			// the page is redrawn.
			activity.sendHeartbeat();
			this.refreshState();
		}

	}

	/**
	 * All views are dispatched by id. Plain navigation buttons switch panels and titles; the four
	 * confirm ids send requests.
	 */
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		// On a sub-page this acts as "back": it restores the close icon, the title and the balance
		// text without dismissing.
		case R.id.safebox_close:
			if (isMainPage) {
				this.dismiss();
			} else {
				isMainPage = true;
				closeButton.setBackgroundResource(R.drawable.safe_close);
				titleText.setText("保险柜");
				moneyText.setVisibility(View.VISIBLE);
				showOnlyLayout(mainLayout);
			}
			break;
		case R.id.safebox_open:
			isMainPage = false;
			closeButton.setBackgroundResource(R.drawable.safe_back);
			moneyText.setVisibility(View.INVISIBLE);
			openBoxPasswordEdit.setText("");
			openBoxConfirmEdit.setText("");
			titleText.setText("设置保险柜密码");
			showOnlyLayout(openBoxLayout);
			break;
		// These ids exist only on the "not opened" sub-panel, so they only show a hint.
		case R.id.safebox_safemoney1:
		case R.id.safebox_getmoney1:
			BitmapLoader.showToast(activity, "您还没有开通保险柜,请先开通!", 0, false);
			break;
		case R.id.safebox_set:
			isMainPage = false;
			closeButton.setBackgroundResource(R.drawable.safe_back);
			moneyText.setVisibility(View.INVISIBLE);
			setPwdOldEdit.setText("");
			setPwdNewEdit.setText("");
			setPwdConfirmEdit.setText("");
			titleText.setText("修改保险柜密码");
			showOnlyLayout(setPwdLayout);
			break;

		case R.id.safebox_safemoney2:

			// The player must keep 10000 coins in hand, so at least 10001 are needed to deposit
			// anything. With exactly 10000 coins, the deposit panel does not open.
			if (activity.player.coins < 10001) {
				BitmapLoader.showToast(activity,
						"多余10000的金币方可存入保险柜!您现在没有多余的金币可以存!", 0, false);
			} else {
				moneyText.setVisibility(View.VISIBLE);
				depositEdit.setText("");
				isMainPage = false;
				closeButton.setBackgroundResource(R.drawable.safe_back);
				titleText.setText("保险柜存款");
				showOnlyLayout(depositLayout);
			}
			break;
		case R.id.safebox_getmoney2:

			// The withdraw panel opens only if the box holds at least 1 coin, judged from
			// player.boxCoins and not from bankBalance.
			if (activity.player.boxCoins < 1) {
				BitmapLoader.showToast(activity, "您当前没有存款!", 0, false);
			} else {
				moneyText.setVisibility(View.VISIBLE);
				withdrawAmountEdit.setText("");
				withdrawPasswordEdit.setText("");
				isMainPage = false;
				closeButton.setBackgroundResource(R.drawable.safe_back);
				titleText.setText("保险柜取款");
				showOnlyLayout(withdrawLayout);
			}
			break;
		case R.id.safebox_openbox_confirm: {
			// Debounce example: if the last accepted click was at 1000 ms, a click at 2000 ms (gap
			// 1000) is ignored, and one at 2600 ms (gap 1600) is accepted and becomes the new
			// lastClickTime.
			if (System.currentTimeMillis() - lastClickTime < 1500) {
				break;
			}
			lastClickTime = System.currentTimeMillis();

			String password = openBoxPasswordEdit.getText().toString().trim();
			String confirmPassword = openBoxConfirmEdit.getText().toString()
					.trim();

			// Checks run in this order: empty, length 6 to 20, confirm field, equality, then
			// repeated characters. Any failure clears both fields and stops.
			if (password.compareTo("") == 0) {
				BitmapLoader.showToast(activity, "请先输入密码!", Toast.LENGTH_SHORT,
						true);
				openBoxPasswordEdit.setText("");
				openBoxConfirmEdit.setText("");
				break;
			}
			if (password.length() < 6) {
				BitmapLoader.showToast(activity, "密码不能少于6个字符!", 0, false);
				openBoxPasswordEdit.setText("");
				openBoxConfirmEdit.setText("");
				break;
			} else if (password.length() > 20) {
				BitmapLoader.showToast(activity, "密码不能超过20个字符!", 0, false);
				openBoxPasswordEdit.setText("");
				openBoxConfirmEdit.setText("");
				break;
			}
			// A confirm entry that is empty or out of the 6 to 20 range gets the same "not the
			// same" message as a real mismatch.
			if (confirmPassword.compareTo("") == 0
					|| confirmPassword.length() < 6
					|| confirmPassword.length() > 20) {
				BitmapLoader.showToast(activity, "两次输入密码不相同,请重新输入!", 0, false);
				openBoxPasswordEdit.setText("");
				openBoxConfirmEdit.setText("");
				break;
			}
			if (password.compareTo(confirmPassword) != 0) {
				BitmapLoader.showToast(activity, "两次输入密码不相同,请重新输入!", 0, false);
				openBoxPasswordEdit.setText("");
				openBoxConfirmEdit.setText("");
				break;
			}
			// Because the two entries are equal at this point, testing only the first is enough.
			if(isRepeatedChars(password)){
				BitmapLoader.showToast(activity, "密码过于简单,请重新输入!", 0, false);
				openBoxPasswordEdit.setText("");
				openBoxConfirmEdit.setText("");
				break;
			}else{

				// The password is hashed twice with Md5Util before sending, and the plain text is
				// not put in the packet.
				password = Md5Util.md5(Md5Util.md5(password));
				Packet packet = new Packet();
				packet.cmd = 850;
				packet.padding = -1;
				packet.valueA = 1;
				// The remainder lies between 0 and 65534. Values above 32767 wrap when cast to
				// short; for example, a count of 40000 becomes -25536.
				packet.index = (short) (GameConfig.count % 65535);
				Logger.log("发送保险柜消息 index=" + packet.index + " cmd=" + packet.cmd
						+ " valueA=" + packet.valueA);
				// The hash bytes are copied into packet.data from offset 0, using the string's
				// character length as the byte count.
				packet.data = BitmapLoader.copyBytes(password.toString()
						.getBytes(), 0, packet.data, 0, password.length());
				byte[] byteMsg = BitmapLoader.encode(packet);
				activity.sendBytes(byteMsg);
				showProgress("开通中,请稍候");
				// The countdown is started after the send, so a lost reply ends in onTimeout,
				// which posts messages 4 and 3.
				countdownTimer.startTicking();
			}

		}
			break;
		case R.id.safebox_setpwd_confirm:
			if (System.currentTimeMillis() - lastClickTime < 1500) {
				break;
			}
			lastClickTime = System.currentTimeMillis();

			String oldPassword = setPwdOldEdit.getText().toString().trim();
			String newPassword = setPwdNewEdit.getText().toString().trim();
			String confirmNewPassword = setPwdConfirmEdit.getText().toString()
					.trim();

			// An empty old password clears all three fields. Later failures clear only the new and
			// confirm fields, so the old entry is kept.
			if (oldPassword.compareTo("") == 0) {
				BitmapLoader.showToast(activity, "请输入旧密码!", Toast.LENGTH_SHORT,
						true);
				setPwdOldEdit.setText("");
				setPwdNewEdit.setText("");
				setPwdConfirmEdit.setText("");
				break;
			}

			if (newPassword.compareTo("") == 0) {
				BitmapLoader.showToast(activity, "请输入新密码!", Toast.LENGTH_SHORT,
						true);
				setPwdNewEdit.setText("");
				setPwdConfirmEdit.setText("");
				break;
			}
			if (newPassword.length() < 6) {
				BitmapLoader.showToast(activity, "新密码不能少于6个字符!", 0, false);
				setPwdNewEdit.setText("");
				setPwdConfirmEdit.setText("");
				break;
			} else if (newPassword.length() > 20) {
				BitmapLoader.showToast(activity, "新密码不能超过20个字符!", 0, false);
				setPwdNewEdit.setText("");
				setPwdConfirmEdit.setText("");
				break;
			}

			if (confirmNewPassword.compareTo("") == 0
					|| confirmNewPassword.length() < 6
					|| confirmNewPassword.length() > 20
					|| confirmNewPassword.compareTo(newPassword) != 0) {
				BitmapLoader.showToast(activity, "两次输入密码不相等,请重新输入!", 0, false);
				setPwdNewEdit.setText("");
				setPwdConfirmEdit.setText("");
				break;
			}
			// confirmNewPassword equals newPassword here, so this checks the new password.
			if(isRepeatedChars(confirmNewPassword)){
				BitmapLoader.showToast(activity, "密码过于简单,请重新输入!", 0, false);
				setPwdNewEdit.setText("");
				setPwdConfirmEdit.setText("");
				break;
			}else{
				oldPassword = Md5Util.md5(Md5Util.md5(oldPassword));
				newPassword = Md5Util.md5(Md5Util.md5(newPassword));

				Packet packet = new Packet();
				packet.cmd = 850;
				packet.padding = -1;
				packet.valueA = 4;
				packet.index = (short) (GameConfig.count % 65535);
				Logger.log("发送保险柜消息 index=" + packet.index + " cmd=" + packet.cmd
						+ " valueA=" + packet.valueA);
				// The packet carries two hashed fields: the old password at offset 0 and the new
				// one at offset 32.
				packet.data = BitmapLoader.copyBytes(oldPassword.toString()
						.getBytes(), 0, packet.data, 0, oldPassword.length());
				packet.data = BitmapLoader.copyBytes(newPassword.toString()
						.getBytes(), 0, packet.data, 32, newPassword.length());
				byte[] byteMsg = BitmapLoader.encode(packet);
				activity.sendBytes(byteMsg);
				showProgress("修改中,请稍候");
				countdownTimer.startTicking();
			}

			break;
		case R.id.safebox_safemoney_confirm: {
			if (System.currentTimeMillis() - lastClickTime < 1500) {
				break;
			}
			lastClickTime = System.currentTimeMillis();

			String value = depositEdit.getText().toString().trim();

			if (value.compareTo("") == 0) {
				BitmapLoader.showToast(activity, "请输入存款金额!", Toast.LENGTH_SHORT,
						false);
				depositEdit.setText("");
				break;
			}
			long depositvalue;
			try {
				// Non-digits, signs in the wrong place, and values outside the range of long, such
				// as twenty nines, all throw and take this branch.
				depositvalue = Long.parseLong(value);
			} catch (NumberFormatException e) {
				BitmapLoader.showToast(activity, "请输入正确的存款金额!",
						Toast.LENGTH_SHORT, false);
				depositEdit.setText("");
				break;
			}

			if (depositvalue < 1) {
				BitmapLoader.showToast(activity, "请输入正确的存款金额!",
						Toast.LENGTH_SHORT, false);
				depositEdit.setText("");
				break;
			} else if (depositvalue > activity.player.coins - 10000) {
				BitmapLoader.showToast(activity, "存款金额已超出允许的额度(现金须留至少1万)!",
						Toast.LENGTH_SHORT, false);
				depositEdit.setText("");
				break;
			}

			Packet packet = new Packet();
			packet.cmd = 850;
			packet.padding = -1;
			packet.valueA = 3;
			packet.index = (short) (GameConfig.count % 65535);
			Logger.log("发送保险柜消息 index=" + packet.index + " cmd=" + packet.cmd
					+ " valueA=" + packet.valueA);

			// The deposit amount is written as a long at offset 0 of packet.data.
			packet.data = BitmapLoader.writeLong(packet.data, 0, depositvalue);
			byte[] byteMsg = BitmapLoader.encode(packet);
			activity.sendBytes(byteMsg);
			showProgress("存款中,请稍候");
			countdownTimer.startTicking();

		}
			break;
		case R.id.safebox_getmoney_confirm: {
			if (System.currentTimeMillis() - lastClickTime < 1500) {
				break;
			}
			lastClickTime = System.currentTimeMillis();

			// For withdrawal only emptiness is checked. There is no length rule or
			// repeated-character rule here, unlike the password panels.
			String getvalue = withdrawAmountEdit.getText().toString().trim();
			String withdarwPassword = withdrawPasswordEdit.getText().toString()
					.trim();

			if (getvalue.compareTo("") == 0) {
				BitmapLoader.showToast(activity, "请输入取款金额!", Toast.LENGTH_SHORT,
						false);
				withdrawAmountEdit.setText("");
				withdrawPasswordEdit.setText("");
				break;
			}

			if (withdarwPassword.compareTo("") == 0) {
				BitmapLoader
						.showToast(activity, "请输入密码!", Toast.LENGTH_SHORT, false);
				withdrawPasswordEdit.setText("");
				break;

			}
			// The password is hashed before the amount is parsed, so a bad amount still discards
			// the plain text along with both fields.
			withdarwPassword = Md5Util.md5(Md5Util.md5(withdarwPassword));
			long getnumber;
			try {
				getnumber = Long.parseLong(getvalue);
			} catch (NumberFormatException e) {
				BitmapLoader.showToast(activity, "请输入正确的取款金额!",
						Toast.LENGTH_SHORT, false);
				withdrawAmountEdit.setText("");
				withdrawPasswordEdit.setText("");
				break;
			}

			Packet packet = new Packet();
			packet.cmd = 850;
			packet.padding = -1;
			packet.valueA = 2;
			packet.index = (short) (GameConfig.count % 65535);
			Logger.log("发送保险柜消息 index=" + packet.index + " cmd=" + packet.cmd
					+ " valueA=" + packet.valueA);
			// The layout mirrors the password-change packet: the hashed password at offset 0, then
			// the amount as a long at offset 32.
			packet.data = BitmapLoader.copyBytes(withdarwPassword.toString()
					.getBytes(), 0, packet.data, 0, withdarwPassword.length());

			packet.data = BitmapLoader.writeLong(packet.data, 32, getnumber);
			byte[] byteMsg = BitmapLoader.encode(packet);
			activity.sendBytes(byteMsg);
			showProgress("取款中,请稍候");
			countdownTimer.startTicking();

		}
			break;
		default:
			break;
		}
	}

}
