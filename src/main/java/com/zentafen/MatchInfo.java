/*
 * Holds one match's data: names, texts, player limits, times with their formatted texts, and
 * ranking items, all filled field by field by callers. The time and duration setters store the
 * number and at once build display text through TimeUtil. timeStyle must therefore be set before
 * setStartTime or setLStartTime, since it picks the format. parseMpriDetail turns prizeText into
 * per-tier arrays of rank ranges, readable prize texts and rates. reset empties most fields for
 * reuse and drops the item list, which getItemCount then recreates empty.
 */
package com.zentafen;

import com.brivinex.game.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 赛事信息
 * 
 */
public final class MatchInfo {

	/**
	 * 子标题
	 */
	public String subtitle;
	
	
	/**
	 * 底部文字
	 */
	public String footer;

	/**
	 * 赛事Id
	 */
	public int matchId;
	/**
	 * 赛事名称
	 */
	public String matchName;
	/**
	 * 扩展字段1
	 */
	public String expend1;
	/**
	 * 最小参赛玩家数
	 */
	public int limitPlayerMin;
	/**
	 * 最大参赛玩家数
	 */
	public int limitPlayerMax;

	/**
	 * 比赛描述
	 */
	public String description;
	/**
	 * 比赛规则
	 */
	public String rule;
	/**
	 * 奖品描述
	 */
	public String prizeText;
	
	/**
	 * 奖品的各种形态描述
	 */
	public String[] prizeDetails;
	
	/**
	 * 经过解析之后的MinValue
	 */
	public int[] prizeMinValues;
	
	/**
	 * 经过解析之后的MaxValue
	 */
	public int[] prizeMaxValues;
	
	/**
	 * 赛事类型
	 */
	public short timeStyle;
	
	/**
	 * 计算公式
	 */
	public String formulaJade;
	
	/**
	 * 各级别的奖励比例
	 */
	public float[] prizeRates;
	
	/**
	 * 详情
	 */
	public String detailText;
	
	/**
	 * 是否有奖品
	 */
	public Boolean hasPrize;
	
	/**
	 * 参赛开始时间(秒)
	 */
	public long lStartTime;
	
	/**
	 * 参赛开始时间文字
	 */
	public String lStartTimeText;
	
	/**
	 * 比赛持续时间
	 */
	public long duration;
		
	/**
	 * 条目集合
	 */
	public ArrayList<MatchItem> items;
	
	/**
	 * 下次开始时间
	 */
	public long nextStartTime;
	/*
	 * 开始日期文字、结束日期文字
	 */
	public String startDateText,endDateText;
	
	/**
	 * 赛事信息类型
	 */
	public byte type;
	/*
	 * 开始时间 、结束时间
	 */
	public long startTime;
	public String startTimeText;
	public long endTime;
	
	/**
	 * 时长(秒)
	 */
	public long durationSeconds;
	
	/**
	 * 时长(str)
	 */
	public String durationText;
	
	/**
	 * 赛事是否结束
	 */
	public boolean finished;
	
	/**
	 * 状态
	 */
	public int state;
	
	/**
	 * 当前参赛人数
	 */
	public int playerCount;
	
	/**
	 * 当前参赛轮数
	 */
	public int round;
	
	/**
	 * Fields not named here (items, lStartTime, nextStartTime, score) keep Java's null or zero
	 * defaults, so a new object reads as an empty match.
	 */
	public MatchInfo() {
		super();
		matchId = 0;
		matchName = null;
		expend1 = null;
		limitPlayerMin = 0;
		limitPlayerMax = 0;
		description = null;
		rule = null;
		prizeText = null;
		prizeDetails = null;
		prizeMinValues = null;
		prizeMaxValues = null;

		timeStyle = 0;
		formulaJade = null;
		prizeRates = null;
		detailText = null;
		hasPrize = false;
		
		startDateText = null;
		endDateText = null;
		type = 0;
		startTime = 0;
		startTimeText = null;
		endTime = 0;
		
		lStartTimeText = null;
		duration = 0;
		durationSeconds = 0;
		durationText = null;
		
		finished = false;
		state = 0;		
		playerCount = 0;
		round = 0;
		subtitle = null;
		footer = null;

		minBet = 0;
		maxBet = 0;
		
		stake = 0;
		rank = 0;
	}
	
