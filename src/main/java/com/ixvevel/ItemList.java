/*
 * Holds a list of TipLayout items beside a separate count, which starts empty with capacity 10 and
 * count 0.
 */
package com.ixvevel;

import java.util.ArrayList;
import java.util.List;

import com.game.TipLayout;

public final class ItemList
{

    public ItemList()
    {
        if(items == null)
        {
            items = new ArrayList(10);
            itemCount = 0;
        }
    }

    public short itemCount;
    public List<TipLayout> items;
}
