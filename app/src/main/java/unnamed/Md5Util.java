/*
 * Hashes a string with MD5 and returns the digest as lowercase hex; if MD5 is unavailable, the
 * input comes back unchanged.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	public static String md5(String encryptKey) {

		String resultString = encryptKey;

		try {

			MessageDigest md = MessageDigest.getInstance("MD5");

			// getBytes uses the platform default charset.
			md.update(resultString.getBytes());

			resultString = toHex(md.digest());

		} catch (NoSuchAlgorithmException e) {
		}

		return resultString;
	}

	private static String toHex(byte[] bytes) {

		StringBuffer md5StrBuff = new StringBuffer();

		for (byte aByte : bytes) {
			md5StrBuff.append(Integer.toHexString(0xFF & aByte));

		}

		return md5StrBuff.toString();
	}

}
