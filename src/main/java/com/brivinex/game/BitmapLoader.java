/*
 * Static helpers shared by the game client. They read and write little-endian integers and
 * zero-terminated GBK text in byte arrays. They pack the 272-byte main-server Packet and the
 * variable-length MatchMessage into wire bytes, and load and rescale drawables. They also do
 * blocking HTTP GET and form POST calls, show toasts, get a device id, convert seat numbers and
 * format times. The write helpers return the array they wrote into, which is a new, larger copy
 * when the one passed in was too short, so callers must keep the returned array.
 */
package com.brivinex.game;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.Toast;

import com.game.Packet;

import net.MatchMessage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * 工具类: 小端字节读写, 消息编码, 位图和资源加载, HTTP, 提示, 座位换算, 时间格式
 */
public final class BitmapLoader {

    /** 文本字段的编码 */
    private static final String TEXT_CHARSET = "GBK";

    // ---------------- 字节读写 (小端) ----------------

    public static short readShort(byte[] b, int off) {
        // Low byte first. For example, bytes 0x34 and 0x12 give 0x1234. The & 0xff stops a
        // negative byte from sign-extending into the high bits.
        return (short) ((b[off] & 0xff) | (b[off + 1] & 0xff) << 8);
    }

    public static int readInt(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }

    public static long readLong(byte[] b, int off) {
        // The low word is masked to an unsigned value. Without the mask, a low int with its top
        // bit set would sign-extend and fill the high 32 bits with ones.
        return (readInt(b, off) & 0xffffffffL) | ((long) readInt(b, off + 4)) << 32;
    }

    /** 单字节原样取出 */
    public static byte readByte(byte b) {
        return b;
    }

    /** 从 off 起到第一个 0 (含) 的字节数; 没有 0 时到数组末尾 */
    public static short readLength(byte[] b, int off) {
        int i = off;
        while (i < b.length && b[i] != 0) {
            i++;
        }
        // For example, {65, 66, 0} from offset 0 stops at index 2 and returns 3, counting the
        // zero. {65, 66} has no zero and returns 2.
        return (short) (i < b.length ? i - off + 1 : i - off);
    }

    /** 从 off 起最多 max 字节内的字符串长度 (不含结尾的 0) */
    public static short stringLength(byte[] b, int off, int max) {
        int i = 0;
        while (i < max && off + i < b.length && b[off + i] != 0) {
            i++;
        }
        return (short) i;
    }

    /** 读取 GBK 文本, 遇 0 截止 */
    public static String readString(byte[] b, int off, int len) {
        // An offset past the end or a non-positive length gives an empty string. A length that
        // runs past the end is clipped to the bytes that remain.
        if (off >= b.length || len <= 0) {
            return "";
        }
        if (off + len > b.length) {
            len = b.length - off;
        }
        int n = stringLength(b, off, len);
        try {
            return new String(b, off, n, TEXT_CHARSET);
        } catch (Exception e) {
            return new String(b, off, n);
        }
    }

    /**
     * Returns b itself when it already holds size bytes. Otherwise it returns a zeroed array of
     * that size, with b's contents copied to the front, or a fresh array when b is null.
     */
    private static byte[] ensure(byte[] b, int size) {
        if (b == null) {
            return new byte[size];
        }
        if (b.length >= size) {
            return b;
        }
        byte[] n = new byte[size];
        System.arraycopy(b, 0, n, 0, b.length);
        return n;
    }

    public static byte[] writeShort(byte[] b, int off, int v) {
        b = ensure(b, off + 2);
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        return b;
    }

