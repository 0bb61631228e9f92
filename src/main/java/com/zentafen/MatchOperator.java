/*
 * Holds the match configurations for the session. Every match parsed from the configuration goes
 * into matches, and addCurMatchInfo copies the running ones into curMatches, which all lookups and
 * prize texts read. Server, start, end and prize times are stored as given, without checks. The
 * prize methods take the first current match and turn its rank tiers into display text. release
 * resets and clears both lists and drops the singleton.
 */
package com.zentafen;

import com.brivinex.game.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/** 比赛的运算类 */

public final class MatchOperator {
	/** 单例 */
	private static MatchOperator	instance		= null;
	/** 所有比赛的配置信息 */
	private ArrayList<MatchInfo>	matches			= null;
	/** 当前比赛的配置信息 */
	private ArrayList<MatchInfo>	curMatches		= null;
	/** 服务器时间 */
	private long					serverTime		= 0;
	/** 比赛类型 */
	public byte								type			= 0x00;
	public boolean							enabled			= false;
	/** 比赛开始的时间 */
	private long					startTime		= 0;
	/** 比赛结束的时间 */
	private long					endTime			= 0;
	/** 比赛奖励的时间 */
	private long					prizeTime		= 0;
	
	private MatchOperator() {
		this.matches = new ArrayList<MatchInfo>();
		this.curMatches = new ArrayList<MatchInfo>();
	}
	
	// 单例化比赛配置管理类
	public static synchronized MatchOperator getInstance() {
		if (instance == null) {
			instance = new MatchOperator();
		}
		return instance;
	}
	
	// 释放比赛配置管理类
	
	public void release() {
		try {
			if (this.matches != null) {
				Iterator<MatchInfo> iter = this.matches.iterator();
				while (iter.hasNext()) {
					MatchInfo info = iter.next();
					if (info != null) {
						info.reset();
					}
				}
				this.matches.clear();
			}
			if (this.curMatches != null) {
				Iterator<MatchInfo> iter = this.curMatches.iterator();
				while (iter.hasNext()) {
					MatchInfo info = iter.next();
					if (info != null) {
						info.reset();
					}
				}
				this.curMatches.clear();
			}

			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			Logger.log("Exception MatchOperator Release Err:" + e.toString());
		}
	}
	
	/**
	 * 添加当前进行的比赛的配置信息
	 * 
	 * @param mId
	 *            比赛ID
	 */
	
	public void addCurMatchInfo(int mId) {
		try {
			// Only the first configuration with this id is copied. An unknown id changes nothing,
			// and calling twice with the same id adds it twice.
			Iterator<MatchInfo> iter = this.matches.iterator();
			while (iter.hasNext()) {
				MatchInfo info = iter.next();
				if(info.matchId == mId) {
					this.curMatches.add(info);
					return;
				}
			}
		} catch (Exception e) {
			Logger
					.log("Exception MatchOperator AddCurMatchInfo Err:"
							+ e.toString());
		}
	}
	
	/**
	 * 添加所有比赛的配置信息
	 * 
	 * @param mId比赛ID
	 * @param pInfo比赛信息
	 */
	public void addMatchInfo(int mId, MatchInfo pInfo) {
		try {
			// The passed id overwrites pInfo.matchId, and entries are appended without any
			// duplicate check.
			pInfo.matchId = mId;
			this.matches.add(pInfo);
		} catch (Exception e) {
			Logger
					.log("Exception MatchOperator AddMatchInfo Err:"
							+ e.toString());
		}
	}
	
	/**
	 * 设置服务器当前时间
	 * 
	 * @param pTime
	 *            服务器时间
	 */
	
	public void setServerTime(long pTime) {
		this.serverTime = pTime;
		Logger.log("MatchOperator 服务器时间: " + this.serverTime);
	}
	
	
	/**
	 * 获取当前比赛的配置信息
	 * 
	 * @param mId
	 *            比赛ID
	 * @return MatchInfo 比赛配置信息
	 */
	public MatchInfo getMatchInfo(int mId) {
		try {
			// Searches only the current matches, so a match that was parsed but never added
			// through addCurMatchInfo returns null.
			Iterator<MatchInfo> iter = this.curMatches.iterator();
			while (iter.hasNext()) {
				MatchInfo info = iter.next();
				if(info.matchId == mId) {
					return info;
				}
			}
		} catch (Exception e) {
			Logger
					.log("Exception MatchOperator GetMatchInfo Err:"
							+ e.toString());
		}
		return null;
	}
	
