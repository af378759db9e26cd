/*
 * Handler for the display-time-and-battery toggle row. One shared instance casts the received
 * value to Boolean and stores it through BookPrefs.setDisplayTime.
 */
package alook.browser.ebook;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

public final class DisplayTimeToggle extends Lambda implements Function1<Object, Unit> {
    public static final DisplayTimeToggle INSTANCE = new DisplayTimeToggle();

    public DisplayTimeToggle() {
        super(1);
    }

    @Override
    public final Unit invoke(final Object it) {
        Intrinsics.checkNotNullParameter(it, "it");
        BookPrefs.setDisplayTime((Boolean) it);
        return Unit.INSTANCE;
    }
}
