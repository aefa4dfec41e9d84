package unnamed;

public class StringValueDecoder {
    public static String valueOf(int key, String o) {
        int mask = 0x5F;
        key -= 8;
        char[] chars = o.toCharArray();
        // Decodes the characters in place with a rolling XOR key
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key & mask);
            key += 3;
        }
        return String.valueOf(chars, 0, chars.length).intern();
    }
}
