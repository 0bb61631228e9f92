/*
 * Sends debug lines to logcat under one tag until closeLog sets a static flag that silences every
 * later call.
 */
package com.brivinex.game;

import android.util.Log;

/**
 * 日志: 输出到 logcat; closeLog 之后不再输出
 */
public final class Logger {

    private static boolean closed = false;

    public static void log(String msg) {
        if (!closed) {
            Log.d("mahjong", String.valueOf(msg));
        }
    }

    public static void closeLog() {
        closed = true;
    }
}
