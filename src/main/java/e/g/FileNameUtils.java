/*
 * IconStore and the apk download path both name files through encode, so the same name always maps
 * to the same file.
 */
package e.g;

import java.math.BigInteger;
import java.security.MessageDigest;

/** Turns a name from a url into a file-safe one: the hex MD5 of the name. */
public class FileNameUtils {
    public static String encode(String name) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(name.getBytes("UTF-8"));
            // signum 1 keeps the number positive, and %032x pads with zeros, so a digest starting
            // with zero bytes still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
