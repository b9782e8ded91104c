/*
 * Turns a string into a lower-case hex SHA-1 digest of its UTF-8 bytes, which is always 40
 * characters.
 */
package mivinor.pvt.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hash {

    /** Lower-case hex SHA-1 of the UTF-8 bytes of s. */
    public static String sha1Hex(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff gives the unsigned value 0 to 255, and %02x pads it to two
                // digits, so byte 10 gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
