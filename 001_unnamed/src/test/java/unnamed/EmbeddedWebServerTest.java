/*
 * Starts EmbeddedWebServer, built with a null argument, and expects a plain HTTP request to
 * localhost:8123 to be answered with 403. stop runs in finally, so port 8123 is freed even when
 * the assertion fails.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.jupiter.api.Test;

class EmbeddedWebServerTest {

    @Test
    void servesSignHandlerOverPlainHttpAndStops() throws Exception {
        EmbeddedWebServer server = new EmbeddedWebServer(null);
        server.start();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8123/").openConnection();
            // The allowed hosts are hidden strings, so SignHandler refuses every caller.
            assertEquals(403, connection.getResponseCode());
        } finally {
            server.stop();
        }
    }
}
