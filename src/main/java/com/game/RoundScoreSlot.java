/*
 * Adds a stake byte and an occupied flag to Header2; reset2 only forwards to the inherited reset.
 */
package com.game;

import com.ixvevel.Header2;

public final class RoundScoreSlot extends Header2 {
    public byte stake;
    /** 杠牌框中这一格已填 */
    public boolean occupied;

    public RoundScoreSlot(short s, short s2) {
        super(s, s2);
    }

    public final void reset2() {
        super.reset();
    }
}
