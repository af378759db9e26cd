/*
 * Handler for the leave-blank-at-bottom toggle row. One shared instance casts the received value
 * to Boolean and stores it through BookPrefs.setBottomBlank.
 */
package alook.browser.ebook;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

public final class BottomBlankToggle extends Lambda implements Function1<Object, Unit> {
    public static final BottomBlankToggle INSTANCE = new BottomBlankToggle();

    public BottomBlankToggle() {
        super(1);
    }

    @Override
    public final Unit invoke(final Object it) {
        Intrinsics.checkNotNullParameter(it, "it");
        BookPrefs.setBottomBlank((Boolean) it);
        return Unit.INSTANCE;
    }
}
