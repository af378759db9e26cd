/*
 * Click listener for the page translation button: it passes the stored button, not the clicked
 * view, to showPageTranslationOptions.
 */
package alook.browser;

import android.view.View;
import android.widget.ImageButton;
import kotlin.jvm.internal.Intrinsics;

public final class PageTranslationButtonListener implements View.OnClickListener {
    public final BrowserActivity activity;
    public final ImageButton button;

    public PageTranslationButtonListener(BrowserActivity this$0, ImageButton imageButton) {
        this.activity = this$0;
        this.button = imageButton;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        BrowserActivity this$0 = this.activity;
        ImageButton this_featureImageButton = this.button;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(this_featureImageButton, "$this_featureImageButton");
        // The stored button is used even if this listener is attached to a different view.
        this$0.showPageTranslationOptions(this_featureImageButton);
    }
}
