/*
 * Plain data for one backpack entry: its id, name, count and preview bitmap, which PackGridAdapter
 * reads for a cell's icon and text.
 */
package pack.adapter;

import android.graphics.Bitmap;

public final class PackItem {

    /**
     * 商品ID
     */
    public short code = 0;

    /**
     * 商品名字
     */
    public String name = "";

    /**
     * 商品数量
     */
    public int count = 0;

    /**
     * 商品预览图
     */
    public Bitmap thumbnail = null;
}
