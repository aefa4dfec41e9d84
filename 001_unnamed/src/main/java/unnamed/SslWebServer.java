/*
 * Runs an HTTPS server with Jetty, using a key store built into the class, and sends requests to
 * SignHandler. start creates the Server, builds its single TLS connector from the shared key store
 * bytes and starts it. stop shuts it down and drops it, so start must come before join or stop.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import one.signum.app.about.AboutViewException;
import one.signum.app.about.IndexXorDecoder;
import one.signum.app.about.LastIndexXorDecoder;
import one.signum.common.util.Base64Util;

import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.util.ssl.SslContextFactory;

public class SslWebServer implements Lifecycle {

    private static final Logger logger;

    // Key store embedded in the application, decoded from Base64
    public static final byte[] keyStoreData;

    static {
        logger = Logger.getLogger(SslWebServer.class.getName());
        // Decoded once when the class loads and shared by every instance; each call to
        // createConnectors loads a new KeyStore from these bytes.
        keyStoreData = Base64Util.decode(ReplaceXorDecoder.replace("", 4, 102));
    }

    private Server server;

    @Override
    public void start() throws Exception {
        logger.fine(ReplaceXorDecoder.replace("", 2, 96));
        // The Server is created before createConnectors runs because the connector is built with
        // the server field.
        server = new Server();
        server.setConnectors(createConnectors());
        server.setHandler(new SignHandler());
        server.start();
        logger.fine(StringValueDecoder.valueOf(4, ""));
    }

    @Override
    public void stop() throws Exception {
        logger.fine(StringValueDecoder.valueOf(4, ""));
        server.stop();
        // Clearing the field means a later join or stop needs another start first.
        server = null;
        logger.fine(InsertXorDecoder.insert(4, 53, ""));
    }

    @Override
    public void join() throws Exception {
        try {
            // Only AboutViewException ends the wait quietly; other exceptions reach the caller.
            server.join();
        } catch (AboutViewException e) {
            return;
        }
    }

    private final Connector[] createConnectors() {
        HttpConfiguration configuration = new HttpConfiguration();
        configuration.addCustomizer(new SecureRequestCustomizer());

        SslContextFactory factory = new SslContextFactory();
        try {
            KeyStore store = KeyStore.getInstance(RegionXorDecoder.regionMatches("", 220));
            try (InputStream stream = new ByteArrayInputStream(keyStoreData)) {
                // If the store fails to load, the error is logged and rethrown as
                // IllegalStateException, so start stops before server.start runs.
                store.load(stream, StringValueDecoder.valueOf(124, "").toCharArray());
            }
            factory.setKeyStore(store);
        } catch (Exception e) {
            logger.log(Level.SEVERE, InsertXorDecoder.insert(4, 97, ""), e);
            throw new IllegalStateException(LastIndexXorDecoder.lastIndexOf("", 3), e);
        }
        factory.setKeyStorePassword(IndexXorDecoder.indexOf(4, ""));
        factory.setKeyManagerPassword(InsertXorDecoder.insert(228, 1, ""));

        MultiPortConnector connector = new MultiPortConnector(server,
                new SslConnectionFactory(factory, RegionXorDecoder.regionMatches("", 5)),
                new HttpConnectionFactory(configuration));
        List ports = new ArrayList<>();
        ports.add(Integer.valueOf(8123));
        // The connector gets a one-item list, so it listens only on port 8123.
        connector.setPorts(ports);
        // Only reachable from the local machine
        connector.setHost(InetAddress.getLoopbackAddress().getCanonicalHostName());

        // The Server gets exactly one connector.
        return new Connector[] { connector };
    }
}
