/*
 * Afterburner FXML view; getRealPresenter casts its presenter to AboutPresenter.
 */
package one.signum.app.about;

import com.airhacks.afterburner.views.FXMLView;

public class AboutView extends FXMLView {
    public AboutPresenter getRealPresenter() {
        return (AboutPresenter) super.getPresenter();
    }
}
