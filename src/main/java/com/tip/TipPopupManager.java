/*
 * Builds the table chat popup from the chat layout: a list of the phrases in GameConfig.tips and a
 * scrolling record of received messages, switched by two image buttons. Sizes and margins are
 * dimension resources multiplied by scaleX for horizontal values and scaleY for vertical ones.
 * Picking a phrase sends message 400 to the given handler and closes the popup. This class never
 * shows the window itself; getPopupWindow exposes it.
 */
package com.tip;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivinex.game.GameConfig;
import com.norvevio.ChatAdapter;
import com.norvevio.OnChatItemSelectedListener;
import com.solsalix.R;

/**
 * 牌桌聊天框: 短语列表 (GameConfig.tips), 选中后发送消息 400; 聊天记录页显示收到的消息。
 */
public final class TipPopupManager implements OnChatItemSelectedListener, View.OnClickListener {

	private final Handler handler;
	private final View view;
	private final PopupWindow popupWindow;
	private final ListView tipList;
	private final TextView recordText;
	private final ImageButton wordButton;
	private final ImageButton recordButton;
	private final StringBuilder records = new StringBuilder();

	public TipPopupManager(Activity activity, Handler handler) {
		this.handler = handler;
		view = activity.getLayoutInflater().inflate(R.layout.chat, null);
		// The popup is 850 by 550 scaled by GameConfig.scaleX and scaleY, truncated to whole
		// pixels.
		popupWindow = new PopupWindow(view, (int) (GameConfig.scaleX * 850.0f),
				(int) (GameConfig.scaleY * 550.0f));
		Resources r = activity.getResources();

		tipList = (ListView) view.findViewById(R.id.listmsg);
		// Taps reach onItemSelected because this object is registered as the adapter's listener.
		ChatAdapter adapter = new ChatAdapter(activity, GameConfig.tips);
		adapter.setListener(this);
		tipList.setAdapter(adapter);
		wordButton = (ImageButton) view.findViewById(R.id.chat_word);
		recordButton = (ImageButton) view.findViewById(R.id.chat_record);
		recordText = (TextView) view.findViewById(R.id.chat_content);
		// The movement method lets the record text scroll once it grows taller than its view.
		recordText.setMovementMethod(ScrollingMovementMethod.getInstance());

		// Each button's size and top-left margin are scaled per axis: with scaleX 1.5, a 40-pixel
		// width becomes 60.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) wordButton.getLayoutParams();
		lp.width = (int) (GameConfig.scaleX * r.getDimension(R.dimen.chat_word_width));
		lp.height = (int) (GameConfig.scaleY * r.getDimension(R.dimen.chat_word_height));
		lp.setMargins((int) (GameConfig.scaleX * r.getDimension(R.dimen.chat_word_left)),
				(int) (GameConfig.scaleY * r.getDimension(R.dimen.chat_word_top)), 0, 0);
		lp = (RelativeLayout.LayoutParams) recordButton.getLayoutParams();
		lp.width = (int) (GameConfig.scaleX * r.getDimension(R.dimen.chat_record_width));
		lp.height = (int) (GameConfig.scaleY * r.getDimension(R.dimen.chat_record_height));
		lp.setMargins((int) (GameConfig.scaleX * r.getDimension(R.dimen.chat_record_left)),
				(int) (GameConfig.scaleY * r.getDimension(R.dimen.chat_record_top)), 0, 0);
		lp = (RelativeLayout.LayoutParams) recordText.getLayoutParams();
		lp.setMargins((int) (GameConfig.scaleX * r.getDimension(R.dimen.chat_content_left)),
				(int) (GameConfig.scaleY * r.getDimension(R.dimen.chat_content_top)), 0, 0);
		// Only margins are set for the list; its width and height stay as the layout defines them.
		lp = (RelativeLayout.LayoutParams) tipList.getLayoutParams();
		lp.topMargin = (int) (GameConfig.scaleY * r.getDimension(R.dimen.list_top));
		lp.leftMargin = (int) (GameConfig.scaleX * r.getDimension(R.dimen.list_left));
		lp.bottomMargin = (int) (GameConfig.scaleY * r.getDimension(R.dimen.list_bottom));
		lp.rightMargin = (int) (GameConfig.scaleX * r.getDimension(R.dimen.list_right));

		wordButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
	}

	public final PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public final View getView() {
		return view;
	}

	/** 选中短语: 发给大厅发送聊天消息 (短语序号从 1 开始) */
	@Override
	public final void onItemSelected(int position) {
		Message message = new Message();
		message.what = 400;
		// Phrase numbers are 1-based: tapping the first row sends arg1 1 with GameConfig.tips[0]
		// as obj.
		message.arg1 = position + 1;
		message.obj = GameConfig.tips[position];
		handler.sendMessage(message);
		// The popup closes after each selection; the check skips dismiss on a window that is not
		// showing.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/** 切换短语页和聊天记录页 */
	@Override
	public final void onClick(View v) {
		// Any view other than recordButton, in practice wordButton, brings back the phrase list.
		boolean showRecord = v == recordButton;
		tipList.setVisibility(showRecord ? View.INVISIBLE : View.VISIBLE);
		recordText.setVisibility(showRecord ? View.VISIBLE : View.INVISIBLE);
	}

	/** 记录一条收到的消息 */
	public final void addMessage(String text) {
		if (text == null) {
			return;
		}
		// Every message stays in records and the whole text is reset on each call, so the record
		// page shows all messages since this object was built.
		records.append(text).append('\n');
		recordText.setText(records.toString());
	}
}
