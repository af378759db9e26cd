/*
 * Click listener for the website capture button. It builds a bottom sheet menu tied to that button
 * and titles it with the captured hosts. It adds one stop-capture item bound to StopCaptureAction
 * and shows the menu as a popup.
 */
package alook.browser;

import android.view.View;
import android.widget.ImageButton;

import app.ui.BottomSheetMenu;
import kotlin.jvm.internal.Intrinsics;

public final class WebsiteCaptureButtonListener implements View.OnClickListener {
    public final BrowserActivity activity;
    public final ImageButton button;

    public WebsiteCaptureButtonListener(BrowserActivity this$0, ImageButton imageButton) {
        this.activity = this$0;
        this.button = imageButton;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        BrowserActivity this$0 = this.activity;
        ImageButton this_featureImageButton = this.button;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(this_featureImageButton, "$this_featureImageButton");
        // The menu is built from the stored button, not the clicked view.
        BottomSheetMenu menu = BottomSheetMenu.Builder.ofView(this_featureImageButton, this$0);
        // The title format string takes the activity's capture hosts as its one argument.
        menu.title = this$0.getString(R.string.website_capture_active, this$0.getWebsiteCaptureHosts());
        BottomSheetMenu.addItem(menu, R.string.website_stop_capture, false, false, new BrowserActivity.StopCaptureAction(this$0), 6);
        menu.showPopup();
    }
}
