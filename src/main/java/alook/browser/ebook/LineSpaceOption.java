/*
 * Handler for the line-space bottom sheet. It parses the chosen label as an integer and stores the
 * result as the reader line spacing.
 */
package alook.browser.ebook;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.text.StringsKt;

public final class LineSpaceOption extends Lambda implements Function1<Object, Unit> {
    public static final LineSpaceOption INSTANCE = new LineSpaceOption();

    public LineSpaceOption() {
        super(1);
    }

    @Override
    public final Unit invoke(final Object it) {
        Intrinsics.checkNotNullParameter(it, "it");
        final Integer lineSpace = StringsKt.toIntOrNull((String) it);
        // A label that is not a whole number, such as "abc", falls back to storing 18.
        BookPrefs.setLineSpace(lineSpace != null ? lineSpace.intValue() : 18);
        return Unit.INSTANCE;
    }
}
