/*
 * Produces an RSA-style key pair and a self-signed X.509 certificate for it.
 * generateSelfSignedCertificate builds a content signer from the private key and passes the same
 * name as issuer and subject to buildCertificate. buildCertificate wraps the public key, adds key
 * usage, extended key usage and subject alternative name extensions, then signs. The resulting
 * Bouncy Castle holder is re-parsed through a JCA CertificateFactory into a standard
 * X509Certificate. createKeyPair stands alone and supplies keys a caller can pass in.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import one.signum.app.about.IndexXorDecoder;
import one.signum.app.about.LastIndexXorDecoder;

import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class CertificateGenerator {

  /**
   * Generates a 2048-bit key pair using the algorithm name from StringFormatter. A missing
   * algorithm is rethrown unchecked, so callers need no checked handling.
   */
  public KeyPair createKeyPair() {
    KeyPairGenerator keyGen;
    try {
      keyGen = KeyPairGenerator.getInstance(
          StringFormatter.toString("", 172, 96));
      keyGen.initialize(2048);
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    }
    return keyGen.generateKeyPair();
  }

  public X509Certificate generateSelfSignedCertificate(
      PrivateKey privateKey, PublicKey publicKey,
      Date startDate, Date endDate, String commonName) {
    try {
      JcaContentSignerBuilder builder = new JcaContentSignerBuilder(
          LastIndexXorDecoder.lastIndexOf("", 5));
      ContentSigner contentSigner = builder.build(privateKey);

      // commonName is parsed as a full X.500 name string, not a bare host name. Using it as both
      // issuer and subject is what makes the certificate self-signed.
      X500Name issuer = new X500Name(commonName);
      // The serial is the absolute value of a random long, taken through BigInteger. So
      // Long.MIN_VALUE still yields the positive 9223372036854775808 instead of staying negative
      // as Math.abs would. The two trailing nulls fill providerName and signatureAlgorithm, which
      // buildCertificate never reads.
      X509CertificateHolder certHolder = buildCertificate(issuer,
          contentSigner, issuer, 
          new BigInteger(Long.toString((new Random()).nextLong())).abs(), 
          startDate, endDate, publicKey, null, null);

      return toX509Certificate(certHolder);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public X509CertificateHolder buildCertificate(X500Name issuer,
      ContentSigner contentSigner, X500Name subject,
      BigInteger serialNumber, Date startDate, Date endDate,
      PublicKey publicKey, String providerName, String signatureAlgorithm)
      throws Exception {
    // The encoded public key is re-read as SubjectPublicKeyInfo so a JCA key can feed the Bouncy
    // Castle builder.
    byte[] keyData = publicKey.getEncoded();
    SubjectPublicKeyInfo info = SubjectPublicKeyInfo.getInstance(keyData);
    X509v3CertificateBuilder builder = new X509v3CertificateBuilder(issuer, serialNumber,
        startDate, endDate, subject, info);
    KeyUsage keyUsage = new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment
        | KeyUsage.keyCertSign | KeyUsage.cRLSign);
    // Marked critical, so verifiers that don't recognise key usage must reject the certificate.
    // The flags allow both end-entity signing and encryption and certificate and CRL signing.
    builder.addExtension(Extension.keyUsage, true, keyUsage);

    ExtendedKeyUsage extKeyUsage = new ExtendedKeyUsage(
        new KeyPurposeId[] { KeyPurposeId.id_kp_clientAuth,
            KeyPurposeId.id_kp_serverAuth });

    builder.addExtension(Extension.extendedKeyUsage, false, extKeyUsage);

    // The alternative names are fixed, independent of the subject argument: two DNS names and one
    // IP address, all from the helper decoders.
    List<GeneralName> names = new ArrayList<>();
    names.add(new GeneralName(GeneralName.dNSName,
        IndexXorDecoder.indexOf(294, "")));
    names.add(new GeneralName(GeneralName.dNSName,
        StringEndsHelper.endsWith(272, 116, "")));
    names.add(new GeneralName(GeneralName.iPAddress,
        LastIndexXorDecoder.lastIndexOf("", 74)));
    DERSequence subjectAltNames = new DERSequence(names
        .toArray(new GeneralName[0]));
    GeneralNames subjectAlternativeNames = GeneralNames
        .getInstance(subjectAltNames);
    builder.addExtension(Extension.subjectAlternativeName, false,
        subjectAlternativeNames);

    // Signing comes last because extensions can only be added before the holder is built.
    return builder.build(contentSigner);
  }

  private X509Certificate toX509Certificate(X509CertificateHolder holder) {
    try {
      CertificateFactory certFactory = CertificateFactory
          .getInstance(InsertXorDecoder.insert(2, 122, ""));
      return (X509Certificate) certFactory
          .generateCertificate(new ByteArrayInputStream(holder
              .getEncoded()));
    } catch (CertificateException | IOException ex) {
      throw new RuntimeException(ex);
    }
  }
}
