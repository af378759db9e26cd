/*
 * Passes a CompoundButton's new checked state, boxed as a Boolean, to a caller-supplied block and
 * then asks the TranslationPopup to refresh.
 */
package app.translate;

import android.widget.CompoundButton;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final Function1 block;
    public final TranslationPopup owner;

    public CheckedChangeListener(Function1 function1, TranslationPopup translationPopup) {
        this.block = function1;
        this.owner = translationPopup;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        Function1 function1 = this.block;
        TranslationPopup translationPopup = this.owner;
        Intrinsics.checkNotNullParameter(function1, "$block");
        Intrinsics.checkNotNullParameter(translationPopup, "this$0");
        function1.invoke(Boolean.valueOf(z));
        // Refresh runs after the block so the popup redraws with the state the block just applied.
        translationPopup.refresh();
    }
}
