/*
 * Handler for the page-transition toggle row. One shared instance casts the received value to
 * Boolean and stores it through BookPrefs.setTransitionAnimation.
 */
package alook.browser.ebook;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

public final class TransitionToggle extends Lambda implements Function1<Object, Unit> {
    public static final TransitionToggle INSTANCE = new TransitionToggle();

    public TransitionToggle() {
        super(1);
    }

    @Override
    public final Unit invoke(final Object it) {
        Intrinsics.checkNotNullParameter(it, "it");
        BookPrefs.setTransitionAnimation((Boolean) it);
        return Unit.INSTANCE;
    }
}
