/*
 * Runs one EventStore recording call on a background thread, chosen by a task code that the
 * constructor sets. The one-argument constructor picks starting a session, and the two-argument
 * one picks recording a named event with an empty label. Any exception from the call is logged and
 * swallowed.
 */
package com.talmetec;

import android.content.Context;
import android.util.Log;

public final class UsageRecorder extends Thread {
    private Context context;
    private int taskType;
    private String eventName = "";
    private String eventLabel = "";

    UsageRecorder(Context context) {
        this.context = context;
        taskType = 6; /*startSession*/
    }

    UsageRecorder(Context context, String eventName) {
        this.context = context;
        taskType = 2;
        this.eventName = eventName;
    }

    @Override
    public final void run() {
        try {
            // Codes with no case, such as 5 or 7, fall through to default and record nothing.
            switch (taskType) {
                case 1:
                    EventStore.handleAction(context, eventName);
                    break;
                case 2:
                    EventStore.handleEvent(context, eventName, eventLabel);
                    break;
                case 3:
                    EventStore.flush(context);
                    break;
                case 4:
                    EventStore.handleError(context, null);
                    break;
                case 6:
                    EventStore.startSession(context);
                    break;
                case 8:
                    EventStore.endSession(context);
                    break;
                default:
                    break;
            }
        }
        catch (Exception e) {
            // The error goes to the log under the MobileAgent tag and is not rethrown, so whoever
            // started the thread gets no sign that it failed.
            Log.e("MobileAgent", "Exception occurred when recording usage.");
            e.printStackTrace();
        }
    }
}
