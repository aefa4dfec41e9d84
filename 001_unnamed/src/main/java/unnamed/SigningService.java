/*
 * Signs a Base64-encoded document described by a JSON request and returns the results as JSON. The
 * constructor wires one data loader into online CRL and OCSP sources, registers both on a
 * certificate verifier, and gives that verifier and a timestamp source to XAdES and PAdES
 * services, which the remote signature service then delegates to. sign reads the level, an
 * optional policy id and digest, and the content; it picks a parameter builder by signing form and
 * the signer's page, gets the data to sign, signs it with the token held statically in
 * SignHandler.SigningTask, and packs document, parameters and signature value into a new JSON
 * object.
 */
package unnamed;

import eu.europa.esig.dss.AbstractSerializableSignatureParameters;
import eu.europa.esig.dss.BLevelParameters;
import eu.europa.esig.dss.DigestAlgorithm;
import eu.europa.esig.dss.EncryptionAlgorithm;
import eu.europa.esig.dss.InMemoryDocument;
import eu.europa.esig.dss.Policy;
import eu.europa.esig.dss.RemoteCertificate;
import eu.europa.esig.dss.RemoteDocument;
import eu.europa.esig.dss.RemoteSignatureParameters;
import eu.europa.esig.dss.RemoteSignatureParametersV2;
import eu.europa.esig.dss.SignatureLevel;
import eu.europa.esig.dss.SignaturePackaging;
import eu.europa.esig.dss.SignatureValue;
import eu.europa.esig.dss.ToBeSigned;
import eu.europa.esig.dss.client.crl.OnlineCRLSource;
import eu.europa.esig.dss.client.http.commons.CommonsDataLoader;
import eu.europa.esig.dss.client.ocsp.OnlineOCSPSource;
import eu.europa.esig.dss.client.tsp.OnlineTSPSource;
import eu.europa.esig.dss.pades.signature.PAdESService;
import eu.europa.esig.dss.signature.RemoteDocumentSignatureService;
import eu.europa.esig.dss.signature.RemoteDocumentSignatureServiceImpl;
import eu.europa.esig.dss.token.SignatureTokenConnection;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;
import eu.europa.esig.dss.x509.CertificateToken;
import eu.europa.esig.dss.xades.signature.XAdESService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import one.signum.app.about.AboutViewException;
import one.signum.app.about.IndexXorDecoder;
import one.signum.app.about.LastIndexXorDecoder;
import one.signum.common.enums.SignLevel;
import one.signum.common.util.Base64Util;
import one.signum.common.util.DSSObjectUtil;
import one.signum.common.util.DateUtil;

public class SigningService {

    public static final String TSA_URL = "";
    private static final Logger logger = Logger.getLogger(SigningService.class.getName());

    // Service
    private final RemoteDocumentSignatureService<RemoteDocument, RemoteSignatureParameters> remoteSignatureService = new RemoteDocumentSignatureServiceImpl();

    // DSS Service for verify data
    private final CommonCertificateVerifier certificateVerifier = new CommonCertificateVerifier();
    /**
     * A single HTTP loader is shared by the CRL and OCSP sources, so both revocation lookups go
     * through the same client.
     */
    private final CommonsDataLoader dataLoader = new CommonsDataLoader();
    private final OnlineCRLSource crlSource = new OnlineCRLSource();
    private final OnlineOCSPSource ocspSource;
    // DSS Service for enhanced signature data
    private final OnlineTSPSource tspSource;
    private final XAdESService xadesService;
    private final PAdESService padesService;

    // Signer
    private final SignerInfo signerInfo;

