/*
 * Fills the About dialog built by AboutView. initialize loads the splash image, passing the
 * injected URL through ImageUtils to pick a screen-density variant. It then writes a multi-line
 * text block with the app version, the Java runtime and vendor, the JavaFX version and the
 * operating system details, all read from system properties. close reaches the window through the
 * image view's scene, so it works only once the view sits in a shown stage.
 */
package one.signum.app.about;

import java.net.URL;
import java.time.LocalDate;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

import javax.inject.Inject;

import one.signum.app.App;

import unnamed.ImageUtils;

public class AboutPresenter implements Initializable {

    // ==================== ATRIBUTOS ====================
    @FXML
    private ImageView imageView;
    
    /**
     * Injected rather than declared in FXML, and used directly in initialize to build the image,
     * so it must hold a value by then.
     */
    @Inject
    private String splashImageURL;
    
    @FXML
    private TextArea aboutInfo;
    
    @FXML
    private Button close;
    
    // ==================== CONSTRUCTOR ====================
    public AboutPresenter() {
    }

    // ==================== OVERRIDE/IMPLEMENT ====================
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        Image image = new Image(ImageUtils.imageURL(splashImageURL));
        this.imageView.setImage(image);

        StringBuilder about = new StringBuilder();

        about.append("Product Version").append("\n");
        about.append("SignumOne App ").append(App.VERSION).append("\n");
        about.append("\n");
        about.append("Build Information").append("\n");
        about.append("Version ").append(App.VERSION).append("\n");
        // If a system property is missing, StringBuilder appends the text null instead of failing.
        about.append("Java Version: ").append(System.getProperty("java.runtime.version")).append(", ").append(System.getProperty("java.vendor")).append("\n");
        about.append("\n");
        about.append("Java FX").append("\n");
        about.append("Version ").append(System.getProperty("javafx.runtime.version")).append("\n");
        about.append("\n");
        about.append("Operating System").append("\n");
        about.append(System.getProperty("os.name")).append(",").append(System.getProperty("os.arch")).append(",").append(System.getProperty("os.version")).append("\n");
        about.append("\n");
        // The end year comes from the current clock, so this line changes every new year without
        // edits.
        about.append("Copyright (c) 2016-").append(LocalDate.now().getYear()).append(", Ejemplo Software Ltda.");

        this.aboutInfo.setText(about.toString());
    }
    
    
    // ==================== ACTIONS ====================
    @FXML
    public void close() {
        // The image view serves only as a handle to reach the owning stage.
        Stage stage = (Stage) imageView.getScene().getWindow();
        stage.close();
    }
}
