/*
 * Click handler for the retry button that TranslationResultTask shows after a failed batch. It
 * calls TranslateDialog.sendBatch again with the values captured when the failure was handled.
 */
package app.translate;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class RetryClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final TranslateDialog owner;
    public final List parts;
    /**
     * Passed to sendBatch in the same argument slot that TranslationResultTask fills with
     * intRef.element when it requests the next batch.
     */
    public final int requestId;
    public final TextView resultView;
    public final Handler handler;
    public final String target;
    /**
     * Translations gathered so far; the retry passes this same list back rather than a fresh one.
     */
    public final ArrayList translated;

    public RetryClickListener(int requestId, TranslateDialog translateDialog, Handler handler, TextView textView, AlertDialog alertDialog, String str, ArrayList arrayList, List list) {
        this.requestId = requestId;
        this.resultView = textView;
        this.dialog = alertDialog;
        this.parts = list;
        this.owner = translateDialog;
        this.target = str;
        this.handler = handler;
        this.translated = arrayList;
    }

    @Override
    public final void onClick(View view) {
        int requestId = this.requestId;
        TextView textView = this.resultView;
        AlertDialog alertDialog = this.dialog;
        List list = this.parts;
        TranslateDialog translateDialog = this.owner;
        String str = this.target;
        Handler handler = this.handler;
        ArrayList arrayList = this.translated;
        Intrinsics.checkNotNullParameter(textView, "$result");
        Intrinsics.checkNotNullParameter(alertDialog, "$owner");
        Intrinsics.checkNotNullParameter(list, "$parts");
        Intrinsics.checkNotNullParameter(translateDialog, "this$0");
        Intrinsics.checkNotNullParameter(str, "$target");
        Intrinsics.checkNotNullParameter(handler, "$handler");
        Intrinsics.checkNotNullParameter(arrayList, "$translated");
        // The dialog, result view, target and handler captured at failure time are passed on
        // unchanged.
        TranslateDialog.sendBatch(requestId, translateDialog, handler, textView, alertDialog, str, arrayList, list);
    }
}
