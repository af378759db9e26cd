/*
 * Lets Enter submit a single-URL dialog. On key-down it reads the text of the field held in a
 * shared reference, passes it to the commit callback, then dismisses the dialog.
 */
package app.ui;

import alook.browser.ViewUtils;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function1;

public final class UrlEnterKeyListener implements View.OnKeyListener {
    public final Function1 commitCallback;
    public final Ref.ObjectRef urlEditText;
    public final AlertDialog dialog;

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        Function1 commitCallback = this.commitCallback;
        Ref.ObjectRef urlEditText = this.urlEditText;
        AlertDialog dialog = this.dialog;
        boolean z;
        // Enter key: hand the URL field's text to the callback
        if (keyCode == 66) {
            int action = event.getAction();
            z = true;
            // Only key-down commits; the key-up returns true without committing. Other keys return
            // false and reach the view.
            if (action == 0) {
                // The field is read through the reference when the key arrives, so whichever
                // EditText it holds at that moment is used.
                Object editText = urlEditText.element;
                commitCallback.invoke(ViewUtils.getTextString((EditText) editText));
                dialog.dismiss();
            }
        } else {
            z = false;
        }
        return z;
    }

    public UrlEnterKeyListener(AlertDialog dialog, Function1 commitCallback, Ref.ObjectRef urlEditText) {
        this.commitCallback = commitCallback;
        this.urlEditText = urlEditText;
        this.dialog = dialog;
    }
}
