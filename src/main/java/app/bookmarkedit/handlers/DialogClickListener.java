/*
 * Routes a click to one of four actions, chosen by type, with target holding the object to act on.
 * Type 0 opens a text dialog that asks for a custom color hex code, type 1 closes the settings
 * screen, type 2 switches a translation popup to translation mode, and any other type asks for
 * autofill on a web page. The target must match the class its branch casts to, or the click throws
 * ClassCastException.
 */
package app.bookmarkedit.handlers;

import alook.browser.R;
import alook.browser.bookmarkedit.ColorSelectActivity;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import app.settings.SettingsActivity;
import app.translate.TranslationPopup;
import app.ui.DialogsKt;

import selection.SelectionFilterImpl;

import org.chromium.components.autofill.AutofillProvider;
import kotlin.jvm.internal.Intrinsics;

public final class DialogClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public DialogClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
            {
                ColorSelectActivity activity = (ColorSelectActivity) this.target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The typed text is handled by a ColorInputListener bound to the same color
                // picker; the null, 0 and 24 arguments go to the dialog helper unchanged.
                DialogsKt.showTextEditDialogDefault(activity, null, R.string.custom_color, R.string.input_color_hex_code_like_dfdfdf, 0, new ColorInputListener(activity), 24);
                return;
            }
            case 1:
            {
                Activity activity = (SettingsActivity) this.target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            }
            case 2:
            {
                TranslationPopup popup = (TranslationPopup) this.target;
                Intrinsics.checkNotNullParameter(popup, "this$0");
                // The mode is set before refresh so the refreshed popup draws in translation mode.
                popup.mode = TranslationPopup.TranslateMode.Translation;
                popup.refresh();
                return;
            }
            default:
            {
                // Ask the system autofill service to fill the focused field
                SelectionFilterImpl webPage = (SelectionFilterImpl) target;
                AutofillProvider provider = webPage.autofillProvider;
                // The autofill request is skipped entirely unless provider.f() returns true.
                if (provider.f()) {
                    org.chromium.components.autofill.e_2 delegate = provider.e;
                    org.chromium.components.autofill.e_2.a_2 info = delegate.b;
                    org.chromium.components.autofill.b_2 manager = provider.b;
                    ViewGroup container = provider.c;
                    // The id passed to the request comes from delegate.b applied to info.a, and
                    // the bounds are info.b, both read from the provider's delegate.
                    int id = delegate.b(info.a);
                    Rect bounds = info.b;
                    // The request is sent only when manager.f is false and manager.a() returns
                    // false; otherwise the click does nothing.
                    if (!manager.f && !manager.a()) {
                        // When the static flag i is set, b("requestAutofill") runs before the
                        // request is made.
                        if (org.chromium.components.autofill.b_2.i) {
                            org.chromium.components.autofill.b_2.b("requestAutofill");
                        }
                        manager.b.requestAutofill(container, id, bounds);
                    }
                }
                return;
            }
        }
    }
}
