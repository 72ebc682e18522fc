/*
 * Signs a string by hashing it together with a fresh random hex value, prefixing that value and
 * "_" to the hash, and base32-encoding the result. Signing the same data twice gives different
 * signatures.
 */
package com.tortemex.signature.v1;

import com.tortemex.signature.Signer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Random;

/**
 * 签名器v1
 * <p>此签名器签名的数据来自于URL的queryString，不对URL其他数据签名<br/>
 * 签名算法采用SHA-1，这个签名不是标准的签名算法，我们自己的算法
 *
 */
public final class SignerV1 implements Signer {

    /**
     * Stays null when the object is built with the no-arg constructor.
     */
    String version;

    public SignerV1() {
        // nothing
    }

    public SignerV1(String version) {
        this.version = version;
    }

    protected static String toBase32(String data) {
        ByteBuffer byteBuffer = Charset.forName("UTF-8").encode(data);
        byte[] source = new byte[byteBuffer.limit() - byteBuffer.position()];
        byteBuffer.get(source);
        int n = source.length;
        // The output has ceil(8n/5) characters; for example, 3 bytes give 5.
        char[] destination = new char[(n << 3) / 5 + (n % 5 == 0 ? 0 : 1)];
        byte b0, b1; // current and next byte
        int bitPos = 0; // current bit position
        int index = 0;
        for (int i = 0; i < destination.length; i++) {
            // A group that starts past bit 3 spans two bytes. With bitPos 5, the low 3 bits of
            // this byte are shifted left by 2 and joined with the top 2 bits of the next byte. The
            // last byte has no next, so its missing bits are zero.
            if (bitPos > 3) {
                // Because >> binds tighter than &, this keeps only the bits of the byte from
                // bitPos down.
                b0 = (byte) (source[index] & 0xFF >> bitPos);
                bitPos += 5;
                bitPos %= 8;
                // need next
                b0 = (byte) (b0 << bitPos);
                if (index < source.length - 1) {
                    b1 = (byte) ((0xff & source[index + 1]) >> (8 - bitPos));
                    b0 |= b1;
                }
                destination[i] = Alphabet.charOf(b0);
            } else {
                b0 = (byte) ((source[index] >> (8 - (bitPos + 5))) & 0x1F);
                bitPos = (bitPos + 5) % 8;
                destination[i] = Alphabet.charOf(b0);
                // The group fit inside this byte, so index advances only when bitPos returns to 0.
                if (bitPos != 0) {
                    continue;
                }
            }
            index++;
        }
        return new String(destination);
    }

    private static String randomHex() {
        // toHexString prints the int as unsigned, giving 1 to 8 hex digits.
        return Integer.toHexString(new Random().nextInt());
    }

    @Override
    public final String getVersion() {
        return version;
    }

    @Override
    public final String sign(String data) {
        String random = randomHex();
        String p = Sha1.sha1Hex(data, random);
        p = random + "_" + p;
        return toBase32(p);
    }

}
