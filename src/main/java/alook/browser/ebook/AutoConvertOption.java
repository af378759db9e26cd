/*
 * Saves the script chosen in the auto-convert bottom sheet. The chosen label is looked up in the
 * options list, and its position is used as the ChineseScript code. This works because
 * ChineseScript.names lists its labels in code order.
 */
package alook.browser.ebook;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

public final class AutoConvertOption extends Lambda implements Function1<Object, Unit> {
    public final ArrayList<String> options;

    public AutoConvertOption(final ArrayList<String> options) {
        super(1);
        this.options = options;
    }

    @Override
    public final Unit invoke(final Object it) {
        Intrinsics.checkNotNullParameter(it, "it");

        final int index = CollectionsKt.indexOf(options, it);
        // A label that is not in the list gives -1, and the stored setting is left unchanged.
        if (index != -1) {
            BookPrefs.setAutoConvert(ChineseScript.Companion.fromCode(index));
        }
        return Unit.INSTANCE;
    }
}
