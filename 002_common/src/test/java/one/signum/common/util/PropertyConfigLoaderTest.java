/*
 * getPropertyOrEnv looks a key up first among JVM system properties, then in the environment, and
 * otherwise falls back to a default. The file also checks that the HSM password is masked when
 * logged. A running JVM cannot change its own environment, so the lookup order is tested in child
 * JVMs that run this class's main.
 */
package one.signum.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import one.signum.common.util.PropertyConfigLoader.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PropertyConfigLoaderTest {

    /** Run in a child JVM, whose environment can be set: prints the HSM slot setting. */
    public static void main(String[] args) {
        System.out.print(PropertyConfigLoader.getPropertyOrEnv(Properties.HSM_SLOT));
    }

    /**
     * The child uses the same java binary and class path as the test, with any extra JVM options
     * placed before the main class name.
     */
    private static String slotInChildJvm(String... jvmOptions) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path")));
        command.addAll(Arrays.asList(jvmOptions));
        command.add(PropertyConfigLoaderTest.class.getName());
        ProcessBuilder builder = new ProcessBuilder(command);
        // The variable is 7 in every child, so a result of 3 shows that the -D property wins over
        // the environment.
        builder.environment().put(Properties.HSM_SLOT.getKey(), "7");
        Process process = builder.start();
        // Reads standard output until the child closes it; the child's exit code and standard
        // error are not checked.
        return new String(process.getInputStream().readAllBytes());
    }

    @AfterEach
    void clearProperties() {
        // Removes the password property so it does not leak into other tests in this JVM.
        System.clearProperty(Properties.HSM_PASSWORD.getKey());
    }

    @Test
    void jvmPropertyThenEnvironmentThenDefault() throws Exception {
        assertEquals("3", slotInChildJvm("-D" + Properties.HSM_SLOT.getKey() + "=3"));
        assertEquals("7", slotInChildJvm());
        // This JVM is expected to have the slot neither as a property nor as an environment
        // variable, which leaves the default, 0.
        assertEquals("0", PropertyConfigLoader.getPropertyOrEnv(Properties.HSM_SLOT));
    }

    @Test
    void hsmPasswordIsMaskedInTheLog() {
        List<String> logged = new ArrayList<>();
        // Collects the parameters of each record logged through PropertyConfigLoader's logger.
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                logged.add(Arrays.toString(record.getParameters()));
            }
            public void flush() {
            }
            public void close() {
            }
        };
        // Keeping the logger in a local variable keeps it, and the added handler, reachable for
        // the whole lookup.
        Logger logger = Logger.getLogger(PropertyConfigLoader.class.getName());
        logger.addHandler(handler);
        try {
            System.setProperty(Properties.HSM_PASSWORD.getKey(), "s3cret");
            assertEquals("s3cret", PropertyConfigLoader.getPropertyOrEnv(Properties.HSM_PASSWORD));
        } finally {
            logger.removeHandler(handler);
        }
        // The first record's parameters must contain the mask, and no record's parameters may
        // contain the raw value.
        assertTrue(logged.get(0).contains("****"));
        assertFalse(logged.toString().contains("s3cret"));
    }
}