    public static byte[] writeInt(byte[] b, int off, int v) {
        b = ensure(b, off + 4);
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) (v >> (8 * i));
        }
        return b;
    }

    public static byte[] writeLong(byte[] b, int off, long v) {
        b = ensure(b, off + 8);
        for (int i = 0; i < 8; i++) {
            b[off + i] = (byte) (v >> (8 * i));
        }
        return b;
    }

    /** 把 off 起的 len 个字节清零 */
    public static byte[] fillBytes(byte[] b, int off, int len) {
        b = ensure(b, off + len);
        for (int i = 0; i < len; i++) {
            b[off + i] = 0;
        }
        return b;
    }

    public static byte[] copyBytes(byte[] src, int srcOff, byte[] dst, int dstOff, int len) {
        dst = ensure(dst, dstOff + len);
        System.arraycopy(src, srcOff, dst, dstOff, len);
        return dst;
    }

    // ---------------- 消息编码 ----------------

    /** 主服务器消息: 272 字节 */
    public static byte[] encode(Packet p) {
        // Each field goes to a fixed offset in a 272-byte little-endian buffer. This buffer is
        // always large enough, so the arrays returned by the write calls are ignored.
        byte[] b = new byte[Packet.SIZE];
        writeShort(b, 0, p.padding);
        writeShort(b, 2, p.cmd);
        b[4] = p.version;
        b[5] = p.seat;
        b[6] = p.sessionId;
        b[7] = p.reserved;
        writeInt(b, 8, p.valueA);
        writeInt(b, 12, p.valueB);
        // At most 240 data bytes are copied, into offsets 16 through 255. A shorter data array
        // leaves the rest zero.
        System.arraycopy(p.data, 0, b, 16, Math.min(p.data.length, 240));
        writeInt(b, 256, p.extra);
        writeShort(b, 260, p.index);
        writeShort(b, 262, p.flags);
        writeInt(b, 264, p.valueC);
        writeInt(b, 268, p.valueD);
        return b;
    }

    /** 比赛服务器消息: 12 字节消息头 + (length - 12) 字节数据 */
    public static byte[] encode(MatchMessage m) {
        // The buffer size comes from m.length, so the header's length field and the array size
        // agree. A length below 12 would not leave room for the header writes.
        byte[] b = new byte[m.length];
        writeShort(b, 0, m.session);
        writeShort(b, 2, m.length);
        writeShort(b, 4, m.index);
        writeShort(b, 6, m.cmd);
        b[8] = m.flag1;
        b[9] = m.flag2;
        b[10] = m.flag3;
        b[11] = (byte) m.value;
        System.arraycopy(m.payload, 0, b, 12, Math.min(m.payload.length, m.length - 12));
        return b;
    }

    // ---------------- 位图和资源 ----------------

    public static Bitmap load(Resources res, int id) {
        return BitmapFactory.decodeResource(res, id);
    }

    /** 按设计尺寸 (1280x720) 加载, 再按屏幕比例缩放 */
    public static Bitmap load(Resources res, int id, int width, int height) {
        Bitmap src = BitmapFactory.decodeResource(res, id);
        if (src == null) {
            return null;
        }
        // A scale that is zero or negative, for example before it has been set, falls back to 1.
        // With width 100 and scaleX 1.5 the target width is 150, and the result is never below 1
        // pixel.
        float sx = GameConfig.scaleX > 0 ? GameConfig.scaleX : 1f;
        float sy = GameConfig.scaleY > 0 ? GameConfig.scaleY : 1f;
        int w = Math.max(1, (int) (width * sx));
        int h = Math.max(1, (int) (height * sy));
        if (src.getWidth() == w && src.getHeight() == h) {
            return src;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(src, w, h, true);
        // createScaledBitmap can hand back the source itself. The source is recycled only when a
        // separate copy was made, so the returned bitmap is never recycled here.
        if (scaled != src) {
            src.recycle();
        }
        return scaled;
    }

    /** 按图片名加载 */
    public static Bitmap load(Resources res, String name) {
        // Looks up by name among drawables of the fixed package string. A name that is not found
        // gives id 0, and the method returns null instead of decoding.
        int id = res.getIdentifier(name, "drawable", "com.solsalix");
        return id == 0 ? null : load(res, id);
    }

    /** 图片名对应的资源 id, 没有时为 0 */
    public static int getResourceId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", "com.solsalix");
    }

    // ---------------- HTTP ----------------

    public static InputStream get(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 gives null, so callers cannot tell an HTTP error from a
            // network failure. Both end up as null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return conn.getInputStream();
        } catch (Exception e) {
            Logger.log("http get err " + url + " " + e.toString());
            return null;
        }
    }

    /** 表单方式 POST, 返回应答流; 失败时为 null */
    public static InputStream post(String url, Map params, String charset) {
        try {
            StringBuilder body = new StringBuilder();
            // Builds key=value pairs joined by '&', with each key and value passed through
            // String.valueOf and then URL-encoded in the given charset. Null entries become the
            // text "null".
            for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(String.valueOf(e.getKey()), charset)).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), charset));
            }
            byte[] data = body.toString().getBytes(charset);
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // The body bytes and this header use the same charset, so the server decodes the form
            // consistently.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return conn.getInputStream();
        } catch (Exception e) {
            Logger.log("http post err " + url + " " + e.toString());
            return null;
        }
    }

    /** GET 文本 (GBK); 失败时为 null */
    public static String fetchText(String url) {
        InputStream in = get(url);
        if (in == null) {
            return null;
        }
        try {
            // readAll closes the stream. A decoding or read failure gives null, the same as a
            // failed request.
            return new String(readAll(in), TEXT_CHARSET);
        } catch (Exception e) {
            return null;
        }
    }

    /** 读取整个流为 UTF-8 文本 */
    public static String readString(InputStream in) {
        try {
            return new String(readAll(in), "UTF-8");
        } catch (Exception e) {
            Logger.log("readString err " + e.toString());
            return "";
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads until read returns -1 at the end of the stream. Chunks of up to 4096 bytes are
        // collected in memory, so the whole response must fit in the heap.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    // ---------------- 提示和网络 ----------------

    /** center 为 true 时居中显示 */
    public static void showToast(Context context, String msg, int duration, boolean center) {
        Toast toast = Toast.makeText(context, msg, duration);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    public static void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT, false);
    }

    /** 设备标识: md5(md5(设备号)) 由调用者计算; 取不到设备号时用 ANDROID_ID */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            // Any exception from the telephony lookup is logged, and the code falls through to
            // ANDROID_ID. The result is never null, because a fixed fallback string is returned
            // when both lookups give nothing.
            id = ((android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            Logger.log("getDeviceId err " + e.toString());
        }
        if (id == null) {
            id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        }
        return id == null ? "000000000000000" : id;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---------------- 座位 ----------------

    /** 服务器座位 (1, 2, 4) 的序号 0, 1, 2 */
    public static byte seatIndexOf(byte suit) {
        // Any value other than 4 or 2, including 1, maps to index 0.
        return (byte) (suit == 4 ? 2 : suit == 2 ? 1 : 0);
    }

    /** 服务器座位换算为本地座位: 0 自己, 2 下家, 1 上家 */
    public static byte toLocalSeat(byte serverSeat, byte ownSuit) {
        // Adding 3 before % 3 keeps the difference non-negative. For example, with own seat 2
        // (index 1) and server seat 4 (index 2), (1 - 2 + 3) % 3 = 2. Your own seat always gives
        // 0.
        return (byte) ((seatIndexOf(ownSuit) - seatIndexOf(serverSeat) + 3) % 3);
    }

    /** n 番的倍数 */
    public static int getMultiplier(byte n) {
        // Doubles per fan, so n = 3 gives 8. n must stay below 31 for the int result to stay
        // positive.
        return 1 << n;
    }

    // ---------------- 时间 ----------------

    /** duration 为 true: 剩余秒数 "m分s秒"; 否则: 秒级时间戳的 "HH:mm" */
    public static String formatTime(int seconds, boolean duration) {
        if (duration) {
            // For example, 125 gives "2分5秒". Below 60 the minutes part is left out, so 45 gives
            // "45秒".
            return (seconds / 60 > 0 ? seconds / 60 + "分" : "") + seconds % 60 + "秒";
        }
        // The timestamp is widened to long before multiplying, so second counts past about 24 days
        // do not overflow int. The hour and minute use the device's default time zone.
        return new SimpleDateFormat("HH:mm").format(new Date(seconds * 1000L));
    }

    /** 倒计时 "mm:ss" */
    public static String formatCountdown(int seconds) {
        // Pads each part to two digits, so 125 gives "02:05". Minutes are not capped at 59, so
        // 6000 gives "100:00".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    // ---------------- 竞技场 ----------------

    /** 竞技场服务器发来的座位已按接收者计 (0 自己, 2 下家, 1 上家), 即本地座位; 8-2 / 8-81 中自己的方位只作记录 */
    public static byte toSeat(byte serverSeat) {
        // Returns the byte unchanged. This differs from toLocalSeat, which rotates main-server
        // seats relative to your own seat.
        return serverSeat;
    }

    /** 比赛奖励 (match.PrizeEntry) 按起始名次从小到大排序 */
    public static void sortList(java.util.List prizes) {
        java.util.Collections.sort(prizes, new java.util.Comparator() {
            public int compare(Object a, Object b) {
                // Sorting by the difference of the two startNum values gives ascending order. The
                // list must hold only match.PrizeEntry objects, or the casts throw.
                return ((match.PrizeEntry) a).startNum - ((match.PrizeEntry) b).startNum;
            }
        });
    }
}
