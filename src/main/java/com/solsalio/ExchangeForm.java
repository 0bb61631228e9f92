/*
 * Builds a scaled prize-exchange popup and checks what the player types into it before handing the
 * result to a Handler. The constructor inflates the layout once and sizes every row from dimen
 * resources times GameConfig.scaleX or scaleY. setExchangeItem must run before each display: it
 * clears the inputs, loads the item's labels, type and product id from ExchangeDataCollection, and
 * shows either the two-phone rows (type 1) or the phone, address, ID card and name rows (types 2
 * and 3). onClick reads the type and productId left by the last setExchangeItem call, so the two
 * share that state. refreshOwnedCounts rewrites only the owned line and looks the item up by id
 * instead of by index.
 */
package com.solsalio;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalix.R;
import com.brivinex.game.GameConfig;
import com.brivinex.game.Logger;

/**
 * Popup form for exchanging a prize. It reports every outcome through the handler by message code:
 * what=1 empty phone, 2 the two phones differ, 3 empty address, 4 empty ID card, 5 empty name, 7
 * submit, with arg1 = type and obj = space-separated fields.
 */
public final class ExchangeForm implements View.OnClickListener {

	/**
	 * Application context, used only to read the dimen resources in the constructor.
	 */
	private Context context = null;
	/**
	 * Receives every validation and submit message from onClick. It must be non-null before the
	 * exchange button is pressed, because every branch that reports calls sendMessage on it.
	 */
	private Handler handler = null;
	private PopupWindow popupWindow = null;

	/**
	 * Position in ExchangeDataCollection, set by setExchangeItem. It is stored even when the index
	 * is out of range.
	 */
	private int index = -1;
	/**
	 * Form type copied from the item. 1 shows the phone and confirm-phone rows, 2 or 3 shows the
	 * full form, and it stays -1 until a valid item is set. onClick branches on it.
	 */
	private int type = -1;
	/**
	 * The item's getLevel() value, sent as the first field of every submit message.
	 */
	private int productId = -1;

	private View rootView = null;

	private ImageButton deleteButton = null;
	private ImageButton exchangeButton = null;

	private TextView prizeNameText = null;
	/**
	 * Counts from the last setExchangeItem call with a valid index. refreshOwnedCounts shows new
	 * counts without updating these fields.
	 */
	private int jadeCount = -1;
	private int phoneCardCount = -1;

	private TextView needText = null;
	private TextView ownedText = null;

	private TextView phoneTitleText = null;
	/**
	 * Each input row has a title, an input, a hint and an icon. When onClick accepts the input it
	 * clears the hint and shows the valid mark in the icon.
	 */
	EditText phoneEdit = null;
	TextView phoneHintText = null;
	ImageView phoneIcon = null;
	
	private TextView againPhoneTitleText = null;
	EditText againPhoneEdit = null;
	TextView againPhoneHintText = null;
	ImageView againPhoneIcon = null;

	private TextView addressTitleText = null;
	EditText addressEdit = null;
	TextView addressHintText = null;
	ImageView addressIcon = null;

	private TextView identityCardTitleText = null;
	EditText identityCardEdit = null;
	TextView identityCardHintText = null;
	ImageView identityCardIcon = null;

	private TextView nameTitleText = null;
	EditText nameEdit = null;
	TextView nameHintText = null;
	ImageView nameIcon = null;
	
