/*
 * Holds one byte tile value on top of Header2, passing the x and y shorts to its constructor.
 */
package game.render;

import com.ixvevel.Header2;

/**
 * 小牌子
 */
public final class DealtTile extends Header2 {
    public byte tileValue;

    public DealtTile(short x, short y) {
        super(x, y);
    }

    public final void reset2() {
        super.reset();
    }
}
