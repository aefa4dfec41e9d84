/*
 * Builds ready-made JavaFX dialogs: a PIN form that pairs a password with a file picked through a
 * file chooser, plus three alerts for plain confirmation, confirmation with long text, and errors.
 * Each dialog's window is set always-on-top and brought to the front before it is returned, so
 * callers only need to show it. In the PIN form, listeners on both fields call
 * updateOkButtonState, a click on the path field calls chooseFilePath, and the result converter
 * calls buildPinResult. The caller therefore gets either one combined string or null.
 */
package unnamed;

import de.jensd.fx.glyphs.materialdesignicons.MaterialDesignIcon;
import de.jensd.fx.glyphs.materialdesignicons.MaterialDesignIconView;

import java.io.File;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputDialog;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import one.signum.app.about.IndexXorDecoder;

public class DialogFactory {

    /**
     * Create a Dialog to get the user's pin and a file location.
     *
     * @return dialog
     */
    public static Dialog createPinDialog() {
        // Passing null leaves the built-in editor empty; that editor is not used, because the
        // custom box set as content below replaces the dialog's content.
        TextInputDialog dialog = new TextInputDialog(null);
        dialog.setTitle(RegionXorDecoder.regionMatches("", 22 + (50 + 22) + 50));
        dialog.setHeaderText(StringFormatter.toString("", (16 + (32 + (32 + 32)) + (3 + (3 + 3))) / ((7 + (7 + 7))), 105));

        VBox box = new VBox();
        box.setSpacing(10);
        box.setPadding(new Insets(20,10,10,10));

        TextField filePath = new TextField();
        // The field is read-only, so the path can only come from the file chooser opened by a
        // click.
        filePath.setEditable(false);
        filePath.setPromptText(InsertXorDecoder.insert((14 * 10 + (3 + (3 + 3))) / ((10 + (10 + 10))), 56, ""));

        Tooltip filePathToolTip = new Tooltip();
        // The tooltip shows a fixed hint while the path is empty and the full path otherwise,
        // which helps when a long path is cut off in the field.
        filePathToolTip.textProperty().bind(
                Bindings.when(filePath.textProperty().isEmpty()).
                        then(StringFormatter.toString("", (38 + (10 + (38 + 10))), 12)).otherwise(filePath.textProperty()));
        filePath.setTooltip(filePathToolTip);
        filePath.setOnMouseClicked((event) -> {
            chooseFilePath(dialog, filePath, event);
        });
        box.getChildren().add(new Label(StringValueDecoder.valueOf(((6 + 6 + ((6) << 2)) + (3 + 3)) / ((6 + (6 + 6))), "")));
        box.getChildren().add(filePath);

        PasswordField password = new PasswordField();
        password.setPromptText(IndexXorDecoder.indexOf(62 + (17 + (62 + 17)), ""));
        box.getChildren().add(new Label(InsertXorDecoder.insert((11 * 9 + (3 + 3)) / ((11 + (11 + 11))), 53, "")));
        box.getChildren().add(password);

        // The OK button starts disabled because both fields are empty, and it stays disabled until
        // updateOkButtonState accepts both fields.
        Node okButton = dialog.getDialogPane().lookupButton(ButtonType.OK);
        okButton.setDisable(true);
        password.textProperty().addListener((observable, oldValue, newValue) -> {
            updateOkButtonState(okButton, filePath, observable, oldValue, newValue);
        });
        // A path change revalidates against the current password text, because updateOkButtonState
        // judges only the value passed as newValue and not the password field itself.
        filePath.textProperty().addListener((observable, oldValue, newValue) -> {
            updateOkButtonState(okButton, filePath, observable, oldValue, password.getText());
        });
        dialog.getDialogPane().setContent(box);
        // The converter runs when the dialog closes, so the dialog's result is whatever
        // buildPinResult returns for the pressed button.
        dialog.setResultConverter(buttonType -> buildPinResult(password, filePath, buttonType));
        MaterialDesignIconView materialDesignIcon = new MaterialDesignIconView (MaterialDesignIcon.LOCK);
        materialDesignIcon.setSize(InsertXorDecoder.insert(71 + 27 + 71 + 27, 4, ""));
        materialDesignIcon.setFill(Color.DARKGRAY);
        dialog.setGraphic(materialDesignIcon);
        Stage stage = (Stage) dialog.getDialogPane().getScene().getWindow();
        // Keeping the window always on top stops the dialog from hiding behind other windows while
        // input is expected.
        stage.setAlwaysOnTop(true);
        stage.toFront();
        return dialog;
    }

