/*
 * Thin wrappers over the JDK's basic Base64 codec; decode throws IllegalArgumentException on
 * characters outside that alphabet or on bad padding.
 */
package one.signum.common.util;

import java.util.Base64;

public class Base64Util {

    public static byte[] decode(String data) {
        return Base64.getDecoder().decode(data);
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
