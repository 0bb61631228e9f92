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
  
}
