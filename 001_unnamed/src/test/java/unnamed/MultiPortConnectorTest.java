/*
 * Exercises MultiPortConnector on a bare Jetty Server. It covers setPorts validation, opening on
 * the first free port of a list, and the error when every port is busy. Busy ports are made by
 * binding ServerSocket instances on the loopback address. JUnit's default per-method test instance
 * gives each test its own connector.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.Test;

class MultiPortConnectorTest {

    private final MultiPortConnector connector = new MultiPortConnector(new Server());

    /**
     * Binding port 0 lets the OS pick an unused port, which is closed again so the connector can
     * take it.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    void refusesBadPortListsAndSetPort() {
        assertThrows(IllegalArgumentException.class, () -> connector.setPorts(null));
        // Null and empty lists are both refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> connector.setPorts(Collections.emptyList()));
        IllegalArgumentException outOfRange = assertThrows(IllegalArgumentException.class,
                () -> connector.setPorts(Arrays.asList(8123, 70000)));
        // With 8123 and 70000 in the list, the message ends with the rejected entry, 70000.
        assertTrue(outOfRange.getMessage().endsWith("70000"));
        assertThrows(IllegalArgumentException.class, () -> connector.setPorts(Arrays.asList(-1)));
        // setPort is refused with IllegalStateException, so ports are set only through the list.
        assertThrows(IllegalStateException.class, () -> connector.setPort(8123));
    }

    @Test
    void opensOnTheFirstPortThatIsFree() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        try (ServerSocket taken = new ServerSocket(0, 50, loopback)) {
            int free = freePort();
            // The connector is pointed at the loopback address, the same address on which the test
            // holds its port.
            connector.setHost(loopback.getHostAddress());
            // The taken port comes first, so open must skip it and fall through to the free one.
            connector.setPorts(Arrays.asList(taken.getLocalPort(), free));
            connector.open();
            try {
                assertEquals(free, connector.getPort());
                assertEquals(free, connector.getLocalPort());
                // Once the connector is open, its port list can no longer be changed.
                assertThrows(IllegalStateException.class, () -> connector.setPorts(Arrays.asList(free)));
            } finally {
                // close runs in finally, so the port is freed even when an assertion fails.
                connector.close();
            }
        }
    }

    @Test
    void failsNamingEveryPortWhenNoneOpens() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        try (ServerSocket first = new ServerSocket(0, 50, loopback); ServerSocket second = new ServerSocket(0, 50, loopback)) {
            connector.setHost(loopback.getHostAddress());
            connector.setPorts(Arrays.asList(first.getLocalPort(), second.getLocalPort()));
            // When no port opens, a single IOException names each port that was tried.
            IOException error = assertThrows(IOException.class, connector::open);
            assertTrue(error.getMessage().contains(String.valueOf(first.getLocalPort())));
            assertTrue(error.getMessage().contains(String.valueOf(second.getLocalPort())));
        }
    }
}
