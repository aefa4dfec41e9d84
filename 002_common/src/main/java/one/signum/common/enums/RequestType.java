/*
 * Kinds of request the service handles, either signing or authentication.
 */
package one.signum.common.enums;

public enum RequestType {

    SIGN,
    AUTH;
    
}
