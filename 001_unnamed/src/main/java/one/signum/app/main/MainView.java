/*
 * Afterburner FXML view; getRealPresenter casts its presenter to MainPresenter.
 */
package one.signum.app.main;

import com.airhacks.afterburner.views.FXMLView;

public class MainView extends FXMLView {
    public MainPresenter getRealPresenter() {
        return (MainPresenter) super.getPresenter();
    }
}
