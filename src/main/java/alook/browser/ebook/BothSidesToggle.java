/*
 * Handler for the both-sides-next-page toggle row. One shared instance casts the received value to
 * Boolean and stores it through BookPrefs.
 */
package alook.browser.ebook;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

public final class BothSidesToggle extends Lambda implements Function1<Object, Unit> {
    public static final BothSidesToggle INSTANCE = new BothSidesToggle();

    public BothSidesToggle() {
        super(1);
    }

    @Override
    public final Unit invoke(final Object it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // A non-Boolean argument throws ClassCastException here.
        BookPrefs.setBothNextPage((Boolean) it);
        return Unit.INSTANCE;
    }
}