	/**
	 * Inflates the layout, then resizes and repositions each child by the GameConfig scale
	 * factors. Every child's LayoutParams must be RelativeLayout.LayoutParams for the casts to
	 * succeed.
	 */
	public ExchangeForm(Activity activity, Handler handler) {
		this.handler = handler;
		// Only resources are read from this context. Inflation uses the activity's own inflater,
		// so the activity theme applies to the views.
		this.context = activity.getApplicationContext();
		rootView = activity.getLayoutInflater().inflate(R.layout.exchange,
				null);

		// The base size is 850x650 before scaling. For example, scaleX 1.5 and scaleY 1.2 give
		// 1275x780 px, with the cast truncating fractions.
		popupWindow = new PopupWindow(rootView,
				(int) (850 * GameConfig.scaleX), (int) (650 * GameConfig.scaleY));

		// Both buttons route to this form's onClick, which tells them apart by view id.
		deleteButton = (ImageButton) rootView
				.findViewById(R.id.exchange_image_delete);
		deleteButton.setOnClickListener(this);

		exchangeButton = (ImageButton) rootView
				.findViewById(R.id.exchange_image_duihuan);
		exchangeButton.setOnClickListener(this);

		prizeNameText = (TextView) rootView
				.findViewById(R.id.exchange_txt_jiangpin);

		needText = (TextView) rootView.findViewById(R.id.exchange_txt_xuyao);

		ownedText = (TextView) rootView.findViewById(R.id.exchange_txt_have);

		phoneTitleText = (TextView) rootView
				.findViewById(R.id.exchange_txt_phone);

		phoneEdit = (EditText) rootView.findViewById(R.id.exchange_Edit_phone);

		phoneHintText = (TextView) rootView
				.findViewById(R.id.exchange_txt_phoneLater);

		phoneIcon = (ImageView) rootView.findViewById(R.id.exchange_img_phone);

		againPhoneTitleText = (TextView) rootView
				.findViewById(R.id.exchange_txt_againPhone);

		againPhoneEdit = (EditText) rootView
				.findViewById(R.id.exchange_Edit_againPhone);

		againPhoneHintText = (TextView) rootView
				.findViewById(R.id.exchange_txt_againPhoneLater);

		againPhoneIcon = (ImageView) rootView
				.findViewById(R.id.exchange_img_againPhone);

		addressTitleText = (TextView) rootView
				.findViewById(R.id.exchange_txt_address);

		addressEdit = (EditText) rootView
				.findViewById(R.id.exchange_Edit_address);

		addressHintText = (TextView) rootView
				.findViewById(R.id.exchange_txt_addressLater);

		addressIcon = (ImageView) rootView
				.findViewById(R.id.exchange_img_address);

		identityCardTitleText = (TextView) rootView
				.findViewById(R.id.exchange_txt_identityCard);

		identityCardEdit = (EditText) rootView
				.findViewById(R.id.exchange_Edit_identityCard);

		identityCardHintText = (TextView) rootView
				.findViewById(R.id.exchange_txt_identityCardLater);

		identityCardIcon = (ImageView) rootView
				.findViewById(R.id.exchange_img_identityCard);

		nameTitleText = (TextView) rootView
				.findViewById(R.id.exchange_txt_name);

		nameEdit = (EditText) rootView.findViewById(R.id.exchange_Edit_name);

		nameHintText = (TextView) rootView
				.findViewById(R.id.exchange_txt_nameLater);

		nameIcon = (ImageView) rootView.findViewById(R.id.exchange_img_name);

		// Every block below edits the child's existing params in place. No setLayoutParams call
		// follows because the freshly inflated tree has not been measured yet, so the first layout
		// pass picks up the values. Right and bottom margins are always reset to 0, overriding any
		// set in the layout.
		Resources res = context.getResources();

		RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) prizeNameText.getLayoutParams();
		// Each margin is the dimen in px times the axis scale, truncated. For example, a 40 px
		// dimen with scaleY 0.75 gives 30.
		int margin_top = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_txtJiangpin_top)));
		int margin_left = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_txtJiangpin_left)));
		rp.setMargins(margin_left, margin_top, 0, 0);

		rp = (RelativeLayout.LayoutParams) needText.getLayoutParams();
		margin_top = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_txtxuyao_top)));
		// The need and owned lines reuse the prize line's left dimen, so all three stay
		// left-aligned.
		margin_left = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_txtJiangpin_left)));
		rp.setMargins(margin_left, margin_top, 0, 0);

		rp = (RelativeLayout.LayoutParams) ownedText.getLayoutParams();
		margin_top = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_txthave_top)));
		margin_left = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_txtJiangpin_left)));
		rp.setMargins(margin_left, margin_top, 0, 0);

		rp = (RelativeLayout.LayoutParams) phoneTitleText.getLayoutParams();
		margin_top = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_txtPhone_top)));
		margin_left = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_txtPhone_left)));
		rp.setMargins(margin_left, margin_top, 0, 0);

		// Inputs, icons and buttons get a scaled width and height as well as margins. Title and
		// hint texts only move and keep the sizes given in the layout.
		rp = (RelativeLayout.LayoutParams) phoneEdit.getLayoutParams();
		rp.width = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_editPhone_width)));
		rp.height = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_editPhone_height)));
		margin_top = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_editPhone_top)));
		margin_left = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_editPhone_left)));
		rp.setMargins(margin_left, margin_top, 0, 0);

		rp = (RelativeLayout.LayoutParams) phoneHintText.getLayoutParams();
		margin_top = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_txtPhoneLater_top)));
		margin_left = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_txtPhoneLater_left)));
		rp.setMargins(margin_left, margin_top, 0, 0);

		rp = (RelativeLayout.LayoutParams) phoneIcon.getLayoutParams();
		rp.width = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_imgPhone_width)));
		rp.height = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_imgPhone_height)));
		margin_top = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_imgPhone_top)));
		margin_left = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_imgPhone_left)));
		rp.setMargins(margin_left, margin_top, 0, 0);

		rp = (RelativeLayout.LayoutParams) againPhoneTitleText
				.getLayoutParams();
		margin_top = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_txtAgainPhone_top)));
		margin_left = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_txtAgainPhone_left)));
		rp.setMargins(margin_left, margin_top, 0, 0);

		rp = (RelativeLayout.LayoutParams) againPhoneEdit.getLayoutParams();
		rp.width = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_editAgainPhone_width)));
		rp.height = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_editAgainPhone_height)));
		margin_top = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_editAgainPhone_top)));
		margin_left = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_editAgainPhone_left)));
		rp.setMargins(margin_left, margin_top, 0, 0);

		rp = (RelativeLayout.LayoutParams) againPhoneHintText.getLayoutParams();
		margin_top = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_txtAgainPhoneLater_top)));
		margin_left = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_txtAgainPhoneLater_left)));
		rp.setMargins(margin_left, margin_top, 0, 0);

		rp = (RelativeLayout.LayoutParams) againPhoneIcon.getLayoutParams();
		rp.width = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_imgAgainPhone_width)));
		rp.height = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_imgAgainPhone_height)));
		margin_top = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_imgAgainPhone_top)));
		margin_left = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_imgAgainPhone_left)));
		rp.setMargins(margin_left, margin_top, 0, 0);

		// The address row reuses the confirm-phone dimens. setExchangeItem never shows both rows
		// at once (type 1 shows confirm phone, types 2 and 3 show address), so they share one
		// slot.
		rp = (RelativeLayout.LayoutParams) addressTitleText.getLayoutParams();
		margin_top = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_txtAgainPhone_top)));
		margin_left = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_txtPhone_left)));
		rp.setMargins(margin_left, margin_top, 0, 0);

		rp = (RelativeLayout.LayoutParams) addressEdit.getLayoutParams();
		rp.width = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_editAgainPhone_width)));
		rp.height = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_editAgainPhone_height)));
		margin_top = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_editAgainPhone_top)));
		margin_left = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_editAgainPhone_left)));
		rp.setMargins(margin_left, margin_top, 0, 0);

		rp = (RelativeLayout.LayoutParams) addressHintText.getLayoutParams();
		margin_top = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_txtAgainPhoneLater_top)));
		margin_left = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_txtAgainPhoneLater_left)));
		rp.setMargins(margin_left, margin_top, 0, 0);

		rp = (RelativeLayout.LayoutParams) addressIcon.getLayoutParams();
		rp.width = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_imgAgainPhone_width)));
		rp.height = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_imgAgainPhone_height)));
		margin_top = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_imgAgainPhone_top)));
		margin_left = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_imgAgainPhone_left)));
		rp.setMargins(margin_left, margin_top, 0, 0);

		rp = (RelativeLayout.LayoutParams) identityCardTitleText
				.getLayoutParams();
		margin_top = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_txtIdentityCard_top)));
		margin_left = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_txtIdentityCard_left)));
		rp.setMargins(margin_left, margin_top, 0, 0);

		rp = (RelativeLayout.LayoutParams) identityCardEdit.getLayoutParams();
		rp.width = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_editIdentityCard_width)));
		rp.height = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_editIdentityCard_height)));
		margin_top = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_editIdentityCard_top)));
		margin_left = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_editIdentityCard_left)));
		rp.setMargins(margin_left, margin_top, 0, 0);

		rp = (RelativeLayout.LayoutParams) identityCardHintText
				.getLayoutParams();
		margin_top = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_txtIdentityCardLater_top)));
		margin_left = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_txtIdentityCardLater_left)));
		rp.setMargins(margin_left, margin_top, 0, 0);

		rp = (RelativeLayout.LayoutParams) identityCardIcon.getLayoutParams();
		rp.width = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_imgIdentityCard_width)));
		rp.height = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_imgIdentityCard_height)));
		margin_top = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_imgIdentityCard_top)));
		margin_left = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_imgIdentityCard_left)));
		rp.setMargins(margin_left, margin_top, 0, 0);

		rp = (RelativeLayout.LayoutParams) nameTitleText.getLayoutParams();
		margin_top = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_txtName_top)));
		margin_left = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_txtName_left)));
		rp.setMargins(margin_left, margin_top, 0, 0);

		rp = (RelativeLayout.LayoutParams) nameEdit.getLayoutParams();
		rp.width = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_editName_width)));
		rp.height = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_editName_height)));
		margin_top = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_editName_top)));
		margin_left = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_editName_left)));
		rp.setMargins(margin_left, margin_top, 0, 0);

		rp = (RelativeLayout.LayoutParams) nameHintText.getLayoutParams();
		margin_top = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_txtNameLater_top)));
		margin_left = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_txtNameLater_left)));
		rp.setMargins(margin_left, margin_top, 0, 0);

		rp = (RelativeLayout.LayoutParams) nameIcon.getLayoutParams();
		rp.width = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_imgName_width)));
		rp.height = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_imgName_height)));
		margin_top = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_imgName_top)));
		margin_left = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_imgName_left)));
		rp.setMargins(margin_left, margin_top, 0, 0);

		rp = (RelativeLayout.LayoutParams) deleteButton.getLayoutParams();
		rp.width = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_imageDelete_width)));
		// The height is scaled by scaleX like the width, so the button keeps its dimen aspect
		// ratio when scaleX and scaleY differ.
		rp.height = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_imageDelete_height)));
		margin_top = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_imageDelete_top)));
		margin_left = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_imageDelete_left)));
		rp.setMargins(margin_left, margin_top, 0, 0);

		rp = (RelativeLayout.LayoutParams) exchangeButton.getLayoutParams();
		rp.width = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_imageDuihuan_width)));
		// Same as the delete button: both sides use scaleX to keep the aspect ratio.
		rp.height = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_imageDuihuan_height)));
		margin_top = (int) (GameConfig.scaleY * (res
				.getDimension(R.dimen.dh_imageDuihuan_top)));
		margin_left = (int) (GameConfig.scaleX * (res
				.getDimension(R.dimen.dh_imageDuihuan_left)));
		rp.setMargins(margin_left, margin_top, 0, 0);

	}

	/**
	 * The form never shows this popup itself. It only dismisses it from the delete button.
	 */
	public final PopupWindow getPopupWindow() {
		return popupWindow;
	}

	/**
	 * Prepares the form for the item at index. The five inputs are cleared first, so text typed
	 * for the previous item never carries into this one.
	 */
	public final void setExchangeItem(int index, int jadeCount, int phoneCardCount) {
		/* 清楚上次输入的内容 */
		phoneEdit.setText("");
		againPhoneEdit.setText("");
		addressEdit.setText("");
		identityCardEdit.setText("");
		nameEdit.setText("");
		
		// The index is stored before the range test, so an out-of-range call still overwrites it.
		this.index = index;
		
		Logger.log("索引是1： "+this.index+" 索引上限值是："+ExchangeDataCollection.getInstance(null).size());
		
		// Out-of-range indexes leave type, productId, counts, labels and listeners from the
		// previous call. Only the cleared inputs and index change.
		if (this.index >= 0 && this.index < ExchangeDataCollection.getInstance(null).size()) {
			
			// Counts are kept only for a valid index. The owned line below reads the parameters
			// directly, not these fields.
			this.jadeCount = jadeCount;
			this.phoneCardCount = phoneCardCount;

			// The prize line uses the item's getPrice() and the need line uses its getFactor().
			// Each label is a fixed prefix plus that value.
			prizeNameText.setText("奖品名称：" + ExchangeDataCollection
					.getInstance(null).getItem(this.index).getPrice());
			needText.setText("需要：" + ExchangeDataCollection.getInstance(null).getItem(this.index).getFactor());
			type = ExchangeDataCollection.getInstance(null).getItem(this.index).getType();
			productId = ExchangeDataCollection.getInstance(null).getItem(this.index).getLevel();
			Logger.log("获取兑换的物品类型 ： " + type + "  商品id = " +productId);
			ExchangeItem exchangItem = ExchangeDataCollection.getInstance(null).getItem(this.index);

			/* 翡翠对应1，手机充值卡对应2，两者都有为3 */
			int status = 0;
			// Bits are ORed once per matching key, so an item listing both keys gives 3 whatever
			// their order or repeats. For example, keys in the order second then first give 2,
			// then 3.
			if(exchangItem != null) {
				for(int i = 0;i < exchangItem.getSize() ; i++) {
					if("翡翠".equals(exchangItem.getKeyFromIndex(i))) {
						status |= 1;
					}else if("10手机充值卡".equals(exchangItem.getKeyFromIndex(i))) {
						status |= 2;
					}
				}
			}
			// Status 0, from a null item or an item with neither key, goes to default and also
			// leaves the owned line unchanged.
			switch(status) {
			case 1:
				ownedText.setText("已有：翡翠：" + jadeCount);
				break;
			// Status 2 leaves ownedText with whatever it showed before.
			case 2:
				break;
			case 3:
				ownedText.setText("已有：10元手机充值卡：" + phoneCardCount + " 翡翠：" + jadeCount);
				break;
			default:
				/* 类型不正确 */
				Logger.log("类型不正确!");
				break;
			}
			
			// Type 1 asks for phone and confirm phone only. Types 2 and 3 ask for phone, address,
			// ID card and name. Hidden rows use INVISIBLE, so they keep their space in the layout.
			if (1 == type) {
				/* 只需要手机号码进行兑换 */
				/* 设置输入框隐藏 */
				phoneTitleText.setVisibility(TextView.VISIBLE);
				phoneEdit.setVisibility(EditText.VISIBLE);
				phoneHintText.setVisibility(TextView.VISIBLE);
				// Icons start hidden on every call, which undoes any valid or invalid mark that
				// onClick set for the previous item.
				phoneIcon.setVisibility(ImageView.INVISIBLE);

				againPhoneTitleText.setVisibility(TextView.VISIBLE);
				againPhoneEdit.setVisibility(EditText.VISIBLE);
				againPhoneHintText.setVisibility(TextView.VISIBLE);
				againPhoneIcon.setVisibility(ImageView.INVISIBLE);

				addressTitleText.setVisibility(TextView.INVISIBLE);
				addressEdit.setVisibility(EditText.INVISIBLE);
				addressHintText.setVisibility(TextView.INVISIBLE);
				addressIcon.setVisibility(ImageView.INVISIBLE);

				identityCardTitleText.setVisibility(TextView.INVISIBLE);
				identityCardEdit.setVisibility(EditText.INVISIBLE);
				identityCardHintText.setVisibility(TextView.INVISIBLE);
				identityCardIcon.setVisibility(ImageView.INVISIBLE);

				nameTitleText.setVisibility(TextView.INVISIBLE);
				nameEdit.setVisibility(EditText.INVISIBLE);
				nameHintText.setVisibility(TextView.INVISIBLE);
				nameIcon.setVisibility(ImageView.INVISIBLE);

				// Hint texts are reset too, because a passed check in onClick clears them to
				// empty.
				phoneTitleText.setText("领奖电话：");
				phoneHintText.setText("必填");

				againPhoneTitleText.setText("确认领奖电话：");
				againPhoneHintText.setText("必填");
				
				// The listeners are replaced on every call because the same phone EditText serves
				// both types and needs a different check for each.
				phoneEdit.setOnFocusChangeListener(new PhoneFocusListener(this));
				
				// Listeners that an earlier type 2 or 3 call put on the address, ID card and name
				// inputs stay attached. Those rows are only hidden.
				againPhoneEdit.setOnFocusChangeListener(
						new RepeatPhoneFocusListener(this));
			} else if (2 == type || 3 == type) {
				/* 需要所有的东西 */
				phoneTitleText.setVisibility(TextView.VISIBLE);
				phoneEdit.setVisibility(EditText.VISIBLE);
				phoneHintText.setVisibility(TextView.VISIBLE);
				phoneIcon.setVisibility(ImageView.INVISIBLE);

				againPhoneTitleText.setVisibility(TextView.INVISIBLE);
				againPhoneEdit.setVisibility(EditText.INVISIBLE);
				againPhoneHintText.setVisibility(TextView.INVISIBLE);
				againPhoneIcon.setVisibility(ImageView.INVISIBLE);

				addressTitleText.setVisibility(TextView.VISIBLE);
				addressEdit.setVisibility(EditText.VISIBLE);
				addressHintText.setVisibility(TextView.VISIBLE);
				addressIcon.setVisibility(ImageView.INVISIBLE);

				identityCardTitleText.setVisibility(TextView.VISIBLE);
				identityCardEdit.setVisibility(EditText.VISIBLE);
				identityCardHintText.setVisibility(TextView.VISIBLE);
				identityCardIcon.setVisibility(ImageView.INVISIBLE);

				nameTitleText.setVisibility(TextView.VISIBLE);
				nameEdit.setVisibility(EditText.VISIBLE);
				nameHintText.setVisibility(TextView.VISIBLE);
				nameIcon.setVisibility(ImageView.INVISIBLE);

				phoneTitleText.setText("领奖电话：");
				phoneHintText.setText("必填");

				addressTitleText.setText("领奖地址：");
				addressHintText.setText("必填");

				identityCardTitleText.setText("领奖人身份证：");
				identityCardHintText.setText("必填");

				nameTitleText.setText("领奖姓名：");
				nameHintText.setText("必填");
				
				// The full form gives the phone input a different listener than type 1 does. The
				// confirm-phone input keeps whatever listener an earlier type 1 call gave it.
				phoneEdit.setOnFocusChangeListener(
						new PhoneLengthFocusListener(this));
				
				addressEdit.setOnFocusChangeListener(
						new AddressFocusListener(this));
				
				identityCardEdit.setOnFocusChangeListener(
						new IdCardFocusListener(this));
				
				nameEdit.setOnFocusChangeListener(
						new NameFocusListener(this));
				
			} else {
				// Any other type changes neither visibility, labels nor listeners, so the rows
				// stay as the previous item left them.
				System.out.println("类型出现错误");
			}

		}
	}
	
	/* 如果刷新了之后记得把商品对应的类型也带上 */
	public final void refreshOwnedCounts(int jadeCount, int phoneCardCount, String id) {
		/* 拿到当前所获得的商品的类型，用来更新显示 */
		ExchangeItem exchangItem = ExchangeDataCollection.getInstance(null).findById(Integer.parseInt(id));
		// The id is parsed with Integer.parseInt, so a non-numeric id throws NumberFormatException
		// before any lookup. The item is found by id, not by the stored index, and a null result
		// gives status 0. The same key scan and switch as in setExchangeItem then rewrite only the
		// owned line. The jadeCount and phoneCardCount fields are not updated.
		int status = 0;
		if(exchangItem != null) {
			for(int i = 0;i < exchangItem.getSize() ; i++) {
				if("翡翠".equals(exchangItem.getKeyFromIndex(i))) {
					status |= 1;
				}else if("10手机充值卡".equals(exchangItem.getKeyFromIndex(i))) {
					status |= 2;
				}
			}
		}
		// As in setExchangeItem, status 2 and status 0 leave the owned line as it was.
		switch(status) {
		case 1:
			ownedText.setText("已有：翡翠：" + jadeCount);
			break;
		case 2:
			break;
		case 3:
			ownedText.setText("已有：10元手机充值卡：" + phoneCardCount + " 翡翠：" + jadeCount);
			break;
		default:
			/* 类型不正确 */
			Logger.log("类型不正确!");
			break;
		}
	}

	public final View getRootView() {
		return rootView;
	}

	/**
	 * The delete button dismisses the popup. The exchange button validates the visible fields for
	 * the current type and reports through the handler.
	 */
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchange_image_delete:
			if (null != popupWindow) {
				// Dismissing keeps the typed inputs. Only the next setExchangeItem call clears
				// them.
				popupWindow.dismiss();
			}
			break;

		case R.id.exchange_image_duihuan:
			Logger.log("点击兑换按钮！");
			// type is -1 until setExchangeItem succeeds, so that state takes the full-form branch
			// below.
			if (1 == type) {
				/* 判断两个电话号是不一致 */
				String phone = phoneEdit.getText().toString();
				// Type 1 trace: "13800000000" and "13800000001" are both non-empty and longer than
				// one char but differ, so what=2 is sent. Two equal 11-char entries fall through
				// to the submit below.
				String phoneAgain = againPhoneEdit.getText().toString();

				// An empty phone or confirm entry is reported as what=1 before any comparison.
				if (phone.length() <= 0 || phoneAgain.length() <= 0) {
					// A fresh Message is built for each send. Only what is set here, so arg1 and
					// obj keep their defaults.
					Message msgMessage = new Message();
					msgMessage.what = 1;
					handler.sendMessage(msgMessage);
					return;
				} else if (phone.length() > 1 && phoneAgain.length() > 1 && phone.compareTo(phoneAgain) != 0) {
					Message msgMessage = new Message();
					msgMessage.what = 2;
					handler.sendMessage(msgMessage);
					return;
				}else {
					boolean isOK = false;
					
					// A message is sent only when both entries are 11 chars and equal. Any other
					// combination that reaches here, such as two matching 10-char numbers, sends
					// nothing.
					if( 11 == phone.length() && 11 == phoneAgain.length() && phone.compareTo(phoneAgain) == 0) {
						isOK = true;
						/* true 说明电话相等，标志变量置为true */
						againPhoneIcon.setBackgroundResource(R.drawable.valid);
						againPhoneIcon.setVisibility(ImageView.VISIBLE);
						againPhoneHintText.setText("");
					}
					
					Logger.log("获取兑换的物品类型 1： " + type + "  商品id = " +productId);
					if(isOK) {
						Message msgMessage = new Message();
						msgMessage.what = 7;
						// arg1 carries the type, which tells the three-field payload of type 1
						// apart from the five-field payload of the full form.
						msgMessage.arg1 = type;
						// obj is "productId phone phoneAgain " with a trailing space, for example
						// "12 13800000000 13800000000 ".
						msgMessage.obj = "" + productId + " " + phone + " " + phoneAgain + " " ;
						handler.sendMessage(msgMessage);
					}
				}
			} else {
				// This branch also runs when type is -1 or any value other than 1. It reads the
				// full-form inputs even when they are hidden.
				String phone = phoneEdit.getText().toString();
				String address = addressEdit.getText().toString();
				String identityCard = identityCardEdit.getText().toString();
				String name = nameEdit.getText().toString();

				// The checks run in order, so only the first empty field is reported. Phone and
				// address are tested untrimmed, so all-space text passes here. ID card and name
				// are trimmed.
				if (phone.length() <= 0) {
					Message msgMessage = new Message();
					msgMessage.what = 1;
					handler.sendMessage(msgMessage);
					return;
				} else if (address.length() <= 0) {
					Message msgMessage = new Message();
					msgMessage.what = 3;
					handler.sendMessage(msgMessage);
					return;
				} else if (identityCard.trim().length() <= 0) {
					Message msgMessage = new Message();
					msgMessage.what = 4;
					handler.sendMessage(msgMessage);
					return;
				} else if (name.trim().length() <= 0) {
					Message msgMessage = new Message();
					msgMessage.what = 5;
					handler.sendMessage(msgMessage);
					return;
				}

				Logger.log("领奖人姓名长度--> " + name.length());
				// The trimmed name must be 2 to 4 chars. Outside that range it is marked invalid
				// and nothing is sent.
				if((name.trim().length() > 4 || name.trim().length() < 2)) {
					nameIcon.setBackgroundResource(R.drawable.invalid);
					nameIcon.setVisibility(ImageView.VISIBLE);
					nameHintText.setText("输入正确姓名");
					return;
				} else {
					/* 领奖人姓名是2~4个汉字组成 */
					boolean isOK = false;
					boolean allChinese = false;
					// id counts accepted chars and num walks the untrimmed name. A leading or
					// trailing space therefore fails the range test and rejects the name, even
					// though the trimmed length passed.
					int id = 0;
					byte num = 0;
					
					Logger.log("领奖人姓名长度--> " + name.length());
					/* 领奖姓名长度是2~4个字符， 而且都是汉字 */
					for(num = 0;num < name.length();num++) {
						// Each char must lie in the CJK Unified Ideographs block U+4E00 to U+9FA5.
						// A three-ideograph name raises id to 3, which equals its length and sets
						// allChinese. A Latin letter returns at once with the invalid mark.
						if(name.charAt(num) >= '\u4E00' && name.charAt(num) <= '\u9FA5') {
							id++;
							if(id == name.length()) {
								allChinese = true;
							}
						}else {
							nameIcon.setBackgroundResource(R.drawable.invalid);
							nameIcon.setVisibility(ImageView.VISIBLE);
							nameHintText.setText("输入正确姓名");
							return;
						}
					} 
					
					// Reached only when every char passed the range test, so allChinese is true
					// for any name of at least one char.
					if( name.trim().length() <= 4 && name.trim().length() >= 2 && allChinese) {
						nameIcon.setBackgroundResource(R.drawable.valid);
						nameIcon.setVisibility(ImageView.VISIBLE);
						nameHintText.setText("");
						isOK = true;
					}
					
					Logger.log("获取兑换的物品类型 2： " + type + " 商品 id= " + productId);
					// Submit needs all of these: a valid name, a trimmed phone of exactly 11
					// chars, a phone that differs from the address, an address that passes
					// isValidAddress, and a trimmed ID card of exactly 18 chars. If any fails, no
					// message is sent and no hint is shown here.
					if (isOK && 11 == phone.trim().length() && phone.compareTo(address) != 0 && isValidAddress(address) && (18 == identityCard.trim().length() )) {
						// For example, productId 12, phone 13800000000, address Road12, an 18-char
						// ID and a two-ideograph name give "12 13800000000 Road12 " followed by
						// the ID, a space, the name and a space.
						Message msgMessage = new Message();
						msgMessage.what = 7;
						msgMessage.arg1 = type;
						// The fields are joined with single spaces and end with a trailing space.
						// Name and address cannot hold spaces after the checks above, but phone
						// and ID card are not checked for them.
						msgMessage.obj = productId + " " + phone + " " + address + " " + identityCard + " " + name + " ";
						handler.sendMessage(msgMessage);
						return;
					}
				}

			}
		// The exchange case has no break, so it runs into default, which only breaks.
		default:
			break;
		}
	}

	/**
	 * 判断是否是合法的地址
	 * 
	 * @param addr
	 *            地址
	 * @return 是或不是
	 */
	public static boolean isValidAddress(String addr) {
		// Returns true only when the address is non-blank and every char is a CJK ideograph, an
		// ASCII letter or an ASCII digit.
		boolean result = false;
		int id = 0;
		int flag = 0;

		if (addr == null) {
			return result;
		}

		// Blank or all-space text returns false without scanning.
		if (addr.trim().length() > 0) {
			// flag counts accepted chars and equals id+1 while the scan runs, so it reaches
			// addr.length() exactly at the last char. "Road12" returns true there, while "Road 12"
			// breaks at the space and returns false. Commas, hyphens and other punctuation are
			// rejected the same way.
			for (id = 0; id < addr.length(); id++) {
				if (addr.charAt(id) >= '\u4E00' && addr.charAt(id) <= '\u9FA5') {
					flag++;
					if (flag == addr.length()) {
						return true;
					}
				} else if ((addr.charAt(id) >= 'a' && addr.charAt(id) <= 'z')
						|| (addr.charAt(id) >= 'A' && addr.charAt(id) <= 'Z')) {
					flag++;
					if (flag == addr.length()) {
						return true;
					}
				} else if (addr.charAt(id) >= '0' && addr.charAt(id) <= '9') {
					flag++;
					if (flag == addr.length()) {
						return true;
					}
				} else {
					break;
				}
			}
		}

		return result;
	}
}