	/**
	 * 方法描述 获取条目数据
	 * @param WhichItem 条目
	 * @return 值
	 */
	public final int getItemValue(int WhichItem ){
		// The index is a position in items, from 0 to getItemCount()-1. items must already exist,
		// since this method does not create it the way getItemCount does, and an index out of
		// range throws.
		int ret,Itemid;
		
		Itemid = WhichItem;
		ret = ((MatchItem)items.get(Itemid)).value;
		return ret;
	}
	
	/**
	 * 方法描述 复原赛事信息为初始状态
	 */
	public final void reset() {
		// Leaves subtitle, footer, hasPrize, prizeMinValues, prizeMaxValues, prizeRates, duration,
		// endTime, nextStartTime, playerCount, stake, rank and score as they were; callers reusing
		// the object must set those themselves.
		if(matchName != null) {
			matchName = null;
		}
		if(expend1 != null) {
			expend1 = null;
		}
		if(description != null) {
			description = null;
		}
		if(rule != null) {
			rule = null;
		}
		if(prizeText != null) {
			prizeText = null;
		}
		if(prizeDetails != null) {
			prizeDetails = null;
		}
		if(formulaJade != null) {
			formulaJade = null;
		}
		if(startTimeText != null) {
			startTimeText = null;
		}
		if(lStartTimeText != null) {
			lStartTimeText = null;
		}
		if(durationText != null) {
			durationText = null;
		}
		if(endDateText != null) {
			endDateText = null;
		}
		if(startDateText != null) {
			startDateText = null;
		}
		if(detailText != null) {
			detailText = null;
		}
		
		timeStyle = 0;
		matchId = 0;
		limitPlayerMin = limitPlayerMax = 0;
		type = 0;
		round = 0;
		
		finished = false;
		state = 0;		
		minBet = maxBet = 0;

		durationSeconds = 0;
		lStartTime = 0;
		startTime = 0;
		
		// Each item's label and value are blanked before the list is cleared and dropped.
		if(items != null) {
			Iterator iter = items.iterator();
			while(iter.hasNext()) {
				MatchItem ai = (MatchItem) iter.next();
				ai.label = null;
				ai.value = 0;
			}	
			items.clear();
			items = null;
		}	
	}

	/**
	 * 描述 设置时长(秒)
	 * @param sec 秒
	 */
	public final void setDurationSeconds(long sec){
		try {
			// The value is cast to int before formatting; for example, 3725 becomes "1小时2分5秒".
			// durationSeconds is stored even if formatting fails.
			this.durationSeconds = sec;
			this.durationText = TimeUtil.formatSeconds((int)sec);
		} catch (Exception e) {
			Logger.log("Exception in MatchInfo SetDuration err:" + e.toString());
		}
	}
	
	
	/**
	 * 方法描述 输出赛事信息实例字段
	 * @param Tittle 标题
	 */
	public final void logFields(String Tittle) {
		Logger.log(Tittle + " Mid = " + matchId);
		Logger.log(Tittle + " MName = " + matchName);
		Logger.log(Tittle + " Expend1 = " + expend1);
		Logger.log(Tittle + " LimitePNumMin = " + limitPlayerMin);
		Logger.log(Tittle + " LimitePNumMax = " + limitPlayerMax);
		Logger.log(Tittle + " MDes = " + description);
		Logger.log(Tittle + " Mrule = " + rule);
		Logger.log(Tittle + " MPrz = " + prizeText);
		Logger.log(Tittle + " mtype = " + timeStyle);
		Logger.log(Tittle + " FormulaJade = " + formulaJade);
		
		if( prizeDetails != null){
			for(byte i = 0;i < prizeDetails.length;i++){
				Logger.log(Tittle+" MpriDetail["+i+"] = " + prizeDetails[i]);
			}
		}
			
	}
	
