/*
 * Builds the PIN dialog on the JavaFX thread and checks its OK button. OK is enabled only while
 * the file field holds a path and the PIN has at least four characters. The check is made again
 * whenever either field changes, whichever is filled first.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;

import org.junit.jupiter.api.Test;

class DialogFactoryTest {

    @Test
    void pinDialogOkNeedsAFileAndFourCharacters() throws Exception {
        Dialog<?> dialog = Fx.call(DialogFactory::createPinDialog);
        Node ok = dialog.getDialogPane().lookupButton(ButtonType.OK);
        VBox box = (VBox) dialog.getDialogPane().getContent();
        // The fields are found by position in the content VBox, index 1 for the file path and 3
        // for the PIN, so reordering the dialog's children breaks these casts.
        TextField file = (TextField) box.getChildren().get(1);
        PasswordField pin = (PasswordField) box.getChildren().get(3);
        assertTrue(ok.isDisabled());

        Fx.run(() -> pin.setText("1234"));
        // A valid PIN alone is not enough while the file field is empty.
        assertTrue(ok.isDisabled());

        Fx.run(() -> {
            file.setText("/tmp/firma.p12");
            pin.setText("123");
        });
        // Three characters fail even with a file set.
        assertTrue(ok.isDisabled());

        Fx.run(() -> pin.setText("1234"));
        assertFalse(ok.isDisabled());

        // a cancelled file chooser leaves the path null, then the PIN is typed on
        Fx.run(() -> file.setText(null));
        assertTrue(ok.isDisabled());
        Fx.run(() -> pin.setText("12345"));
        assertTrue(ok.isDisabled());

        // the file chosen after the PIN
        Fx.run(() -> file.setText("/tmp/firma.p12"));
        // Five characters enable OK here, so the PIN rule is a minimum of four characters, not an
        // exact length.
        assertFalse(ok.isDisabled());
    }
}
