/*
 * Keeps one shared catalogue of goods, each a MatchBanner keyed by its id in matchState, and a
 * second map of the goods the player owns. The parser fills the catalogue through addGood.
 * addMyGood then puts the same MatchBanner object into the owned map, so both maps share instances
 * and later catalogue updates show there too. The owned quantity is kept in leftTime and the price
 * in playerCount. setContext must run before addMyGood for pictures to load, and release empties
 * both maps and drops the singleton so the next getInstance builds a new one.
 */
package com.zentafen;

import android.content.Context;
import android.graphics.Bitmap;

import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Logger;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 比赛物品管理类
 * 
 */

public final class MatchGoodOperator {
	private static MatchGoodOperator		instance	= null;
	
	/**
	 * Catalogue keyed by good id; myGoods holds the owned subset, keyed the same way.
	 */
	private HashMap<Integer, MatchBanner>	goods		= null;
	private HashMap<Integer, MatchBanner>	myGoods		= null;
	private Context							context		= null;
	
	private MatchGoodOperator() {
		this.goods = new HashMap<Integer, MatchBanner>();
		this.myGoods = new HashMap<Integer, MatchBanner>();
	}
	
	/** 直接获取物品单例 */
	public static synchronized MatchGoodOperator getInstance() {
		if (instance == null) {
			instance = new MatchGoodOperator();
		}
		return instance;
	}
	
	/** 获得单个物品 */
	public MatchBanner getGood(int pId) {
		MatchBanner good = null;
		try {
			good = this.goods.get(pId);
		} catch (Exception e) {
			Logger.log("Exception MatchGoodOperator getGoodInfo Err:"
					+ e.toString());
		}
		return good;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	/** 添加该次比赛的物品信息 */
	public void addGood(MatchBanner good) {
		try {
			// An existing entry is updated field by field instead of being replaced, so anything
			// holding the old object, including myGoods, keeps a live reference.
			if (!this.goods.containsKey(good.matchState)) {
				this.goods.put(good.matchState, good);
			} else {
				MatchBanner ex = this.goods.get(good.matchState);
				ex.matchState = good.matchState;
				ex.playerCount = good.playerCount;
				ex.leftTime = good.leftTime;
				ex.matchName = good.matchName;
				ex.startTimeText = good.startTimeText;
				ex.rewardText = good.rewardText;
				ex.rankText = good.rankText;
			}
		} catch (Exception e) {
			Logger.log("Exception MatchGoodOperator addGood Err:" + e.toString());
		}
	}
	
	/** 添加我的物品 */
	public boolean addMyGood(int pId, long pMount) {
		try {
			MatchBanner good = this.goods.get(pId);
			// Unknown ids and non-positive amounts are rejected; for example addMyGood(3, 0)
			// returns false without touching either map.
			if (good == null || pMount <= 0) {
				return false;
			}
			if (!this.myGoods.containsKey(pId)) {
				good.leftTime = pMount;
				if (this.context != null) {
					// The picture resource is looked up by name, so id 3 gives "package3"; without
					// a context the good is stored with no picture.
					int id = BitmapLoader.getResourceId(this.context, "package" + pId);
					Bitmap image = BitmapLoader.load(this.context.getResources(),
							id);
					good.picture = image;
				}
				this.myGoods.put(good.matchState, good);
			} else {
				// If the good is already owned, only its quantity is overwritten, not added to.
				this.myGoods.get(pId).matchState = pId;
				this.myGoods.get(pId).leftTime = pMount;
			}
			return true;
		} catch (Exception e) {
			Logger.log("Exception MatchGoodOperator addMyGood Err:" + e.toString());
		}
		return false;
	}
	
	/** 释放物品管理类 */
	public void release() {
		try {
			if (this.goods != null) {
				Iterator<MatchBanner> iter = this.goods.values().iterator();
				while (iter.hasNext()) {
					MatchBanner good = iter.next();
					if (good != null) {
						good.recycle();
					}
				}
				this.goods.clear();
			}
			if (this.myGoods != null) {
				Iterator<MatchBanner> iter = this.myGoods.values().iterator();
				while (iter.hasNext()) {
					MatchBanner good = iter.next();
					if (good != null) {
						good.recycle();
					}
				}
				this.myGoods.clear();
			}
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			Logger.log("Exception MatchGoodOperator Release Err:" + e.toString());
		}
	}
	
	/** 删除我的物品 */
	public boolean removeMyGood(int pId) {
		try {
			if (this.myGoods.containsKey(pId)) {
				MatchBanner good = this.myGoods.get(pId);
				// The bitmap is recycled before removal unless it is absent or already recycled.
				if ((good.picture != null) && (!good.picture.isRecycled())) {
					good.picture.recycle();
				}
				this.myGoods.remove(pId);
				return true;
			}
		} catch (Exception e) {
			Logger.log("Exception MatchGoodOperator removeMyGood Err:"
					+ e.toString());
		}
		return false;
	}
	
	/** 设置我的物品数量 */
	public boolean setMyGoodNum(int pId, long pMount) {
		try {
			// Returns false only when the good is not owned; otherwise it returns true, even if
			// the update failed and was logged.
			if (!this.myGoods.containsKey(pId)) {
				return false;
			}
			
			MatchBanner g = this.myGoods.get(pId);
			if (g != null) {
				g.leftTime = pMount;
			}
		} catch (Exception e) {
			Logger.log("Exception MatchGoodOperator setMyGoodNum Err:"
					+ e.toString());
		}
		return true;
	}
	
	/** 获取3号物品的价格 */
	public int getGoodPrice() {
		try {
			// Reads the price of good id 3 from playerCount, where the parser stores prices; -1
			// means that good is not in the catalogue.
			MatchBanner g = this.goods.get(3);
			if (g != null) {
				return g.playerCount;
			}
		} catch (Exception e) {
			Logger.log("Exception MatchGoodOperator getGoodPrice Err:"
					+ e.toString());
		}
		return -1;
	}
	
	/** 获取我的物品信息 */
	public MatchBanner getMyGoodInfo(int orderId) {
		MatchBanner good = null;
		try {
			// The position follows HashMap iteration order, not insertion order, so orderId is a
			// stable index only while the map is unchanged; an out-of-range index gives null.
			if (orderId < this.myGoods.size()) {
				good = (MatchBanner) this.myGoods.values().toArray()[orderId];
			}
		} catch (Exception e) {
			Logger.log("Exception MatchGoodOperator getMyGoodInfo Err:"
					+ e.toString());
		}
		return good;
	}
	
	/** 获取我的3号物品数量 */
	public long getMyGoodNum() {
		try {
			// Owned quantity of good 3, or 0 when it is not owned.
			MatchBanner g = this.myGoods.get(3);
			if (g != null) {
				return g.leftTime;
			}
		} catch (Exception e) {
			Logger.log("Exception MatchGoodOperator getMyGoodNum Err:"
					+ e.toString());
		}
		return 0;
	}
}
