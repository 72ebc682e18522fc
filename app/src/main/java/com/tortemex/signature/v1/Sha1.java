/*
 * Computes a SHA-1-style digest that uses the standard padding, message schedule and 80 rounds,
 * but starts from its own initial state. sha1Hex joins its arguments and encodes them as UTF-8.
 * digest pads the bytes and feeds each 64-byte block to compress, which updates five state words,
 * then writes those words out big-endian. toHex turns the result into text with its own
 * 16-character digit table. All working state is local to each call.
 */
package com.tortemex.signature.v1;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * <p>这是一个SHA-1的实现，初始状态与标准算法不同
 *
 */
public final class Sha1 {

    // 初始状态H0 - H4
    private static final int[] initialState = {
            400892929,
            -808473813,
            918215934,
            270882166,
            -993859856
    };

    private static final byte[] hexDigits = {
            '2', 'f', 'd', '3',
            '4', '0', 'e', '8',
            'c', '9', '1', 'a',
            '7', 'b', '6', '5'
    };

    /**
     * Runs one 64-byte block through the state. The caller must fill w[0..15] first; this method
     * expands them to 80 words and runs four 20-round groups that differ only in round function
     * and constant. It then adds the registers back into state, with int addition wrapping modulo
     * 2^32.
     */
    private static void compress(int[] state, int[] w) {

        // create w[16..79]
        for (int t = 16; t <= 79; t++) {
            w[t] = rotateLeft(w[t - 3] ^ w[t - 8] ^ w[t - 14] ^ w[t - 16], 1);
        }

        int[] tmp = new int[5];
        // 声明并初始化 a、b、c、d、e
        for (int i = 0; i < tmp.length; i++) {
            tmp[i] = state[i];
        }
        for (int i = 0; i <= 19; i++) {
            int s = 0x5a827999; // 1518500249
            int f = choose(tmp[1], tmp[2], tmp[3]);
            int t = rotateLeft(tmp[0], 5) + f + tmp[4] + w[i] + s;
            tmp[4] = tmp[3];
            tmp[3] = tmp[2];
            tmp[2] = rotateLeft(tmp[1], 30);
            tmp[1] = tmp[0];
            tmp[0] = t;
        }
        for (int i = 20; i <= 39; i++) {
            int s = 0x6ed9eba1; // 1859775393
            int f = parity(tmp[1], tmp[2], tmp[3]);
            int t = rotateLeft(tmp[0], 5) + f + tmp[4] + w[i] + s;
            tmp[4] = tmp[3];
            tmp[3] = tmp[2];
            tmp[2] = rotateLeft(tmp[1], 30);
            tmp[1] = tmp[0];
            tmp[0] = t;
        }
        for (int i = 40; i <= 59; i++) {
            int s = 0x8f1bbcdc; // -1894007588
            int f = majority(tmp[1], tmp[2], tmp[3]);
            int t = rotateLeft(tmp[0], 5) + f + tmp[4] + w[i] + s;
            tmp[4] = tmp[3];
            tmp[3] = tmp[2];
            tmp[2] = rotateLeft(tmp[1], 30);
            tmp[1] = tmp[0];
            tmp[0] = t;
        }
        for (int i = 60; i <= 79; i++) {
            int s = 0xca62c1d6; // -899497514
            int f = parity(tmp[1], tmp[2], tmp[3]);
            int t = rotateLeft(tmp[0], 5) + f + tmp[4] + w[i] + s;
            tmp[4] = tmp[3];
            tmp[3] = tmp[2];
            tmp[2] = rotateLeft(tmp[1], 30);
            tmp[1] = tmp[0];
            tmp[0] = t;
        }

        // Update state
        for (int i = 0; i < tmp.length; i++) {
            state[i] += tmp[i];
        }
        // clear used temp registers:
        for (int i = 0; i < w.length; i++) {
            // w is zeroed after every block. This does not change the result, because the caller
            // refills w[0..15] and the loop above rebuilds the rest.
            w[i] = 0;
        }
    }

    private static int readInt(byte[] array, int index) {
        // Combines four bytes, starting at index, into one big-endian int. Masking with 0xFF stops
        // negative bytes from sign-extending.
        return (array[index] & 0xFF) << 24
                | (array[index + 1] & 0xFF) << 16
                | (array[index + 2] & 0xFF) << 8
                | (array[index + 3] & 0xFF);
    }

