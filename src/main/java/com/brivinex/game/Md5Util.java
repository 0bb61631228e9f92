package com.brivinex.game;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * MD5加密工具类
 */
public final class Md5Util {
    /**
     * md5 加密，参数字符 ，16进制 表示
     * @param source
     * @return
     */
    public static String md5(String source) {
        // Returns null when hashing fails.
        String s = null;
        char hexDigits[] = {// 用来将字节转换成16进制表示的字符
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
                'd', 'e', 'f' };

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input may hash
            // differently on another device.
            md.update(source.getBytes());
            byte tmp[] = md.digest(); // MD5 的计算结果是一个 128 位的长整数，用字节表示就是 16 个字节
            char str[] = new char[16 * 2]; // 每个字节用 16 进制表示的话，使用两个字符，所以表示成 16
                                            // 进制需要 32 个字符
            int k = 0; // 表示转换结果中对应的字符位置
            // Each of the 16 digest bytes becomes two lowercase hex characters. Byte 0xA3 gives
            // "a3".
            for (int i = 0; i < 16; i++) { // 从第一个字节开始，对 MD5 的每一个字节转换成 16 进制字符的转换
                byte byte0 = tmp[i]; // 取第 i 个字节
                // The & 0xf keeps only the high nibble even though >>> acts on the sign-extended
                // int.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换, >>>
                                                            // 为逻辑右移，将符号位一起右移
                str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
            }
            s = new String(str); // 换后的结果转换为字符串

        } catch (Exception e) {

        }
        return s;
    }

    /** 
     *  生成md5校验码 
     *  @param filePath 文件路径 
     *  @return 文件的md5校验码 
     */
    public static String md5OfFile(String filePath) {
        // Output is uppercase hex, unlike md5(); compare the two only after normalizing case.
        FileInputStream in = null;
        String sFilemd5 = null;
        // A missing or unreadable file returns null; the exception is swallowed.
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(filePath);
            byte buffer[] = new byte[2048];// 一次读取2kb
            int len = 0;
            while ((len = in.read(buffer)) != -1)
                digest.update(buffer, 0, len);
            char hexDigits[] = { // 用来将字节转换成16进制表示的字符
                    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
                    'C', 'D', 'E', 'F' };
            byte tmp[] = digest.digest(); // MD5 的计算结果是一个 128 位的长整数，用字节表示就是 16
                                            // 个字节
            char str[] = new char[16 * 2]; // 每个字节用 16 进制表示的话，使用两个字符，所以表示成 16
                                            // 进制需要 32 个字符
            int k = 0; // 表示转换结果中对应的字符位置
            for (int i = 0; i < 16; i++) { // 从第一个字节开始，对 MD5 的每一个字节转换成 16 进制字符的转换
                byte byte0 = tmp[i]; // 取第 i 个字节
                str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换, >>>
                                                            // 为逻辑右移，将符号位一起右移
                str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
            }
            sFilemd5 = new String(str); // 换后的结果转换为字符串

        } catch (Exception e) {

        } finally {
            // The stream is closed on every path, including failures.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sFilemd5;
    }

}
