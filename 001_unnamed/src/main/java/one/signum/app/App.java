/*
 * Boots the JavaFX desktop application. start logs the version, sets a Spanish default locale, and
 * quits with an error dialog if something already accepts connections on local port 8123.
 * Otherwise it shows the fixed-size main window, starts the SSL web server kept in the server
 * field, and then checks for updates. stop clears the injector's cached instances and stops that
 * same server, ignoring any failure.
 */
package one.signum.app;

import com.airhacks.afterburner.injection.Injector;

import java.net.Socket;
import java.util.Locale;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.stage.Stage;

import one.signum.app.main.MainView;

import unnamed.AppLogger;
import unnamed.DialogFactory;
import unnamed.SslWebServer;
import unnamed.UpdateChecker;

public class App extends Application {

    // ==================== ATRIBUTOS ====================
    public static final String NAME = "signumone-ks-app";
    public static final String VERSION = "3.1.1";
    public static String ATHENA_PKCS11_LIB;

    /**
     * Assigned only in startServer, so it is still null if start returned early on a busy port;
     * stop's empty catch absorbs the resulting exception.
     */
    private SslWebServer server;

    // ==================== STATIC MAIN ====================

    public static void main(String[] args) {
        launch(args);
    }

    // ==================== OVERRIDE JAVAFX ====================
    @Override
    public void start(Stage stage) throws Exception {
        AppLogger.info(App.class, "Iniciando %s versión %s", App.NAME, App.VERSION);
        
        // Set before any dialog or view is built, so each of them sees Spanish as the default
        // locale.
        Locale.setDefault(new Locale("es"));

        // Checked before the window and server are created, so a second copy quits without opening
        // anything.
        if (!this.isPortFree()) {
            final String MENSAJE = "La aplicación parece estar en ejecución u otra aplicación esta usando los mismos puertos que se intentan utilizar.";
            AppLogger.error(App.class, MENSAJE);
            DialogFactory.createErrorAlert("Conflicto", MENSAJE).showAndWait();
            // Platform.exit ends the FX toolkit, and the return skips the window, the server and
            // the update check.
            Platform.exit();
            return;
        }

        // The window is shown before the server starts; an exception from startServer propagates
        // out of start, and the update check never runs.
        showMainStage(stage);
        startServer();
        
        // Consulta y de ser necesario instala actualizaciones
        UpdateChecker.checkUpdates(); 
    }

    @Override
    public void stop() throws Exception {
        Injector.forgetAll();

        // Any exception from stopping, including on a null server, is dropped so it cannot escape
        // shutdown.
        try { server.stop(); } catch(Exception ex) {}
    }

    // ==================== UTILIDADES LOCALES ====================
    private void showMainStage(Stage mainStage) {
        MainView appView = new MainView();
        Scene scene = new Scene(appView.getView());

        mainStage.setTitle("SignumOne App");
        mainStage.setScene(scene);
        mainStage.setResizable(false);
        mainStage.centerOnScreen();
        mainStage.show();
    }
    
    private void startServer() throws Exception {
        AppLogger.info(App.class, "Iniciando HTTPS Server...");

        server = new SslWebServer();
        
        try {
            server.start();
        } catch(Exception ex){
            // On a failed start the half-started server is stopped, its own stop error is dropped,
            // and the original exception is rethrown to start.
            try { server.stop(); } catch(Exception e){}
            throw ex;
        }
    }

    // Si alguno de los puertos acepta una conexión, ya está en uso
    private boolean isPortFree() {
        boolean result = true;
        // Only 8123 is probed; adding entries extends the check, and the first port that accepts a
        // connection ends the loop.
        int[] ports = new int[]{8123};
        
        for (int p : ports) {
            try {
                // A successful connect means a listener already exists; a refused connection or
                // any other exception leaves result true.
                Socket s = new Socket("127.0.0.1", p);
                s.close();
                result = false;
                break;
            } catch (Exception e) {
            }
        }

        return result;
    }
}
