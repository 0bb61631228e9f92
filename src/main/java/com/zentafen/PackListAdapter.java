/*
 * Adapts eight pack slots: getView inflates R.layout.packitem only when no recycled row is given,
 * caches its views in an ItemHolder, and fills them from MatchGoodOperator's entry for the
 * position. All rows share one background bitmap, loaded on the first inflate at the scaled
 * packlistitem size. getView reads the context, so it must not run after release.
 */
package com.zentafen;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivinex.game.BitmapLoader;
import com.brivinex.game.GameConfig;
import com.brivinex.game.Logger;
import com.solsalix.R;

public final class PackListAdapter extends BaseAdapter {
	Bitmap background = null;
	int itemWidth = 0, itemHeight = 0;

	private Context context;

	private LayoutInflater inflater;

	public PackListAdapter(Context pContext) {
		this.context = pContext;
		this.inflater = LayoutInflater.from(pContext);
	}

	/**
	 * Clears only the context; the shared background bitmap stays referenced.
	 */
	public final void release() {
		this.context = null;
	}

	@Override
	public final int getCount() {
		// Always eight rows, whether or not MatchGoodOperator has that many entries; missing ones
		// render empty.
		return 8;
	}

	@Override
	public final Object getItem(int pPosition) {
		return null;
	}

	@Override
	public final long getItemId(int pPosition) {
		return 0;
	}

	@Override
	public final View getView(int pPosition, View pView, ViewGroup pViewGroup) {
		ItemHolder holder;
		if (pView == null) {
			holder = new ItemHolder(this);
			pView = this.inflater.inflate(R.layout.packitem, null);
			// Loaded only once. itemWidth and itemHeight are set in the same step, so they stay
			// zero until the first row is created.
			if (this.background == null) {
				this.itemWidth = (int) (GameConfig.scaleX * this.context
						.getResources().getDimension(R.dimen.packlistitem_width));
				this.itemHeight = (int) (GameConfig.scaleY * this.context
						.getResources().getDimension(
								R.dimen.packlistitem_height));
				this.background = BitmapLoader.load(this.context.getResources(),
						R.drawable.packitem, this.itemWidth, this.itemHeight);
			}
			holder.image = ((ImageView) pView.findViewById(R.id.good));
			holder.text = ((TextView) pView.findViewById(R.id.goodnum));
			Logger.log("init 控件 end");
			pView.setBackgroundDrawable(new BitmapDrawable(this.background));
			pView.setMinimumHeight(this.itemHeight);
			pView.setTag(holder);
		} else {
			holder = (ItemHolder) pView.getTag();
		}
		MatchBanner good = MatchGoodOperator.getInstance().getMyGoodInfo(
				pPosition);
		// Empty slots or goods with no time left show no image and no text.
		if ((good != null) && (good.leftTime > 0L)) {
			holder.image.setBackgroundDrawable(null);
			Bitmap bmp = good.picture;
			if ((good.picture != null) && (!good.picture.isRecycled())) {
				BitmapDrawable bd = new BitmapDrawable(bmp);
				holder.image.setBackgroundDrawable(bd);
			}

			// Match states 2, 4, 5, 7 and 8 get a fixed label prefix, and any other state uses
			// matchName. leftTime is appended straight after it, so state 4 with leftTime 3 reads
			// 参赛证3.
			if (2 == good.matchState) {
				holder.text.setText("10元充值卡" + good.leftTime);
			} else if (4 == good.matchState) {
				holder.text.setText("参赛证" + good.leftTime);
			} else if (5 == good.matchState) {
				holder.text.setText("50元充值卡" + good.leftTime);
			} else if (7 == good.matchState) {
				holder.text.setText("日赛门票" + good.leftTime);
			} else if (8 == good.matchState) {
				holder.text.setText("嘉宾证" + good.leftTime);
			} else {
				holder.text.setText(good.matchName + good.leftTime);
			}
			Logger.log("物品数目PackListViewAdapter : " + good.leftTime);
		} else {
			holder.image.setBackgroundDrawable(null);
			holder.text.setText("");
		}
		// Item and count positions are reapplied on every call, whether the row is recycled or
		// new. x holds the scaled top and y the scaled left, which is why setMargins takes y
		// first.
		Resources r = this.context.getResources();
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) holder.image
				.getLayoutParams();
		int x = (int) (GameConfig.scaleY * r
				.getDimension(R.dimen.gooditem_top));
		int y = (int) (GameConfig.scaleX * r
				.getDimension(R.dimen.gooditem_left));
		int width = (int) (GameConfig.scaleX * r
				.getDimension(R.dimen.gooditem_width));
		int height = (int) (GameConfig.scaleY * r
				.getDimension(R.dimen.gooditem_height));
		lp1.width = width;
		lp1.height = height;
		lp1.setMargins(y, x, 0, 0);
		lp1 = (RelativeLayout.LayoutParams) holder.text.getLayoutParams();
		x = (int) (GameConfig.scaleY * r.getDimension(R.dimen.numitem_top));
		y = (int) (GameConfig.scaleX * r
				.getDimension(R.dimen.numitem_left));
		lp1.setMargins(y, x, 0, 0);

		return pView;
	}
}