	public void setEndTime(long pTime) {
		this.endTime = pTime;
	}
	
	/**
	 * 获取第一个当前比赛的配置信息
	 * 
	 * @return 比赛配置信息
	 */
	
	public MatchInfo getCurMatchInfo() {
		MatchInfo info = null;
		try {
			if (this.curMatches.size() <= 0) {
				return null;
			} else {
				info = this.curMatches.get(0);
			}
		} catch (Exception e) {
			Logger.log("Exception MatchOperator Err:" + e.toString());
		}
		return info;
	}
	
	/**
	 * 根据用户名次获取奖励详情
	 * 
	 * @param rank
	 *            用户名次
	 * @return 奖品详情
	 */
	
	public String getPrizeDes(int rank) {
		try {
			// The tiers are parallel arrays: entry i covers ranks prizeMinValues[i] to
			// prizeMaxValues[i] inclusive, with text prizeDetails[i] and jade multiplier
			// prizeRates[i]. With no current match the lookup throws and the method returns ""
			// instead of null.
			int size = this.getCurMatchInfo().prizeDetails.length;
			for (byte i = 0; i < size; i++) {
				if (rank >= this.getCurMatchInfo().prizeMinValues[i]
						&& rank <= this.getCurMatchInfo().prizeMaxValues[i]) {
					String prize = this.getCurMatchInfo().prizeDetails[i];
					if (this.getCurMatchInfo().prizeRates[i] > 0) {
						int base;
						// The jade base is the stake, or the match rank field when the stake is 0;
						// stake 10 with rate 2 appends "20个翡翠" after the tier text.
						if (this.getCurMatchInfo().stake == 0) {
							base = this.getCurMatchInfo().rank;
						} else {
							base = this.getCurMatchInfo().stake;
						}
						prize = prize
								+ base
								* this.getCurMatchInfo().prizeRates[i] + "个翡翠";
					}
					return prize;
				}
			}
			// Null means no tier contains the rank.
			return null;
		} catch (Exception e) {
			Logger.log("Exception in GetPrizeDes err:" + e.toString());
		}
		return "";
	}
	
	public void setPrizeTime(long pTime) {
		this.prizeTime = pTime;
	}
	
	// 获取奖励详情（不同名次获得不同的奖品，奖励项目按照名次排序）
	
	public String getPlaceDes(int i) {
		try {
			String detail = "";
			// Builds one tier line: ranks 2 to 3 with text "X" and a positive rate give
			// "第2-3名:X+N个翡翠", and a single rank prints as "第1名:".
			detail = detail + "第" + this.getCurMatchInfo().prizeMinValues[i];
			if (this.getCurMatchInfo().prizeMinValues[i] != this.getCurMatchInfo().prizeMaxValues[i]) {
				detail = detail + "-"
						+ this.getCurMatchInfo().prizeMaxValues[i];
			}
			detail = detail + "名:";
			int basenum;
			if (this.getCurMatchInfo().stake == 0) {
				basenum = this.getCurMatchInfo().rank;
			} else {
				basenum = this.getCurMatchInfo().stake;
			}
			boolean plus = false;

			// The plus sign is added only when tier text comes before the jade amount.
			if (this.getCurMatchInfo().prizeDetails[i].length() > 0) {
				detail = detail + this.getCurMatchInfo().prizeDetails[i];
				plus = true;
			}
			if (this.getCurMatchInfo().prizeRates[i] > 0) {
				Logger.log("比赛面板奖励的翡翠数目 basenum = " + basenum + " getMatchInfoEx(0).mulaJade[index] = " + this.getCurMatchInfo().prizeRates[i]);
				detail = detail + (plus ? "+" : "")
						+ Math.round(basenum * this.getCurMatchInfo().prizeRates[i])
						+ "个翡翠";
			}
			return detail;

		} catch (Exception e) {
			Logger.log("Exception in GetPlaceDes2 err:" + e.toString());
		}
		return "";
	}
	
	// 获取当前比赛列表
	
	public ArrayList<MatchInfo> getCurMatches() {
		// Returns the live list, so changes made by callers affect the lookups here.
		return this.curMatches;
	}
	
	public void setStartTime(long pTime) {
		this.startTime = pTime;
	}
	
	public long getServerTime() {
		return this.serverTime;
	}
	
	public long getEndTime() {
		return this.endTime;
	}
	
	public long getPrizeTime() {
		return this.prizeTime;
	}
	
	public long getStartTime() {
		return this.startTime;
	}
}
