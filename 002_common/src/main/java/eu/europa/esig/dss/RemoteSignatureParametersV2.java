/*
 * Holds the visible-signature values as plain fields, with no checks.
 * RemoteDocumentSignatureServiceImpl copies them into DSS image and text parameters: page and both
 * axes go across unchanged, and fontSize is passed to Font.deriveFont. Fields that are never set
 * keep Java defaults, null text and zero for the numbers.
 */
package eu.europa.esig.dss;

/**
 * Remote signature parameters that also carry a visible PAdES signature: its text, position,
 * page and font size.
 */
public class RemoteSignatureParametersV2 extends RemoteSignatureParameters {

    private String text;
    private float xAxis;
    private float yAxis;
    private int page;
    private float fontSize;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getxAxis() {
        return xAxis;
    }

    public void setxAxis(float xAxis) {
        this.xAxis = xAxis;
    }

    public float getyAxis() {
        return yAxis;
    }

    public void setyAxis(float yAxis) {
        this.yAxis = yAxis;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }
}