    /**
     * The CRL and OCSP sources are attached to the verifier before it is handed to the XAdES and
     * PAdES services, so both services check revocation through that one verifier.
     */
    public SigningService(SignerInfo signerInfo) {
        /*
         * This source provides method to refresh or obtain a CRLToken.
         * Configure the Internet Data Loader for querying the CRL service.
         */
        crlSource.setDataLoader(dataLoader);
        certificateVerifier.setCrlSource(crlSource);
        /*
         * This source provides method to refresh or obtain an OCSPToken.
         * Configure the Internet Data Loader for querying the OCSP service.
         */
        ocspSource = new OnlineOCSPSource();
        ocspSource.setDataLoader(dataLoader);
        certificateVerifier.setOcspSource(ocspSource);

        // One timestamp source instance is created here and given to both format services below,
        // so XAdES and PAdES timestamps come from the same source.
        tspSource = new OnlineTSPSource(InsertXorDecoder.insert((21 * 10 + (4 << 2)) / (10 << 2), 45,
                ""));

        // After both format services get the shared verifier and timestamp source, they are set on
        // the remote service through casts to RemoteDocumentSignatureServiceImpl; these casts
        // would throw ClassCastException if the field were ever initialised with another
        // implementation.
        xadesService = new XAdESService(certificateVerifier);
        xadesService.setTspSource(tspSource);

        padesService = new PAdESService(certificateVerifier);
        padesService.setTspSource(tspSource);

        ((RemoteDocumentSignatureServiceImpl) remoteSignatureService).setXadesService(xadesService);
        ((RemoteDocumentSignatureServiceImpl) remoteSignatureService).setPadesService(padesService);

        this.signerInfo = signerInfo;
    }

    /**
     * Each step feeds the next: the decoded bytes become the RemoteDocument, the level chooses the
     * parameters, and getDataToSign needs both before the token can sign. Content, document,
     * data-to-sign and token failures are rethrown as IllegalArgumentException or
     * IllegalStateException with the cause attached, while the level lookup is not wrapped.
     */
    public JsonObject sign(JsonObject data) {
        SignLevel level;
        String policyId;
        String policyDigest;

        // Extracting data
        level = SignLevel.valueByName(data.getString(InsertXorDecoder.insert(43 + (62 + (43 + 62)), 41, "")));
        // Policy id and digest are optional; each is read only if containsKey finds its key,
        // otherwise it stays null, and the builders add a policy only when both are non-blank.
        policyId = data.containsKey(InsertXorDecoder.insert(31 + (25 + (31 + 25)), 40, ""))
                ? data.getString(ReplaceXorDecoder.replace("", (8 + 8 + (8 << 2) + (3 + 3)) / (8 + 8), 102)) : null;
        policyDigest = data.containsKey(RegionXorDecoder.regionMatches("", 113 + (54 + (54 + 113))))
                ? data.getString(RegionXorDecoder.regionMatches("", ((18 << 3) + (4 << 2)) / (18 << 2))) : null;

        byte[] bytes;
        // The empty-content exception thrown inside this try is itself caught by the catch below,
        // so callers always see the outer IllegalArgumentException with the inner one as its
        // cause.
        try {
            String content = data.getString(StringValueDecoder.valueOf(119 + (119 + 34 + 34), ""));
            bytes = Base64Util.decode(content);
            // A null or zero-length decode result is rejected here, so a document of zero bytes
            // never reaches RemoteDocument.
            if (bytes == null || bytes.length == 0) {
                throw new IllegalArgumentException(ReplaceXorDecoder.replace("",
                        ((15 << 3) + (4 << 2)) / (15 << 2), 85));
            }
        } catch (Exception ex) {
            throw new IllegalArgumentException(LastIndexXorDecoder.lastIndexOf("",
                    (10 + (10 << 2) + (4 + 4)) / (5 << 2)), ex);
        }
        // The token is read from a static field rather than passed in; if it is null, token.sign
        // below throws NullPointerException, which that catch turns into IllegalStateException.
        SignatureTokenConnection token = SignHandler.SigningTask.token;

        RemoteDocument remoteDocument = null;
        try {
            remoteDocument = new RemoteDocument(new InMemoryDocument(bytes));
        } catch (IOException ex) {
            throw new IllegalStateException(StringValueDecoder.valueOf(46 + 21 + 21 + 46, ""), ex);
        }

        // Builder parameters
        RemoteSignatureParameters signatureParameters = null;
        // XAdES always uses the invisible builder; PAdES uses the visible one only when the
        // signer's page is 1 or more. For example page 0 gives an invisible PAdES signature, while
        // page 2 places the stamp on page 2. Any other form is rejected.
        switch (level.getSignForm()) {
            case XAdES:
                // This builder returns null on AboutViewException; the null is passed on
                // unchecked, so any resulting failure surfaces from the getDataToSign step.
                signatureParameters = buildXadesParameters(signerInfo, level, policyId, policyDigest);
                break;
            case PAdES:
                if (signerInfo.getPage() < 1) {
                    signatureParameters = buildPadesParameters(signerInfo, level, policyId, policyDigest);
                } else {
                    signatureParameters = buildVisiblePadesParameters(signerInfo, level, policyId, policyDigest);
                }
                break;
            default:
                throw new IllegalArgumentException(ReplaceXorDecoder.replace("", 36 + (36 + 42 + 42), 92));
        }

        // Extracting DTS
        ToBeSigned dataToSign = null;
        try {
            // The bytes to sign are computed from the document and the chosen parameters,
            // including their signing date, so the same parameter object must be returned with the
            // signature value.
            dataToSign = remoteSignatureService.getDataToSign(remoteDocument, signatureParameters);
        } catch (Exception ex) {
            throw new IllegalStateException(IndexXorDecoder.indexOf((15 * 11 + (4 + (4 + 4))) / (11 << 2), ""), ex);
        }

        // Signing data
        SignatureValue signatureValue = null;
        try {
            // SHA256 here matches the digest every builder sets, and the signer info supplies the
            // private key entry the token signs with.
            signatureValue = token.sign(dataToSign, DigestAlgorithm.SHA256, signerInfo.getSigner());
        } catch (Exception ex) {
            throw new IllegalStateException(StringValueDecoder.valueOf(61 + (31 + (61 + 31)), ""), ex);
        }
        
        // Return signature
        JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
        // Each of the three values is encoded with DSSObjectUtil before being added, and the
        // parameters returned are exactly the ones used to compute dataToSign.
        jsonBuilder = jsonBuilder.add(RegionXorDecoder.regionMatches("", 126), DSSObjectUtil.encode(remoteDocument));
        jsonBuilder = jsonBuilder.add(ReplaceXorDecoder.replace("", 3, 81), DSSObjectUtil.encode(signatureParameters));
        jsonBuilder = jsonBuilder.add(InsertXorDecoder.insert(258, 13, ""), DSSObjectUtil.encode(signatureValue));
        return jsonBuilder.build();
    }
    //<editor-fold defaultstate="collapsed" desc="Signatures parameters">

