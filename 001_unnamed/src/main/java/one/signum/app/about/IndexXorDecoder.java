package one.signum.app.about;

public class IndexXorDecoder {

   // Decodifica la cadena aplicando XOR con una llave que retrocede por cada caracter
   public static String indexOf(int i, String s) {
      char[] b;
      int j, k, x, e;

      // Applying this again with the same i restores the input.
      k = i - 16; b = s.toCharArray(); e = b.length; j = 0; x = ((4 << 5) - 1) ^ 32;
      while (j != e) { b[j] = (char) (k & x ^ b[j]); k -= 15; j++; }

      s = String.valueOf(b, 0, e).intern();

      return s;
   }

}
