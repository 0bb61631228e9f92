package com.zentafen;

/**
 * 比赛条目信息
 */
final class MatchItem {
	/**
	 * Item row of a MatchInfo, one ranking line: player name and points.
	 */
	final MatchInfo mi;
	public String label;
	public int value;

	MatchItem(MatchInfo m) {
		super();
		this.mi = m;
		this.label = null;
		this.value = 0;
	}
}
