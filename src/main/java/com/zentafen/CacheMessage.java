/*
 * Keeps a FIFO of strings and hands them out one at a time. Adding a string that is already queued
 * moves it to the tail instead of duplicating it. After takeMessage returns a message it sets a
 * busy flag and returns null until resume() clears the flag.
 */
package com.zentafen;

import java.util.LinkedList;

import com.brivinex.game.Logger;

public final class CacheMessage {
	private LinkedList queue = null;
	private boolean busy = false;

	public CacheMessage() {
		try {
			queue = new LinkedList();
		} catch (Exception e) {
			Logger.log("CacheMessage err:" + e.toString());
		}
	}

	public final void clear() {
		try {
			for (Object item : queue) {
			}
			queue.clear();
		} catch (Exception e) {
			Logger.log("Exception CacheMessage Release Err:"
					+ e.toString());
		}
	}

	public final void addMessage(String message) {
		try {
			if (queue.contains(message)) {
				queue.remove(message);
				queue.add(message);
			} else {
				queue.add(message);
			}
		} catch (Exception e) {
			Logger.log("CacheMessage AddMessage err:" + e.toString());
		}
	}

	public final void resume() {
		busy = false;
	}
	
	public final String takeMessage() {
		String message = null;
		try {
			// An empty queue also yields null. While busy, queued messages stay where they are.
			if (!busy && queue.size() > 0) {
				message = (String)queue.poll();
			}
			if (message != null)
				busy = true;
		} catch (Exception e) {
			Logger.log("CacheMessage getMessage err:" + e.toString());
			message = null;
		}
		return message;
	}
}
