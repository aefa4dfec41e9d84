/*
 * Checks four things. Each SignLevel prints with dashes and parses back through valueByName, which
 * also accepts the underscore constant name. Levels map to their SignForm. An unknown name such as
 * CAdES-BES throws IllegalArgumentException.
 */
package one.signum.common.enums;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class SignLevelTest {

    @Test
    void namesUseDashesAndMapToTheirForm() {
        for (SignLevel level : SignLevel.values()) {
            assertEquals(level, SignLevel.valueByName(level.toString()));
        }
        assertEquals("XAdES-EPES", SignLevel.XAdES_EPES.toString());
        assertEquals(SignLevel.PAdES_LTV, SignLevel.valueByName("PAdES_LTV"));
        assertEquals(SignForm.XAdES, SignLevel.XAdES_XL.getSignForm());
        assertEquals(SignForm.PAdES, SignLevel.PAdES_EPES.getSignForm());
        assertThrows(IllegalArgumentException.class, () -> SignLevel.valueByName("CAdES-BES"));
    }
}
