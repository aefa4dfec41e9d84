package unnamed;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import one.signum.app.about.IndexXorDecoder;

import org.eclipse.jetty.server.ConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiPortConnector extends ServerConnector {
    private static final Logger log = LoggerFactory.getLogger(MultiPortConnector.class);
    private List<Integer> ports;
    private int currentPort;

    /**
     * @param server The {@link Server} this connector will accept connection for.
     */
    public MultiPortConnector(Server server)
    {
        super(server);
    }

    /**
     * Connector that sets multiple ports and listens to them one at a time
     * @param server The server this connector will be accepting connections for
     * @param factories any number of connection factories
     */
    public MultiPortConnector(Server server, ConnectionFactory... factories)
    {
        super(server, factories);
    }

    @Override
    public int getPort()
    {
        return currentPort;
    }

    /** Not supported, the ports are set with {@link #setPorts(List)}.
     * @param port ignored
     * @throws IllegalStateException always
     */
    @Override
    public void setPort(int port)
    {
        throw new IllegalStateException(ReplaceXorDecoder.replace("", 31 + (31 + 120 + 120), 7));
    }

    public void setPorts(List<Integer> ports){
        if(isOpen()) throw new IllegalStateException(StringEndsHelper.endsWith(16 + (16 + 11) + 11, 107, ""));
        if(ports==null || ports.isEmpty()) throw new IllegalArgumentException(StringValueDecoder.valueOf(29 + (29 + 20 + 20), "")); /* ports empty */
        for (int p : ports){
            if (p <0 || p >65535){
                throw new IllegalArgumentException(IndexXorDecoder.indexOf(56 + (92 + (92 + 56)), "") + p);
            }
        }
        this.ports = ports;
        currentPort = this.ports.get(0);
    }

    /**
     * Tries the ports in turn and stays open on the first one that can be opened.
     */
    @Override
    public void open() throws IOException {
        for (int port : ports){
            currentPort = port;
            try {
                super.open();
                log.info(InsertXorDecoder.insert(1, 105, "") + currentPort);
                return;
            } catch (IOException e) {
                log.warn(InsertXorDecoder.insert(4, 12, "") + e.getMessage() + InsertXorDecoder.insert(4, 50, "") + currentPort + IndexXorDecoder.indexOf(312, ""));
            }
        }
        throw new IOException(InsertXorDecoder.insert(122 + (49 + (122 + 49)), 69, "") + formatPorts(ports) + "");

    }



    private final String formatPorts(List<Integer> ports){
        StringBuilder sb = new StringBuilder("");
        Iterator<Integer> it = ports.iterator();
        while (it.hasNext()){
            sb.append(it.next());
            if (it.hasNext()){
                sb.append(StringFormatter.toString("", 54 + (54 + 87 + 87), 124));
            }
        }
        sb.append("");
        return sb.toString();
    }


}
