package com.ixvevel;

import com.game.MessageInfo;
import com.solsalix.DrawableGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Table state from a message; every list starts empty with its count at 0.
 */
public final class TableInfo extends MessageInfo {

  public List<Header2> handCards;// 手中的牌
  public byte handCardCount;// 手牌数
  public List<Header2> pileCards;// 发到手中的牌
  public byte pileCardCount;// 牌墩中剩余牌数
  public short score;// 得分
  public short rounds;// 打过的局数
  public boolean isFirst;// 是否先手
  public byte suit;// 赖子花色
  public byte rank;// 赖子等级
  public boolean isLast;// 最后一手
  public List<DrawableGroup> discardCards;// 丢弃的牌
  public byte discardCardCount;// 丢牌数
  public String name;// 用户名
  public String nickname;// 昵称
  public long coins;// 金币
  public byte role;// 性别
  public byte vipLevel;// VIP等级
  public byte order;// 入座顺序
  public byte online;// 1 在线
  public byte managed;// 1 托管中

  public TableInfo() {
    // Fields are always null in a constructor, so these branches always run.
    if (handCards == null) {
      // 创建List
      handCards = new ArrayList(14);
      handCardCount = 0;
    }
    if (pileCards == null) {
      // 创建List
      pileCards = new ArrayList(34);
      pileCardCount = 0;
    }
    if (discardCards == null) {
      // 创建List
      discardCards = new ArrayList(4);
      discardCardCount = 0;
    }
  }
}
