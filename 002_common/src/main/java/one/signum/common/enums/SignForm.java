/*
 * Signature formats: XAdES for XML documents and PAdES for PDFs.
 */
package one.signum.common.enums;

public enum SignForm {

    XAdES,
    PAdES;
}
