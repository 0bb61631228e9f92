/*
 * Declares the contract for a game connection: lifecycle calls, volume, user-visible text, a
 * command value, requests with a room id and two values, raw byte sends, and dispatch of events by
 * type, value and payload.
 */
package com.solsalix;

public interface GameConnection {
    void start();
    void setVolume(byte volume);
    void reset();
    void stop();
    void showMessage(String message);
    void disconnect();
    void markReady();
    void setCommand(short cmd);
    void sendRequest(short roomId, long value, long type);
    void sendData(byte[] data);
    void dispatch(int type, int value, Object data);
    void setUserName(String userName);
    void flush();
}
