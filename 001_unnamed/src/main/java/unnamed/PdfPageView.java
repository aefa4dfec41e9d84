/*
 * Afterburner FXML view; getRealPresenter casts its presenter to PdfPagePresenter.
 */
package unnamed;

import com.airhacks.afterburner.views.FXMLView;

public class PdfPageView extends FXMLView {
    public PdfPagePresenter getRealPresenter() {
        return (PdfPagePresenter) super.getPresenter();
    }
}
