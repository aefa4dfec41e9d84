package one.signum.app.about;

public class LastIndexXorDecoder {

   // Decodifica la cadena aplicando XOR con una llave que avanza por cada caracter
   public static String lastIndexOf(String s, int seed) {
      int step = 2;
      char[] b;
      int i, j, x, e;

      // The mask is (127 ^ 32), so only those bits of each char change.
      i = seed + step; b = s.toCharArray(); e = b.length; j = 0; x = ((4 << 5) - 1) ^ 32;
      while (j != e) { b[j] = (char) (b[j] ^ (i & x)); i += 15; j++; }

      s = String.valueOf(b, 0, e).intern();

      return s;
   }

}