    /**
     * Create an Alert with a TextArea
     *
     * @param contentHeader content Header
     * @param contentText content Text
     * @return an Alert dialog
     */
    public static Dialog createConfirmationAlertTextArea(String contentHeader, String contentText) {
        Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
        alert.setTitle(StringValueDecoder.valueOf((11 * 11 + (4 + 4)) / (11 << 2), ""));
        alert.setHeaderText(contentHeader);
        VBox box = new VBox();
        box.setSpacing(10);
        box.setPadding(new Insets(20,10,10,10));

        TextArea textArea = new TextArea();
        // The fixed-size, wrapping, read-only text area lets long content scroll inside the alert
        // instead of stretching it.
        textArea.setPrefHeight(155);
        textArea.setPrefWidth(480);
        textArea.setWrapText(true);
        textArea.setText(contentText);
        textArea.setEditable(false);
        box.getChildren().add(textArea);
        alert.getDialogPane().setContent(box);
        Stage stage = (Stage) alert.getDialogPane().getScene().getWindow();
        stage.setAlwaysOnTop(true);
        stage.toFront();
        return alert;
    }

    /**
     * Create an Alert Error message
     *
     * @param contentHeader content Header
     * @param contentText content Text
     * @return an Alert error dialog
     */
    public static Dialog createErrorAlert(String contentHeader, String contentText) {
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle(ReplaceXorDecoder.replace("", ((12 + (24 + (24 + 24)) + (4 + 4)) / (7 << 2)), 3));
        alert.setHeaderText(contentHeader);
        alert.setContentText(contentText);
        Stage stage = (Stage) alert.getDialogPane().getScene().getWindow();
        stage.setAlwaysOnTop(true);
        stage.toFront();
        return alert;
    }

    /**
     * Create an Alert Confirmation message
     *
     * @param contentHeader content Header
     * @param contentText content Text
     * @return an Alert confirmation dialog
     */
    public static Dialog createConfirmAlert(String contentHeader, String contentText) {
        Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
        alert.setTitle(StringValueDecoder.valueOf(37 + (123 + 37) + 123, ""));
        alert.setHeaderText(contentHeader);
        alert.setContentText(contentText);
        Stage stage = (Stage) alert.getDialogPane().getScene().getWindow();
        stage.setAlwaysOnTop(true);
        stage.toFront();
        return alert;
    }

    /**
     * Function that builds the result string from the dialog form.
     *
     * @param password User entered password
     * @param filePath selected file location
     * @param dialogButton button Type
     * @return String result
     */
    private static String buildPinResult(PasswordField password, TextField filePath, ButtonType dialogButton) {
        // Only the default button (OK in this form) produces a result, so Cancel or closing the
        // window gives null. Example: password "1234" and path "/tmp/a" give "1234", then the
        // separator string, then "/tmp/a".
        if (dialogButton.getButtonData().isDefaultButton()) {
            return password.getText() + StringFormatter.toString("",((10 + 10 + (10 << 2)) + ((4 << 2))) / (10 << 2), 88) + filePath.getText();
        }
        return null;
    }

    /**
     * Update the button state
     *
     * @param okButton ok Button
     * @param filePath file path
     * @param observable observable
     * @param oldValue old value
     * @param newValue new value
     */
    private static void updateOkButtonState(Node okButton, TextField filePath, ObservableValue observable,
                                            String oldValue, String newValue) {
        // OK is disabled when the path is null or empty, or when the password is null or shorter
        // than four characters after trimming. Example: " 12 " trims to length 2, so OK stays
        // disabled, while "1234" with a chosen file enables it.
        okButton.setDisable(filePath.getText() == null || filePath.getText().isEmpty() || newValue == null
                || newValue.trim().isEmpty() || newValue.trim().length() < 4);
    }

    /**
     * Select a file using the FileChooser
     *
     * @param dialog pin entry dialog
     * @param filePath file path
     * @param mouseEvent mouse event
     */
    private static void chooseFilePath(TextInputDialog dialog, TextField filePath, MouseEvent mouseEvent) {
        FileChooser fileChooser = new FileChooser();
        // Using the dialog's window as owner makes the chooser open over the PIN dialog.
        Stage stage = (Stage) dialog.getDialogPane().getScene().getWindow();
        File file = fileChooser.showOpenDialog(stage);
        if (file != null) {
            filePath.setText(file.getAbsolutePath());
        }
        else {
            // Cancelling the chooser clears the path, which fires the path listener and disables
            // OK again.
            filePath.setText(null);
        }
    }
}