    /**
     * Build a parameters to generate an XAdES signature
     * <table>
     * <tr><td>Parameter</td><td>Value</td></tr>
     * <tr><td>DigestAlgorithm</td><td>SHA256</td></tr>
     * <tr><td>EncryptionAlgorithm</td><td>RSA</td></tr>
     * <tr><td>XAdES_BASELINE_LT</td><td>If SignLevel is XAdES_XL</td></tr>
     * <tr><td>XAdES_BASELINE_B</td><td>If SignLevel isn't XAdES_XL</td></tr>
     * <tr><td>SignaturePackaging</td><td>ENVELOPED</td></tr>
     * <tr><td>Policy (if id and digest not empty)</td><td>Given id, SHA256, given digest</td></tr>
     * </table>
     * Returns null if the parameters cannot be built.
     */
    private final RemoteSignatureParameters buildXadesParameters(SignerInfo placement, SignLevel signLevel, String policyId, String policyDigest) {
        // Only this builder catches AboutViewException and returns null; the two PAdES builders
        // have no such catch and let it propagate.
        try {
            RemoteSignatureParameters params = new RemoteSignatureParameters();
            params.setDigestAlgorithm(DigestAlgorithm.SHA256);
            // Only XAdES_XL maps to BASELINE_LT; every other XAdES level gets BASELINE_B.
            params.setSignatureLevel(signLevel == SignLevel.XAdES_XL ? SignatureLevel.XAdES_BASELINE_LT : SignatureLevel.XAdES_BASELINE_B);
            params.setSignaturePackaging(SignaturePackaging.ENVELOPED);
            BLevelParameters bLevel = new BLevelParameters();
            // The signing date is fixed when the parameters are built, slightly before the token
            // signs.
            bLevel.setSigningDate(new Date());
            // Both values must be non-null and non-blank; if only one is given, no policy is set.
            // The digest is Base64 decoded and declared as a SHA256 value.
            if (policyId != null && !policyId.trim().isEmpty() && policyDigest != null && !policyDigest.trim().isEmpty()) {
                Policy policy = new Policy();
                policy.setId(policyId);
                policy.setDigestAlgorithm(DigestAlgorithm.SHA256);
                policy.setDigestValue(Base64Util.decode(policyDigest));
                bLevel.setSignaturePolicy(policy);
            }
            params.setBLevelParams(bLevel);
            // The signing certificate and each chain entry are stored as their encoded bytes
            // wrapped in RemoteCertificate.
            params.setSigningCertificate(new RemoteCertificate(placement.getSigner().getCertificate().getEncoded()));
            params.setEncryptionAlgorithm(EncryptionAlgorithm.RSA);
            CertificateToken[] nativeChain = placement.getSigner().getCertificateChain();
            // An empty chain leaves the certificate chain unset instead of setting an empty list.
            if (nativeChain.length > 0) {
                List<RemoteCertificate> chain = new ArrayList<>();
                for (CertificateToken certificate : nativeChain) {
                    chain.add(new RemoteCertificate(certificate.getEncoded()));
                }
                params.setCertificateChain(chain);
            }
            return params;
        } catch (AboutViewException ex) {
            return null;
        }
    }

