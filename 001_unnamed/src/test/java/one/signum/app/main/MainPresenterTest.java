/*
 * Before every test, builds a MainView, shows it on a new stage and keeps its presenter. Each test
 * then drives the presenter's about, minimize or close action on the JavaFX thread and checks the
 * windows that result. All tests share the JavaFX runtime that Fx starts, and @Order makes the
 * exit test the last one.
 */
package one.signum.app.main;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;

import one.signum.app.App;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import unnamed.Fx;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainPresenterTest {

    private Stage stage;
    private MainPresenter presenter;

    @BeforeEach
    void showMainWindow() throws Exception {
        Fx.run(() -> {
            MainView view = new MainView();
            stage = new Stage();
            stage.setScene(new Scene(view.getView()));
            stage.show();
            presenter = view.getRealPresenter();
        });
    }

    @Test
    @Order(1)
    void aboutShowsVersionAndOsAndCloses() throws Exception {
        // Queued without waiting, so showAbout does not hold up the test thread; Fx.window then
        // polls until a showing stage titled "Acerca de" appears.
        Platform.runLater(presenter::showAbout);
        Stage about = Fx.window(s -> "Acerca de".equals(s.getTitle()));
        // The text is read on the JavaFX thread through Fx.call, and lookup finds the node by its
        // id #aboutInfo.
        String info = Fx.call(() -> ((TextArea) about.getScene().lookup("#aboutInfo")).getText());
        assertTrue(info.contains("SignumOne App " + App.VERSION));
        // The OS part is expected as the os.name and os.arch system properties joined by a comma
        // with no space.
        assertTrue(info.contains(System.getProperty("os.name") + "," + System.getProperty("os.arch")));

        Fx.run(() -> ((Button) about.getScene().lookup("#close")).fire());
        assertFalse(Fx.call(about::isShowing));
    }

    @Test
    @Order(2)
    void minimizeIconifiesTheWindow() throws Exception {
        Fx.run(presenter::minimize);
        assertTrue(Fx.call(stage::isIconified));
    }

    @Test
    @Order(3)
    void exitAsksAndClosesOnlyOnOk() throws Exception {
        // The confirmation is answered from the test thread, so close is queued and not waited on;
        // CANCEL must leave the main stage showing.
        Platform.runLater(presenter::close);
        Fx.answer("Confirmación", ButtonType.CANCEL);
        assertTrue(Fx.call(stage::isShowing));

        Platform.runLater(presenter::close);
        Fx.answer("Confirmación", ButtonType.OK);
        // OK also ends JavaFX, so this test runs last.
        for (int i = 0; i < 100 && stage.isShowing(); i++) {
            Thread.sleep(50);
        }
        assertFalse(stage.isShowing());
    }
}
