/*
 * Describes one prize entry (price, title, time, description, rank, total, count and slot)
 * together with a list of NodeItem goods and their quantities. Item names are not stored here.
 * getItemName resolves each item's good id through the MatchGoodOperator catalogue, so that
 * catalogue must be loaded first.
 */
package com.zentafen;

import com.brivinex.game.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 比赛奖励信息节点，关联物品信息
 *
 */

public final class MatchPriceNode {
	private long	price	= 0;
	private String	title	= "";
	private long	time	= 0;
	private String	desc	= "";
	private short	rank	= 0;
	private long	total	= 0;
	private int count = 0;
	/**
	 * slot groups nodes in MatchPriceList; slot 255 keeps a node out of its side slots.
	 */
	private int slot = 0;
	
	private ArrayList<NodeItem> items = null;
	
	public MatchPriceNode() {
		// clear runs while items is still null, so its item loop is skipped before the list is
		// created.
		this.clear();
		this.items = new ArrayList<NodeItem>();
	}

	public int getSlot() {
		return this.slot;
	}

	public void setSlot(int slot) {
		this.slot = slot;
	}
	
	public void setPrice(long price) {
		this.price = price;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setRank(short rank) {
		this.rank = rank;
	}
	
	public void addItem(short goodId, long goodNum) {
		try {
			NodeItem item = new NodeItem(this);
			item.setGoodId(goodId);
			item.setNum(goodNum);
			this.items.add(item);
		} catch (Exception e) {
			Logger.log("Exception MatchPriceNode AddItem Err:" + e.toString());
		}
	}

	public long getPrice() {
		return this.price;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public void setTime(long time) {
		this.time = time;
	}	
	
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public String getTitle() {
		return this.title;
	}

	public String getItemName(int orderId) {
		try {
			NodeItem item = this.items.get(orderId);
			MatchBanner good = MatchGoodOperator.getInstance().getGood(item.getGoodId());
			// Returns null when the good id is not in the catalogue or orderId is out of range.
			if(good != null) {
				return good.matchName;
			}
		} catch (Exception e) {
			Logger.log("Exception MatchPriceNode getItemName Err:" + e.toString());
		}
		return null;
	}
	
	public void setTotal(long total) {
		this.total = total;
	}

	public long getItemNum(int orderId) {
		// -1 signals an out-of-range orderId.
		long num = -1;
		try {
			NodeItem item = this.items.get(orderId);
			num = item.getNum();
		} catch (Exception e) {
			Logger.log("Exception MatchPriceNode getItemNum Err:" + e.toString());
		}
		return num;
	}
	
	/** 获取格式化后的时间 */
	public String getTimeText() {
		return TimeUtil.formatMatchTime(this.time);
	}
	
	public String getDesc() {
		return this.desc;
	}
	
	public short getRank() {
		return this.rank;
	}
	
	/** 获取奖励的总量 */
	public long getTotal() {
		return this.total;
	}

	public int getCount() {
		return this.count;
	}
	
	public void clear() {
		try {
			this.price = 0;
			this.title = "";
			this.time = 0;
			this.desc = "";
			this.rank = 0;
			this.total = 0;
			this.count = 0;
			this.slot = 0;
			if (this.items != null) {
				Iterator<NodeItem> iter = this.items.iterator();
				while (iter.hasNext()) {
					NodeItem item = iter.next();
					if (item != null) {
						item.reset();
					}
				}
				// Each item is reset, then the list is emptied and set to null; clearItems only
				// empties it.
				this.items.clear();
				this.items = null;
			}
		} catch (Exception e) {
			Logger.log("Exception MatchPriceNode Clear Err:" + e.toString());
		}
	}
	
	/** 清空物品信息 */
	public void clearItems() {
		try {
			if (this.items != null) {
				this.items.clear();
			}
		} catch (Exception e) {
			Logger.log("Exception MatchPriceNode ClearItem Err:" + e.toString());
		}
	}
}
