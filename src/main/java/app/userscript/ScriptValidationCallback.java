/*
 * Receives the result of validating a script's install form, as an error string that is empty when
 * valid. It first makes sure the form still holds the values the check started with, then marks
 * the scope field or builds the preview source, and reports the outcome to complete.
 */
package app.userscript;

import alook.browser.R;

import android.widget.EditText;

import app.settings.InputViewHolder;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.chromium.base.Callback;

public final class ScriptValidationCallback implements Callback {

    public final String title;
    public final InputViewHolder name;
    public final String range;
    public final InputViewHolder scope;
    public final String timing;
    public final Ref.ObjectRef runAt;
    public final Function1 complete;
    public final UserscriptInstallController owner;
    public final Ref.ObjectRef sourceForPreview;
    public final ScriptMetadata metadata;
    public final ScriptParseResult.MissingMetadata input;

    @Override // org.chromium.base.Callback
    public final void onResult(Object result) {
        String str2 = (String) result;
        String title = this.title;
        InputViewHolder name = this.name;
        String range = this.range;
        InputViewHolder scope = this.scope;
        String timing = this.timing;
        Ref.ObjectRef runAt = this.runAt;
        Function1 complete = this.complete;
        UserscriptInstallController menu = this.owner;
        Ref.ObjectRef sourceForPreview = this.sourceForPreview;
        ScriptMetadata metadata = this.metadata;
        ScriptParseResult.MissingMetadata input = this.input;
        Intrinsics.checkNotNullParameter(title, "$title");
        Intrinsics.checkNotNullParameter(name, "$name");
        Intrinsics.checkNotNullParameter(range, "$range");
        Intrinsics.checkNotNullParameter(scope, "$scope");
        Intrinsics.checkNotNullParameter(timing, "$timing");
        Intrinsics.checkNotNullParameter(runAt, "$runAt");
        Intrinsics.checkNotNullParameter(complete, "$complete");
        Intrinsics.checkNotNullParameter(menu, "this$0");
        Intrinsics.checkNotNullParameter(sourceForPreview, "$sourceForPreview");
        Intrinsics.checkNotNullParameter(metadata, "$metadata");
        Intrinsics.checkNotNullParameter(input, "$input");
        boolean z = true;
        // The form is compared with values captured when validation began; if the name, scope text
        // or run-at changed meanwhile, the result is stale and complete gets false without
        // touching any view, e.g. started with name Foo, user typed Food before the reply.
        if (!Intrinsics.areEqual(title, name.inputView.getText().toString()) || !Intrinsics.areEqual(range, scope.inputView.getText().toString()) || !Intrinsics.areEqual(timing, runAt.element)) {
            complete.invoke(Boolean.FALSE);
        } else {
            // A null error fails here; only a string, possibly empty, is accepted.
            Intrinsics.checkNotNullExpressionValue(str2, "error");
            if (str2.length() <= 0) {
                z = false;
            }
            if (z) {
                EditText editText = scope.inputView;
                int messageId = R.string.invalid_regex;
                // Only this exact message uses the generic failed text; every other non-empty
                // error is shown as an invalid regex on the scope field.
                if (Intrinsics.areEqual(str2, "脚本内核尚未准备好")) {
                    messageId = R.string.failed;
                }
                editText.setError(menu.activity.getString(messageId));
            } else {
                // On success the preview source becomes the metadata header followed by the raw
                // source of the metadata-less script.
                sourceForPreview.element = metadata.header + input.getSource();
            }
            // complete gets true only for an empty error, so a shown error also reports false.
            complete.invoke(Boolean.valueOf(str2.length() == 0));
        }
    }

    public ScriptValidationCallback(String title, InputViewHolder name, String range, InputViewHolder scope,
                                    String timing, Ref.ObjectRef runAt, Function1 complete, UserscriptInstallController owner, Ref.ObjectRef sourceForPreview,
                                    ScriptMetadata metadata, ScriptParseResult.MissingMetadata input) {
        this.title = title;
        this.name = name;
        this.range = range;
        this.scope = scope;
        this.timing = timing;
        this.runAt = runAt;
        this.complete = complete;
        this.owner = owner;
        this.sourceForPreview = sourceForPreview;
        this.metadata = metadata;
        this.input = input;
    }
}
