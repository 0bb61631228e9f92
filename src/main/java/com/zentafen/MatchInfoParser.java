/*
 * Parses a match configuration document with SAX and pushes each record into the shared singletons
 * as its start tag arrives. A "matchinfo" tag starts numbering at 1, and each following "m1",
 * "m2", ... tag becomes a MatchInfo handed to MatchOperator. "room_chip" and "item" restart their
 * own counters the same way: room chip limits go to RewardManager and goods go to
 * MatchGoodOperator. Tag names are compared with the current counter, so children must come in
 * ascending order from 1; a tag out of sequence is ignored, and so is every later tag of that
 * kind. Text content and end tags carry no data.
 */
package com.zentafen;

import android.content.Context;

import com.brivinex.game.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX方式解析比赛信息和物品信息
 *
 */

public final class MatchInfoParser extends DefaultHandler {
	String			currentElement;
	MatchInfo		matchInfo;
	private short	matchCount	= 0;
	private short	matchIndex	= 0;
	private short	itemIndex	= 0;
	private short	itemCount	= 0;
	private short	roomChipIndex = 0;

	private MatchBanner	currentGood;
	
	@Override
	public void characters(char[] ch, int start, int length) {
	}
	
	@Override
	public void endDocument() {
		Logger.log("MyContentHandler" + "````````end print````````");
		Logger.log("MyContentHandler" + "````````end````````");
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) {
		currentElement = "";
	}
	
	@Override
	public void startDocument() {
		Logger.log("MyContentHandler" + "````````begin````````");
	}
	
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) {
		Logger.log("MatchInfoParse " + "namespaceURI = " + namespaceURI
				+ "localName = " + localName + " qName = " + qName);
		currentElement = localName;
		/** 比赛信息列表 */
		if (localName.equals("matchinfo")) {
			this.matchCount = 0;
			this.matchIndex = 1;
			this.matchCount = Short.parseShort(atts.getValue("n"));
			MatchInfo match = new MatchInfo();
			this.matchInfo = match;
		}
		if(localName.equals("room_chip")) {
			this.roomChipIndex = 1;
		}
		if (localName.equals("roomchipnum"+this.roomChipIndex)) {
			int roomLevel = 0;
			// An id of "other" maps to room level 0; any other id must be numeric or the parse
			// throws.
			if(!atts.getValue("id").equals("other")) {
				roomLevel = Integer.parseInt(atts.getValue("id"));
			}
			int chipNum = Integer.parseInt(atts.getValue("num"));
			RewardManager.getInstance((Context) null).addRoomLimitedPrice(roomLevel, chipNum);
			this.roomChipIndex ++;
		}
		// Only the next expected number matches, so after "m1" is handled only "m2" is accepted.
		if (localName.equals("m" + this.matchIndex)) {
			this.matchCount = 0;
			MatchInfo info = new MatchInfo();
			this.matchInfo = info;
			info.matchId = Short.parseShort(atts.getValue("id"));
			info.matchName = atts.getValue("na");
			String expend = atts.getValue("ex");// 比赛消耗项目内容
			try {
				// Only a gold cost written as "g:amount" is shown; "g:500" yields expend1 "500金币",
				// and any other form leaves expend1 unset.
				String[] parts = expend.split(":");
				if (parts.length > 1 && parts[0].equals("g")) {
					info.expend1 = parts[1] + "金币";
				}
			} catch (Exception e) {
				Logger.log("Exception in SetExpend1 err:" + e.toString());
			}
			info.limitPlayerMin = Integer.parseInt(atts.getValue("utl"));// 最低人数
			info.limitPlayerMax = Integer.parseInt(atts.getValue("ut"));// 最高人数
			info.formulaJade = atts.getValue("rm");
			info.timeStyle = Short.parseShort(atts.getValue("mtype"));// 时间制度
			info.description = atts.getValue("des");
			info.rule = atts.getValue("rl");
			info.prizeText = atts.getValue("pz");
			info.parseMpriDetail();
			MatchOperator.getInstance().addMatchInfo(info.matchId, info);
			info.logFields("比赛信息 " + "m = " + this.matchIndex);
			this.matchIndex++;
		}
		/* 物品信息列表 */
		if (localName.equals("item")) {
			this.itemCount = 0;
			this.itemIndex = 1;
			this.itemCount = Short.parseShort(atts.getValue("n"));
		}
		if (localName.equals("g" + this.itemIndex)) {
			this.itemCount = 0;
			this.currentGood = new MatchBanner();
			// A good is stored in MatchBanner fields: id in matchState, name in matchName, unit in
			// rankText, price in playerCount and description in startTimeText.
			this.currentGood.matchState = Short.parseShort(atts.getValue("id"));//物品的ID
			this.currentGood.matchName = atts.getValue("na");//物品名
			this.currentGood.rankText = atts.getValue("un");//单位
			this.currentGood.playerCount = Integer.parseInt(atts.getValue("price"));//物品价格
			this.currentGood.startTimeText = atts.getValue("des");//物品描述
			MatchBanner g = this.currentGood;
			String head = "物品信息 g" + this.itemIndex;
			Logger.log(head + " PId = " + g.matchState);
			Logger.log(head + " pName = " + g.matchName);
			Logger.log(head + " PDes = " + g.startTimeText);
			Logger.log(head + " PResid = " + g.rewardText);
			Logger.log(head + " PPrice = " + g.playerCount);
			Logger.log(head + " Unit = " + g.rankText);
			MatchGoodOperator.getInstance().addGood(this.currentGood);
			this.itemIndex++;

		}
	}
	
}
