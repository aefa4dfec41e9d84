/*
 * Stand-in for the TrayNotification library, which no package registry serves: a small
 * always-on-top JavaFX window with the title and the message, which closes itself after the given
 * duration. Call it on the JavaFX application thread.
 */
package com.github.plushaze.traynotification.notification;

import javafx.animation.PauseTransition;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

public class TrayNotification {

    private final Label title = new Label();
    private final Label message = new Label();
    private final VBox root = new VBox(6, title, message);

    public TrayNotification() {
        title.setStyle("-fx-font-weight: bold;");
        root.setPadding(new Insets(12));
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setMessage(String message) {
        this.message.setText(message);
    }

    public void setNotification(Notifications notification) {
        root.getStyleClass().setAll(notification.name().toLowerCase());
    }

    public void showAndDismiss(Duration duration) {
        Stage stage = new Stage(StageStyle.UTILITY);
        stage.setTitle(title.getText());
        stage.setAlwaysOnTop(true);
        stage.setScene(new Scene(root));
        stage.show();

        PauseTransition dismiss = new PauseTransition(duration);
        dismiss.setOnFinished(event -> stage.close());
        dismiss.play();
    }
}
