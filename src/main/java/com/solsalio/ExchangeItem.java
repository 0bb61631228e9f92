/*
 * A mutable holder for one exchange entry: a price string, a type byte, a level short, a list of
 * bitmaps, a list of distinct factor strings, and an insertion-ordered map from string keys to int
 * values. Callers fill it through the add and set methods, read entries back by position, and end
 * with release, which recycles the bitmaps and drops the lists. Most accessors catch any
 * exception, log it, and return a fallback such as null or -1 instead of throwing. After release,
 * addBitmap, getBitmap and addFactor reach those catch blocks because their lists are null.
 */
package com.solsalio;

import android.graphics.Bitmap;

import com.brivinex.game.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class ExchangeItem
{
    private String price = null;
    private ArrayList bitmaps = null;
    private byte type = 0;
    private ArrayList factors = null;
    private short level = 0;
    /**
     * A LinkedHashMap keeps insertion order, so the index-based getters return pairs in the order
     * addKeyValue first added each key.
     */
    private LinkedHashMap keyValues = null;

    public ExchangeItem()
    {
        factors = new ArrayList();
        bitmaps = new ArrayList();
        keyValues = new LinkedHashMap();
    }

    /**
     * Copies the key set into a new array on every call and picks position i. With keys "a" then
     * "b" added, index 1 gives "b", while index 2 or -1 throws inside the try and yields null.
     */
    public final String getKeyFromIndex(int i)
    {
        String s = null;
        String s1 = null;
        try
        {
            s = (String)keyValues.keySet().toArray()[i];
        }
        catch(Exception exception)
        {
            Logger.log((new StringBuilder("Exception ExchangeData getKeyFromIndex Err:")).append(exception.toString()).toString());
            return s1;
        }
        return s;
    }

    /**
     * Resets type and level and drops price, bitmaps and factors, but leaves keyValues in place,
     * so getSize and the index getters still work afterwards.
     */
    public final void release()
    {
        type = 0;
        level = 0;
        try
        {
            if(bitmaps != null)
            {
                for(Iterator iterator = bitmaps.iterator(); iterator.hasNext();)
                {
                    Bitmap bitmap = (Bitmap)iterator.next();
                    // addBitmap accepts null, and a bitmap may already have been recycled
                    // elsewhere, so both cases are skipped rather than recycled again.
                    if(bitmap != null && !bitmap.isRecycled())
                        bitmap.recycle();
                }

                bitmaps.clear();
                bitmaps = null;
            }
            if(price != null)
                price = null;
            if(factors != null)
            {
                String s;
                for(Iterator iterator1 = factors.iterator(); iterator1.hasNext(); s = (String)iterator1.next());
                factors.clear();
                factors = null;
            }
        }
        catch(Exception exception)
        {
            Logger.log((new StringBuilder("Exception ExchangeData Release Err:")).append(exception.toString()).toString());
        }
    }

    /**
     * Counts only key-value pairs, not bitmaps or factors, and falls back to 0 if the size cannot
     * be read.
     */
    public final int getSize()
    {
        int i = 0;
        int j;
        try
        {
            j = keyValues.size();
        }
        catch(Exception exception)
        {
            Logger.log((new StringBuilder("Exception ExchangeData getSizeEx Err")).append(exception.toString()).toString());
            return i;
        }
        i = j;
        return i;
    }

    public final void setType(byte byte0)
    {
        type = byte0;
    }

    public final void addBitmap(Bitmap bitmap)
    {
        try
        {
            bitmaps.add(bitmap);
            return;
        }
        catch(Exception exception)
        {
            Logger.log((new StringBuilder("Exception ExchangeData addBitmap Err:")).append(exception.toString()).toString());
        }
    }

    public final void setPrice(String s)
    {
        try
        {
            price = s;
            return;
        }
        catch(Exception exception)
        {
            Logger.log((new StringBuilder("Exception ExchangeData setPrice Err:")).append(exception.toString()).toString());
        }
    }

    /**
     * A repeated key overwrites its value but keeps its original position in the order. Unlike
     * most methods here, nothing catches an exception.
     */
    public final void addKeyValue(String s, int i)
    {
        keyValues.put(s, Integer.valueOf(i));
    }

    public final void setLevel(short word0)
    {
        level = word0;
    }

    /**
     * An out-of-range index returns -1, which callers cannot tell apart from a stored value of -1.
     */
    public final int getValueFromIndex(int i)
    {
        int j = -1;
        int k = -1;
        try
        {
            j = ((Integer)keyValues.values().toArray()[i]).intValue();
        }
        catch(Exception exception)
        {
            Logger.log((new StringBuilder("Exception ExchangeData getValueFromIndex Err:")).append(exception.toString()).toString());
            return k;
        }
        return j;
    }

    /**
     * Returns null for an out-of-range index, a null entry, or any call made after release.
     */
    public final Bitmap getBitmap(int i)
    {
        Bitmap bitmap = null;
        Bitmap bitmap1 = null;
        try
        {
            bitmap = (Bitmap)bitmaps.get(i);
        }
        catch(Exception exception)
        {
            Logger.log((new StringBuilder("Exception ExchangeData getBitmap Err:")).append(exception.toString()).toString());
            return bitmap1;
        }
        return bitmap;
    }

    public final byte getType()
    {
        return type;
    }

    public final String getPrice()
    {
        String s = null;
        String s1 = null;
        try
        {
            s = price;
        }
        catch(Exception exception)
        {
            Logger.log((new StringBuilder("Exception ExchangeData getPrice Err:")).append(exception.toString()).toString());
            return s1;
        }
        return s;
    }

    /**
     * contains compares with equals, so a string equal to an existing factor is ignored and
     * first-added order is kept.
     */
    public final void addFactor(String s)
    {
        try
        {
            if(!factors.contains(s))
                factors.add(s);
            return;
        }
        catch(Exception exception)
        {
            Logger.log((new StringBuilder("Exception ExchangeData add Factor Err:")).append(exception.toString()).toString());
        }
    }

    /**
     * Logs each stored factor, then returns only the first one.
     */
    public final String getFactor()
    {
        String s = null;
        int i = 0;
        do
        {
            if(i >= factors.size())
                break;
            Logger.log((new StringBuilder("getFactor = ")).append(factors.size()).append(" i = ").append(i).append(" factorlist = ").append(((String)factors.get(i)).toString()).toString());
            i++;
        } while(true);
        Logger.log((new StringBuilder("getFactor1 = ")).append(0).toString());
        try
        {
            Logger.log((new StringBuilder("getFactor2 = ")).append(0).toString());
            // With an empty list, get(0) throws IndexOutOfBoundsException, so the catch path
            // returns null.
            s = (String)factors.get(0);
        }
        catch(Exception exception)
        {
            Logger.log((new StringBuilder("getFactor3 = ")).append(0).toString());
            Logger.log((new StringBuilder("Exception ExchangeData getFactor Err:")).append(exception.toString()).toString());
            Logger.log((new StringBuilder("getFactor4 = ")).append(0).toString());
            return s;
        }
        return s;
    }

    public final short getLevel()
    {
        return level;
    }
}
