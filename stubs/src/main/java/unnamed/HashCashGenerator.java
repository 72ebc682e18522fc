// Stand-in for the phone-verification SDK's hash-cash generator: finds a stamp
// "version:bits:date:resource::rand:counter" whose SHA-1 starts with the asked number of zero bits.
package unnamed;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HashCashGenerator {
    public static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public HashCashGenerator(Context context) {
    }

    public String generate(int bits, String date, String resource, String version, String rand) throws Exception {
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        String prefix = version + ":" + bits + ":" + date + ":" + resource + "::" + rand + ":";
        for (long counter = 0; ; counter++) {
            String stamp = prefix + Long.toString(counter, 16);
            if (leadingZeroBits(sha1.digest(stamp.getBytes(StandardCharsets.UTF_8))) >= bits) {
                return stamp;
            }
        }
    }

    private static int leadingZeroBits(byte[] hash) {
        int n = 0;
        for (byte b : hash) {
            if (b == 0) {
                n += 8;
                continue;
            }
            return n + Integer.numberOfLeadingZeros(b & 0xff) - 24;
        }
        return n;
    }
}
