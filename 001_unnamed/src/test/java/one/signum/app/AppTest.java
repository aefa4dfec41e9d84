package one.signum.app;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.ButtonType;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

import unnamed.Fx;

class AppTest {

    @Test
    void busyPortShowsTheConflictAlertAndNoWindowOrServer() throws Exception {
        Stage[] stage = new Stage[1];
        CountDownLatch started = new CountDownLatch(1);
        // The socket stays bound until the try block ends, which is after start has returned and
        // the alert has been answered.
        try (ServerSocket taken = new ServerSocket(8123, 50, InetAddress.getByName("127.0.0.1"))) {
            Fx.run(() -> stage[0] = new Stage());
            // Queued with runLater instead of Fx.run, so the test thread does not wait on start
            // and can find and answer the alert while start is still running.
            Platform.runLater(() -> {
                try {
                    new App().start(stage[0]);
                } catch (Exception ex) {
                    throw new IllegalStateException(ex);
                } finally {
                    // Counted down in finally so await returns even when start throws; if start
                    // has not finished after ten seconds, the assertTrue fails.
                    started.countDown();
                }
            });
            Fx.answer("Conflicto", ButtonType.OK);
            assertTrue(started.await(10, TimeUnit.SECONDS));
        }
        assertNull(stage[0].getScene());
        // By now the test's own socket is closed, so a ConnectException shows App left no listener
        // of its own on 8123.
        assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", 8123).close());
    }
}
