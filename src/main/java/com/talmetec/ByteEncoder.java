/*
 * Encodes one Base64 atom by overriding encodeLine: the 1 to 3 bytes from srcPos become four
 * characters, with '=' for each missing byte.
 */
package com.talmetec;

import java.io.IOException;
import java.io.OutputStream;

/** Base64 (RFC 2045 alphabet): encodes one atom of 1 to 3 bytes as 4 characters, '=' padded. */
final class ByteEncoder extends Base64Encoder {
    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    @Override
    protected final void encodeLine(OutputStream outputStream, byte[] buffer, int srcPos, int length) throws IOException {
        // Masking with 0xff gives 0 to 255, so the shifts bring in no sign bits; missing bytes
        // count as zero.
        int b0 = buffer[srcPos] & 0xff;
        int b1 = length > 1 ? buffer[srcPos + 1] & 0xff : 0;
        int b2 = length > 2 ? buffer[srcPos + 2] & 0xff : 0;
        // For "Ma" (77, 97, length 2) the indices are 19, 22 and 4, giving "TWE=".
        outputStream.write(ALPHABET[b0 >> 2]);
        outputStream.write(ALPHABET[((b0 << 4) | (b1 >> 4)) & 0x3f]);
        outputStream.write(length > 1 ? ALPHABET[((b1 << 2) | (b2 >> 6)) & 0x3f] : '=');
        outputStream.write(length > 2 ? ALPHABET[b2 & 0x3f] : '=');
    }
}
