/*
 * Builds JAX-RS error responses that carry no body and put the error message in the X-Error-Cause
 * header. The three shortcuts fix the status and pass their arguments to error unchanged.
 */
package one.signum.common.util;

import static one.signum.common.constants.HeadersConstants.ERROR_HEADER_NAME;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

public class ResponseGenerator {

    /**
     * The template is filled by String.format, so errorNotFound("Document %s missing", "42") gives
     * a 404 whose header reads "Document 42 missing".
     */
    public static Response error(Status status, String messageTemplate, Object... args) {
        return Response.status(status)
                .header(ERROR_HEADER_NAME, String.format(messageTemplate, args))
                .build();
    }

    public static Response errorBadRequest(String messageTemplate, Object... args) {
        return error(Status.BAD_REQUEST, messageTemplate, args);
    }

    public static Response errorNotFound(String messageTemplate, Object... args) {
        return error(Status.NOT_FOUND, messageTemplate, args);
    }

    public static Response errorForbidden(String messageTemplate, Object... args) {
        return error(Status.FORBIDDEN, messageTemplate, args);
    }
}
