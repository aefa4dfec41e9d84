/*
 * Each error helper sets its HTTP status; errorBadRequest also formats its message with the given
 * arguments and puts the result in the error header.
 */
package one.signum.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.ws.rs.core.Response;

import one.signum.common.constants.HeadersConstants;

import org.junit.jupiter.api.Test;

class ResponseGeneratorTest {

    @Test
    void errorsCarryTheirStatusAndTheFormattedCause() {
        Response response = ResponseGenerator.errorBadRequest("nivel %s no soportado", "CAdES");

        assertEquals(400, response.getStatus());
        assertEquals("nivel CAdES no soportado", response.getHeaderString(HeadersConstants.ERROR_HEADER_NAME));
        assertEquals(404, ResponseGenerator.errorNotFound("x").getStatus());
        assertEquals(403, ResponseGenerator.errorForbidden("x").getStatus());
    }
}
