/*
 * Encodes a RemoteSignatureParametersV2 with DSSObjectUtil and decodes it again. The cast shows
 * that the subclass survives the round trip. The checks cover an inherited field, the signature
 * level, and the visible-signature text, x axis and page.
 */
package one.signum.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import eu.europa.esig.dss.RemoteSignatureParametersV2;
import eu.europa.esig.dss.SignatureLevel;

import org.junit.jupiter.api.Test;

class DSSObjectUtilTest {

    @Test
    void visibleSignatureParametersSurviveTheRoundTrip() {
        RemoteSignatureParametersV2 params = new RemoteSignatureParametersV2();
        params.setSignatureLevel(SignatureLevel.PAdES_BASELINE_B);
        params.setText("Firmado por Ana");
        params.setxAxis(12.5f);
        params.setPage(2);

        RemoteSignatureParametersV2 copy = (RemoteSignatureParametersV2) DSSObjectUtil.decode(DSSObjectUtil.encode(params));

        assertEquals(SignatureLevel.PAdES_BASELINE_B, copy.getSignatureLevel());
        assertEquals("Firmado por Ana", copy.getText());
        assertEquals(12.5f, copy.getxAxis());
        assertEquals(2, copy.getPage());
    }
}
