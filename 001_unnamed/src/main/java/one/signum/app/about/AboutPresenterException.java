/*
 * Unchecked exception type with no members of its own.
 */
package one.signum.app.about;

public class AboutPresenterException extends RuntimeException {
    
}
