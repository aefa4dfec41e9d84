package unnamed;

public class RegionXorDecoder {

   // Decodifica la cadena aplicando XOR con una llave que avanza por cada caracter
   public static String regionMatches(String s, int v) {
      int j, e;
      char[] b;

      // Running this again with the same v restores the input.
      for (v--, b = s.toCharArray(), j = b.length, e = 0; e != j; b[e] = (char) ((v & (((4 << 5) - 1) ^ 32)) ^ b[e]), v += 15, e++);

      s = String.valueOf(b, 0, j).intern();
      return s;
   }

}
