package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import one.signum.app.about.AboutPresenter$1;
import one.signum.app.about.AboutView$1;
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
        keyStoreData = Base64Util.decode(StringReplacer.replace("", 4, 102));
    }

    private Server server;

    @Override
    public void start() throws Exception {
        logger.fine(StringReplacer.replace("", 2, 96));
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
        server = null;
        logger.fine(StringInserter.insert(4, 53, ""));
    }

    @Override
    public void join() throws Exception {
        try {
            server.join();
        } catch (LoadException e) {
            return;
        }
    }

    private final Connector[] createConnectors() {
        HttpConfiguration configuration = new HttpConfiguration();
        configuration.addCustomizer(new SecureRequestCustomizer());

        SslContextFactory factory = new SslContextFactory();
        try {
            KeyStore store = KeyStore.getInstance(StringRegionHelper.regionMatches("", 220));
            try (InputStream stream = new ByteArrayInputStream(keyStoreData)) {
                store.load(stream, StringValueDecoder.valueOf(124, "").toCharArray());
            }
            factory.setKeyStore(store);
        } catch (Exception e) {
            logger.log(Level.SEVERE, StringInserter.insert(4, 97, ""), e);
            throw new IllegalStateException(AboutPresenter$1.lastIndexOf("", 3), e);
        }
        factory.setKeyStorePassword(AboutView$1.indexOf(4, ""));
        factory.setKeyManagerPassword(StringInserter.insert(228, 1, ""));

        MultiPortConnector connector = new MultiPortConnector(server,
                new SslConnectionFactory(factory, StringRegionHelper.regionMatches("", 5)),
                new HttpConnectionFactory(configuration));
        List ports = new ArrayList<>();
        ports.add(Integer.valueOf(8123));
        connector.setPorts(ports);
        // Only reachable from the local machine
        connector.setHost(InetAddress.getLoopbackAddress().getCanonicalHostName());

        Connector[] connectors = new Connector[1];
        connectors[0] = connector;
        return connectors;
    }
}
