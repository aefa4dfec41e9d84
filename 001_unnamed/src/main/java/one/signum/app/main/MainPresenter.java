/*
 * Drives the main window's controls, and each action reaches the main stage through the image
 * view's scene. initialize shows the density-appropriate main image. showAbout opens AboutView in
 * a new always-on-top, application-modal stage and blocks until that stage closes. minimize
 * iconifies the window, and close asks for confirmation before closing the window and exiting the
 * application.
 */
package one.signum.app.main;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.Modality;
import javafx.stage.Stage;

import javax.inject.Inject;

import one.signum.app.about.AboutView;

import unnamed.DialogFactory;
import unnamed.ImageUtils;

public class MainPresenter implements Initializable {

    // ==================== ATRIBUTOS ====================
    @FXML
    private ImageView imageView;
    
    /**
     * Injected image path, read once in initialize.
     */
    @Inject
    private String mainImageURL;
    
    // ==================== CONSTRUCTOR ====================
    public MainPresenter() {
    }

    // ==================== OVERRIDE/IMPLEMENT ====================
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        Image image = new Image(ImageUtils.imageURL(mainImageURL));
        this.imageView.setImage(image);
    }
    
    
    // ==================== ACTIONS ====================
    @FXML
    public void showAbout() {
        final Stage stage = new Stage();

        AboutView aboutView = new AboutView();
        Scene scene = new Scene(aboutView.getView());

        stage.setTitle("Acerca de");
        stage.setScene(scene);
        stage.setResizable(false);
        stage.setAlwaysOnTop(true);
        // Modality has to be set before the stage is shown; showAndWait then blocks this handler
        // until the About window closes.
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.centerOnScreen();
        stage.showAndWait();
    }
    
    @FXML
    public void close() {
        // If the dialog yields a button, handleConfirmResult decides whether to exit.
        DialogFactory.createConfirmAlert("Confirmación", "¿Esta seguro que desea salir?")
            .showAndWait()
            .ifPresent(this::handleConfirmResult);
    }
    
    @FXML
    public void minimize() {
        Stage stage = (Stage) imageView.getScene().getWindow();
        stage.setIconified(true);
    }    
    
    private void handleConfirmResult(Object result) {
        ButtonType buttonType = (ButtonType) result;
        
        // Only a button whose data is OK_DONE exits; any other choice leaves the window open.
        if (buttonType.getButtonData() == ButtonBar.ButtonData.OK_DONE) {
            Stage stage = (Stage) imageView.getScene().getWindow();
            stage.close();
            
            // Platform.exit also shuts down the FX toolkit, which leads JavaFX to call App.stop.
            Platform.exit();
        }
    }
}
