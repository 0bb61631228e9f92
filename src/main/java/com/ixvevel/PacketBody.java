package com.ixvevel;

import com.game.MessageInfo;

public final class PacketBody extends MessageInfo {

  //消息创建时间    long(8字节)
  public long startTime=0;
  
  //座位索引
  public int seatIndex;
  
  //座位数量
  public int seatCount;
  
  //场级
  public byte level;
  
  //状态
  public short status2;

  //账号、昵称
  public String account;
  public String nickname;

  //金币、保险柜金币
  public long coins;
  public long boxCoins;

  //VIP等级
  public byte vipLevel;
  
}
