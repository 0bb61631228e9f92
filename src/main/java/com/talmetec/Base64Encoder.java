/*
 * Frames the encoding of a byte array into text. Input is read in 57-byte blocks, and each block
 * is passed to the subclass's encodeLine three bytes at a time, with a line break after every full
 * block. The collected output is read back as ISO-8859-1.
 */
package com.talmetec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class Base64Encoder {
    private PrintStream lineOut;

    protected abstract void encodeLine(OutputStream outputStream, byte[] buffer, int srcPos, int length) throws IOException;

    /**
     * Any exception from the streams or the subclass becomes an Error; empty input gives an empty
     * string.
     */
    public final String encode(byte[] aBuffer) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        ByteArrayInputStream inStream = new ByteArrayInputStream(aBuffer);
        try {
            encodeStream(inStream, outStream);
            return outStream.toString("8859_1");
        }
        catch (Exception e) {
            throw new Error("CharacterEncoder.encode internal error");
        }
    }

    /**
     * Reads single bytes until the buffer is full or the stream ends, and returns the count, which
     * is 0 at end of stream.
     */
    private static int readBlock(InputStream inStream, byte[] buffer) throws IOException {
        int totalLength = buffer.length;
        int readLength = 0;
        while (readLength < totalLength) {
            int b = inStream.read();
            if (b == -1) {
                return readLength;
            }
            buffer[readLength] = (byte) b;
            ++readLength;
        }
        return totalLength;
    }

    private void encodeStream(InputStream inStream, OutputStream outStream) throws IOException {
        // Example: 62 bytes give one 57-byte block of nineteen 3-byte calls and a line break, then
        // a 5-byte block with calls of 3 and 2 bytes and no break. Exactly 57 bytes end with a
        // line break, because only the next empty read stops the loop.
        int bufferLength = 57;
        byte[] bufferArray = new byte[bufferLength];
        this.lineOut = new PrintStream(outStream);
        while (true) {
            int readLength = readBlock(inStream, bufferArray);
            if (readLength == 0) {
                break;
            }
            int byteIndex = 0;
            while (byteIndex < readLength) {
                if (byteIndex + 3 <= readLength) {
                    encodeLine(outStream, bufferArray, byteIndex, 3);
                } else {
                    encodeLine(outStream, bufferArray, byteIndex, readLength - byteIndex);
                }
                byteIndex += 3;
            }
            if (readLength < bufferLength) break;
            this.lineOut.println();
        }
    }
}
