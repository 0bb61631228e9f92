/*
 * Receives actions, deal completion and packed state values from the dispatcher.
 */
package com.fendatia.dispatch;

public interface GameCallback {
    void onAction(byte action_type, byte seat);

    void onDealComplete();

    void onStateChanged(int state);
}
