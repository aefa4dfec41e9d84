/*
 * Mutable holder that pairs a DSS private key entry with a page number and x and y coordinates,
 * each reached through a plain getter and setter with no validation of any value.
 */
package unnamed;

import eu.europa.esig.dss.token.DSSPrivateKeyEntry;

public class SignerInfo {
    private DSSPrivateKeyEntry signer;
    private int page;
    private double xCoordinate;
    private double yCoordinate;

    /**
     * Leaves signer null, page 0 and both coordinates 0.0 until the setters are called.
     */
    public SignerInfo(){}

    public SignerInfo(DSSPrivateKeyEntry signer){
        this.signer = signer;
    }

    public DSSPrivateKeyEntry getSigner() {
        return signer;
    }

    public void setSigner(DSSPrivateKeyEntry signer) {
        this.signer = signer;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public double getX() {
        return xCoordinate;
    }

    public void setX(double x) {
        this.xCoordinate = x;
    }

    public double getY() {
        return yCoordinate;
    }

    public void setY(double y) {
        this.yCoordinate = y;
    }
}
