/*
 * Decodes the binary match, reward and notice packets a game server sends and applies them to
 * shared match state, prize lists, item counts and on-screen messages. A caller registers the
 * table scene with setTarget, then passes each incoming Packet to dispatch on the singleton.
 * dispatch switches on the command byte and either decodes inline or hands off to one private
 * handler per command. Most handlers look up a MatchInfo through MatchOperator by the id in the
 * packet's first four bytes. Many only act when the packet's start time equals the match's current
 * startTime, so packets for an earlier run are dropped. Text fields are zero-terminated runs at
 * fixed offsets, found with the same bounded scan, and every handler catches and logs its own
 * exceptions so one bad packet cannot stop dispatching.
 */
package com.zentafen;

import android.content.Context;

import com.game.Packet;
import com.solsalix.DeskScene;
import com.ui.AnimationButtonManager;
import com.ui.RollTip;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.GameConfig;
import com.brivinex.game.Logger;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Holds the state that must persist between packets: the expected list-protocol version, the
 * prize-pool figure and the scene used to spot the local player in rank lists.
 */
public final class MatchManagerMessages
{
  /**
   * Created on the first getInstance call and kept for the life of the process.
   */
  private static MatchManagerMessages instance = null;

  /**
   * Compared with byte 0 of command 94, and the match list is only decoded when the two are equal.
   */
  private long protocolVersion = 4L;
  /**
   * Set from the number carried in a type 6 system message and only logged when a type 1 message
   * arrives.
   */
  private int pricePool = 0;
  /**
   * Cast to DeskScene by handleRankList, which reads seatGroups[0].name from it to find the local
   * player's rank; while it is null that lookup is skipped.
   */
  private Object target = null;

  /**
   * True after the last schedule packet (command 82) listed at least one match.
   */
  public boolean hasMatches = false;

  private MatchManagerMessages() {}

  /**
   * Synchronized so that two threads calling at the same time both get one shared instance.
   */
  public static synchronized MatchManagerMessages getInstance() {
    if (instance == null) {
      instance = new MatchManagerMessages();
    }
    return instance;
  }

  public final void setTarget(Object target) {
    this.target = target;
  }

