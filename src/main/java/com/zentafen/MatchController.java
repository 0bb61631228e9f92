/*
 * Keeps match state moving on the client: a single shared controller reacts to idle ticks and to
 * server match messages, and static helpers fill the match views. onIdle advances a locally kept
 * server time only while the match panel is visible and MatchOperator is enabled, and sends
 * periodic requests through the GameConnection. dealMessage first hands every packet to
 * MatchManagerMessages, then switches on the message type to adjust seat coins on the DeskScene,
 * raise panel flags or send follow-up requests. setMessageSender and setMatchInfo must be called
 * before messages or ticks that use those fields; otherwise the null dereference is caught and
 * logged. showMatchDetail and showSortDetail read the current MatchInfo and write text, images and
 * button states into MatchView and AnimationButtonManager.
 */
package com.zentafen;

import android.content.Context;

import com.game.Packet;
import com.brivinex.game.CountdownTimer;
import com.brivinex.game.Logger;
import com.brivinex.game.TimerListener;
import com.solsalix.DeskScene;
import com.solsalix.GameConnection;
import com.solsalix.R;
import com.ui.AnimationButtonManager;

/**
 * Of the TimerListener callbacks, only onIdle does work; onTimeout and onTick are empty. This
 * object is registered as the listener of the countdown timer that message 81 creates.
 */
public final class MatchController implements TimerListener{
  /** Singleton instance. */
  private static MatchController instance = null;

  /** Desk whose seat coins are updated by match messages. */
  private DeskScene matchInfo = null;


  /** Countdown timer created when message 81 arrives. */
  private CountdownTimer prizeHelpPopup = null;

  /** Server-time refresh counter. */
  private int refreshCounter = 0;

  /** Network data packet sender. */
  private GameConnection messageSender = null;

  /** Time of the last match-status request. */
  private long lastStatusTime = 0;

