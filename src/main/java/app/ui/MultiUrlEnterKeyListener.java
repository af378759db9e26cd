/*
 * Lets Enter submit a dialog with several URL fields. On key-down it collects each field's text in
 * list order, passes the list to the commit callback, then dismisses the dialog.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class MultiUrlEnterKeyListener implements View.OnKeyListener {
    public final Function1 commitCallback;
    public final ArrayList urlEditTexts;
    public final AlertDialog dialog;

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        Function1 commitCallback = this.commitCallback;
        Iterable texts = this.urlEditTexts;
        AlertDialog dialog = this.dialog;
        boolean z;
        // Enter key: hand the text of every URL field to the callback
        if (keyCode == 66) {
            int action = event.getAction();
            z = true;
            // Only key-down (action 0) commits. The matching key-up still returns true, so it is
            // consumed without a second commit.
            if (action == 0) {
                // Presizes the result to the number of fields, or to 10 if the iterable is not a
                // collection.
                ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(texts, 10));
                for (EditText text : (Iterable<EditText>) texts) {
                    list.add(text.getText().toString());
                }
                commitCallback.invoke(list);
                dialog.dismiss();
            }
        } else {
            z = false;
        }
        // Keys other than Enter return false and reach the view as usual.
        return z;
    }

    public MultiUrlEnterKeyListener(Function1 commitCallback, ArrayList urlEditTexts, AlertDialog dialog) {
        this.commitCallback = commitCallback;
        this.urlEditTexts = urlEditTexts;
        this.dialog = dialog;
    }
}
