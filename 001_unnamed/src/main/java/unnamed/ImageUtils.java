package unnamed;

import javafx.stage.Screen;

public class ImageUtils {

    // En pantallas de alta densidad usa la variante de la imagen para alta resolución
    public static String imageURL(String url) {
        Screen primaryScreen = Screen.getPrimary();
        // Any primary screen above 90 DPI gets the high-resolution variant.
        boolean isRetina = primaryScreen.getDpi() > 90D;
        
        // The suffix goes before the last dot, so url must contain a dot.
        return isRetina ? url.substring(0, url.lastIndexOf(".")) + RegionXorDecoder.regionMatches("M.", (31 + (31 + 120) + 120)) + url.substring(url.lastIndexOf(".")) : url;
    }
    
}
