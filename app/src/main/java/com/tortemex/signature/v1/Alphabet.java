/*
 * Maps a 5-bit value to one character of a fixed 32-entry table for the base32 encoding in
 * SignerV1.
 */
package com.tortemex.signature.v1;

public final class Alphabet {

    private static final byte[] alphabet = {
            '1', 's', 'e', '8',
            'i', 'b', '4', 'o',
            'r', 'g', '6', 'd',
            '3', 'w', 'k', 'u',
            'h', 't', '0', 'c',
            'q', 'a', '7', 'n',
            '2', 'f', 'v', '9',
            'j', '5', 'm', 'z'
    };

    /**
     * b must be 0..31, or the array access throws ArrayIndexOutOfBoundsException.
     */
    protected static char charOf(byte b) {
        return (char) alphabet[b];
    }
}
