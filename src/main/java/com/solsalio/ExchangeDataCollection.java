/*
 * Keeps one process-wide catalogue of exchange items in a map whose keys are a running counter, so
 * entries stay in insertion order. getInstance creates the object lazily, and loadItems fills it
 * with 21 fixed entries built from drawable resources. After loading, getItem reads an entry by
 * position, findById finds one by level id, and size counts the entries. release recycles the
 * sheet bitmap, releases every item, empties the map and drops the static instance, so the next
 * getInstance builds a fresh object. loadItems must run before getItem returns anything, and
 * calling it twice appends a second set of 21 entries because nextIndex is never reset.
 */
package com.solsalio;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Logger;
import com.solsalix.R;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

// ExchangeDataCollection类，管理兑奖信息
public final class ExchangeDataCollection {

    // Singleton实例对象(只有一个)
    private static ExchangeDataCollection instance = null;
    // 内部聚集器:聚集所有的ExchangeItem对象
    private LinkedHashMap items = null;
    // 计数索引
    private int nextIndex = 0;
    // 兑换物品图像集合
    private Bitmap sheetBitmap = null;

    // ExchangeDataCollection类的上下文
    private Context context = null;

    // 私有化构造函数(保护单例)
    private ExchangeDataCollection(Context context) {
        // The context is kept only for getResources in loadItems; the map stays empty until
        // loadItems runs.
        this.context = context;
        items = new LinkedHashMap();
    }

    
    /**
     * 返回ExchangeDataCollection类的单例对象
     *
     * @return ExchangeDataCollection类的单例对象
     */
    public synchronized static ExchangeDataCollection getInstance(Context context) {
        // Only the first caller's context is stored, and later calls ignore their argument; the
        // method is synchronized, so two threads cannot each create an instance.
        if (instance == null) {
            instance = new ExchangeDataCollection(context);
        }
        return instance;
    }
    
    
    /**
     * 增添ExchangeItem对象到ExchangeDataCollection中
     *
     * @param exchangeData 要增添的ExchangeItem对象
     */
    private void addItem(ExchangeItem exchangeData) {
        // Keys run 0, 1, 2 and so on in insertion order; the post-increment stores the current
        // value and then advances it.
        items.put(nextIndex++, exchangeData);
    }

    
    /**
     * 获得第index个ExchangeItem对象
     *
     * @param index 索引，第几个数据数据
     * @return 第index个ExchangeItem对象
     */
    public final ExchangeItem getItem(int index) {
        // Copies the values into a new array on each call and indexes it, so index is the 0-based
        // position in insertion order and each call costs time linear in size; an index outside
        // 0..size()-1 throws ArrayIndexOutOfBoundsException.
        return (ExchangeItem)items.values().toArray()[index];
    }

    
    /**
     * 加载ExchangeDataCollection中的数据
     */
    public final void loadItems() {
        try {
            // Any exception thrown while loading is caught and only logged at the end, and entries
            // added before the failure stay in the map.
            Resources resources = context.getResources();
            // 兑换物品图像集合
            sheetBitmap = BitmapLoader.load(resources, R.drawable.exchange_board);
            // 取得兑换图像
            Bitmap bitmap_1 = Bitmap.createBitmap(sheetBitmap, 0, 0, 107, 73);
            // The sheet is cut into three 107x73 tiles at x = 0, 107 and 214 along its top row, so
            // it must be at least 321 pixels wide and 73 tall, or createBitmap throws and no
            // entries are added.
            Bitmap bitmap_2 = Bitmap.createBitmap(sheetBitmap, 107, 0, 107, 73);
            Bitmap bitmap_3 = Bitmap.createBitmap(sheetBitmap, 214, 0, 107, 73);
            Bitmap bitmap_img_1 = null;

            // 兑换数据item[Static Data]
            ExchangeItem exchangeData = new ExchangeItem();
            // item_1 is reassigned for each entry; the map keeps every earlier object, so reusing
            // the variable loses nothing.
            ExchangeItem item_1;
            

            // #1 手机话费 - 10元       所需: 翡翠:20000
            item_1 = new ExchangeItem();
            // Every entry below follows the same steps: a display name through setPrice, a
            // requirement string through addFactor, the same requirement as a name and amount
            // through addKeyValue, a type byte and a level id, then three bitmaps in this order:
            // an item image, a text image and one of the three shared tiles.
            item_1.setPrice("手机话费 - 10元");
            item_1.addFactor("翡翠:20000");
            item_1.addKeyValue("翡翠", 20000);
            item_1.setType((byte) 1);
            item_1.setLevel((short) 1);
            // set公用Bitmap
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchange1);
            // bitmap_img_1 only holds each freshly loaded bitmap until it is handed to the item,
            // so each item keeps its own reference.
            item_1.addBitmap(bitmap_img_1);
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchangetext11);
            item_1.addBitmap(bitmap_img_1);
            // The tiles rotate bitmap_1, bitmap_2, bitmap_3 over successive entries, so each tile
            // object is shared by several items; for example, entries 1, 4, 7 and so on all hold
            // bitmap_1.
            item_1.addBitmap(bitmap_1);
            // 添加数据到聚集器中
            addItem(item_1);
            

