package game.render;

import model.Tile;

/**
 * 小牌子
 */
public final class DealtTile extends Tile {
    public byte tileValue;

    public DealtTile(short x, short y) {
        super(x, y);
    }

    public void reset() {
        super.clear();
    }
}
