/*
 * Renders a two-page blank PDF, made with PDFBox, in a PdfPageView and drives it like a user. The
 * tests page with the buttons, click a point on the page, and accept or cancel. Each test shows
 * its own stage; showTwoPages sets the stage and root fields, which node and the assertions then
 * read.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;

import javafx.event.Event;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.Test;

class PdfPagePresenterTest {

    private Stage stage;
    private Parent root;

    private PdfPagePresenter showTwoPages() throws Exception {
        // The PDF is saved to memory and handed to the presenter as bytes; initialize is called
        // before getView.
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.addPage(new PDPage());
            document.save(pdf);
        }
        return Fx.call(() -> {
            PdfPageView view = new PdfPageView();
            PdfPagePresenter presenter = view.getRealPresenter();
            presenter.initialize(pdf.toByteArray());
            root = view.getView();
            stage = new Stage();
            stage.setScene(new Scene(root, 700, 500));
            stage.show();
            return presenter;
        });
    }

    /**
     * Finds a node by its id in the shown view; if the id is missing from the view, this returns
     * null and the callers' casts or calls fail.
     */
    private Node node(String id) {
        return root.lookup("#" + id);
    }

    private void fire(String id) throws Exception {
        Fx.run(() -> ((Button) node(id)).fire());
    }

    @Test
    void pagesThroughAndAcceptsAClickedPoint() throws Exception {
        PdfPagePresenter presenter = showTwoPages();
        // On page 1 of 2, previous is disabled, and accept stays disabled until a point has been
        // clicked.
        assertEquals("Página 1 de 2", ((Label) node("pageLabel")).getText());
        assertTrue(node("previousButton").isDisabled());
        assertTrue(node("acceptButton").isDisabled());

        fire("nextButton");
        assertEquals("Página 2 de 2", ((Label) node("pageLabel")).getText());
        // On the last page, next is disabled and previous is enabled.
        assertTrue(node("nextButton").isDisabled());
        assertFalse(node("previousButton").isDisabled());

        Fx.run(() -> {
            Node page = node("pageView");
            // The click is given in the page view's own coordinates, (100, 50), and converted to
            // scene coordinates because MouseEvent takes scene x and y; dispatch maps them back to
            // the node's local coordinates.
            Point2D point = page.localToScene(100, 50);
            // Click count 1, primary button down and stillSincePress true, so the event reads as a
            // plain primary click.
            Event.fireEvent(page, new MouseEvent(MouseEvent.MOUSE_CLICKED, point.getX(), point.getY(), 0, 0,
                    MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, false, false, true, null));
        });
        assertFalse(node("acceptButton").isDisabled());
        // The label shows the same local point, 100.0 and 50.0.
        assertEquals("Coordenadas: x = 100.0, y = 50.0", ((Label) node("coordinatesLabel")).getText());

        fire("acceptButton");
        assertFalse(stage.isShowing());
        assertTrue(presenter.getAceptarFlag());
        // The reported page is the one shown when accepting, 2, counted from 1 as in the label.
        assertEquals(2, presenter.getPaginaActual());
        assertEquals(100.0, presenter.getClickX());
    }

    @Test
    void cancelClosesWithoutAccepting() throws Exception {
        PdfPagePresenter presenter = showTwoPages();
        // onCancelar is called directly; it must close the stage and leave the accept flag false.
        Fx.run(presenter::onCancelar);
        assertFalse(stage.isShowing());
        assertFalse(presenter.getAceptarFlag());
    }
}
