/*
 * Plain holder for one message's type, status, id, value, timestamp, title, content and kind.
 */
package com.game;

public class MessageInfo {

	public byte type;
	public byte status;
	public short id;
	public int value;
	public long timestamp;
	public String title = null;
	public String content = null;
	public byte kind = 0;
}
