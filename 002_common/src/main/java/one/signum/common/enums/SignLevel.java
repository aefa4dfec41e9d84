/*
 * Signature levels, each tied to one SignForm, written with hyphens externally.
 */
package one.signum.common.enums;

public enum SignLevel {

    XAdES_EPES,
    XAdES_XL,
    PAdES_EPES,
    PAdES_LTV;
    
    /**
     * Turns a hyphenated name back into a constant, for example "PAdES-LTV" becomes PAdES_LTV;
     * unknown names make valueOf throw.
     */
    public static SignLevel valueByName(String name) {
        return valueOf(name.replace("-", "_"));
    }

    public SignForm getSignForm() {
        switch (this) {
            case XAdES_EPES:
            case XAdES_XL:
                return SignForm.XAdES;

            case PAdES_EPES:
            case PAdES_LTV:
                return SignForm.PAdES;
        }
        // Only reached if a new constant lacks a case above.
        return null;
    }

    @Override
    public String toString() {
        // Inverse of valueByName, so XAdES_XL prints as "XAdES-XL".
        return super.toString().replace("_", "-");
    }
}
