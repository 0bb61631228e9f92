/*
 * Keeps decoded bitmaps in a SparseArray keyed by resource id, so draw decodes an image once and
 * then reuses it until a recycle call empties the cache. Every access synchronizes on one static
 * lock, which getInstance also uses, so callers on different threads share one consistent map.
 * getBitmap decodes on a miss or when the cached copy was recycled. getWidth and getHeight measure
 * through BitmapLoader without filling the cache. setResources must run before any decode, because
 * decodeBitmap reads the static Resources.
 */
package com.brivinex.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.SparseArray;

import com.solsalix.R;

import java.io.InputStream;

/**
 * 位图缓存
 * 
 * 提供 获取 宽度和高度 以及绘制图片的方法
 * 当获取不到 图片时 把控制权交给相应的解码器 进行解码操作
 * 具体 解码方法 详见 BitmapLoader
 */
public final class BitmapCache {

    /**
     * 单例模式标示符
     * */
    private static BitmapCache instance = null;
    /**
     * 线程同步锁
     * */
    private static byte[] lock = new byte[0];
    /**
     * 缓存所有获取到的位图 
     * */
    public SparseArray bitmaps = new SparseArray();
    /**
     * 全局安卓资源管理器（ 全局静态资源 ）
     * */
    private static Resources resources;

    /**
     * 单例模式 初始化 全局缓存
     * */
    public static BitmapCache getInstance() {
        // The cache methods lock this same static object, so creating the instance and using the
        // cache never interleave; the first caller creates the single instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new BitmapCache();
            }
            return instance;
        }
    }

    /**初始化 全局资源管理器*/
    public static void setResources(Resources rsc) {
        // Must be called before any decode; while resources is null, openRawResource throws inside
        // decodeBitmap, the exception is logged and null comes back.
        resources = rsc;
    }

    /**
     * 位图解码器（ 立即解码 ）
     * */
    private static Bitmap decodeBitmap(int resid) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel and no alpha, so a 100×100 image takes 20,000 bytes
            // instead of 40,000 with ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            inputStream = resources.openRawResource(resid);
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (Exception e) {
            // Any failure, including an unknown resource id, is logged and leaves the result null,
            // which getBitmap and draw treat as no image.
            Logger.log("Exception in decodeBitmap :"
                    + e.toString());
        }
        return bitmap;
    }

    /** 返回图片的宽度（ 缓存中的图片已回收 则返回 0 ）*/
    public final int getWidth(int name) {
        synchronized (lock) {
            int width = 0;
            // A cached bitmap that was already recycled skips both branches below and yields 0; a
            // live one supplies its width.
            Bitmap bitmap = ((Bitmap) bitmaps.get(name));
            if (bitmap == null) {
                // On a miss the image comes from BitmapLoader only to be measured; it is recycled
                // at once and never stored, so every uncached call loads it again.
                bitmap = BitmapLoader.load(resources, name);
                // A failed load leaves the width at 0.
                width = bitmap != null ? bitmap.getWidth() : 0;
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                width = bitmap.getWidth();
            }
            return width;
        }
    }

    /** 返回图片的高度（ 缓存中的图片已回收 则返回 0 ）*/
    public final int getHeight(int name) {
        synchronized (lock) {
            int height = 0;
            Bitmap bitmap = ((Bitmap) bitmaps.get(name));
            if (bitmap == null) {
                bitmap = BitmapLoader.load(resources, name);
                height = bitmap != null ? bitmap.getHeight() : 0;
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                height = bitmap.getHeight();
            }
            return height;
        }
    }

    /**
     * 获取图片
     * 
     * 若缓存中已储存了 该图片 则直接返回
     * 若无 则把任务交给解码器 解码
     * */
    private Bitmap getBitmap(int name) {
        synchronized (lock) {
            Bitmap bitmap = null;
            try {
                bitmap = ((Bitmap) bitmaps.get(name));
                // A recycled entry counts as a miss: the image is decoded again and put() replaces
                // the old entry under the same key; if decoding fails, null is returned and
                // nothing is stored.
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = decodeBitmap(name);
                    if (bitmap != null) {
                        bitmaps.put(name, bitmap);
                    }
                    return bitmap;
                }
            } catch (Exception e) {
                Logger.log("Exception in getBitmap err:"
                        + e.toString());
            }
            return bitmap;
        }
    }

    /**
     * 绘制图片
     * 
     * @int name 资源号
     * @float x 绘制的 x 坐标
     * @float y 绘制的 y 坐标
     * @short width 缩放的宽度
     * @short height 缩放的高度
     * @Canvas canvas 画布
     * */
    public final void draw(int name, float x, float y, short width,
            short height, Canvas canvas) {
        synchronized (lock) {

            // getBitmap may return null; drawing is then skipped.
            Bitmap bitmap = getBitmap(name);
            if (bitmap == null) {
                return;
            }
            // Scaling applies when either size is positive; for x=10, y=20, width=64, height=32
            // the whole source is stretched into (10,20)-(74,52), and with height=0 the
            // destination has zero height.
            if (width > 0 || height > 0) {
                Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                Rect dest = new Rect((int) x, (int) y, (int) (width + x),
                        (int) (height + y));
                canvas.drawBitmap(bitmap, src, dest, null);
            } else {
                // With both sizes zero or negative the bitmap is drawn at its natural size,
                // top-left corner at (x, y).
                canvas.drawBitmap(bitmap, x, y, null);
            }
        }
    }

    /**
     * 强制 清空缓存
     * 强制 revcycle 所有图片
     * */
    public final void recycleAll() {
        synchronized (lock) {
            try {
                // The loop walks backwards so that remove() never shifts an entry still to be
                // visited.
                int length = bitmaps.size();
                for (int i = length - 1; i >= 0; i--) {
                    Bitmap bitmap = (Bitmap) bitmaps.valueAt(i);
                    int temp = bitmaps.keyAt(i);
                    // Only live bitmaps are recycled, but the key is removed in every case, so
                    // null or recycled entries are cleared too.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmaps.remove(temp);
                }
            } catch (Exception e) {
                Logger.log("Exception in recycle err:"
                        + e.toString());
            }
        }
        System.gc();
    }

    /**
     * 清空缓存，除了 背景图片 
     * 强制 revcycle 背景图片 之外的所有图片
     * */
    public final void recycleExceptBackground() {
        synchronized (lock) {
            try {
                int length = bitmaps.size();
                // Same backwards walk as recycleAll; gamebg is always kept.
                for (int i = length - 1; i >= 0; i--) {
                    int temp = bitmaps.keyAt(i);
                    // Entries whose key equals R.drawable.gamebg stay cached and live; all others
                    // go through the same recycle-and-remove step as recycleAll.
                    if (R.drawable.gamebg != temp) {
                        Bitmap bitmap = (Bitmap) bitmaps.valueAt(i);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        bitmaps.remove(temp);
                    }
                }
            } catch (Exception e) {
                Logger.log("Exception in recycle err:"
                        + e.toString());
            }
            System.gc();
        }
    }
}
