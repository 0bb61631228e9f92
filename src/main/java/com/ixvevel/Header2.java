/*
 * A sprite holding a 16-bit code, with getters for the low byte's two nibbles and its unsigned
 * value; reset() clears the flag, counter and resId.
 */
package com.ixvevel;

import com.game.Sprite;

public class Header2 extends Sprite
{

    public Header2()
    {
    }

    public Header2(short x, short y)
    {
        super(x, y, 0);
    }

    public final void reset()
    {
        flagged = false;
        counter = 0;
        resId = 0;
    }

    public final byte getLowNibble()
    {
        return (byte)(code & 0xf);
    }

    public final byte getHighNibble()
    {
        return (byte)((code >> 4) & 0xf);
    }

    public final short getCode()
    {
        return code;
    }

    public final void setCode(short code)
    {
        this.code = code;
    }

    public final short getUnsignedCode()
    {
        // Adding 256 and then taking % 256 keeps the low byte in 0..255, so code -1 gives 511,
        // then 255.
        short c=(short) ((code & 0xff) + 256);
        
        return (short)(c % 256);
    }

    public boolean flagged;
    public byte counter;
    private short code;
}
