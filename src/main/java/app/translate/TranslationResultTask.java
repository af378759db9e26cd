/*
 * Runnable that handles one batch result for a TranslateDialog. It appends the batch to the
 * accumulated translations and requests the next batch while source parts remain. Once all parts
 * are done, it shows the joined text and enables the positive button. On failure it shows an
 * unavailable message and a neutral retry button wired to RetryClickListener. Results for a
 * replaced or dismissed dialog change nothing.
 */
package app.translate;

import alook.browser.R;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.collections.CollectionsKt;

public final class TranslationResultTask implements Runnable {
    public final AlertDialog dialog;
    /**
     * Holds the end index of the source parts covered so far; its value decides whether another
     * batch is needed.
     */
    public final Ref.IntRef endHolder;
    public final TextView resultView;
    public final TranslateDialog owner;
    /**
     * This batch's translations, null when the batch failed; sourceParts is the full list of texts
     * to translate.
     */
    public final List parts;
    public final int requestId;
    public final List sourceParts;
    public final Handler handler;
    public final String target;
    public final ArrayList translated;

    public TranslationResultTask(TranslateDialog translateDialog, AlertDialog alertDialog, List list, TextView textView, ArrayList arrayList, Ref.IntRef intRef, List sourceParts, int requestId, String str, Handler handler) {
        this.owner = translateDialog;
        this.dialog = alertDialog;
        this.parts = list;
        this.resultView = textView;
        this.translated = arrayList;
        this.endHolder = intRef;
        this.sourceParts = sourceParts;
        this.requestId = requestId;
        this.target = str;
        this.handler = handler;
    }

    @Override
    public final void run() {
        TranslateDialog translateDialog = this.owner;
        AlertDialog alertDialog = this.dialog;
        List list = this.parts;
        TextView textView = this.resultView;
        ArrayList arrayList = this.translated;
        Ref.IntRef intRef = this.endHolder;
        List sourceParts = this.sourceParts;
        int requestId = this.requestId;
        String str = this.target;
        Handler handler = this.handler;
        Intrinsics.checkNotNullParameter(translateDialog, "this$0");
        Intrinsics.checkNotNullParameter(alertDialog, "$owner");
        Intrinsics.checkNotNullParameter(textView, "$result");
        Intrinsics.checkNotNullParameter(arrayList, "$translated");
        Intrinsics.checkNotNullParameter(intRef, "$end");
        Intrinsics.checkNotNullParameter(sourceParts, "$parts");
        Intrinsics.checkNotNullParameter(str, "$target");
        Intrinsics.checkNotNullParameter(handler, "$handler");
        // Ignore results that arrive after the dialog was replaced or dismissed.
        if (translateDialog.dialog == alertDialog) {
            // The job has finished, so the pending call is cleared before either outcome is
            // handled.
            translateDialog.pendingJob = null;
            if (list == null) {
                textView.setText(R.string.page_translation_unavailable);
                // -3 is DialogInterface.BUTTON_NEUTRAL and visibility 0 is View.VISIBLE, so the
                // retry button appears only on failure.
                View button = alertDialog.getButton(-3);
                button.setVisibility(0);
                button.setOnClickListener(new RetryClickListener(requestId, translateDialog, handler, textView, alertDialog, str, arrayList, sourceParts));
                return;
            }
            arrayList.addAll(list);
            // Example: with five source parts and an end index of 3, another batch starting at 3
            // is sent; at 5 no batch is sent and the text is shown.
            if (intRef.element < sourceParts.size()) {
                TranslateDialog.sendBatch(intRef.element, translateDialog, handler, textView, alertDialog, str, arrayList, sourceParts);
                return;
            }
            // Parts are joined with no separator, prefix or postfix, and the limit of -1 means
            // every part is included.
            textView.setText(CollectionsKt.joinToString(arrayList, "", "", "", -1, "...", null));
            // -1 is DialogInterface.BUTTON_POSITIVE, which is enabled only after the last batch
            // arrives.
            alertDialog.getButton(-1).setEnabled(true);
        }
    }
}
