/*
 * Pairs a good id with a quantity for one entry in a MatchPriceNode's item list and keeps a
 * reference to that owning node. Both values start at 0, and reset returns them to 0.
 */
package com.zentafen;

import com.brivinex.game.Logger;

/**
 * 物品节点</br> 1 物品ID</br> 2 物品数量</br>
 *
 */

final class NodeItem {
	final MatchPriceNode owner;
	private short		 goodId;
	private long		 num;
	
	public NodeItem(MatchPriceNode owner) {
		this.owner = owner;
		this.goodId = 0;
		this.num = 0;
		this.reset();
	}
	
	public void reset() {
		try {
			this.goodId = 0;
			this.num = 0;
		} catch (Exception e) {
			Logger.log("Exception Good Clear Err:" + e.toString());
		}
	}

	public void setNum(long num) {
		this.num = num;
	}
	
	public void setGoodId(short goodId) {
		this.goodId = goodId;
	}
	
	public short getGoodId() {
		return this.goodId;
	}

	public long getNum() {
		return this.num;
	}
}
