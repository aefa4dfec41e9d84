/*
 * Runs a Jetty HTTP server with a SignHandler, bound to the loopback host on port 8123, behind the
 * Lifecycle start, stop and join calls. start creates the server and its connector. stop and join
 * use the server that start assigned, so they must follow it.
 */
package unnamed;

import java.net.InetAddress;
import java.util.logging.Logger;

import javafx.stage.Stage;

import one.signum.app.about.AboutViewException;

import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

public class EmbeddedWebServer implements Lifecycle {
  private static final Logger logger = Logger.getLogger(EmbeddedWebServer.class.getName());

  private Server server;
  private final Stage stage;

  public EmbeddedWebServer(Stage stage) {
    this.stage = stage;
  }

  @Override
  public void start() throws Exception {
    logger.fine(StringEndsHelper.endsWith(2, 80, ""));
    server = new Server();
    server.setConnectors(createConnectors());

    SignHandler handler = new SignHandler();
    server.setHandler(handler);

    server.start();
    logger.fine(ReplaceXorDecoder.replace("", 5, 98));
  }

  @Override
  public void stop() throws Exception {
    // Only AboutViewException is swallowed here; other exceptions from stopping propagate to the
    // caller.
    try {
      logger.fine(RegionXorDecoder.regionMatches("", 3));
      server.stop();
      // Clearing the reference lets a later start build a fresh server.
      server = null;
      logger.fine(StringFormatter.toString("", 4, 96));
    } catch (AboutViewException ex) {
    }
  }

  @Override
  public void join() throws Exception {
    try {
      server.join();
    } catch (AboutViewException ex) {
    }
  }

  private Connector[] createConnectors() {
    ServerConnector connector;
    HttpConfiguration httpConfig = new HttpConfiguration();
    // The connector is built from the server field, so this method relies on start having assigned
    // server just before.
    connector = new ServerConnector(server);
    connector.addConnectionFactory(new HttpConnectionFactory(httpConfig));
    // Binds to the canonical name of the loopback address rather than to all interfaces.
    connector.setHost(InetAddress.getLoopbackAddress().getCanonicalHostName());
    connector.setPort(8123);
    return new Connector[] { connector };
  }
}
