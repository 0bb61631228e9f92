/*
 * Keeps a ranking of up to nine price nodes in descending price order, plus three side slots that
 * collect nodes pushed out of the ranking or priced below it. addSortNode inserts into the main
 * list, passes the displaced node on to the side slots and recounts sortedNum. getNode then lets
 * side-slot entries take over the last sortedNum positions. clearNodes empties every node and
 * drops the singleton.
 */
package com.zentafen;

import com.brivinex.game.Logger;

/** 奖励列表 */

public final class MatchPriceList {
	private static MatchPriceList		instance	= null;
	private int nodeCount = 9;
	private int sortedCount = 3;
	private int sortedNum = 0;
	private boolean locked = false;
	private boolean active = true;
	/**
	 * Main ranking, highest price first; a price of 0 marks an empty entry.
	 */
	private MatchPriceNode[] nodes = null;
	private MatchPriceNode[] sortedNodes = null;

	private MatchPriceList() {
		this.nodes = new MatchPriceNode[this.nodeCount];
		for (int i = 0; i < this.nodeCount; i++) {
			this.nodes[i] = new MatchPriceNode();
		}
		this.sortedNodes = new MatchPriceNode[this.sortedCount];
		for (int i = 0; i < this.sortedCount; i++) {
			this.sortedNodes[i] = new MatchPriceNode();
		}
		this.sortedNum = 0;
	}

	public static synchronized MatchPriceList getInstance() {
		if (MatchPriceList.instance == null) {
			MatchPriceList.instance = new MatchPriceList();
		}
		return MatchPriceList.instance;
	}

	public MatchPriceNode getNode(int key) {
		MatchPriceNode mp = null;
		try {
			if (key >= this.nodeCount) {
				key = this.nodeCount - 1;
			}
			Logger.log("MatchPriceNode getMatchPriceNode i = " + key);
			// The side slots cover the tail. With nine nodes and sortedNum 2, keys 0 to 6 read
			// nodes, key 7 reads sortedNodes[0] and key 8 reads sortedNodes[1]; keys above 8 are
			// clamped to 8.
			if (this.sortedNum + key >= this.nodeCount) {
				mp = this.sortedNodes[key - this.nodeCount + this.sortedNum];
			} else {
				mp = this.nodes[key];
			}
		} catch (Exception e) {
			Logger.log("Exception MatchPriceList getMatchPriceNode Err:"
					+ e.toString());
		}
		return mp;
	}

	public void addSortNode(MatchPriceNode node) {
		try {
			int idx;
			boolean sort = false;
			MatchPriceNode lockNode = new MatchPriceNode();
			for (idx = 0; idx < this.nodeCount; idx++) {
				// A price equal to an existing entry stops the scan without inserting.
				if (node.getPrice() == this.nodes[idx].getPrice()) {
					sort = true;
					break;
				}
				if (node.getPrice() > this.nodes[idx].getPrice()) {
					// Shifts entries down one place to open idx, moving only entries whose
					// predecessor has a positive price; the entry overwritten at index nodeCount -
					// sortedNum - 1 is kept in lockNode.
					for (int k = this.nodeCount - 1; k > idx; k--) {
						if (this.nodes[k - 1].getPrice() > 0) {
							if (k == this.nodeCount - this.sortedNum - 1) {
								lockNode = this.nodes[k];
							}
							this.nodes[k] = this.nodes[k - 1];
						}
					}
					this.nodes[idx] = node;
					sort = true;
					break;
				}
			}
			// 已存在或已插入时，改由被挤出的节点参与前几名的排序
			if (sort) {
				node = lockNode;
			}
			// Nodes with price 0, including the empty default lockNode, and nodes in slot 255
			// never reach the side slots.
			if (node.getPrice() <= 0 || 255 == node.getSlot()) {
				return;
			}
			for (idx = 0; idx < this.sortedCount; idx++) {
				if (node.getPrice() == this.sortedNodes[idx].getPrice()) {
					break;
				}
				// A side slot is taken when the node has a higher price and either shares its slot
				// value or the side slot is empty.
				if (node.getPrice() > this.sortedNodes[idx].getPrice()
						&& (node.getSlot() == this.sortedNodes[idx].getSlot() || this.sortedNodes[idx]
								.getPrice() == 0)) {
					this.sortedNodes[idx] = node;
					break;
				}
			}
			// sortedNum is recounted from scratch as the number of side slots with a positive
			// price.
			this.sortedNum = 0;
			for (idx = 0; idx < this.sortedCount; idx++) {
				if (this.sortedNodes[idx].getPrice() > 0) {
					this.sortedNum += 1;
				}
			}
		} catch (Exception e) {
			Logger.log("Exception MatchPriceList AddSortNode Err:"
					+ e.toString());
		}
	}

	/** 设置锁定状态 */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void clearNodes() {
		try {
			if (this.nodes != null) {
				MatchPriceNode[] list = this.nodes;
				int len = list.length;
				for (int k = 0; k < len; k++) {
					MatchPriceNode node = list[k];
					node.clear();
				}
			}
			if (this.sortedNodes != null) {
				MatchPriceNode[] list = this.sortedNodes;
				int len = list.length;
				for (int k = 0; k < len; k++) {
					MatchPriceNode node = list[k];
					node.clear();
				}
			}
			if (MatchPriceList.instance != null) {
				MatchPriceList.instance = null;
			}
		} catch (Exception e) {
			Logger.log("Exception MatchPriceList ClearNode Err:" + e.toString());
		}
	}
	
	public int getNodeNum() {
		int num = 0;
		try {
			num = this.nodeCount;
		} catch (Exception e) {
			Logger.log("Exception MatchPriceList getMatchPriceNodeNum Err:"
					+ e.toString());
		}
		return num;
	}

	public boolean isLocked() {
		return this.locked;
	}

	public void deactivate() {
		this.active = false;
	}
	
	public boolean isActive() {
		return this.active;
	}
}
