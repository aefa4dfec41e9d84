/*
 * Stand-in for DSS 4.7's remote-services module, which no package registry serves. It turns the
 * serializable RemoteDocument and RemoteSignatureParameters (and the visible-signature values of a
 * RemoteSignatureParametersV2) into DSS's own document and XAdES/PAdES parameters, and hands the
 * work on to the XAdESService or PAdESService it was given.
 */
package eu.europa.esig.dss.signature;

import eu.europa.esig.dss.AbstractSignatureParameters;
import eu.europa.esig.dss.DSSDocument;
import eu.europa.esig.dss.DSSException;
import eu.europa.esig.dss.DSSUtils;
import eu.europa.esig.dss.InMemoryDocument;
import eu.europa.esig.dss.RemoteCertificate;
import eu.europa.esig.dss.RemoteDocument;
import eu.europa.esig.dss.RemoteSignatureParameters;
import eu.europa.esig.dss.RemoteSignatureParametersV2;
import eu.europa.esig.dss.SignatureForm;
import eu.europa.esig.dss.SignatureValue;
import eu.europa.esig.dss.ToBeSigned;
import eu.europa.esig.dss.pades.PAdESSignatureParameters;
import eu.europa.esig.dss.pades.SignatureImageParameters;
import eu.europa.esig.dss.pades.SignatureImageTextParameters;
import eu.europa.esig.dss.pades.signature.PAdESService;
import eu.europa.esig.dss.xades.XAdESSignatureParameters;
import eu.europa.esig.dss.xades.signature.XAdESService;

public class RemoteDocumentSignatureServiceImpl implements RemoteDocumentSignatureService<RemoteDocument, RemoteSignatureParameters> {

    private XAdESService xadesService;
    private PAdESService padesService;

    public void setXadesService(XAdESService xadesService) {
        this.xadesService = xadesService;
    }

    public void setPadesService(PAdESService padesService) {
        this.padesService = padesService;
    }

    @Override
    public ToBeSigned getDataToSign(RemoteDocument remoteDocument, RemoteSignatureParameters remoteParameters) throws DSSException {
        return serviceFor(remoteParameters).getDataToSign(toDocument(remoteDocument), toParameters(remoteParameters));
    }

    @Override
    public DSSDocument signDocument(RemoteDocument remoteDocument, RemoteSignatureParameters remoteParameters, SignatureValue signatureValue) throws DSSException {
        return serviceFor(remoteParameters).signDocument(toDocument(remoteDocument), toParameters(remoteParameters), signatureValue);
    }

    @Override
    public DSSDocument extendDocument(RemoteDocument remoteDocument, RemoteSignatureParameters remoteParameters) throws DSSException {
        return serviceFor(remoteParameters).extendDocument(toDocument(remoteDocument), toParameters(remoteParameters));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private DocumentSignatureService serviceFor(RemoteSignatureParameters remoteParameters) {
        switch (remoteParameters.getSignatureLevel().getSignatureForm()) {
            case XAdES:
                return xadesService;
            case PAdES:
                return padesService;
            // This stub dispatches only XAdES and PAdES, and any other form, CAdES included, ends
            // in this DSSException, whereas DSS's own remote signature service also signs CAdES.
            default:
                throw new DSSException("Unsupported signature form: " + remoteParameters.getSignatureLevel());
        }
    }

    private static DSSDocument toDocument(RemoteDocument remoteDocument) {
        if (remoteDocument == null) {
            return null;
        }
        return new InMemoryDocument(remoteDocument.getBytes(), remoteDocument.getName(), remoteDocument.getMimeType());
    }

    private static AbstractSignatureParameters toParameters(RemoteSignatureParameters remote) {
        AbstractSignatureParameters parameters;
        if (remote.getSignatureLevel().getSignatureForm() == SignatureForm.PAdES) {
            PAdESSignatureParameters pades = new PAdESSignatureParameters();
            if (remote instanceof RemoteSignatureParametersV2) {
                pades.setImageParameters(toImageParameters((RemoteSignatureParametersV2) remote));
            }
            parameters = pades;
        } else {
            parameters = new XAdESSignatureParameters();
        }
        parameters.setSignatureLevel(remote.getSignatureLevel());
        parameters.setSignaturePackaging(remote.getSignaturePackaging());
        parameters.setDigestAlgorithm(remote.getDigestAlgorithm());
        parameters.setEncryptionAlgorithm(remote.getEncryptionAlgorithm());
        parameters.setSignWithExpiredCertificate(remote.isSignWithExpiredCertificate());
        parameters.setBLevelParams(remote.getBLevelParams());
        parameters.setSignatureTimestampParameters(remote.getSignatureTimestampParameters());
        parameters.setArchiveTimestampParameters(remote.getArchiveTimestampParameters());
        parameters.setContentTimestampParameters(remote.getContentTimestampParameters());
        parameters.setDetachedContent(toDocument(remote.getDetachedContent()));
        if (remote.getSigningCertificate() != null) {
            parameters.setSigningCertificate(DSSUtils.loadCertificate(remote.getSigningCertificate().getEncodedCertificate()));
        }
        if (remote.getCertificateChain() != null) {
            for (RemoteCertificate certificate : remote.getCertificateChain()) {
                parameters.getCertificateChain().add(DSSUtils.loadCertificate(certificate.getEncodedCertificate()));
            }
        }
        return parameters;
    }

    private static SignatureImageParameters toImageParameters(RemoteSignatureParametersV2 remote) {
        SignatureImageTextParameters text = new SignatureImageTextParameters();
        text.setText(remote.getText());
        text.setFont(SignatureImageTextParameters.DEFAULT_FONT.deriveFont(remote.getFontSize()));

        SignatureImageParameters image = new SignatureImageParameters();
        image.setxAxis(remote.getxAxis());
        image.setyAxis(remote.getyAxis());
        image.setPage(remote.getPage());
        image.setTextParameters(text);
        return image;
    }
}
