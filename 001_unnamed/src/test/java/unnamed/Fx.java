/*
 * Starts the JavaFX runtime once, when the class is first loaded. Gives tests blocking ways to run
 * code on the JavaFX thread, wait for a showing stage and press a dialog button. Tests must call
 * these from a thread other than the JavaFX thread.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Stage;
import javafx.stage.Window;

/** Test helper: starts JavaFX once and runs code on its thread. */
public final class Fx {

    static {
        // Platform.startup may run only once per JVM; this static initializer runs once per class
        // loading, so every test class using Fx shares the one runtime.
        Platform.startup(() -> {
        });
        // Without this, closing the last window would end JavaFX, and later tests could not open
        // stages.
        Platform.setImplicitExit(false);
    }

    public static <T> T call(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        Platform.runLater(future);
        // Called on the JavaFX thread, this would block the very thread that must run the task,
        // ending in TimeoutException after 20 seconds; exceptions from the task come out wrapped
        // in ExecutionException.
        return future.get(20, TimeUnit.SECONDS);
    }

    public static void run(Runnable task) throws Exception {
        call(() -> {
            task.run();
            return null;
        });
    }

    /** Waits for a shown stage that matches. */
    public static Stage window(Predicate<Stage> match) throws Exception {
        // Up to 200 tries 50 ms apart, about ten seconds plus the time each call takes.
        for (int i = 0; i < 200; i++) {
            Stage found = call(() -> Window.getWindows().stream()
                    .filter(w -> w instanceof Stage && w.isShowing() && match.test((Stage) w))
                    .map(w -> (Stage) w).findFirst().orElse(null));
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no such window");
    }

    /** Waits for a shown dialog with the given header and presses one of its buttons. */
    public static void answer(String header, ButtonType button) throws Exception {
        // A dialog is taken to be a stage whose scene root is a DialogPane; the header text picks
        // which one.
        Stage stage = window(s -> s.getScene().getRoot() instanceof DialogPane
                && header.equals(((DialogPane) s.getScene().getRoot()).getHeaderText()));
        run(() -> ((Button) ((DialogPane) stage.getScene().getRoot()).lookupButton(button)).fire());
    }
}
