/*
 * Saves the colour chosen in the background bottom sheet. The chosen label's position in the
 * options list is used as the BookBackground code. This holds because BookBackground.names lists
 * its labels in code order.
 */
package alook.browser.ebook;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

public final class BackgroundOption extends Lambda implements Function1<Object, Unit> {
    public final ArrayList<String> options;

    public BackgroundOption(final ArrayList<String> options) {
        super(1);
        this.options = options;
    }

    @Override
    public final Unit invoke(final Object it) {
        Intrinsics.checkNotNullParameter(it, "it");

        final int index = CollectionsKt.indexOf(options, it);
        // A label that is not found gives -1, and the stored background stays as it was.
        if (index != -1) {
            BookPrefs.setBackground(BookBackground.Companion.fromCode(index));
        }
        return Unit.INSTANCE;
    }
}
