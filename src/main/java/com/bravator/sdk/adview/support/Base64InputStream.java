/*
 * Decodes Base64 text read from a wrapped stream, returning one byte per read call. Each refill
 * reads four alphabet or pad characters, skipping CR and LF. It packs them into 24 bits and stores
 * the 1 to 3 resulting bytes in decoded, which position then walks through. endOfStream is set at
 * a clean end of input or after a padded final block, and from then on read returns -1.
 */
package com.bravator.sdk.adview.support;

import java.io.IOException;
import java.io.InputStream;

/**
 * Description: Base64编码输入流
 */
public final class Base64InputStream extends InputStream {
    /**
     * Bytes of the current block, each 0 to 255; null before the first read and after the end of
     * input.
     */
    private int        decoded[];
    private int        position;
    private boolean    endOfStream;
    private InputStream      input;

    public Base64InputStream(InputStream is) {
        super();
        this.position = 0;
        this.endOfStream = false;
        this.input = is;
    }

    @Override
    public final int read() throws IOException {
        int result = '\0';
        // A refill happens when nothing is buffered yet or every buffered byte has been returned.
        if (decoded == null || position == decoded.length) {
            if (endOfStream) {
                result = -1;
                return result;
            }
            // get a quantum of 4 characters, skipping line breaks
            char ch4[] = new char[4];
            int i = 0;
            do {
                int ch;
                // any IOException thrown from read will be passed onto caller
                if ((ch = input.read()) == -1) {
                    // Input ending exactly on a block boundary is a normal end; input ending
                    // mid-block is an error.
                    if (i == 0) {
                        decoded = new int[0];
                        endOfStream = true;
                    } else {
                        throw new IOException("Bad base64 stream");
                    }
                    break;
                }
                if (Base64Constants.alphabet.indexOf((char) ch) != -1
                        || (char) ch == Base64Constants.padChar) {
                    ch4[i++] = (char) ch;
                } else {
                    if ((char) ch == '\r' || (char) ch == '\n') {
                        continue;
                    }
                    // throw IOException on invalid characters
                    // (standard supports none)
                    throw new IOException("Bad base64 stream");
                }
            } while (i < 4);
            if (i >= 4) {
                // count pad characters
                int pads = 0;
                for (int j = 0; j < 4; j++) {
                    if (ch4[j] != Base64Constants.padChar) {
                        if (pads != 0) {
                            // pad chars in middle of block!
                            throw new IOException("Bad base64 stream");
                        }
                    } else {
                        if (pads == 0) {
                            pads = 1;
                        }
                    }
                }
                // number of bytes in this block; valid values are 3, 2 and 1.
                int octets = 3;
                // test if block ends at the end of stream
                if (ch4[3] == Base64Constants.padChar) {
                    // A padded block must be the very last input; even a trailing line break after
                    // it is rejected.
                    if (input.read() != -1) {
                        // pad char before stream end!
                        throw new IOException("Bad base64 stream");
                    }
                    endOfStream = true;
                    // Example: "TWE=" has one pad and yields 2 bytes; a block with two pads yields
                    // 1 byte.
                    if (ch4[2] == Base64Constants.padChar) {
                        octets = 1;
                    } else {
                        octets = 2;
                    }
                }
                int bits = 0;
                for (int j = 0; j < 4; j++) {
                    // Characters fill 6-bit slots from bit 18 downward, and pad characters leave
                    // their slot zero.
                    if (ch4[j] != Base64Constants.padChar) {
                        // get index
                        int tmp = Base64Constants.alphabet.indexOf(ch4[j]);
                        // shift into a 24-bit buffer
                        bits |= tmp << (6 * (3 - j));
                    }
                }
                decoded = new int[octets];
                // Bytes are taken from bits 23-16, 15-8 and 7-0 in turn, so a 2-byte block drops
                // the low 8 bits.
                for (int j = 0; j < octets; j++) {
                    // extract 8 bits
                    result = (bits >>> (8 * (2 - j)));
                    // and add this to decoded result
                    decoded[j] = result & 0xFF;
                }
            }
            // Only the clean end of input leaves an empty array; resetting it to null sends later
            // calls straight to the endOfStream check.
            if (decoded.length == 0) {
                decoded = null;
                result = -1;
                return result;
            }
            position = 0;
        }
        result = decoded[position++];
        return result;
    }

    @Override
    public final void close() throws IOException {
        // Also closes the wrapped stream.
        input.close();
    }
}