	/**
	 * 
	 * @return 条目数量
	 */
	public final int getItemCount() {
		// Creates the list on first use, so a fresh or reset object reports 0 instead of failing.
		if(items == null) {
			items = new ArrayList();
		}		
		return items.size();
	}



	/**
	 * 方法描述 设置开始时间
	 * @param lStartTime 长整型 开始时间
	 */
	public final void setLStartTime(long lStartTime){
		try {
			// A negative value is stored but not formatted, so lStartTimeText keeps whatever it
			// held before. With timeStyle 1, 3661 gives "01:01:01".
			if(lStartTime >= 0 ){
				this.lStartTimeText = TimeUtil.formatTime(lStartTime,(byte)timeStyle);
			}
			this.lStartTime = lStartTime;		
		} catch (Exception e) {
			Logger.log("Exception in MatchInfo SetLStratTime err:" + e.toString());
		}
		
	}

	/**
	 * 方法描述 清除所有条目数据
	 */
	public final void clearItems() {
		try {
			// Empties the list but keeps the list object, whereas reset drops it.
			if(items != null){
				items.clear();
			}
		} catch (Exception e) {
			Logger.log("Exception MatchBaseInfo clear Err:"+e.toString());
		}
		
	}


	/**
	 * 方法描述 设置下次开始时间
	 * @param littleStartTime 下次开始时间
	 */
	public final void setNextStartTime(long littleStartTime){
		try {
			// Unlike the start-time setters, this one ignores a negative value completely and
			// keeps the old nextStartTime.
			if(littleStartTime >= 0 ){				
				this.nextStartTime = littleStartTime;
			}
		} catch (Exception e) {
			Logger.log("Exception MatchBaseInfo SetNextStartTime Err:"+e.toString());
		}
		
	}

