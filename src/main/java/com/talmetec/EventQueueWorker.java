/*
 * As a Runnable, drains queued log entries. In mode 2 it first waits EventStore.delay
 * milliseconds. It then polls entries and routes each by its first three characters to the
 * matching EventStore handler, and afterwards flushes the store if shouldFlush allows it.
 */
package com.talmetec;

import android.content.Context;

final class EventQueueWorker implements Runnable {
    private Context context;

    EventQueueWorker(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        if (EventStore.mode == 2) {
            try {
                Thread.sleep(EventStore.delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolean appRunning = true;
        while (true) {
            String logEntry = EventStore.pollEvent(context);
            // An empty string ends the queue; any other entry must have at least three characters
            // or substring throws. Entries with another prefix are skipped.
            if (logEntry.equals("") || !appRunning) break;
            String eventType = logEntry.substring(0, 3);
            if (eventType.equals("act")) {
                appRunning = EventStore.handleAction(context, logEntry);
            } else if (eventType.equals("evn")) {
                appRunning = EventStore.handleEvent(context, logEntry, null);
            } else if (eventType.equals("err")) {
                appRunning = EventStore.handleError(context, logEntry);
            }
            // After a handler returns false, the loop polls once more and then exits on the
            // appRunning check.
            if (!appRunning) {
                continue;
            }
            try {
                Thread.sleep(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolean isNetworkOrBatterySufficient = EventStore.shouldFlush(context, 1);
        if (isNetworkOrBatterySufficient) {
            EventStore.flush(context);
        }
    }
}
