package com.talmetec;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Stand-in for the core of an outside analytics SDK ("MobileAgent"), which is not part of the
 * project: the store that records sessions, actions, events and errors and uploads them. Only the
 * members UsageRecorder and EventQueueWorker call are here. Events are kept in memory; nothing is
 * uploaded: a "flush" moves the queued entries to the sent list.
 */
final class EventStore {
    /** 2 = wait {@link #delay} ms before working through the queue */
    static int mode = 0;
    static long delay = 0;

    private static final LinkedList<String> queue = new LinkedList<String>();
    static final List<String> sent = new ArrayList<String>();
    private static long sessionStart;

    private EventStore() {
    }

    /** the next queued entry, "" when the queue is empty */
    static synchronized String pollEvent(Context context) {
        String entry = queue.poll();
        return entry == null ? "" : entry;
    }

    static boolean handleAction(Context context, String name) {
        return record("act", name);
    }

    static boolean handleEvent(Context context, String name, String label) {
        return record("evn", label == null ? name : name + "|" + label);
    }

    static boolean handleError(Context context, String error) {
        return record("err", error);
    }

    static synchronized boolean shouldFlush(Context context, int minCount) {
        return queue.size() >= minCount;
    }

    static synchronized void flush(Context context) {
        sent.addAll(queue);
        queue.clear();
    }

    static synchronized void startSession(Context context) {
        sessionStart = System.currentTimeMillis();
        record("act", "session_start");
    }

    static synchronized void endSession(Context context) {
        record("act", "session_end|" + (System.currentTimeMillis() - sessionStart));
    }

    /** a new entry is queued; an entry taken from the queue (already typed) counts as sent */
    private static synchronized boolean record(String type, String data) {
        String text = data == null ? "" : data;
        if (text.startsWith(type + "|")) {
            sent.add(text);
        } else {
            queue.add(type + "|" + text + "|" + System.currentTimeMillis());
        }
        return true;
    }
}
