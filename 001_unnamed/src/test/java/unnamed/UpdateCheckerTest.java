/*
 * checkUpdates must return within one second when no update server can be reached; the timeout is
 * enforced preemptively.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class UpdateCheckerTest {

    @Test
    void checkUpdatesReturnsAtOnceWhenTheServerCannotBeReached() {
        assertTimeoutPreemptively(Duration.ofSeconds(1), UpdateChecker::checkUpdates);
    }
}