  /**
   * Downloads the XML at url and feeds it to a MatchInfoParser. It returns false only when no
   * stream arrives or the download or read throws; a failure inside parsing is logged and still
   * returns true.
   */
  private static boolean loadMatchBaseInfo(String url) {
    boolean Result = false;
    try {
      Logger.log("MatchDealMessage url = " + url);
      InputStream st = BitmapLoader.get(url);
      int i = 0;
      // BitmapLoader.get returns null when a fetch fails, so the call is repeated until a stream
      // arrives or the counter passes 5.
      while ((st == null) && (i <= 5)) {
        i++;
        st = BitmapLoader.get(url);
      }
      if (i > 5) {
        Logger.log("比赛基本信息获取失败");
        return Result;
      }

      // The whole body is read into a String first, and the parser reads from a StringReader over
      // that text rather than from the stream.
      String resultstr = BitmapLoader.readString(st);

      Logger.log("initMatchBaseInfo resultstr = " + resultstr);
      try {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setNamespaceAware(true); // 元素名在 localName 中
        SAXParser sp = spf.newSAXParser();
        XMLReader xr = sp.getXMLReader();
        // keep external entities out of the downloaded XML
        try {
          xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
          xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException ignored) {
        }
        MatchInfoParser myExampleHandler = new MatchInfoParser();
        xr.setContentHandler(myExampleHandler);
        xr.parse(new InputSource(new StringReader(resultstr)));

        Result = true;
      }
      catch (Exception e)
      {
        Logger.log("Exception in initMatchBaseInfo1 err:" + e.toString()); e.printStackTrace();
        Result = true; }
    }
    catch (Exception e) {
      Logger.log("Exception in initMatchBaseInfo2 err:" + e.toString());
    }
    return Result;
  }
  /**
   * Reads the text that starts at offset 32 and passes it to loadMatchBaseInfo as the URL to
   * fetch; the boolean result is not used.
   */
  private static void handleNotice(Packet packet) {
    try {
      // scan to the zero byte that ends the text
      int i = 32;
      while (i <= 239) {
        if (packet.data[i] >= 128) {
          i += 2;
          continue;
        }
        if (packet.data[i] == 0) {
          break;
        }
        i++;
      }
      String g_strInMessage = BitmapLoader.readString(packet.data, 32, i - 32);

      loadMatchBaseInfo(g_strInMessage);
    } catch (Exception e) {
      Logger.log("Exception in dealMsg80 err:" + e.toString()); e.printStackTrace();
    }
  }
  /**
   * Byte 0 holds the record count, followed by 6-byte records each made of a 2-byte item id and a
   * 4-byte amount. For record 2 the id is at offset 13 and the amount at 15, and each pair is
   * passed to addMyGood.
   */
  private static void handleScoreUpdate(Packet packet) {
    try {
      short tmpId = 0;
      int tmpNum = 0;
      byte tmpCount = packet.data[0];
      for (Short i = Short.valueOf((short)0); i.shortValue() < tmpCount; i = Short.valueOf((short)(i.shortValue() + 1)))
      {
        tmpId = BitmapLoader.readShort(packet.data, i.shortValue() * 6 + 1);
        tmpNum = BitmapLoader.readInt(packet.data, i.shortValue() * 6 + 3);

        Logger.log("MatchDealMessage tmpNum = " + tmpNum);
        MatchGoodOperator.getInstance().addMyGood(tmpId, tmpNum);
      }
    }
    catch (Exception e) {
      Logger.log("Exception in dealMsg85 err:" + e.toString()); e.printStackTrace();
    }
  }
  /**
   * The packet holds a match id at 0, an end time at 4, the winner's name from 8 and the reward
   * text from 40. Nothing changes unless the match is known, and then the match is flagged as
   * having a prize and four announcements are queued.
   */
  private static void handleMatchEnd(Packet packet) {
    try {
      MatchInfo p = null;
      int Id = BitmapLoader.readInt(packet.data, 0);
      int EndTime = BitmapLoader.readInt(packet.data, 4);
      p = MatchOperator.getInstance().getMatchInfo(Id);
      if (p != null) {
        p.detailText = TimeUtil.formatTime(EndTime, (byte)1);
        // The terminator search starts at 28, not at 8, so the name read from offset 8 always
        // covers bytes 8 to 27. The search stops by index 39, or one or two bytes later after a
        // two-byte step.
        int i = 28;
        while (i <= 39) {
          if (packet.data[i] >= 128) {
            i += 2;
            continue;
          }
          if (packet.data[i] == 0) {
            break;
          }
          i++;
        }
        p.endDateText = BitmapLoader.readString(packet.data, 8, i - 8);

        // Same pattern for the reward text: reading starts at 40 while the terminator search
        // starts at 56 and ends by 255.
        int j = 56;
        while (j <= 255) {
          if (packet.data[j] >= 128) {
            j += 2;
            continue;
          }
          if (packet.data[j] == 0) {
            break;
          }
          j++;
        }
        p.startDateText = BitmapLoader.readString(packet.data, 40, j - 40);
        p.hasPrize = true;
        SystemMessage.getInstance().showMessage("冠军(" + p.detailText + ")：" + p.endDateText);
        SystemMessage.getInstance().showMessage("冠军奖励：" + p.startDateText);
        SystemMessage.getInstance().showMessage("下一场比赛开始接受报名!");
        SystemMessage.getInstance().showMessage(p.detailText + "的比赛已经结束，玩家" + p.endDateText + "夺得了冠军，获得了" + p.startDateText + "奖励！");

        // When the formatted end time equals the text of the last recorded start and a new start
        // time is already set, a further notice says that sign-up for the next run is open.
        if ((p.detailText.equals(p.lStartTimeText)) && (p.startTime != 0L))
          SystemMessage.getInstance().showMessage(p.startTimeText + "的比赛开始接受报名，请大家点击左上按钮参与报名！");
      }
    }
    catch (Exception err)
    {
      Logger.log("MatchDealMessage dealMsg89 Err:" + err.toString());
    }
  }
  /**
   * Byte 0 is a sign flag (non-zero means negative), bytes 1 to 8 the amount as a long, and the
   * message text starts at 9. For flag 1, amount 300 and text "%d" the coin value stored is -300
   * and the tip shown is "300".
   */
  private static void handleRewardMessage(Packet packet) {
    try {
      long tmpNum = BitmapLoader.readLong(packet.data, (short)1);
      if (0 != packet.data[0])
        tmpNum *= -1L;
      int i = 9;
      while (i <= 239) {
        if (packet.data[i] >= 128) {
          i += 2;
          continue;
        }
        if (packet.data[i] == 0) {
          break;
        }
        i++;
      }
      String str = BitmapLoader.readString(packet.data, 9, i - 9);
      // Only the absolute value is put into the text, so the sign reaches RewardManager through
      // setMyCoin alone.
      if (str.contains("%d")) {
        str = String.format(str, new Object[] { Long.valueOf(Math.abs(tmpNum)) });
      }
      Logger.log("MatchDealMessage dealMsg91 message = " + str);

      // RewardManager is fetched with a null Context, so this relies on it having been created
      // with a real Context earlier.
      RewardManager.getInstance((Context) null).setMyCoin(tmpNum);
      RewardManager.getInstance((Context) null).setTip1(str);
    } catch (Exception e) {
      Logger.log("Exception in dealMsg91 err:" + e.toString());
    }
  }
  /**
   * Uses the same sign byte and 8-byte amount as handleRewardMessage, but offset 9 holds another
   * player's name, searched up to about index 25. The list of other players' coins is cleared
   * before the single new entry is stored.
   */
  private static void handleRewardClaim(Packet packet) {
    try {
      int i = 9;
      RewardManager.getInstance((Context) null).clearOtherCoins();
      long tmpCoin = BitmapLoader.readLong(packet.data, (short)1);
      if (0 != packet.data[0])
        tmpCoin *= -1L;
      while (i <= 25) {
        if (packet.data[i] >= 128) {
          i += 2;
          continue;
        }
        if (packet.data[i] == 0) {
          break;
        }
        i++;
      }
      String tmpStr = BitmapLoader.readString(packet.data, 9, i - 9);
      if (tmpStr != null)
        RewardManager.getInstance((Context) null).setOtherCoin(tmpStr, tmpCoin);
    }
    catch (Exception Err) {
      Logger.log("Exception MatchDealMessage dealMsg92 Err:" + Err.toString());
    }
  }
  /**
   * Rebuilds the price list entry by entry when the version byte matches. Byte 1 equal to 255
   * locks the list and byte 2 gives the entry count. Each entry holds a 4-byte price, a 16-byte
   * title, a 4-byte time, a 24-byte description, a 2-byte rank, a 4-byte total, a 1-byte item
   * count with 6 bytes per item, and a 1-byte slot flag.
   */
  private void handleMatchList(Packet packet) {
    try {
      long tmpUMLV = packet.data[0];
      if (this.protocolVersion == tmpUMLV) {
        MatchPriceList.getInstance().setLocked(255 == (packet.data[1] & 0xFF));
        long MAX = packet.data[2];
        int Len = 3;
        for (int i = 0; i < MAX; i++) {
          MatchPriceNode p = new MatchPriceNode();
          long tmpPrice = BitmapLoader.readInt(packet.data, Len);
          p.setPrice(tmpPrice);
          Len += 4;
          Logger.log("dealMsg94 id = " + p.getPrice());
          int g_start = Len;
          int g_end = g_start + 15;
          // The text scan stays inside the 16-byte title field, and Len is then reset to the
          // field's fixed end, so a short title never shifts later fields. For the first entry the
          // price is at 3, the title at 7 to 22 and the time at 23.
          while (g_end >= g_start && Len <= g_end) {
            if (packet.data[Len] >= 128) {
              Len += 2;
              continue;
            }
            if (packet.data[Len] == 0) {
              break;
            }
            Len++;
          }
          String Level = BitmapLoader.readString(packet.data, g_start, Len - g_start);
          p.setTitle(Level);
          Len = g_start + 16;
          Logger.log("dealMsg94 Level = " + p.getTitle());

          long tmpAutoId = BitmapLoader.readInt(packet.data, Len);
          p.setTime(tmpAutoId);
          Len += 4;
          g_start = Len;
          g_end = g_start + 23;
          while (g_end >= g_start && Len <= g_end) {
            if (packet.data[Len] >= 128) {
              Len += 2;
              continue;
            }
            if (packet.data[Len] == 0) {
              break;
            }
            Len++;
          }
          String nickName = BitmapLoader.readString(packet.data, g_start, Len - g_start);
          p.setDesc(nickName);
          // Resetting to g_start + 24 skips the rest of the description field whatever length was
          // read. Continuing the first entry, the rank is then at 51, the total at 53 and the item
          // count at 57.
          Len = g_start + 24;
          Logger.log("dealMsg94 nickName = " + p.getDesc());

          short tmpRank = BitmapLoader.readShort(packet.data, Len);
          p.setRank(tmpRank);
          Len += 2;

          long tmpTotal = BitmapLoader.readInt(packet.data, Len);
          p.setTotal(tmpTotal);
          Len += 4;

          // Adding 256 and taking the remainder maps a negative signed byte back to 0 to 255, so
          // counts above 127 are kept.
          int itemCount = (packet.data[Len] + 256) % 256;
          p.setCount(itemCount);

          p.clearItems();
          Len++;
          for (int j = 0; j < p.getCount(); j++) {
            short tmpItem = BitmapLoader.readShort(packet.data, Len);
            int tmpNum = BitmapLoader.readInt(packet.data, Len + 2);
            p.addItem(tmpItem, tmpNum);
            Len += 6;
          }
          // After the items comes the slot flag, so with 2 items in the first entry it sits at 70
          // and the next entry starts at 71.
          int bigFlag = (packet.data[Len] + 256) % 256;
          p.setSlot(bigFlag);
          Logger.log("dealMsg94 BigFlag = " + bigFlag);
          Len++;
          MatchPriceList.getInstance().addSortNode(p);
        }
      }
    } catch (Exception Err) {
      Logger.log("Exception MatchDealMessage dealMsg94 Err:" + Err.toString());
    }
  }
  /**
   * The message type is a little-endian short in bytes 0 and 1; the text follows at offset 2, or
   * at 3 for types 7 and 8. The type then chooses where the text goes.
   */
  private void handleSystemMessage(Packet packet) {
    int start = 2;
    try {
      short T = (short)(packet.data[0] | packet.data[1] << 8);
      switch (T) {
      case 7:
      case 8:
        start = 3;
        break;
      default:
        break;
      }
      int i = start;
      while (i <= 239) {
        if (packet.data[i] >= 128) {
          i += 2;
          continue;
        }
        if (packet.data[i] == 0) {
          break;
        }
        i++;
      }
      String g_strInMessage = BitmapLoader.readString(packet.data, start, i - start);
      switch (T) {
      case 1:
        Logger.log("MatchDealMessage t_PricePool = " + this.pricePool);
        Logger.log("MatchDealMessage tmpStr = " + g_strInMessage);
        PriceAnimation.getInstance().setPrice(g_strInMessage);
        break;
      case 5:
        Logger.log("MatchDealMessage tmpStr = " + g_strInMessage);
        g_strInMessage.replace("XX游戏XX", "口口番不封顶");
        break;
      // The prize-pool number sits between the first two "XX" markers. For "XX500XXrest" From is
      // 0, to is 5, pricePool becomes 500 and the remaining text is "rest".
      case 6:
        int From = g_strInMessage.indexOf("XX");
        int to = g_strInMessage.indexOf("XX", From + 2);
        if (From < to) {
          this.pricePool = Integer.parseInt(g_strInMessage.substring(From + 2, to));
          g_strInMessage = g_strInMessage.substring(to + 2);
        }

        // Only texts containing one of the two prize phrases are added to the rolling ticker; all
        // others are dropped here.
        if ((-1 == g_strInMessage.indexOf("一等奖")) && (-1 == g_strInMessage.indexOf("特等奖"))) {
          break;
        }
        RollTip.getInstance().addText(g_strInMessage);
        break;
      case 7:
        Logger.log("金币数 翡翠数:" + g_strInMessage);
        // Expects at least four fields separated by semicolons. When the first field is 0 the
        // winner animation is loaded and given the name from the second field. A non-numeric first
        // or third field throws and is logged by the outer catch.
        String[] tags = g_strInMessage.split(";");
        if (tags.length > 3) {
          byte z_Type = (byte)Integer.parseInt(tags[0]);
          if (z_Type == 0) {
            WinnerAnimation.getInstance().load();
            WinnerAnimation.getInstance().setWinner(tags[1]);
          }
          Integer.parseInt(tags[2]);
        }
        break;
      case 8:
        Logger.log("财富倍率:" + g_strInMessage);
        break;
      // Any type not listed is shown as a plain system message.
      default:
        SystemMessage.getInstance().showMessage(g_strInMessage);
      }
    } catch (Exception e) {
      Logger.log("dealMsg95 err" + e.toString());
      e.printStackTrace();
    }
  }
  /**
   * The packet holds a match id at 0, a start time at 4, a status byte at 8, a count at 9, a stake
   * at 11 and text from 15. Only status 1 is acted on, and only for a known match, which is then
   * marked finished and given the new stake.
   */
  private static void handleSignUpResult(Packet packet) {
    try {
      int tmpMatchId = 0;
      long tmpSTime = 0L;
      String Text = "";
      String tmpSTimeText = "";
      int g_len = 15;
      while (g_len <= 239 && packet.data[g_len] != 0) {
        if (packet.data[g_len] < 128)
          g_len++;
        else
          g_len += 2;
      }
      Text = BitmapLoader.readString(packet.data, 15, g_len - 15);
      tmpMatchId = BitmapLoader.readInt(packet.data, 0);
      tmpSTime = BitmapLoader.readInt(packet.data, 4);
      tmpSTimeText = TimeUtil.formatTime(tmpSTime, (byte)1);
      MatchInfo p = null;

      Logger.log("MatchDealMessage dealMsg72 Msg.arr[8] = " + (int) packet.data[8]);
      if (1 == packet.data[8]) {
        p = MatchOperator.getInstance().getMatchInfo(tmpMatchId);
        if (p != null) {
          Logger.log("MatchDealMessage dealMsg72 tmpSTime = " + tmpSTimeText + "p.StartTime" + p.startTime);

          p.stake = BitmapLoader.readInt(packet.data, 11);
          p.finished = true;
          // A matching start time refreshes the sign-up count and button texts directly. Any other
          // time is accepted only when it is earlier than the stored non-zero startTime; otherwise
          // the method returns before the sign-up notice is shown.
          if (p.startTime == tmpSTime) {
            p.setStartTime(tmpSTime);
            p.setLStartTime(tmpSTime);
            p.state = BitmapLoader.readShort(packet.data, 9);
            p.type = 0;
            AnimationButtonManager.getInstance().clear();
            AnimationButtonManager.getInstance().addText(GameConfig.message + p.matchName);
            AnimationButtonManager.getInstance().addText(p.state + "人已报名");
            AnimationButtonManager.getInstance().addText("剩20分开始");
            AnimationButtonManager.getInstance().addText("查看详细");
          }
          else
          {
            if (0L == p.startTime) {
              Logger.log("报名系统有错误!");
              return;
            }
            if (p.startTime - tmpSTime <= 0L) {
              Logger.log("报名时间错误");
              SystemMessage.getInstance().showMessage("报名时间错误!");
              return;
            }
            p.setStartTime(tmpSTime);
            p.setLStartTime(tmpSTime);
            p.state = BitmapLoader.readShort(packet.data, 9);
            p.type = 0;
            AnimationButtonManager.getInstance().clear();
            AnimationButtonManager.getInstance().addText(GameConfig.message + p.matchName);
            AnimationButtonManager.getInstance().addText(p.state + "人已报名");
            AnimationButtonManager.getInstance().addText("剩20分开始");
            AnimationButtonManager.getInstance().addText("查看详细");
          }

          SystemMessage.getInstance().showMessage("报名(" + tmpSTimeText + ")：" + Text);
        }
        else {
          Logger.log("未找到对象!");
        }
      }
    }
    catch (Exception e)
    {
      Logger.log("MatchDealMessage dealMsg72 Err:" + e.toString());
    }
  }
  /**
   * Byte 8 equal to 1 clears the match's finished flag. The text from offset 9 is shown for any
   * known match, whatever the flag.
   */
  private static void handleSignUpCancel(Packet packet) {
    try {
      int itemid = 0;
      String Text = "";
      int g_len = 9;
      while (g_len <= 239) {
        if (packet.data[g_len] >= 128) {
          g_len += 2;
          continue;
        }
        if (packet.data[g_len] == 0) {
          break;
        }
        g_len++;
      }
      Text = BitmapLoader.readString(packet.data, 9, g_len - 9);
      itemid = BitmapLoader.readInt(packet.data, 0);

      MatchInfo p = null;
      p = MatchOperator.getInstance().getMatchInfo(itemid);
      if (p != null) {
        if (1 == packet.data[8]) {
          p.finished = false;
        }
        SystemMessage.getInstance().showMessage(Text);
      }
    }
    catch (Exception e) {
      Logger.log("MatchDealMessage dealMsg73 Err:" + e.toString());
    }
  }
  /**
   * Byte 0 gives the count of 9-byte records, each made of an id, a start time and a state byte.
   * Record 0 reads the id at 1, the time at 5 and the state at 9, and state 2 becomes type 1. With
   * no records, every current match that has a start time, type 0 and no sign-up gets a
   * sign-up-open notice.
   */
  private static void handleMatchStatusList(Packet packet) {
    try {
      int tmpMatchId = 0;
      int tmpSTime = 0;
      MatchInfo p = null;
      byte tmpCount = packet.data[0];
      if (tmpCount > 0) {
        for (int i = 0; i < tmpCount; i++) {
          tmpMatchId = BitmapLoader.readInt(packet.data, i * 9 + 1);
          tmpSTime = BitmapLoader.readInt(packet.data, i * 9 + 5);
          p = MatchOperator.getInstance().getMatchInfo(tmpMatchId);
          if (p != null) {
            p.type = (byte)((2 == packet.data[(i * 9 + 9)]) ? 1 : 0);
            p.finished = true;
            p.setStartTime(tmpSTime);
            Logger.log("MatchDealMessage dealMsg74 NextStartTime = " + p.startTimeText);
            Logger.log("MatchDealMessage dealMsg74 MatchState = " + (int) p.type);
            // finished is set to true two lines earlier, so the first branch always runs here.
            if (p.finished) {
              AnimationButtonManager.getInstance().clear();
              AnimationButtonManager.getInstance().addText(GameConfig.message + p.matchName);
              AnimationButtonManager.getInstance().addText(p.state + "人已报名");
              AnimationButtonManager.getInstance().addText("剩" + p.lStartTimeText + "开始");
              AnimationButtonManager.getInstance().addText("查看详细");
            }
            else {
              AnimationButtonManager.getInstance().clear();
              AnimationButtonManager.getInstance().addTexts(GameConfig.titles);
              AnimationButtonManager.getInstance().setMessageAt(1, GameConfig.message + p.matchName);
            }
          }
        }
      }
      else
        for (MatchInfo i : (ArrayList<MatchInfo>) MatchOperator.getInstance().getCurMatches())
          if ((0L != i.startTime) && (i.type == 0) && (!i.finished))
            SystemMessage.getInstance().showMessage(i.startTimeText + "的比赛开始接受报名，请大家点击左上按钮参与报名！");
      // Set after the records are handled, whether or not any were present, unless an exception
      // was thrown first.
      MatchOperator.getInstance().enabled = true;
    }
    catch (Exception e)
    {
      Logger.log("MatchDealMessage dealMsg74 Err:" + e.toString());
    }
  }
  /**
   * Acts only when the match is known and the packet's start time equals its current startTime.
   * Byte 8 then means 1 for started, 2 for ended and 3 for reset. The text from offset 9 is shown
   * in all cases, even when the match is unknown.
   */
  private static void handleMatchStateChange(Packet packet) {
    try {
      int tmpMatchId = 0;
      long tmpSTime = 0L;
      String Text = "";
      String tmpSTimeText = "";
      MatchInfo p = null;
      tmpMatchId = BitmapLoader.readInt(packet.data, 0);

      p = MatchOperator.getInstance().getMatchInfo(tmpMatchId);
      if (p != null) {
        tmpSTime = BitmapLoader.readInt(packet.data, 4);
        tmpSTimeText = TimeUtil.formatTime(tmpSTime, (byte)1);
        if (tmpSTime == p.startTime) {
          p.type = packet.data[8];
          Logger.log("MatchDealMessage dealMsg75 Msg.arr[8]" + (int) packet.data[8]);
          switch (packet.data[8]) {
          case 1:
            SystemMessage.getInstance().showMessage(tmpSTimeText + "比赛开始了!");
            p.hasPrize = false;
            break;
          case 2:
          case 3:
            switch (packet.data[8]) {
            case 2:
              SystemMessage.getInstance().showMessage(tmpSTimeText + "比赛结束了!");
              // On end, the run that just finished becomes the last run: its start time, formatted
              // text and sign-up count are copied into the last-run fields.
              long lastTime = p.startTime;
              try {
                p.lStartTime = lastTime;
                if (lastTime >= 0L) {
                  p.lStartTimeText = TimeUtil.formatTime(lastTime, (byte)1);
                }
                p.playerCount = p.state;
              }
              catch (Exception e) {
                Logger.log("Exception in MatchInfo SetLast err:" + e.toString());
              }
              break;
            default:
              p.state = 0;
              p.lStartTime = 0L;
              p.lStartTimeText = "";
              p.playerCount = 0;
              break;
            }

            // For a match the player had signed up for, the staged next start time and duration
            // become current before the sign-up fields are reset.
            if (p.finished) {
              p.setStartTime(p.nextStartTime);
              p.setDurationSeconds(p.duration);
            }

            p.finished = false;
            p.type = 0;
            p.stake = 0;
            p.hasPrize = false;
            AnimationButtonManager.getInstance().clear();
            AnimationButtonManager.getInstance().addTexts(GameConfig.titles);
            AnimationButtonManager.getInstance().setMessageAt(1, GameConfig.message + p.matchName);
            break;
          default:
            break;
          }
        }
      } else {
        Logger.log("可能没报名 或 出错!");
      }
      int i = 9;
      while (i <= 239) {
        if (packet.data[i] >= 128) {
          i += 2;
          continue;
        }
        if (packet.data[i] == 0) {
          break;
        }
        i++;
      }

      Text = BitmapLoader.readString(packet.data, 9, i - 9);
      SystemMessage.getInstance().showMessage(Text);
    }
    catch (Exception e) {
      Logger.log("MatchDealMessage dealMsg75 Err:" + e.toString());
    }
  }
  /**
   * Bytes 8 and 10 give the first rank and the entry count, capped at 200, and each entry is 36
   * bytes. Entry i has a name from i*36+12, searched up to i*36+43, and a 4-byte score at i*36+44,
   * so entry 0 covers 12 to 47 and entry 1 starts at 48.
   */
  private void handleRankList(Packet packet) {
    try {
      int itemid = BitmapLoader.readInt(packet.data, 0);
      MatchInfo p = null;
      p = MatchOperator.getInstance().getMatchInfo(itemid);
      if (p != null) {
        String name = "";
        int coin = 0;
        long tmpSTime = BitmapLoader.readInt(packet.data, 4);
        if (p.startTime == tmpSTime) {
          short tmpBegin = BitmapLoader.readShort(packet.data, 8);
          short tmpNum = BitmapLoader.readShort(packet.data, 10);

          if (tmpNum > 200) {
            tmpNum = 200;
          }
          for (int i = 0; i < tmpNum; i++) {
            int nameStart = i * 36 + 28 - 16;
            int j = nameStart;
            while (j <= i * 36 + 59 - 16) {
              if (packet.data[j] >= 128) {
                j += 2;
                continue;
              }
              if (packet.data[j] == 0) {
                break;
              }
              j++;
            }
            name = BitmapLoader.readString(packet.data, nameStart, j - nameStart);
            coin = BitmapLoader.readInt(packet.data, 44 + i * 36);

            Logger.log("MatchDealMessage tmpscore: " + (tmpBegin + i - 1) + " size: " + p.getItemCount());

            // tmpBegin + i - 1 is the list index for this rank. An index outside the current items
            // appends a new entry, but only while fewer than 10 are stored; an index inside
            // overwrites that entry's name and score.
            if ((tmpBegin + i - 1 < 0) || (tmpBegin + i - 1 >= p.getItemCount())) {
              try {
                if (p.items == null)
                  p.items = new ArrayList();
                if (p.items.size() < 10) {
                  MatchItem info = new MatchItem(p);
                  info.label = name;
                  info.value = coin;
                  p.items.add(info);
                }
              } catch (Exception Err) {
                Logger.log("Exception MatchBaseInfo AddSortList Err:" + Err.toString());
              }
            }
            else
              try {
                if (p.items != null)
                  if ((tmpBegin + i - 1 < p.items.size()) && (tmpBegin + i - 1 >= 0)) {
                    MatchItem tmpFriend = (MatchItem)p.items.get(tmpBegin + i - 1);
                    tmpFriend.label = name;
                    tmpFriend.value = coin;
                  }
              }
              catch (Exception Err) {
                Logger.log("Exception MatchBaseInfo SetSortList Err:" + Err.toString());
              }
            DeskScene gs = (DeskScene)this.target;
            // When the name matches the first seat group in the scene, the match's rank and score
            // become that entry's rank and score.
            if ((gs != null) && (name != null) &&
              name.equals(gs.seatGroups[0].name)) {
              p.rank = (tmpBegin + i);
              p.score = coin;
            }
          }
        }
      }
    }
    catch (Exception e)
    {
    }
  }
  /**
   * Byte 0 gives the count of 14-byte records, each made of an id, a start time, a duration and a
   * 2-byte time style. Record 1 reads them at 15, 19, 23 and 27. Each id is added to the current
   * matches before it is looked up, so the lookup can find it.
   */
  private void handleMatchScheduleList(Packet packet) {
    try {
      int tmpMatchId = 0;
      int tmpSTime = 0;
      int tmpDuration = 0;
      byte MatchCount = packet.data[0];
      this.hasMatches = (0 < MatchCount);
      if (this.hasMatches) {
        for (int i = 0; i < MatchCount; i++) {
          tmpMatchId = BitmapLoader.readInt(packet.data, i * 14 + 1);
          Logger.log("MatchDealMessage dealMsg82 id = " + tmpMatchId);
          MatchOperator.getInstance().addCurMatchInfo(tmpMatchId);
          MatchInfo m = MatchOperator.getInstance().getMatchInfo(Integer.valueOf(tmpMatchId).intValue());
          tmpSTime = BitmapLoader.readInt(packet.data, i * 14 + 5);
          tmpDuration = BitmapLoader.readInt(packet.data, i * 14 + 9);
          if (m != null) {
            m.type = 0;
            m.setStartTime(tmpSTime);
            m.setDurationSeconds(tmpDuration);
            m.setDuration(tmpDuration);

            // The same start time is stored as both current and next start, so a later end-of-run
            // rollover in handleMatchStateChange starts from it.
            m.setNextStartTime(tmpSTime);
            Logger.log("MatchDealMessage dealMsg82 NextStartTime = " + TimeUtil.formatTime(m.nextStartTime, (byte)2));
            m.timeStyle = BitmapLoader.readShort(packet.data, i * 14 + 13);
          }
        }
        MatchOperator g = MatchOperator.getInstance();
        if (g != null) {
          // The button texts are rebuilt for the current match after all records have been stored.
          MatchInfo cm = g.getCurMatchInfo();
          if (cm != null) {
            AnimationButtonManager.getInstance().clear();
            AnimationButtonManager.getInstance().addTexts(GameConfig.titles);
            AnimationButtonManager.getInstance().setMessageAt(1, GameConfig.message + cm.matchName);
            return;
          }
        }
      }
    } catch (Exception Err) {
      Logger.log("Exception MatchDealMessage dealMsg82 Err:" + Err.toString());
    }
  }
  /**
   * Entry point for all match packets. Unlisted commands are ignored, and the outer catch logs
   * anything a handler or inline case lets escape.
   */
  public final void dispatch(Packet packet)
  {
    try
    {
      Logger.log("MatchDealMessage Msg cmd = " + (int) packet.cmd);
      switch (packet.cmd) {
      case 72:
        handleSignUpResult(packet);
        break;
      case 73:
        handleSignUpCancel(packet);
        break;
      case 74:
        handleMatchStatusList(packet);
        break;
      case 75:
        handleMatchStateChange(packet);
        break;
      case 77:
        try {
          int id = BitmapLoader.readInt(packet.data, 0);
          int tmpSTime = BitmapLoader.readInt(packet.data, 4);
          MatchInfo p = MatchOperator.getInstance().getMatchInfo(id);
          if (p != null) {
            int tmpTop = BitmapLoader.readInt(packet.data, 8);
            // A rank of zero or less leaves the stored rank unchanged, while the score is always
            // overwritten.
            if (tmpTop > 0)
              p.rank = tmpTop;
            p.score = BitmapLoader.readInt(packet.data, 12);
            if (p.startTime == tmpSTime);
          }
        }
        catch (Exception Err) {
          Logger.log("MatchDealMessage dealMsg77 Err:" + Err.toString());
        }
        break;
      case 78:
        try {
          int id = BitmapLoader.readInt(packet.data, 0);
          int tmpSTime = BitmapLoader.readInt(packet.data, 4);
          MatchInfo p = MatchOperator.getInstance().getMatchInfo(id);
          // Unlike command 77, both rank and score are replaced only when the start time matches
          // the current run.
          if ((p != null) && 
            (p.startTime == tmpSTime)) {
            p.rank = BitmapLoader.readInt(packet.data, 8);
            p.score = BitmapLoader.readInt(packet.data, 12);
          }
        }
        catch (Exception Err)
        {
          Logger.log("MatchDealMessage dealMsg78 Err:" + Err.toString());
        }
        break;
      case 80:
        handleNotice(packet);
        break;
      case 79:
        handleRankList(packet);
        break;
      case 85:
        handleScoreUpdate(packet);
        break;
      case 86:
        try {
          short tmpId = BitmapLoader.readShort(packet.data, 0);

          int tmpNum = BitmapLoader.readInt(packet.data, 2);
          boolean tmpIndex = false;

          // A count of zero or less removes the item. Otherwise the count is set, and if that call
          // returns false the item is added with the count instead.
          if (tmpNum <= 0)
            tmpIndex = MatchGoodOperator.getInstance().removeMyGood(tmpId);
          else {
            tmpIndex = MatchGoodOperator.getInstance().setMyGoodNum(tmpId, tmpNum);
          }
          Logger.log("MatchDealMessage dealMsg86 tmpNum = " + tmpNum + "tmpIndex = " + tmpIndex + "tmpId = " + (int) tmpId);
          if ((!tmpIndex) && (tmpNum > 0)) {
            MatchGoodOperator.getInstance().addMyGood(tmpId, tmpNum);
          }
        }
        catch (Exception err) {
          Logger.log("Exception in dealMsg86 err:" + err.toString()); err.printStackTrace();
        }
        break;
      case 87:
        try {
          int tmpMatchId = BitmapLoader.readInt(packet.data, 0);
          MatchInfo cm = MatchOperator.getInstance().getMatchInfo(tmpMatchId);
          if (cm != null) {
            int tmpSTime = BitmapLoader.readInt(packet.data, 4);
            if (cm.startTime == tmpSTime) {
              cm.state = BitmapLoader.readShort(packet.data, 8);
              cm.stake = BitmapLoader.readInt(packet.data, 10);
            }
          }
        }
        catch (Exception Err)
        {
          Logger.log("Exception MatchDealMessage dealMsg87 Err: " + Err.toString());
        }
        break;
      case 82:
        handleMatchScheduleList(packet);
        break;
      case 81:
        try {
          // The server time is stored with the local clock in milliseconds at the moment of
          // receipt, which is also recorded as the prize time.
          long ServerTime = BitmapLoader.readInt(packet.data, 0);
          Logger.log("dealMsg81 ServerTime = " + ServerTime + "recServerTime = " + MatchOperator.getInstance().getEndTime() + " LaseCheckTime = " + MatchOperator.getInstance().getPrizeTime());

          MatchOperator.getInstance().setServerTime(ServerTime);
          MatchOperator.getInstance().setEndTime(System.currentTimeMillis());
          MatchOperator.getInstance().setPrizeTime(MatchOperator.getInstance().getEndTime());
          MatchOperator.getInstance().type = 0;
        } catch (Exception err) {
          Logger.log("Exception in dealMsg81 Err:" + err.toString());
        }
        break;
      case 83:
        try {
          int id = BitmapLoader.readInt(packet.data, 0);
          MatchInfo p = MatchOperator.getInstance().getMatchInfo(id);
          if (p != null) {
            Logger.log("MatchDealMessage dealMsg83 MatchState = " + (int) p.type);
            // A match not yet signed up for gets its current start and duration replaced. For a
            // signed-up match the values are staged as next start and duration, which
            // handleMatchStateChange moves into place when the run ends.
            if (!p.finished) {
              p.setStartTime(BitmapLoader.readInt(packet.data, 4));
              p.setDurationSeconds((long) BitmapLoader.readInt(packet.data, 8));
            }
            else {
              p.setNextStartTime(BitmapLoader.readInt(packet.data, 4));
              p.setDuration(BitmapLoader.readInt(packet.data, 8));
            }

            p.stake = 0;
          }
        }
        catch (Exception Err) {
          Logger.log("Exception MatchDealMessage dealMsg83 Err:" + Err.toString());
        }
        break;
      case 90:
        try {
          // The first four bytes are stored as MatchOperator's start time.
          int tmpcAutoTime = BitmapLoader.readInt(packet.data, 0);
          MatchOperator.getInstance().setStartTime((long) tmpcAutoTime);
          Logger.log("MatchDealMessage dealMsg90 getCAutoTime = " + MatchOperator.getInstance().getStartTime());
        }
        catch (Exception Err)
        {
          Logger.log("Exception MatchDealMessage dealMsg90 Err:" + Err.toString());
        }
        break;
      case 91:
        handleRewardMessage(packet);
        break;
      case 92:
        handleRewardClaim(packet);
        break;
      case 89:
        handleMatchEnd(packet);
        break;
      case 94:
        handleMatchList(packet);
        break;
      case 95:
        handleSystemMessage(packet);
        break;
      default:
        break;
      }
    }
    catch (Exception e) {
      Logger.log("MatchDealMessage dealMsg Err:" + e.toString());
    }
  }
}
