package unnamed;

public class StringFormatter {
    public static String toString(String origin, int start, int key) {
        int mask = 0x5F;
        start += 11;
        char[] data = origin.toCharArray();
        // Decodes the characters in place with a rolling XOR key
        for (int index = 0; index < data.length; index++) {
            data[index] = (char) (start & mask ^ data[index]);
            start += key;
        }
        return String.valueOf(data, 0, data.length).intern();
    }
}
