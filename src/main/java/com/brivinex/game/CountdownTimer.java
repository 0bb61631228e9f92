/*
 * Drives one java.util.Timer that runs either a one-second CountdownTask or a nine-second
 * IdleCheckTask; each start method calls stopTimers first, so at most one of them is scheduled for
 * this object. The tasks read and change this object's public fields and call its listener on the
 * timer's background thread. The listener is a no-op EmptyTimerListener until setListener replaces
 * it.
 */
package com.brivinex.game;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时器
 * 
 * 提供倒计时 和忙碌 的监听
 */
public final class CountdownTimer {

    public byte countdown;// 用户操作牌的倒计时
    public byte timeoutValue;// 超时时传给监听器的值
    public boolean active;// 是否激活计时器

    public boolean tickMuted = false;// 计时器alert是否静音，true表示静音
    private Timer timer;// 计时器,用来启动定时任务
    private TimerTask task;// 定时任务

    TimerListener listener;// 计时监听器

    public CountdownTimer() {
        listener = new EmptyTimerListener(this);
    }

    /**
     * 停止计数
     * 
     * 取消计数器 和 计时器
     */
    public final void stopTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * 设置计时监听器
     * 
     * @param listener
     */
    public final void setListener(TimerListener listener) {
        this.listener = listener;
    }

    /**
     * 每9秒 检查一次忙碌状态
     */
    public final void startCountdown() {
        // A cancelled Timer cannot take new tasks, and stopTimers nulls both fields, so a fresh
        // Timer and task are always built here; the first run fires immediately.
        stopTimers();
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new IdleCheckTask(this);
        }
        if (timer != null && task != null) {
            timer.schedule(task, 0, 9 * 1000);
        }
    }

    /** 每隔一秒 countdown 一次 */
    public final void startTicking() {
        stopTimers();
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new CountdownTask(this);
        }
        if (timer != null && task != null) {
            timer.schedule(task, 0, 1000L);
        }
    }
}
