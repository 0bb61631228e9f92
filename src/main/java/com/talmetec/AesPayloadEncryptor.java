/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding and turns the ciphertext into a string
 * with ByteEncoder. It then gzips that string's UTF-8 bytes. One shared instance is reached
 * through getInstance, and its key spec is built on the first encrypt call and reused after.
 */
package com.talmetec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class AesPayloadEncryptor {
    private SecretKeySpec keySpec;

    private static AesPayloadEncryptor INSTANCE = new AesPayloadEncryptor();

    private AesPayloadEncryptor() {
    }

    /**
     * Returns null for null or empty text. Closing the gzip stream before toByteArray writes the
     * gzip trailer into the buffer.
     */
    private static byte[] gzipCompress(String data) {
        byte[] compressed = null;
        if (data != null && data.length() != 0) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                GZIPOutputStream gzOut = new GZIPOutputStream(out);
                gzOut.write(data.getBytes("utf-8"));
                gzOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            compressed = out.toByteArray();
        }
        return compressed;
    }

    public final byte[] encrypt(String data)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        if (keySpec == null) {
            String key = "REPLACE_WITH_AES_KEY";
            byte[] keyBytes = key.getBytes();
            // A key shorter than 16 bytes is padded with zero bytes, so the key is always 128
            // bits.
            byte[] keyBuffer = new byte[16];
            // only the first 16 bytes of the key are used
            for(int i = 0; i < keyBytes.length && i < keyBuffer.length; ++i) {
                keyBuffer[i] = keyBytes[i];
            }
            keySpec = new SecretKeySpec(keyBuffer, "AES");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is built from the same 16 ASCII characters on every call, which matches the
        // 16-byte AES block size.
        String ivStr = "0102030405060708";
        IvParameterSpec ivSpec = new IvParameterSpec(ivStr.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        // The plaintext is encoded with the platform default charset, while gzipCompress uses
        // UTF-8.
        byte[] encrypted = cipher.doFinal(data.getBytes());
        return gzipCompress(new ByteEncoder().encode(encrypted));
    }

    public static AesPayloadEncryptor getInstance() {
        return INSTANCE;
    }
}