            // #2 iPad - 16G                        所需: 翡翠:7376000
            item_1 = new ExchangeItem();
            item_1.setPrice("iPad - 16G");
            item_1.addFactor("翡翠:7376000");
            item_1.addKeyValue("翡翠", 7376000);
            item_1.setType((byte) 3);
            // Level ids do not follow storage order: this entry is position 1 with level 10, so
            // getItem(1) and findById(10) return the same item, while findById(2) returns the
            // entry at position 10.
            item_1.setLevel((short) 10);
            // set公用Bitmap
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchange4);
            item_1.addBitmap(bitmap_img_1);
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchangetext13);
            item_1.addBitmap(bitmap_img_1);
            item_1.addBitmap(bitmap_2);
            // 添加数据到聚集器中
            addItem(item_1);
            

            // #3 42寸创维液晶电视          所需: 翡翠:6000000
            item_1 = new ExchangeItem();
            item_1.setPrice("42寸创维液晶电视");
            item_1.addFactor("翡翠:6000000");
            item_1.addKeyValue("翡翠", 6000000);
            item_1.setType((byte) 3);
            item_1.setLevel((short) 23);
            // set公用Bitmap
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchange19);
            item_1.addBitmap(bitmap_img_1);
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchangetext18);
            item_1.addBitmap(bitmap_img_1);
            item_1.addBitmap(bitmap_3);
            // 添加数据到聚集器中
            addItem(item_1);
            

            // #4 华为手机                                          所需: 翡翠:2000000
            item_1 = new ExchangeItem();
            item_1.setPrice("华为手机");
            item_1.addFactor("翡翠:2000000");
            item_1.addKeyValue("翡翠", 2000000);
            item_1.setType((byte) 3);
            item_1.setLevel((short) 24);
            // set公用Bitmap
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchange18);
            item_1.addBitmap(bitmap_img_1);
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchangetext17);
            item_1.addBitmap(bitmap_img_1);
            item_1.addBitmap(bitmap_1);
            // 添加数据到聚集器中
            addItem(item_1);

            
            // #5 手机话费 - 50元       所需: 翡翠:100000
            item_1 = new ExchangeItem();
            item_1.setPrice("手机话费 - 50元");
            item_1.addFactor("翡翠:100000");
            item_1.addKeyValue("翡翠", 100000);
            item_1.setType((byte) 1);
            // The level ids used are 1 to 5, 7 to 16, 18, 23 to 26 and -1, each used once, so
            // findById returns null for ids such as 6, 17 or 19.
            item_1.setLevel((short) 25);
            // set公用Bitmap
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchange16);
            item_1.addBitmap(bitmap_img_1);
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchangetext15);
            item_1.addBitmap(bitmap_img_1);
            item_1.addBitmap(bitmap_2);
            // 添加数据到聚集器中
            addItem(item_1);

            
            // #6 小胡鸭 30元           所需: 翡翠:60000
            item_1 = new ExchangeItem();
            item_1.setPrice("小胡鸭 30元");
            item_1.addFactor("翡翠:60000");
            item_1.addKeyValue("翡翠", 60000);
            item_1.setType((byte) 2);
            item_1.setLevel((short) 7);
            // set公用Bitmap
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchange13);
            item_1.addBitmap(bitmap_img_1);
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchangetext8);
            item_1.addBitmap(bitmap_img_1);
            item_1.addBitmap(bitmap_3);
            // 添加数据到聚集器中
            addItem(item_1);

            
            // #7 美的微波炉                所需: 翡翠:918000
            item_1 = new ExchangeItem();
            item_1.setPrice("美的微波炉");
            item_1.addFactor("翡翠:918000");
            item_1.addKeyValue("翡翠", 918000);
            item_1.setType((byte) 3);
            item_1.setLevel((short) 15);
            // set公用Bitmap
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchange9);
            item_1.addBitmap(bitmap_img_1);
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchangetext14);
            item_1.addBitmap(bitmap_img_1);
            item_1.addBitmap(bitmap_1);
            // 添加数据到聚集器中
            addItem(item_1);

            
            // #8 苏泊尔电压力锅              所需: 翡翠:578000
            item_1 = new ExchangeItem();
            item_1.setPrice("苏泊尔电压力锅");
            item_1.addFactor("翡翠:578000");
            item_1.addKeyValue("翡翠", 578000);
            item_1.setType((byte) 3);
            item_1.setLevel((short) 16);
            // set公用Bitmap
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchange10);
            item_1.addBitmap(bitmap_img_1);
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchangetext3);
            item_1.addBitmap(bitmap_img_1);
            item_1.addBitmap(bitmap_2);
            // 添加数据到聚集器中
            addItem(item_1);

            
            // #9 九阳1.5L电水壶      所需: 翡翠:178000
            item_1 = new ExchangeItem();
            item_1.setPrice("九阳1.5L电水壶");
            item_1.addFactor("翡翠:178000");
            item_1.addKeyValue("翡翠", 178000);
            item_1.setType((byte) 3);
            item_1.setLevel((short) 14);
            // set公用Bitmap
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchange6);
            item_1.addBitmap(bitmap_img_1);
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchangetext7);
            item_1.addBitmap(bitmap_img_1);
            item_1.addBitmap(bitmap_3);
            // 添加数据到聚集器中
            addItem(item_1);
            

            // #10 手机话费-10元           所需: 10手机充值卡:1,翡翠:200
            item_1 = new ExchangeItem();
            item_1.setPrice("手机话费 - 10元");
            // This entry has two requirements. The display string joins them with three spaces,
            // giving "10手机充值卡:1   翡翠:200", and addKeyValue is called once for each requirement.
            item_1.addFactor("10手机充值卡:1" + " " + " " + " " + "翡翠:200");
            item_1.addKeyValue("10手机充值卡", 1);
            item_1.addKeyValue("翡翠", 200);
            item_1.setType((byte) 1);
            item_1.setLevel((short) 18);
            // set公用Bitmap
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchange1);
            item_1.addBitmap(bitmap_img_1);
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchangetext4);
            item_1.addBitmap(bitmap_img_1);
            item_1.addBitmap(bitmap_1);
            // 添加数据到聚集器中
            addItem(item_1);
            

            // #11 手机话费 - 20元        所需: 翡翠:40000
            item_1 = new ExchangeItem();
            item_1.setPrice("手机话费 - 20元");
            item_1.addFactor("翡翠:40000");
            item_1.addKeyValue("翡翠", 40000);
            item_1.setType((byte) 1);
            item_1.setLevel((short) 2);
            // set公用Bitmap
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchange2);
            item_1.addBitmap(bitmap_img_1);
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchangetext9);
            item_1.addBitmap(bitmap_img_1);
            item_1.addBitmap(bitmap_2);
            // 添加数据到聚集器中
            addItem(item_1);
            

            // #12 手机话费 - 30元        所需: 翡翠:60000
            item_1 = new ExchangeItem();
            item_1.setPrice("手机话费 - 30元");
            item_1.addFactor("翡翠:60000");
            item_1.addKeyValue("翡翠", 60000);
            item_1.setType((byte) 1);
            item_1.setLevel((short) 3);
            // set公用Bitmap
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchange3);
            item_1.addBitmap(bitmap_img_1);
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchangetext8);
            item_1.addBitmap(bitmap_img_1);
            item_1.addBitmap(bitmap_3);
            // 添加数据到聚集器中
            addItem(item_1);
            

            // #13 骏网一卡通 - 10元     所需: 翡翠:20000
            item_1 = new ExchangeItem();
            item_1.setPrice("骏网一卡通 - 10元");
            item_1.addFactor("翡翠:20000");
            item_1.addKeyValue("翡翠", 20000);
            item_1.setType((byte) 1);
            item_1.setLevel((short) 4);
            // set公用Bitmap
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchange7);
            item_1.addBitmap(bitmap_img_1);
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchangetext11);
            item_1.addBitmap(bitmap_img_1);
            item_1.addBitmap(bitmap_1);
            // 添加数据到聚集器中
            addItem(item_1);
            

            // #14 骏网一卡通 - 15元     所需: 翡翠:30000
            item_1 = new ExchangeItem();
            item_1.setPrice("骏网一卡通 - 15元");
            item_1.addFactor("翡翠:30000");
            item_1.addKeyValue("翡翠", 30000);
            item_1.setType((byte) 1);
            item_1.setLevel((short) 5);
            // set公用Bitmap
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchange8);
            item_1.addBitmap(bitmap_img_1);
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchangetext10);
            item_1.addBitmap(bitmap_img_1);
            item_1.addBitmap(bitmap_2);
            // 添加数据到聚集器中
            addItem(item_1);
            

            // #15 小胡鸭 138元礼盒            所需: 翡翠:276000
            item_1 = new ExchangeItem();
            item_1.setPrice("小胡鸭 138元礼盒");
            item_1.addFactor("翡翠:276000");
            item_1.addKeyValue("翡翠", 276000);
            item_1.setType((byte) 2);
            item_1.setLevel((short) 8);
            // set公用Bitmap
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchange14);
            item_1.addBitmap(bitmap_img_1);
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchangetext6);
            item_1.addBitmap(bitmap_img_1);
            item_1.addBitmap(bitmap_3);
            // 添加数据到聚集器中
            addItem(item_1);
            

            // #16 小胡鸭 238元礼盒            所需: 翡翠:476000
            item_1 = new ExchangeItem();
            item_1.setPrice("小胡鸭 238元礼盒");
            item_1.addFactor("翡翠:476000");
            item_1.addKeyValue("翡翠", 476000);
            item_1.setType((byte) 2);
            item_1.setLevel((short) 9);
            // set公用Bitmap
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchange15);
            item_1.addBitmap(bitmap_img_1);
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchangetext5);
            item_1.addBitmap(bitmap_img_1);
            item_1.addBitmap(bitmap_1);
            // 添加数据到聚集器中
            addItem(item_1);
            

            // #17 朗科高速优盘                                      所需: 翡翠:138000
            item_1 = new ExchangeItem();
            item_1.setPrice("朗科高速优盘");
            item_1.addFactor("翡翠:138000");
            item_1.addKeyValue("翡翠", 138000);
            item_1.setType((byte) 3);
            item_1.setLevel((short) 11);
            // set公用Bitmap
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchange11);
            item_1.addBitmap(bitmap_img_1);
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchangetext2);
            item_1.addBitmap(bitmap_img_1);
            item_1.addBitmap(bitmap_2);
            // 添加数据到聚集器中
            addItem(item_1);
            

            // #18 朗科朗盛系列闪存盘             所需: 翡翠:118000
            item_1 = new ExchangeItem();
            item_1.setPrice("朗科朗盛系列闪存盘");
            item_1.addFactor("翡翠:118000");
            item_1.addKeyValue("翡翠", 118000);
            item_1.setType((byte) 3);
            item_1.setLevel((short) 12);
            // set公用Bitmap
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchange12);
            item_1.addBitmap(bitmap_img_1);
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchangetext1);
            item_1.addBitmap(bitmap_img_1);
            item_1.addBitmap(bitmap_3);
            // 添加数据到聚集器中
            addItem(item_1);
            

            // #19 TCL电话                       所需: 翡翠:94000
            item_1 = new ExchangeItem();
            item_1.setPrice("TCL电话");
            item_1.addFactor("翡翠:94000");
            item_1.addKeyValue("翡翠", 94000);
            item_1.setType((byte) 3);
            item_1.setLevel((short) 13);
            // set公用Bitmap
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchange5);
            item_1.addBitmap(bitmap_img_1);
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchangetext12);
            item_1.addBitmap(bitmap_img_1);
            item_1.addBitmap(bitmap_1);
            // 添加数据到聚集器中
            addItem(item_1);
            

            // #20 哈尔斯不锈钢保温杯              所需: 翡翠:276000
            item_1 = new ExchangeItem();
            item_1.setPrice("哈尔斯不锈钢保温杯");
            item_1.addFactor("翡翠:276000");
            item_1.addKeyValue("翡翠", 276000);
            item_1.setType((byte) 3);
            item_1.setLevel((short) 26);
            // set公用Bitmap
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchange17);
            item_1.addBitmap(bitmap_img_1);
            bitmap_img_1 = BitmapLoader.load(resources, R.drawable.exchangetext16);
            item_1.addBitmap(bitmap_img_1);
            item_1.addBitmap(bitmap_2);
            // 添加数据到聚集器中
            addItem(item_1);
            

            // #21 无奖品的占位项(关卡id为-1)
            item_1 = new ExchangeItem();
            // The final entry has level -1, no price or requirements, null item and text images,
            // and only the third tile. findById(-1) returns it, and it counts toward size(), which
            // makes 21 entries.
            item_1.setLevel((short) -1);
            item_1.addBitmap(null);
            item_1.addBitmap(null);
            item_1.addBitmap(bitmap_3);
            // 添加数据到聚集器中
            addItem(item_1);    
        } catch (Exception exception) {
            // The log line is the only trace of a failed load; the method returns normally, so
            // callers cannot tell a partial catalogue from a full one.
            Logger.log("Exception ExchangeDataCollection Init Err:" + exception.toString());
        }
    }

    /**
     * 通过关卡id获得兑换数据
     *
     * @param levelId 关卡id
     */
    final public ExchangeItem findById(int levelId) {
        // Scans the entries in insertion order and returns the first item whose getLevel equals
        // levelId. It returns null when nothing matches or when an exception is logged. The short
        // level widens to int for the comparison, so -1 matches the final entry.
        try {
            ExchangeItem item = null;
            Collection values = items.values();
            // 遍历ExchangeItem数据的所有成员
            for (Iterator iterator = values.iterator(); iterator.hasNext();) {
                item = (ExchangeItem) iterator.next();
                if (item.getLevel() == levelId) {
                    return item;
                }
            }
        } catch (Exception exception) {
            Logger.log("Exception ExchangeDataCollection getDataFromId Err:"
                    + exception.toString());
        }
        return null;
    }

    
    /**
     * 释放ExchangeDataCollection中的数据资源
     */
    public final void release() {
        // Steps run in this order: recycle the sheet, release each item, clear the map, then null
        // the static field, so the next getInstance call builds a new object.
        try {
            // 释放兑换物品图像集合
            if (sheetBitmap != null) {
                // The field is nulled only inside this branch, so a sheet that was already
                // recycled keeps its reference.
                if (!sheetBitmap.isRecycled()) {
                    sheetBitmap.recycle();
                    sheetBitmap = null;
                }
            }
            
            // 释放items内部聚集器中的每一个ExchangeItem
            if (items != null) {
                Collection values = items.values();
                for (Iterator iterator = values.iterator(); iterator
                        .hasNext();) {
                    ExchangeItem exchangeData = (ExchangeItem) iterator
                            .next();
                    // Each entry's own release runs before the map is cleared, while the entries
                    // can still be reached through the iterator.
                    if (exchangeData != null) {
                        exchangeData.release();
                    }
                }
                // After the clear, size() returns 0 and getItem throws for any index, but
                // nextIndex keeps its old value.
                items.clear();
            }
            
            // 释放instance单例
            if (instance != null) {
                // The static field is nulled even when release is called on an object that is no
                // longer the current instance.
                instance = null;
            }
        } catch (Exception exception) {
            Logger.log("Exception ExchangeDataCollection Release Err:" + exception.toString());
        }
    }
    
    
    /**
     * 获得聚集器中的成员个数
     *
     * @return 聚集器中的成员个数
     */
    public final int size() {
        // The count includes the level -1 entry, so it is 21 after one successful loadItems, 0
        // after release, and 42 after two loads.
        return items.size();
    }
}
