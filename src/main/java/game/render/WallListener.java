/*
 * Callbacks that TileWall fires when its dice, wall-building and dealing animations finish.
 */
package game.render;

public interface WallListener {
    /**
     * 掷骰子结束的回调
     */
    void onRollEnd();

    /**
     * 牌墙生成结束的回调
     */
    void onStackDone();

    /**
     * 摸牌结束的回调
     */
    void onGiveDone();
}
