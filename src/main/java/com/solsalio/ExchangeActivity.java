/*
 * Runs a full-screen landscape shop screen where the user exchanges a balance for goods. onCreate
 * fills the GameConfig scale factors if they are unset and starts a UserInfoFetcher thread. It
 * then creates the ExchangeMessageHandler, loads the item collection, sizes each view by the scale
 * factors and builds an ExchangeForm popup that posts to the same handler. The handler reads and
 * writes this activity's package-private fields: it stores form input, parsed counts and the
 * progress dialog there and updates the views, on the main thread.
 */
package com.solsalio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalix.R;
import com.brivinex.game.GameConfig;
import com.brivinex.game.Logger;
import com.umeng.analytics.MobclickAgent;

public class ExchangeActivity extends Activity{
	private ImageView titleImage;
	private Button backButton;
	private GridView exchangeGrid;

	/**feicui num*/
	TextView feicuiNumText;
	private TextView feicuiNameText;
 

	/**
	 * Raw count text; the handler shows "0" while it is blank and otherwise shows it and parses it
	 * into feicuiCount.
	 */
	String feicuiNum = "";
	int feicuiCount = 0;

	/**phone card num*/
	String phoneCardText = "";
	int phoneCardCount = 0;

	Handler handler;
	ExchangeForm popupHelper;
	ProgressDialog progressDialog;

	String uname;

	private ExchangeItemAdapter adapter;

	/**
	 * Any dialog already shown is closed first, so only one stays referenced. The new one ignores
	 * outside touches and back presses, so in this code it closes only when the handler gets a
	 * message with what 10.
	 */
	final void showProgressDialog(String text)
	{
		if(progressDialog!=null)
		{

			progressDialog.cancel();
			progressDialog.dismiss();
			progressDialog=null;
		}

		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(text);
		progressDialog.show();
	}

	/**
	 * Clears the reference without cancelling or dismissing the dialog, so a dialog still on
	 * screen can no longer be reached through the field.
	 */
	static void resetPendingRedeem(ExchangeActivity activity) {
		activity.progressDialog = null;
	}