  /**
   * Set by message 80 and cleared by setMatchInfo. Messages 82 and 85 show their panels only while
   * it is true.
   */
  private boolean matchStarted = false;
  /**
   * Returns the controller instance.
   * @return singleton controller instance.
   */
  public static synchronized MatchController getInstance() {
    // Lazy creation; the synchronized modifier stops two threads from each building an instance.
    if (instance == null) {
      instance = new MatchController();
    }
    return instance;
  }
  /**
   * Constructor for MatchController.
   */
  private MatchController() {
    
  }
  /** Refreshes the local match time and requests match updates. */
  @Override
  public final void onIdle() {
	try {
	    // No refresh or request happens while the match panel is hidden.
	    if (!LotteryButtonPanel.getInstance(null, null, null, null).matchVisible)
	    {
	    	return;
	    }
	    
	    //Refresh the match countdown locally.
	    MatchOperator match = MatchOperator.getInstance();
	    //Skip local countdown logic when the match operator is not enabled.
	    if(false == match.enabled)
	    {
	    	return;
	    }
	    
	    // A server time of zero means none has been received, so there is nothing to count from
	    // yet.
	    if (0 == match.getServerTime()) 
	    {
	      //No server time has been received yet.
	      return;
	    }
	    //Advance the local server time.
	    if (null != match) {
	      long nowTime = System.currentTimeMillis();
	      // When prizeTime equals endTime, the elapsed whole seconds are added without the
	      // one-second wait below. Server time is counted in seconds and prizeTime in
	      // milliseconds, hence the division by 1000.
	      if (match.getPrizeTime() == match.getEndTime())
	      {
	        match.setServerTime(match.getServerTime() +((nowTime - match.getPrizeTime()) / 1000));
	      }
	      else
	      {
	        // Example: with prizeTime 10000 and now 11500, one second is added and prizeTime
	        // becomes 11500. The leftover 500 ms is dropped, so the local clock can lag behind
	        // real time.
	        if (nowTime - match.getPrizeTime() < 1000)
	        {
	          //Less than one second has passed, so do not update.
	          return;
	        }
	        match.setServerTime(match.getServerTime() + ((nowTime - match.getPrizeTime()) / 1000));
	      }
	      //Record when the server time was last advanced.
	      match.setPrizeTime(nowTime);
	      
	      // Counts each advance. Every third advance sends request (800, 6) and the counter
	      // restarts.
	      refreshCounter++;
	      Logger.log("timecount=" + refreshCounter);
	      
	      if (refreshCounter >= 3) {
	        messageSender.dispatch(800, 6, null);
	        
	        Logger.log(" Mainmatch refreshTime match.isOpenMatch3333332");
	        
	        refreshCounter = 0;
	      }
	      // Sends the status request (800, 4, 1) at most once every 3000 ms. The time is stored
	      // here and can also be set from outside through setLastStatusTime.
	      if (nowTime - this.lastStatusTime >= 3000) {
	        messageSender.dispatch(800, 4, Byte.valueOf((byte) 1));
	        this.lastStatusTime = nowTime;
	      }
	      // After more than 180000 ms past endTime, a type-0 operator sends a query packet once.
	      // Setting type to 1 stops it from being sent again on later ticks.
	      if (nowTime - match.getEndTime() > 180000L && match.type == 0) {
	        PacketFactory packetFactory = PacketFactory.getInstance();
	        messageSender.sendData(packetFactory.buildQueryPacket());
	        match.type = 1;
	      }
	      
	      MatchInfo mymatchInfo = match.getCurMatchInfo();
	      if(mymatchInfo != null)
	      {
	        Logger.log("info.MatchState = " +mymatchInfo.type + " info.Registered = " + mymatchInfo.finished + " info.CLeftTime = " + mymatchInfo.endTime + " p.getCAutoTime() = " + match.getStartTime());
	        
	        // Sends request (800, 1) for an unfinished type-0 match whose endTime is below the
	        // operator's start time. showMatchDetail overwrites endTime with the remaining
	        // seconds.
	        if (mymatchInfo.type == 0 && (false == mymatchInfo.finished) && (mymatchInfo.endTime < match.getStartTime())) 
	        {
	          messageSender.dispatch(800, 1, null);
	        }
	      }   
	      Logger.log(" Mainmatch refreshTime match.isOpenMatch22222");
	    }
	  } 
	  catch (Exception e) {
	    Logger.log("Exception in refreshTime err:" + e.toString());
	  }	  
	 }
  /**
   * Updates the apply button from the current match info.
   */
  public static void updateRegisterState() {
      // If no current match info exists, the button is left unchanged. A finished match gives
      // state 2; any other gives state 1.
      MatchInfo cMatchInfo = MatchOperator.getInstance().getCurMatchInfo();
      MatchView matchview = MatchView.getInstance(null, null);
      
      if(cMatchInfo != null)
      {
        if (cMatchInfo.finished) 
        {
          matchview.setApplyButtonState((byte) 2);
        }
        else 
        {
          matchview.setApplyButtonState((byte) 1);
        } 
      }       
  }  
  /**
   * Turns off the timer and drops the reference, so the next message 81 starts a new one.
   */
  public final void dismissPrizeHelp() {
    if (prizeHelpPopup != null) {
      prizeHelpPopup.active = false;
      prizeHelpPopup = null;
    }
  }
/**
 * Displays match details.
 */
public static void showMatchDetail() {
  try {   
    LotteryButtonPanel lotterybuttonPanel = LotteryButtonPanel.getInstance(null, null, null, null);
    if(lotterybuttonPanel.matchVisible)
    {
      String texts[] = new String[6];
      int i = 0;
      MatchOperator p = MatchOperator.getInstance();
      MatchInfo cMatchInfo = null;

      if (p != null) {
        cMatchInfo = p.getCurMatchInfo();
      }
      AnimationButtonManager animtionButton = AnimationButtonManager.getInstance();
      MatchView view = MatchView.getInstance(null, null);
      
      if (cMatchInfo == null || animtionButton == null || view == null) {
        return;
      }
      
      // texts[0] begins with the formatted current server time; the countdown subtitle is appended
      // below.
      texts[i] = "当前时间：" + TimeUtil.formatTime(p.getServerTime(), (byte)2) + "\n";
           
      long cLeftTime = p.getServerTime();
      try {
        
        //Set the countdown for the match.
        long tmpTime = 0;
        cMatchInfo.subtitle = "";
        // Example for a running type-1 match: with start 1000, duration 600 and now 1200, the
        // remaining time is 1000 + 600 - 1200 = 400 seconds.
        if(1 == cMatchInfo.type && cLeftTime > cMatchInfo.startTime && cMatchInfo.startTime + cMatchInfo.durationSeconds > cLeftTime)
        {
          //Match in progress: start time < current time < start time + duration.
          tmpTime = cMatchInfo.startTime + cMatchInfo.durationSeconds - cLeftTime;
          cMatchInfo.subtitle = "剩余时间：" + TimeUtil.formatSeconds((int)tmpTime);
        }
        else if(cMatchInfo.type == 0 && (cLeftTime < cMatchInfo.startTime))
        {
          //Match not started yet: current time < start time.
          tmpTime = cMatchInfo.startTime - cLeftTime;
          // Before start, a type-0 match counts down start - now. If neither case applies, tmpTime
          // stays 0 and the subtitle stays empty.
          cMatchInfo.subtitle = "距离开始：" + TimeUtil.formatSeconds((int)tmpTime);
        }
        
        // Minutes within the day. For 400 seconds, 400 % 86400 / 60 gives 6, so the footer is
        // "6分".
        int lessMinute = ((int)tmpTime) % 86400 / 60;
        String szLeftTime = Integer.toString(lessMinute) + "分";
        
        // Under a minute, seconds are shown instead: 45 gives 0 minutes and so "45秒". A tmpTime of
        // 0 gives "0秒".
        if (lessMinute <= 0) {
            int lessSecond = (((int) tmpTime) % 86400) % 60;
            szLeftTime = Integer.toString(lessSecond) + "秒";
        }
        
        cMatchInfo.footer = szLeftTime;
        // Remaining seconds replace endTime. onIdle compares this value with the operator's start
        // time.
        cMatchInfo.endTime = tmpTime;
        
      } 
      catch (Exception e) {
        Logger.log("Exception in MatchInfo SetLeftTime err:" + e.toString());
      }
      
      // Advances i to 1, so texts[i-1] below refers to the time and countdown text.
      texts[i++] += cMatchInfo.subtitle;
      
      // Only a finished match puts the countdown on the button's slot 2, worded for the start
      // (type 0) or the end (type 1).
      if (cMatchInfo.finished) {
        switch (cMatchInfo.type) {
        case 0:
          animtionButton.setMessageAt(2, "剩" + cMatchInfo.footer + "开始");
          break;
        case 1:
          animtionButton.setMessageAt(2, "剩" + cMatchInfo.footer + "结束");
          break;
        default:
          break;
        }
      }
      
      if (null != view.timerText1) {
        view.timerText1.setText(texts[i-1]);
      }

      // The button accepts presses only while the match is not finished; a finished match also
      // shows the registered count in slot 1.
      animtionButton.setEnabled(!cMatchInfo.finished);
      if (cMatchInfo.finished) {
        animtionButton.setMessageAt(1, cMatchInfo.state + "人已报名");
      }

      // texts[1] holds the name, registered count and start time for timeText1.
      texts[i++] = cMatchInfo.matchName + "     " + Integer.toString(cMatchInfo.state) + "人已报名\n开赛时间："
          + cMatchInfo.startTimeText;
      if (null != view.timeText1) {
        view.timeText1.setText(texts[i-1]);
      }

      // The previous-round block is built only when hasPrize is set; otherwise timeText2 is
      // cleared.
      if (cMatchInfo.hasPrize)
      {
        
        texts[i] = "比赛名称：" + cMatchInfo.matchName + "\n";
        texts[i] += "开始时间：" + cMatchInfo.detailText + "\n";
        texts[i] += "开始状态：已结束 \n";
        // Rank and reward are shown only when detailText equals lStartTimeText.
        if(cMatchInfo.detailText.equals(cMatchInfo.lStartTimeText))
        {
          texts[i] += "获得名次： 第" + cMatchInfo.rank + "名 \n";
          texts[i] += "获得奖励： " + p.getPrizeDes(cMatchInfo.rank) + "\n";
        }
        
        texts[i] += "上轮冠军： " + cMatchInfo.endDateText + "\n";
        texts[i] += "冠军奖励： " + cMatchInfo.startDateText + "\n";
      }
      else
      {
        texts[i] = "";
      }
      if (null != view.timeText2) {
        view.timeText2.setText(texts[i]);
      }
      i++;
      
      // texts[3] holds the player limits, duration and fee. The upper limit is read through a
      // second getCurMatchInfo call.
      texts[i] = "人数限制：" + cMatchInfo.limitPlayerMin + "-" + MatchOperator.getInstance().getCurMatchInfo().limitPlayerMax + "\n";
      texts[i] += "比赛时长：" + cMatchInfo.durationText + "\n";
      
	  texts[i] += "报名费用：" + cMatchInfo.expend1 + "\n";
      
      if (null != view.timeText3) {
        view.timeText3.setText(texts[i]);
      }
      i++;

      texts[i] = cMatchInfo.description;
      if (null != view.timeText4) {
        view.timeText4.setText(texts[i]);
      }
      i++;
      
      texts[i] = "";
      // One line per prizeDetails entry, each taken from getPlaceDes with the entry's index.
      if(cMatchInfo.prizeDetails != null)
      {
        for(byte index = 0;index < cMatchInfo.prizeDetails.length;index++)
        {
          texts[i] += p.getPlaceDes(index) + "\n";
        }
      }
      if (null != view.timeText5) {
        view.timeText5.setText(texts[i]);
      }
      i++;
      
      if(null != view.stateImage)
      {

        // First picks the image and apply state from finished. Types 1 and 2 then override both,
        // with apply state 0.
        if (cMatchInfo.finished) {
          view.stateImage.setBackgroundResource(R.drawable.matchpic1);
          view.setApplyState(0);
        } else {
          view.stateImage.setBackgroundResource(0);
          view.setApplyState(1);
        }
        
        switch (cMatchInfo.type) {
        case 1:
          view.stateImage.setBackgroundResource(R.drawable.matchpic2);
          view.setApplyState(0);
          break;
        case 2:
          view.stateImage.setBackgroundResource(R.drawable.matchpic3);
          view.setApplyState(0);
          break;
        }
      }
      
      // Stores the match id shown on the view.
      view.stateCode = cMatchInfo.matchId;
    }

  } catch (Exception e) {
    Logger.log("Exception in showmatchdetail err:" + e.toString());
  }
}

/**
 * Displays the rank panel of match details.
 */
public static void showSortDetail() {
  try {
    
    LotteryButtonPanel lotterybuttonPanel = LotteryButtonPanel.getInstance(null, null, null, null);
    if(lotterybuttonPanel.matchVisible)
    {
      String texts[] = new String[2];
      int i = 0;
      
      MatchOperator p = MatchOperator.getInstance();
      MatchInfo cMatchInfo = null;
      
      if (p != null) {
        cMatchInfo = p.getCurMatchInfo();
      }
      
      MatchView view = MatchView.getInstance(null, null);
      
      // Stops when no current match info is available.
      if (p == null || cMatchInfo == null) {
          return;
      }
      // Only type 0 clears maxBet; other types keep it.
      switch (cMatchInfo.type) {
          case 0:
            // A type-0 match has no rank of its own; the rank shown is the last match's (rank/score).
            cMatchInfo.maxBet = 0;
            break;
          default:
            break;
      }

      texts[i++] = "我的排名：";
      
      // A rank of 0 means unranked; otherwise rank/registered count is shown, e.g. "3/20".
      if(cMatchInfo.rank == 0)
      {
        texts[i - 1] += "无排名\n";
      }
      else
      {
        texts[i - 1] += Integer.toString(cMatchInfo.rank) + "/" + Integer.toString(cMatchInfo.state) + "\n";
      }  
      
      texts[i - 1] += "我的积分：";     
      texts[i - 1] += Integer.toString(cMatchInfo.score) + "\n";
      
      // Gap to first place is the first item's value minus own score, e.g. 120 - 90 gives "30分".
      // It shows 0 when ranked first or when there are no items.
      if(cMatchInfo.items != null && cMatchInfo.rank != 1 && cMatchInfo.items.size() > 0)
      {
        texts[i - 1] += "距离第一名差：" + Integer.toString(cMatchInfo.getItemValue(0) - cMatchInfo.score) + "分\n";
      }
      else
      {
        texts[i - 1] += "距离第一名差：0分\n";
      }
      view.sortDetail2.setText(texts[i-1]);
      i++;
      
      texts[i - 1] = cMatchInfo.rule;
      
      view.sortDetail3.setText(texts[i-1]);
      i++;
       
      // Types 1 to 3 fill the rank list from the item count. Other types clear the three sort
      // texts, but only when finished.
      switch (cMatchInfo.type) {
      case 1:
      case 2:
      case 3:
        
        int mCount = cMatchInfo.getItemCount();
        view.fillRankList(mCount);       
        break;
      default:
        if (cMatchInfo.finished) {
          view.sortText1.setText("");
          view.sortText2.setText("");
          view.sortText3.setText("");
          
        }
        break;
      }
      // On the first display, this sets the sort button state and marks the view visible.
      if(!view.visible)
      {
        view.setSortButtonState((byte) 2);
        view.visible = true;
      }
    }
  } catch (Exception e) {
    Logger.log("Exception in showSortdetail err:" + e.toString());
  }
}
  /**
   * Dispatches server messages.
   * @param msgType message type.
   * @param packet message data.
   */
  public final void dealMessage(short msgType, Packet packet) {
    try {
      // Every packet is dispatched to MatchManagerMessages before the type switch, so its state is
      // current in the cases below.
      MatchManagerMessages.getInstance().dispatch(packet);

      switch (msgType) {
      case 92://Other players' coin changes.      
        // Indexes 1 and 2 are the other seats. Each seat's coin delta is looked up by seat name
        // and added.
        for (byte index = 1; index < 3; ++index) {
          Logger.log("其它玩家金币变化0 case 92 = " + matchInfo.seatGroups[index].coins);
          this.matchInfo.seatGroups[index].coins += RewardManager.getInstance((Context) null).getOtherCoin(matchInfo.seatGroups[index].name);
          Logger.log("其它玩家金币变化1 case 92 = " + RewardManager.getInstance((Context) null).getOtherCoin(matchInfo.seatGroups[index].name));
          Logger.log("其它玩家金币变化2 case 92 = " + matchInfo.seatGroups[index].coins);
        }
        break;  
      case 94:
        this.messageSender.markReady();
        break;
      case 80:
        matchStarted = true;
        break;
      // Creates and starts the countdown only when none exists. dismissPrizeHelp clears it so a
      // new one can start.
      case 81:
        if (prizeHelpPopup == null) {
        	prizeHelpPopup = new CountdownTimer();
        	prizeHelpPopup.setListener(this);
        	prizeHelpPopup.active = true;
        	prizeHelpPopup.startCountdown();
        }
        messageSender.dispatch(800, 6, null);
        break;
      case 82:
        // The match panel opens only after message 80 has arrived for this desk and
        // MatchManagerMessages reports matches.
        if (matchStarted && MatchManagerMessages.getInstance().hasMatches) {
        	LotteryButtonPanel.getInstance(null, null, null, null).matchVisible = true;
        }
        break;
      case 73:
        messageSender.dispatch(800, 6, null);
        break;
      case 72:
        messageSender.dispatch(800, 6, null);
        break;
      case 74:
        messageSender.dispatch(800, 6, null);
        break;
      case 75:// registered
        // After registration: a status request, then a query packet, then request 6, in that
        // order.
        messageSender.dispatch(800, 4, Byte.valueOf((byte) 1));
        messageSender.sendData(PacketFactory.getInstance().buildQueryPacket());
        messageSender.dispatch(800, 6, null);
        break;
      case 77:
        messageSender.dispatch(800, 5, null);
        break;
      case 78:
        messageSender.dispatch(800, 5, null);
        break;
      case 79:
        messageSender.dispatch(800, 5, null);
        break;
      case 86:
        // Sends the good price, the owned count and seat 0's coins.
        messageSender.sendRequest((short) MatchGoodOperator.getInstance().getGoodPrice(), MatchGoodOperator.getInstance().getMyGoodNum(),
            this.matchInfo.seatGroups[0].coins);
        RewardManager.getInstance((Context) null).initIniFile(this.matchInfo, this.messageSender);
        break;
      case 85:
        Logger.log("good 调试2");
        // Unlike message 86, this send checks messageSender for null first.
        if (this.messageSender != null)
        {
        	messageSender.sendRequest((short) MatchGoodOperator.getInstance().getGoodPrice(), MatchGoodOperator.getInstance()
       		      .getMyGoodNum(), this.matchInfo.seatGroups[0].coins);
        }
        Logger.log("good 调试1");
        if (matchStarted) {
        	LotteryButtonPanel.getInstance(null, null, null, null).prizeVisible = true;
        	LotteryButtonPanel.getInstance(null, null, null, null).chatVisible = true;
        }
        RewardManager.getInstance((Context) null).initIniFile(this.matchInfo, this.messageSender);
        break;
      case 91:
        // Adds own coin delta to seat 0. A nonempty tip is shown once and then cleared so it is
        // not repeated.
        matchInfo.seatGroups[0].coins += RewardManager.getInstance((Context) null).getMyCoin();
        Logger.log("1Desk Tip1");
        String str = RewardManager.getInstance((Context) null).getTip1();
        Logger.log("2Desk Tip1 = " + str);
        if (str.length() > 0) {
          SystemMessage.getInstance().showMessage(str);
          RewardManager.getInstance((Context) null).setTip1("");
        }    
        messageSender.sendRequest((short) MatchGoodOperator.getInstance().getGoodPrice(), MatchGoodOperator.getInstance()
          .getMyGoodNum(), this.matchInfo.seatGroups[0].coins);        
        break;
      case  87:
      case  88:
      case  89:
        messageSender.dispatch(800, 6, null);
        break;
      }
    } catch (Exception e) {
      Logger.log("Exception DealMatch dealMsg cmd:" + msgType + "Err:" + e.toString());
    }
  }
  
  /**
   * Timer callback; not used by this controller.
   * @param timerId timer identifier.
   */
  @Override
  public final void onTimeout(byte timerId) {
    
  }
 
  public final long getLastStatusTime()
  {
	  return lastStatusTime;
  }

  public final void setMessageSender(GameConnection messageT)
  {
	  messageSender = messageT;
  }
  public final void setLastStatusTime(long time)
  {
	  this.lastStatusTime = time;
  }
  /**
   * A new desk resets matchStarted, so messages 82 and 85 wait for a fresh message 80.
   */
  public final void setMatchInfo(DeskScene matchInfo)
  {
	  this.matchInfo = matchInfo;
	  matchStarted = false;
  }
  /**
   * Timer tick callback; not used by this controller.
   * @param timerId timer identifier.
   */
  @Override
  public final void onTick(byte timerId) {
    
  }
  
}
