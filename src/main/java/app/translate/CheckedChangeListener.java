package app.translate;

import android.widget.CompoundButton;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final w9.l_2 block;
    public final TranslationPopup owner;

    public CheckedChangeListener(w9.l_2 function1, TranslationPopup translationPopup) {
        this.block = function1;
        this.owner = translationPopup;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        w9.l_2 function1 = this.block;
        TranslationPopup translationPopup = this.owner;
        x9.g_2.e(function1, "$block");
        x9.g_2.e(translationPopup, "this$0");
        // The new checked state reaches block before refresh, so the refreshed UI already reflects
        // it.
        function1.a(Boolean.valueOf(z));
        translationPopup.refresh();
    }
}
