/*
 * Callbacks that CountdownTimer tasks invoke on the timer's background thread.
 */
package com.brivinex.game;

public interface TimerListener 
{
    public void onTimeout(byte timerType);//超时

    public void onTick(byte second);//每一秒钟到发

    public void onIdle();// 忙碌
}
