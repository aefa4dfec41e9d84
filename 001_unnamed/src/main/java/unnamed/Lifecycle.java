/*
 * Declares start, stop and join operations; each one may throw any exception.
 */
package unnamed;

public interface Lifecycle {
    void start() throws Exception;
    void stop() throws Exception;
    void join() throws Exception;
}
