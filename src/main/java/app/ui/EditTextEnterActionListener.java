/*
 * Commits the search bar's text when Enter or the search IME action fires. It hides the keyboard
 * through the owning search bar and passes the field's current text to the bar's commit listener,
 * if one is set.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.widget.EditText;
import android.widget.TextView;

import keyboard.KeyboardUtils;
import kotlin.jvm.functions.Function1;

public final class EditTextEnterActionListener implements TextView.OnEditorActionListener {
    public final EditText editText;
    public final SearchBar owner;

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        EditText editText = this.editText;
        SearchBar owner = this.owner;
        // Enter or numpad enter key, or the search IME action; ignored while text is still being composed
        boolean enterKey = (event != null && event.getKeyCode() == 66) || (event != null && event.getKeyCode() == 160);
        boolean shouldAction = actionId == 3 || enterKey;
        // A negative composing-span start means no IME composition is active. While composing,
        // false is returned and the event is left for the IME.
        if (shouldAction && BaseInputConnection.getComposingSpanStart(editText.getText()) < 0) {
            // A null event means the IME action itself fired. For hardware keys, only the first
            // key-down commits, so key-up and auto-repeat are consumed without committing again.
            if (event == null || (event.getAction() == 0 && event.getRepeatCount() == 0)) {
                KeyboardUtils.hideKeyboard(owner);
                Function1 commitListener = owner.commitListener;
                if (commitListener != null) {
                    commitListener.invoke(editText.getText().toString());
                }
            }
            return true;
        }
        return false;
    }

    public EditTextEnterActionListener(EditText editText, SearchBar owner) {
        this.editText = editText;
        this.owner = owner;
    }
}
