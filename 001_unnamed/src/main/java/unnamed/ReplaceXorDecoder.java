package unnamed;

public class ReplaceXorDecoder {

   // Decodifica la cadena aplicando XOR con una llave que avanza "step" por cada caracter
   public static String replace(String s, int seed, int step) {
      int x, j, e;
      char[] b;

      x = ((4 << 5) - 1) ^ 32;

      // XOR with the same key sequence is its own inverse. The result is interned.
      for (seed--, b = s.toCharArray(), j = b.length, e = 0; e != j; b[e] = (char) (seed & x ^ b[e]), seed += step, e++);

      s = String.valueOf(b, 0, j).intern();

      return s;
   }

}