	/**
	 * pendingItemId is only read, by the handler when it refreshes counts. The six fields below it
	 * are filled by the handler from the form's message with what 7 before each RedeemSubmitter
	 * starts, and fields an exchange type doesn't use are set to "".
	 */
	String pendingItemId = "";
	String goodsCode = "";
	String phoneNum = "";
	String phoneNumConfirm= "";
	String address= "";
	String idNumber = "";
	String receiverName="";

	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Logger.log("ExchangeActivity Create");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.exchangeshop);

		// Runs only while both factors are still 0, so later launches reuse them. The longer side
		// is divided by 1280 and the shorter by 720 whatever the current orientation: 1920×1080
		// gives 1.5 and 1.5, and 800×480 gives 0.625 and about 0.667.
		if(0==GameConfig.scaleX&&0==GameConfig.scaleY)
		{
			  
			 
			DisplayMetrics m = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(m);

			int h = m.heightPixels;
			int w = m.widthPixels;
			if(h<w)
			{
				int distance = h;
				h = w;
				w=distance;

			}
			double tmp = (double)h/1280;
			GameConfig.scaleX = (float) tmp;
			tmp = (double)w/720;
			GameConfig.scaleY = (float) tmp;
		}

		Intent exchangeintent = getIntent();
		uname  = exchangeintent.getStringExtra("uname");
		showProgressDialog("正在加载中...");

		try
		{
			Logger.log("duihuan-->requestExchangeNum");
			UserInfoFetcher info = new UserInfoFetcher(ExchangeActivity.this);
			info.start();
		}
		catch(Exception e)
		{
			Logger.log("in requestFeicuiNum thread err "+e.toString());
		}

		handler = new ExchangeMessageHandler(this);

		ExchangeDataCollection.getInstance(this).loadItems();

		/**init controls on exchangeshop main view*/
		titleImage = (ImageView)findViewById(R.id.exchange_img_title);
		feicuiNumText = (TextView)findViewById(R.id.feicuinum);
		feicuiNameText = (TextView)findViewById(R.id.feicuitxt);
		backButton  = (Button)findViewById(R.id.backKey);
		backButton.setOnClickListener(new BackButtonListener(this));
		exchangeGrid = (GridView)findViewById(R.id.exchangeList);
		adapter = new ExchangeItemAdapter(this);
		exchangeGrid.setAdapter(adapter);
		exchangeGrid.setOnItemClickListener(new ExchangeItemClickListener(this));


		// Each dimension resource is multiplied by the matching factor and cast to int, which
		// truncates: a 200-pixel width becomes 300 at scaleX 1.5 and 125 at 0.625.
		Resources mRes = getResources();

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)titleImage.getLayoutParams();
		lp.width = (int)(GameConfig.scaleX*mRes.getDimension(R.dimen.dh_title_width));
		lp.height = (int)(GameConfig.scaleY*mRes.getDimension(R.dimen.dh_title_height));
		int	tempTop = (int)(GameConfig.scaleY*mRes.getDimension(R.dimen.dh_title_top));
		int tempLeft = (int)(GameConfig.scaleX*mRes.getDimension(R.dimen.dh_title_left));
		lp.setMargins(tempLeft,tempTop, 0, 0);

		lp = (RelativeLayout.LayoutParams)backButton.getLayoutParams();
		tempTop = (int)(GameConfig.scaleY*mRes.getDimension(R.dimen.back_margintop));
		tempLeft = (int)(GameConfig.scaleX*mRes.getDimension(R.dimen.back_marginleft));
		lp.width = (int)(GameConfig.scaleX*mRes.getDimension(R.dimen.back_width));
		lp.height = (int)(GameConfig.scaleY*mRes.getDimension(R.dimen.back_height));
		lp.setMargins(tempLeft, tempTop, 0, 0);

		lp = (RelativeLayout.LayoutParams)exchangeGrid.getLayoutParams();
		lp.topMargin = (int)(GameConfig.scaleY*mRes.getDimension(R.dimen.exchangeList_top));
		lp.leftMargin = (int)(GameConfig.scaleX*mRes.getDimension(R.dimen.exchangeList_left));
		lp.bottomMargin = (int)(GameConfig.scaleY*mRes.getDimension(R.dimen.exchangeList_marginbottom));
		lp.rightMargin = (int)(GameConfig.scaleX*mRes.getDimension(R.dimen.exchangeList_marginright));

		lp = (RelativeLayout.LayoutParams)feicuiNumText.getLayoutParams();
		tempTop = (int)(GameConfig.scaleY*mRes.getDimension(R.dimen.feicuinum_margintop));
		tempLeft = (int)(GameConfig.scaleX*mRes.getDimension(R.dimen.feicuinum_marginleft));
		lp.setMargins(tempLeft, tempTop, 0, 0);
		lp = (RelativeLayout.LayoutParams)feicuiNameText.getLayoutParams();
		tempTop = (int)(GameConfig.scaleY*mRes.getDimension(R.dimen.feicuiname_margintop));
		tempLeft = (int)(GameConfig.scaleX*mRes.getDimension(R.dimen.feicuiname_marginleft));
		lp.setMargins(tempLeft, tempTop, 0, 0);

		popupHelper = new ExchangeForm(ExchangeActivity.this, handler);
		popupHelper.getPopupWindow().setFocusable(true);
		popupHelper.getPopupWindow().setOutsideTouchable(true);

		// On older platform versions PopupWindow needs a background drawable before outside
		// touches and back presses can dismiss it, so an empty BitmapDrawable is set.
		popupHelper.getPopupWindow().setBackgroundDrawable(new BitmapDrawable(getResources()));

	}


	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {

		try {
			Logger.log("销毁兑换图片");
			// Releases the collection that onCreate filled through loadItems.
			ExchangeDataCollection.getInstance(null).release();
			if (handler!=null) {
				handler = null;
			}
			if (popupHelper!=null) {
				popupHelper = null;
			}
			try {
				this.backButton = null;
				this.exchangeGrid = null;
				this.feicuiNumText = null;
				this.progressDialog = null;
			} catch (Exception e) {
				Logger.log("Exception in releaseExchangeControls err:"+e.toString());
			}
			super.onDestroy();
			Logger.log("销毁兑换图片1");
		}
		catch(Exception e) {
			Logger.log("Exception in exchangeActivity ondestroy() err:"+e.toString());
		}
	}




	/**
	 * The analytics agent is told of each pause and resume of this screen so it can time the
	 * visits.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// umeng begin
		MobclickAgent.onPause(this);
		// umeng end
	}

	@Override
	public void onResume() {
		super.onResume();
		// umeng begin
		MobclickAgent.onResume(this);
		// umeng end
	}

}