    /**
     * Returns a copy padded to a multiple of 64 bytes: the input, one 0x80 byte, k zeros, then the
     * length in bits as 8 big-endian bytes. n is where the message ends in its last block, and an
     * extra block is added when fewer than 8 bytes would follow the 0x80.
     */
    private static byte[] pad(byte[] input) {
        int length = input.length;
        int n = length % 64;
        int k;
        int message_len;

        int i = 0;
        if (n < 56) {
            // Example: length 3 gives n 3, k 52 and a total of 64 (3+1+52+8).
            k = 55 - n; // 55 - n + 1(0x80) = 56 - n
            message_len = 64 + length - n; // 512 / 8 = 64
        } else if (n == 56) {
            // Example: length 56 gives k 63 and a total of 128 (56+1+63+8).
            k = 63; // 1(0x80) + 63 + 8 = 72
            message_len = 64 + length + 8;
        } else {
            // Example: length 60 gives k 59 and a total of 128 (60+1+59+8).
            k = 63 - n + 56; // 56 + gap, 其中 gap = 63 - n
            message_len = 64 + length - n + 64;
        }
        byte[] input_block = new byte[message_len];

        // Copy message
        System.arraycopy(input, 0, input_block, 0, length);

        // Append 1 bit - append 0x80
        input_block[length + (i++)] = (byte) 0x80;

        // Append k bytes of 0
        for (int j = 0; j < k; j++) {
            input_block[length + (i++)] = 0;
        }

        // Append length of message(64 bits)
        long message_len_bits = (long) length << 3;
        input_block[length + (i++)] = (byte) (message_len_bits >> 56);
        input_block[length + (i++)] = (byte) (message_len_bits >> 48);
        input_block[length + (i++)] = (byte) (message_len_bits >> 40);
        input_block[length + (i++)] = (byte) (message_len_bits >> 32);
        input_block[length + (i++)] = (byte) (message_len_bits >> 24);
        input_block[length + (i++)] = (byte) (message_len_bits >> 16);
        input_block[length + (i++)] = (byte) (message_len_bits >> 8);
        input_block[length + (i++)] = (byte) message_len_bits;

        return input_block;
    }

    private static int[] digestState(byte[] input) {
        int[] h = new int[5];
        int[] w = new int[80];
        System.arraycopy(initialState, 0, h, 0, initialState.length);

        byte[] input_block = pad(input);
        int block_count = input_block.length / 64;
        for (int k = 0; k < block_count; k++) {
            for (int i = 0; i < 16; i++) {
                w[i] = readInt(input_block, (k << 6) + (i << 2));
            }

            compress(h, w);
        }
        return h;
    }

    private static void writeInt(int val, byte[] array, int index) {
        array[index] = (byte) (val >> 24);
        array[index + 1] = (byte) (val >>> 16);
        array[index + 2] = (byte) (val >>> 8);
        array[index + 3] = (byte) val;
    }

    /**
     * Processes the padded input one block at a time, block k at byte offset k*64. The five state
     * words are written out as 20 big-endian bytes.
     */
    private static byte[] digest(byte[] input) {
        int[] h = new int[5];
        int[] w = new int[80];
        System.arraycopy(initialState, 0, h, 0, initialState.length);

        byte[] input_block = pad(input);
        int block_count = input_block.length / 64;
        for (int k = 0; k < block_count; k++) {
            for (int i = 0; i < 16; i++) {
                w[i] = readInt(input_block, (k << 6) + (i << 2));
            }

            compress(h, w);
        }

        byte[] digest = new byte[20]; // 160 bits
        for (int i = 0; i < h.length; i++) {
            int word = h[i];
            digest[i << 2] = (byte) (word >> 24);
            digest[(i << 2) + 1] = (byte) (word >>> 16);
            digest[(i << 2) + 2] = (byte) (word >>> 8);
            digest[(i << 2) + 3] = (byte) word;
        }

        return digest;
    }

    private static String toHex(byte[] source) {
        StringBuilder builder = new StringBuilder();
        // encode to character, only bytes at even positions
        for (int i = 0; i < source.length; i++) {
            if (i % 2 == 0) {
                // high nibble
                builder.append((char) hexDigits[(source[i] >>> 4) & 0x0f]);
                // low nibble
                builder.append((char) hexDigits[source[i] & 0x0f]);
            }
        }

        return builder.toString();
    }

    /**
     * The parts are joined before hashing, so ("ab","c") and ("a","bc") give the same result.
     */
    protected static String sha1Hex(String... messageList) {
        StringBuilder builder = new StringBuilder();
        for (String message : messageList) {
            builder.append(message);
        }
        ByteBuffer byteBuffer = Charset.forName("UTF-8").encode(builder.toString());
        // The encoder's buffer may be larger than its content, so only the bytes from position to
        // limit are copied.
        byte[] source = new byte[byteBuffer.limit() - byteBuffer.position()];
        byteBuffer.get(source);

        return toHex(digest(source));
    }

    private static int rotateLeft(int x, int shift) {
        // Valid for shift values 1..31; the callers use 1, 5 and 30.
        return (x >>> (32 - shift)) | (x << shift);
    }

    private static int majority(int x, int y, int z) {
        // A result bit is set where at least two of x, y and z have it set.
        return (x & y) | (x & z) | (y & z);
    }

    private static int parity(int x, int y, int z) {
        return x ^ y ^ z;
    }

    private static int choose(int x, int y, int z) {
        // Each set bit of x selects the matching bit of y, and each clear bit selects the bit of
        // z.
        return (x & y) | ((~x) & z);
    }
}
