/*
 * Handler for the font-size bottom sheet. It parses the chosen label as an integer and stores the
 * result as the reader font size.
 */
package alook.browser.ebook;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.text.StringsKt;

public final class FontSizeOption extends Lambda implements Function1<Object, Unit> {
    public static final FontSizeOption INSTANCE = new FontSizeOption();

    public FontSizeOption() {
        super(1);
    }

    @Override
    public final Unit invoke(final Object it) {
        Intrinsics.checkNotNullParameter(it, "it");
        final Integer size = StringsKt.toIntOrNull((String) it);
        // A label that is not a whole number, such as "abc", stores 19 instead of failing.
        BookPrefs.setFontSize(size != null ? size.intValue() : 19);
        return Unit.INSTANCE;
    }
}
