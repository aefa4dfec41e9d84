package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static logging helpers: the message is built with String.format and logged under the caller's
 * class name.
 */
public class AppLogger {

    public static void info(Class<?> source, String format, Object... args) {
        log(source, Level.INFO, format, args);
    }

    public static void warning(Class<?> source, String format, Object... args) {
        log(source, Level.WARNING, format, args);
    }

    public static void error(Class<?> source, String format, Object... args) {
        log(source, Level.SEVERE, format, args);
    }

    private static void log(Class<?> source, Level level, String format, Object... args) {
        Logger.getLogger(source.getName()).log(level, String.format(format, args));
    }
}
