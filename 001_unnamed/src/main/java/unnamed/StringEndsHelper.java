package unnamed;

public class StringEndsHelper {
    public static String endsWith(int key, int delta, String msg) {
        int mask = 0x5F;
        key += 7;
        char[] b = msg.toCharArray();
        // Decodes the characters in place with a rolling XOR key
        for (int start = 0; start < b.length; start++) {
            b[start] = (char) (key & mask ^ b[start]);
            key += delta;
        }
        return String.valueOf(b, 0, b.length).intern();
    }
}
