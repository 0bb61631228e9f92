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
