/*
 * Backs a dialog for picking a point on a PDF page. The caller passes the PDF bytes to
 * initialize(byte[]), which loads the document with PDFBox, records the page count and renders
 * page 1. That method writes to pageView, so it must be called after the FXML view is loaded and
 * its fields are injected. The FXML initialize binds the buttons and labels to the page, click and
 * flag properties. A click on the page stores its position and enables Accept, and paging clears
 * that selection. After the stage closes, the caller reads the page, the coordinates and both
 * flags through the getters.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

public class PdfPagePresenter implements Initializable {

    // ==================== CLASS ATRIBUTES  ====================
    public PDDocument document;
    
    @FXML
    private ImageView pageView;
    
    @FXML
    private Button previousButton;
    
    @FXML
    private Button nextButton;
    
    @FXML
    private Button acceptButton;  
    
    @FXML
    private Label pageLabel;

    @FXML
    private Label coordinatesLabel;    
    
    private byte[] pdfBytes;
    
    /**
     * Both start at 1, so before any load the previous and next buttons are both disabled (1 <= 1
     * and 1 >= 1).
     */
    private IntegerProperty totalPages   = new SimpleIntegerProperty(1);
    private IntegerProperty currentPage  = new SimpleIntegerProperty(1);
    private DoubleProperty clickX         = new SimpleDoubleProperty(0);
    private DoubleProperty clickY         = new SimpleDoubleProperty(0);
    /**
     * True only after a click on the current page; it enables Accept and is cleared by paging or
     * Cancel.
     */
    private BooleanProperty selectedFlag = new SimpleBooleanProperty(false);
    /**
     * Set only by onAceptar, so a window closed by Cancel or by other means leaves it false.
     */
    private BooleanProperty  aceptarFlag = new SimpleBooleanProperty(false);
    
    public void initialize(byte[] pdfBytes) {
        this.pdfBytes = pdfBytes;
        
        ByteArrayInputStream bais = new ByteArrayInputStream(this.pdfBytes);
        
        try{
            // If loading throws IOException the error is only logged: the page count and the
            // current page keep their prior values and nothing is rendered.
            document = PDDocument.load(bais);
            
            // For a 3-page file the label reads Página 1 de 3, previous is disabled and next is
            // enabled.
            totalPages.setValue(document.getNumberOfPages());
            currentPage.setValue(1);
            
            renderPage(currentPage.getValue());
        } catch(IOException ex) {
            Logger.getLogger(PdfPagePresenter.class.getName()).log(Level.SEVERE, null, ex);
        }
    }    

    // ==================== ACTIONS  ====================
    @FXML
    public void onPageClicked(MouseEvent event) {
        System.out.println("onMouseReleased x=" + event.getX() + " y=" + event.getY());
        
        clickX.setValue(event.getX());
        // Coordinates come from the mouse event, relative to the node the handler is attached to,
        // not in PDF page units.
        clickY.setValue(event.getY() );

        selectedFlag.setValue(true);
    }
    
    @FXML
    public void nextPage(ActionEvent event) {
        // Clearing first means a stored click never carries over to another page.
        resetSelection();
        // No bounds check here; the binding disables next once currentPage reaches totalPages, so
        // this handler is not reachable past the last page through the button.
        currentPage.setValue(currentPage.getValue() + 1);
        renderPage(currentPage.getValue());
    }
    
    @FXML
    public void previousPage(ActionEvent event) {
        resetSelection();
        // Likewise, previous is disabled at page 1, which keeps the page from dropping below 1
        // through the button.
        currentPage.setValue(currentPage.getValue() - 1);
        renderPage(currentPage.getValue());
    }    

    @FXML
    public void onAceptar() {
        // Set before the stage closes, so anything waiting on the window finds it already true.
        this.aceptarFlag.setValue(true);
        
        Stage stage = (Stage) pageView.getScene().getWindow();
        stage.close();        
    }    
    
    @FXML
    public void onCancelar() {
        // Cancel clears only the flag; the coordinates keep the last click.
        this.selectedFlag.setValue(false);

        Stage stage = (Stage) pageView.getScene().getWindow();
        stage.close();        
    }    

    // Las páginas se numeran desde 1
    private void renderPage(Integer page) {
        try {
            // Converts the 1-based page number to a 0-based index into the page tree's direct
            // kids: page 1 reads index 0.
            PDPage pdfPage = (PDPage) document.getDocumentCatalog().getPages().getKids().get(page-1);
            System.out.println("Page Width: " + pdfPage.getMediaBox().getWidth() + " Height: " + pdfPage.getMediaBox().getHeight());
            // PDFBox renders the page to an AWT image, which SwingFXUtils then turns into an FX
            // image for the view.
            BufferedImage image = pdfPage.convertToImage();
            System.out.println("Image Width: " + image.getWidth() + " Height: " + image.getHeight());
            pageView.setImage(SwingFXUtils.toFXImage(image, null));
        } catch(IOException ex) {
            AppLogger.error(PdfPagePresenter.class, "Sucedió un error cargando la página %s del PDF. ERROR = \n%s", page, ex.toString());
            // Logged and then rethrown unchecked, so the calling handler fails instead of leaving
            // the previous page on screen.
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Accept is enabled only while a click is selected on the current page.
        acceptButton.disableProperty().bind(Bindings.not(selectedFlag));
        
        pageLabel.textProperty().bind(Bindings.concat("Página ", currentPage, " de ", totalPages));
        
        // On page 3 of 3, previous is enabled and next is disabled; on page 1, previous is
        // disabled.
        previousButton.disableProperty().bind(currentPage.lessThanOrEqualTo(1));
        nextButton.disableProperty().bind(currentPage.greaterThanOrEqualTo(totalPages));

        coordinatesLabel.textProperty().bind(Bindings.concat("Coordenadas: x = ", clickX, ", y = ", clickY));
    }

    // ==================== UTILIDADES LOCALES ====================
    private void resetSelection() {
        this.selectedFlag.setValue(false);
        this.clickX.setValue(0);
        this.clickY.setValue(0);
    }
    
    // ==================== PROPERTIES ====================

    public int getPaginaActual() {
        // 1-based number of the page shown when the method is called.
        return currentPage.get();
    }
    
    public double getClickX() {
        return clickX.get();
    }
    
    public double getClickY() {
        return clickY.get();
    }
    
    /**
     * Boxes the primitive property value into a Boolean.
     */
    public Boolean getSelectedFlag() {
        return selectedFlag.get();
    }
    
    public Boolean getAceptarFlag() {
        return aceptarFlag.get();
    }
}
