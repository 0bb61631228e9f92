/*
 * Shows the big-prize list in a popup built from the getprizehelp layout, titled and sized 790 by
 * 450 (scaled) on construction. One instance is kept statically. getInstance builds it on the
 * first call with the given activity, and clearInstance drops it so the next call builds a new
 * one. refresh rebuilds the text from MatchPriceList.
 */
package com.zentafen;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivinex.game.GameConfig;
import com.brivinex.game.Logger;
import com.solsalix.R;

/**
 * Singleton popup listing the big prizes won, one line per MatchPriceList node; refresh() rebuilds
 * the list after the server sends a new one.
 */
public final class PrizeWindow {
	private static PrizeWindow instance = null;

	private View contentView = null;

	private PopupWindow popupWindow = null;

	private TextView contentText = null;

	/**
	 * Built only on the first call; later calls ignore act.
	 */
	public static synchronized PrizeWindow getInstance(Activity act) {
		if (instance == null) {
			instance = new PrizeWindow(act);
		}
		return instance;
	}

	public static void clearInstance() {
		if (null != instance) {
			instance = null;
		}
	}

	public final PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public final View getContentView() {
		return contentView;
	}

	private PrizeWindow(Activity act) {
		contentView = act.getLayoutInflater().inflate(R.layout.getprizehelp, null);
		popupWindow = new PopupWindow(contentView, (int) (GameConfig.scaleX * 790), (int) (GameConfig.scaleY * 450));
		Resources res = act.getApplicationContext().getResources();
		TextView titleText = (TextView) contentView.findViewById(R.id.prizehelp_title);
		titleText.setText("大奖列表");
		contentText = (TextView) contentView.findViewById(R.id.prizehelp_content);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
		lp.setMargins((int) (GameConfig.scaleX * res.getDimension(R.dimen.prizehelpTitle_left)), (int) (GameConfig.scaleY * res.getDimension(R.dimen.prizehelpTitle_top)), 0, 0);
		lp = (RelativeLayout.LayoutParams) contentText.getLayoutParams();
		lp.setMargins((int) (GameConfig.scaleX * res.getDimension(R.dimen.prizehelpContent_left)), (int) (GameConfig.scaleY * res.getDimension(R.dimen.prizehelpContent_top)), 0, 0);
		// The text is filled once here; later server updates show only after refresh is called
		// again.
		refresh();
	}

	/**
	 * 刷新大奖列表: 时间 昵称 奖项 物品×数量, 空节点(price 为 0)不显示
	 */
	public final void refresh() {
		try {
			StringBuilder text = new StringBuilder();
			MatchPriceList list = MatchPriceList.getInstance();
			int num = list.getNodeNum();
			for (int i = 0; i < num; i++) {
				MatchPriceNode node = list.getNode(i);
				// Nodes that are null or have a price of zero or less are left out, so there can
				// be fewer lines than getNodeNum.
				if (node == null || node.getPrice() <= 0) {
					continue;
				}
				text.append(node.getTimeText()).append("  ").append(node.getDesc()).append("  ").append(node.getTitle());
				// Each of the node's getCount items adds "  name×num", so a node with two items
				// gives "time  desc  title  a×1  b×3" on one line.
				for (int j = 0; j < node.getCount(); j++) {
					text.append("  ").append(node.getItemName(j)).append("×").append(node.getItemNum(j));
				}
				text.append("\n");
			}
			contentText.setText(text.toString());
		} catch (Exception e) {
			Logger.log("Exception PrizeWindow refresh Err:" + e.toString());
		}
	}
}