    /**
     * Build a parameters to generate an PAdES signature
     * <table>
     * <tr><td>Parameter</td><td>Value</td></tr>
     * <tr><td>DigestAlgorithm</td><td>SHA256</td></tr>
     * <tr><td>EncryptionAlgorithm</td><td>RSA</td></tr>
     * <tr><td>PAdES_BASELINE_LT</td><td>If SignLevel is PAdES_LTV</td></tr>
     * <tr><td>PAdES_BASELINE_B</td><td>If SignLevel isn't PAdES_LTV</td></tr>
     * <tr><td>SignaturePackaging</td><td>ENVELOPED</td></tr>
     * <tr><td>Policy (if id and digest not empty)</td><td>Given id, SHA256, given digest</td></tr>
     * </table>
     */
    private final RemoteSignatureParameters buildPadesParameters(SignerInfo placement, SignLevel signLevel, String policyId, String policyDigest) {
        RemoteSignatureParameters params = new RemoteSignatureParameters();
        params.setDigestAlgorithm(DigestAlgorithm.SHA256);
        // Only PAdES_LTV maps to BASELINE_LT; every other PAdES level gets BASELINE_B. The
        // remaining steps repeat the XAdES builder without catching AboutViewException.
        params.setSignatureLevel(signLevel == SignLevel.PAdES_LTV ? SignatureLevel.PAdES_BASELINE_LT : SignatureLevel.PAdES_BASELINE_B);
        params.setSignaturePackaging(SignaturePackaging.ENVELOPED);
        BLevelParameters bLevel = new BLevelParameters();
        bLevel.setSigningDate(new Date());
        if (policyId != null && !policyId.trim().isEmpty() && policyDigest != null && !policyDigest.trim().isEmpty()) {
            Policy policy = new Policy();
            policy.setId(policyId);
            policy.setDigestAlgorithm(DigestAlgorithm.SHA256);
            policy.setDigestValue(Base64Util.decode(policyDigest));
            bLevel.setSignaturePolicy(policy);
        }
        params.setBLevelParams(bLevel);
        params.setSigningCertificate(new RemoteCertificate(placement.getSigner().getCertificate().getEncoded()));
        params.setEncryptionAlgorithm(EncryptionAlgorithm.RSA);
        CertificateToken[] nativeChain = placement.getSigner().getCertificateChain();
        if (nativeChain.length > 0) {
            List<RemoteCertificate> chain = new ArrayList<>();
            for (CertificateToken certificate : nativeChain) {
                chain.add(new RemoteCertificate(certificate.getEncoded()));
            }
            params.setCertificateChain(chain);
        }
        return params;
    }

