package alook.browser.ebook;

import e9.Unit;

import o9.Function1;

import p9.Intrinsics;
import p9.Lambda;

import x9.t_2;

/**
 * Saves the line space the user picked from the list.
 */
public final class LineSpaceOption extends Lambda implements Function1<Object, Unit> {
    public static final LineSpaceOption INSTANCE = new LineSpaceOption();

    public LineSpaceOption() {
        super(1);
    }

    @Override
    public final Unit invoke(final Object it) {
        Intrinsics.checkNotNullParameter(it, "it");
        final Integer lineSpace = t_2.c((String) it);
        // When the result is null, 18 is saved, which is also the default BookPrefs returns when
        // nothing is saved.
        BookPrefs.setLineSpace(lineSpace != null ? lineSpace.intValue() : 18);
        return Unit.INSTANCE;
    }
}
