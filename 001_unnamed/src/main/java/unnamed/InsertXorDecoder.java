package unnamed;

public class InsertXorDecoder {

   // Decodifica la cadena aplicando XOR con una llave que avanza "step" por cada caracter
   public static String insert(int seed, int step, String s) {
      char[] b;
      int j, k, e;

      // Only the bits in (127 ^ 32) of each char are flipped.
      seed--; b = s.toCharArray(); e = b.length; j = 0; k = ((4 << 5) - 1) ^ 32;
      while (j != e) { b[j] = (char) (k & seed ^ b[j]); seed += step; j++; }

      s = String.valueOf(b, 0, e).intern();

      return s;
   }

}
