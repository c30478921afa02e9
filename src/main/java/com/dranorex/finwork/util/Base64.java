/*
 * Encodes bytes as padded Base64 text using the ALPHABET table; there is no decoder. encode packs
 * each group of three input bytes into a 24-bit number and writes it as four 6-bit characters. A
 * final one or two leftover bytes are written with "==" or "=" padding.
 */
package com.dranorex.finwork.util;

/**
 * Standard Base64 (RFC 4648 alphabet, with padding, no line breaks).
 */
public class Base64 {

    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encode(byte[] data) {
        // The buffer holds four characters per started group of three bytes, e.g. 5 bytes give (5
        // + 2) / 3 * 4 = 8.
        StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
        int i = 0;
        // The loop runs only while a whole group of three bytes remains; the 0, 1 or 2 leftover
        // bytes are handled below. Empty input gives "".
        while (i + 2 < data.length) {
            // The & 0xff masks stop sign extension, so a negative byte such as (byte) 0xFF adds
            // only its own 8 bits.
            int n = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8) | (data[i + 2] & 0xff);
            sb.append(ALPHABET[(n >> 18) & 63]).append(ALPHABET[(n >> 12) & 63])
                    .append(ALPHABET[(n >> 6) & 63]).append(ALPHABET[n & 63]);
            i += 3;
        }
        int rest = data.length - i;
        // With one leftover byte, its 8 bits fill the first character and 2 bits of the second,
        // e.g. 0x4D gives "TQ==".
        if (rest == 1) {
            int n = (data[i] & 0xff) << 16;
            sb.append(ALPHABET[(n >> 18) & 63]).append(ALPHABET[(n >> 12) & 63]).append("==");
        } else if (rest == 2) {
            int n = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8);
            sb.append(ALPHABET[(n >> 18) & 63]).append(ALPHABET[(n >> 12) & 63])
                    .append(ALPHABET[(n >> 6) & 63]).append('=');
        }
        return sb.toString();
    }
}