	/**
	 * 方法描述 解析奖励描述
	 */
	public final void parseMpriDetail(){
		try {
			String sTemp;
			// Tiers are split on a literal pipe, written "[|]" because a bare "|" is regex
			// alternation. Each tier has the form "min-max;key:count;...", and the range may be a
			// single number. For example, "1-3;g:500;2:1|4;g:100" gives mins {1,4}, maxes {3,4}
			// and details {"500金币 +1张手机充值卡10元 ", "100金币 "}.
			String sTemps[] = prizeText.split("[|]"); 
			prizeDetails = new String[sTemps.length];
			prizeMinValues = new int[sTemps.length];
			prizeMaxValues = new int[sTemps.length];
			prizeRates = new float[sTemps.length];
			
			for (byte i = 0; i < sTemps.length; i++) {
				prizeDetails[i] = "";
				sTemp = sTemps[i];
				String[] temps = sTemp.split(";");
				// A tier with no ";" keeps an empty detail text and zero min, max and rate.
				if(temps.length > 1){
					String[] temps2 = temps[0].split("-");
					prizeMinValues[i] = Integer.parseInt(temps2[0]);
					prizeMaxValues[i] = prizeMinValues[i]; 
					if(temps2.length > 1){
						prizeMaxValues[i] = Integer.parseInt(temps2[1]);
					}
					
					for (byte j = 1; j < temps.length; j++) {
						temps2 = temps[j].split(":");
						
						if(temps2.length > 1){
							String tt = "";
							// "+" joins each later part of a tier to the text before it. Key "1"
							// sets the tier's rate rather than adding text, and unknown keys add
							// nothing.
							if(prizeDetails[i].length() > 0 ){
								tt = "+";
							}
							
							if(temps2[0].equals("g")){
								prizeDetails[i] += tt+temps2[1]+ "金币 ";
							}else if(temps2[0].equals("2")){
								prizeDetails[i] += tt+temps2[1]+ "张手机充值卡10元 ";
							}else if(temps2[0].equals("1")){
								prizeRates[i] = Float.parseFloat(temps2[1]);
								continue;
							}else if(temps2[0].equals("3")){
								prizeDetails[i] += tt+temps2[1]+ "支香烟";
							}else if(temps2[0].equals("4")) {
								prizeDetails[i] += tt+temps2[1]+ "张《杠上开花》参赛证";
							}else if(temps2[0].equals("5")) {
								prizeDetails[i] += tt+temps2[1]+ "张手机充值卡50元";
							}else if(temps2[0].equals("6")) {
								prizeDetails[i] += tt+temps2[1]+ "部超级手机";
							}else if(temps2[0].equals("7")) {
								prizeDetails[i] += tt+temps2[1]+ "张麻将日赛门票";
							}else if(temps2[0].equals("8")) {
								prizeDetails[i] += tt+temps2[1]+ "《杠上开花》嘉宾证";
							}else if(temps2[0].equals("9")) {
								prizeDetails[i] += tt+temps2[1]+ "张门票一";
							}else if(temps2[0].equals("10")) {
								prizeDetails[i] += tt+temps2[1]+ "张门票二";
							}else if(temps2[0].equals("11")) {
								prizeDetails[i] += tt+temps2[1]+ "张门票三";
							}else if(temps2[0].equals("12")) {
								prizeDetails[i] += tt+temps2[1]+ "张门票四";
							}else if(temps2[0].equals("13")) {
								prizeDetails[i] += tt+temps2[1]+ "张门票五";
							}else if(temps2[0].equals("14")) {
								prizeDetails[i] += tt+temps2[1]+ "张门票六";
							}else if(temps2[0].equals("15")) {
								prizeDetails[i] += tt+temps2[1]+ "张门票七";
							}else if(temps2[0].equals("16")) {
								prizeDetails[i] += tt+temps2[1]+ "张门票八";
							}else if(temps2[0].equals("17")) {
								prizeDetails[i] += tt+temps2[1]+ "张门票九";
							}else if(temps2[0].equals("18")) {
								prizeDetails[i] += tt+temps2[1]+ "张门票十";
							}else if(temps2[0].equals("19")) {
								prizeDetails[i] += tt+temps2[1]+ "张门票十一";
							}else if(temps2[0].equals("20")) {
								prizeDetails[i] += tt+temps2[1]+ "张门票十二";
							}
							
						}
					}
				}
			}
			
		} catch (Exception e) {
			// A non-numeric value stops parsing at that point: earlier tiers stay filled, and
			// later tiers keep null detail text and zero numbers. A null prizeText fails before
			// any array is replaced.
			Logger.log("Exception in SetMpriDetail err:" + e.toString());
		}		
	}

	/**
	 * 方法描述 设置比赛时长
	 * @param l 长整型 时长
	 */
	public final void setDuration(long l) {
		try {
			// Stores only the raw value; unlike setDurationSeconds, it builds no text.
			this.duration = l;
		} catch (Exception e) {
			Logger.log("Exception in MatchInfo SetDuration err:" + e.toString());
		}				
	}
	
	/**
	 * 描述 设置开始时间
	 * @param st 时间
	 */
	public final void setStartTime(long st){
		try {
			// Same rule as setLStartTime: a negative value skips the text, and timeStyle picks the
			// format.
			if(st >= 0 ){
				this.startTimeText = TimeUtil.formatTime(st, (byte)timeStyle);
			}
			this.startTime = st;
		} catch (Exception e) {
			Logger.log("Exception in MatchInfo SetStratTime err:" + e.toString());
		}
	}
	
	/**
	 * 最小值
	 */
	public int minBet;

	/**
	 * 最大值
	 */
	public int maxBet;
	
	public int stake;
	
	public int rank;

	public int score;
}
