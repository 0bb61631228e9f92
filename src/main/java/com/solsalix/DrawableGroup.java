/*
 * Groups four sprites at one screen position and draws them as layers on a canvas; reset zeroes
 * the counter, clears the dirty flag and sets each sprite's resource id to 0.
 */
package com.solsalix;

import android.graphics.Canvas;

import com.game.Sprite;

public final class DrawableGroup {
    public short count;
    public Sprite frontLayer;
    public Sprite middleLayer;
    public Sprite backLayer;
    public Sprite extraLayer;
    public short posX;
    public short posY;
    public boolean dirty;

    public DrawableGroup(short paramShort1, short paramShort2) {
        this.posX = paramShort1;
        this.posY = paramShort2;
        this.count = 0;
        this.dirty = false;
        this.backLayer = new Sprite();
        this.middleLayer = new Sprite();
        this.frontLayer = new Sprite();
        this.extraLayer = new Sprite();
    }

    public final void reset() {
        this.count = 0;
        this.dirty = false;
        this.clearLayers();
    }

    /**
     * When flag is true the front sprite is drawn first and the back sprite last, so the back ends
     * up on top; otherwise the order runs back to front. The extra sprite is always drawn last,
     * and only when count is nonzero.
     */
    public final void draw(Canvas canvas, boolean flag) {
        if (flag) {
            this.frontLayer.draw(canvas);
            this.middleLayer.draw(canvas);
            this.backLayer.draw(canvas);
        } else {
            this.backLayer.draw(canvas);
            this.middleLayer.draw(canvas);
            this.frontLayer.draw(canvas);
        }
        if (this.count != 0) {
            this.extraLayer.draw(canvas);
        }
    }

    public final void clearLayers() {
        this.backLayer.resId = 0;
        this.middleLayer.resId = 0;
        this.frontLayer.resId = 0;
        this.extraLayer.resId = 0;
    }
}