    /**
     * Build a parameters to generate an PAdES visual signature (on the placement's page)
     * <table>
     * <tr><td>Parameter</td><td>Value</td></tr>
     * <tr><td>DigestAlgorithm</td><td>SHA256</td></tr>
     * <tr><td>EncryptionAlgorithm</td><td>RSA</td></tr>
     * <tr><td>PAdES_BASELINE_LT</td><td>If SignLevel is PAdES_LTV</td></tr>
     * <tr><td>PAdES_BASELINE_B</td><td>If SignLevel isn't PAdES_LTV</td></tr>
     * <tr><td>SignaturePackaging</td><td>ENVELOPED</td></tr>
     * <tr><td>Policy (if id and digest not empty)</td><td>Given id, SHA256, given digest</td></tr>
     * <tr><td>VisiblePdfSignature</td><td>Info of signer</td></tr>
     * </table>
     */
    private final RemoteSignatureParametersV2 buildVisiblePadesParameters(SignerInfo placement, SignLevel signLevel, String policyId, String policyDigest) {
        // RemoteSignatureParametersV2 carries the stamp fields; sign stores the result in a
        // RemoteSignatureParameters variable, so this type must stay a subtype of it.
        RemoteSignatureParametersV2 params = new RemoteSignatureParametersV2();
        params.setDigestAlgorithm(DigestAlgorithm.SHA256);
        params.setSignatureLevel(signLevel == SignLevel.PAdES_LTV ? SignatureLevel.PAdES_BASELINE_LT : SignatureLevel.PAdES_BASELINE_B);
        params.setSignaturePackaging(SignaturePackaging.ENVELOPED);
        BLevelParameters bLevel = new BLevelParameters();
        bLevel.setSigningDate(new Date());
        if (policyId != null && !policyId.trim().isEmpty() && policyDigest != null && !policyDigest.trim().isEmpty()) {
            Policy policy = new Policy();
            policy.setId(policyId);
            policy.setDigestAlgorithm(DigestAlgorithm.SHA256);
            policy.setDigestValue(Base64Util.decode(policyDigest));
            bLevel.setSignaturePolicy(policy);
        }
        params.setBLevelParams(bLevel);
        params.setSigningCertificate(new RemoteCertificate(placement.getSigner().getCertificate().getEncoded()));
        params.setEncryptionAlgorithm(EncryptionAlgorithm.RSA);
        CertificateToken[] nativeChain = placement.getSigner().getCertificateChain();
        if (nativeChain.length > 0) {
            List<RemoteCertificate> chain = new ArrayList<>();
            for (CertificateToken certificate : nativeChain) {
                chain.add(new RemoteCertificate(certificate.getEncoded()));
            }
            params.setCertificateChain(chain);
        }
        // The stamp text combines the certificate's short subject name with the signing date
        // already stored in bLevel, so the visible date equals the date in the signature.
        params.setText(String.format(InsertXorDecoder.insert(55 + 23 + 55 + 23, 93, ""),
                placement.getSigner().getCertificate().getSubjectShortName(),
                DateUtil.formatDate(bLevel.getSigningDate(), InsertXorDecoder.insert(47 + (4 + (47 + 4)), 24, ""))));
        // Coordinates are narrowed from double to float; the page is copied unchanged and is at
        // least 1, because sign calls this builder only then.
        params.setxAxis(Double.valueOf(placement.getX()).floatValue());
        params.setyAxis(Double.valueOf(placement.getY()).floatValue());
        params.setPage(placement.getPage());
        // The font size is fixed at 10 for every visible signature.
        params.setFontSize(10.0f);
        return params;
    }

    //</editor-fold>
}
