/*
 * Encodes written bytes as Base64 characters into a wrapped stream, turning three input bytes into
 * four characters. write collects bytes into a 24-bit buffer and emits a block once three have
 * arrived. encodeBlock also flushes a partial block with pad characters, so callers must call it,
 * or close, after the last write. A positive lineLength inserts CRLF once a line holds that many
 * characters.
 */
package com.bravator.sdk.adview.support;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Description: Base64编码输出流
 */
public final class Base64OutputStream extends OutputStream {
    private OutputStream out;
    private int          buffer;
    private int          bufferCount;
    private int          lineCount;
    private int          lineLength;

    public Base64OutputStream(OutputStream ous, int lineLength) {
        super();
        this.out = null;
        this.buffer = 0;
        this.bufferCount = 0;
        this.lineCount = 0;
        this.lineLength = 0;
        out = ous;
        this.lineLength = lineLength;
    }

    /**
     * The first byte lands in bits 23-16, the second in 15-8 and the third in 7-0.
     */
    @Override
    public final void write(int b) throws IOException {
        // pack up to 3 bytes into a 24-bit buffer
        buffer = buffer | ((b & 0xFF) << (16 - (bufferCount << 3)));
        bufferCount++;
        if (bufferCount == 3) {
            encodeBlock();
        }
    }

    @Override
    public final void close() throws IOException {
        encodeBlock();
        out.close();
    }

    protected final void encodeBlock() throws IOException {
        if (bufferCount > 0) {
            // The break is written before a block, so output never ends with CRLF; a lineLength of
            // 0 disables breaks.
            if (lineLength > 0 && lineCount == lineLength) {
                out.write("\r\n".getBytes());
                lineCount = 0;
            }
            // Each shift pair isolates one 6-bit group; for example, <<8 then >>>26 takes bits
            // 23-18. Bytes 0x4D and 0x61 give buffer 0x4D6100, so the indices are 19, 22 and 4,
            // followed by one pad.
            char c0 = Base64Constants.alphabet.charAt(buffer << 8 >>> 26);
            char c1 = Base64Constants.alphabet.charAt(buffer << 14 >>> 26);
            // One buffered byte gives two characters and two pads; two buffered bytes give three
            // characters and one pad.
            char c2 = (bufferCount < 2) ?
                    Base64Constants.padChar
                    : Base64Constants.alphabet.charAt(buffer << 20 >>> 26);
            char c3 = (bufferCount < 3) ?
                    Base64Constants.padChar
                    : Base64Constants.alphabet.charAt(buffer << 26 >>> 26);
            out.write(c0);
            out.write(c1);
            out.write(c2);
            out.write(c3);
            lineCount += 4;
            // The reset gives the next block a clean start; a further call with nothing buffered
            // writes nothing.
            bufferCount = 0;
            buffer = 0;
        }
    }
}
