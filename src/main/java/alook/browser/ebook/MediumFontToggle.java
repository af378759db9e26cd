/*
 * Handler for the medium-bold font toggle row. One shared instance casts the received value to
 * Boolean and stores it through BookPrefs.setMediumFont.
 */
package alook.browser.ebook;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

public final class MediumFontToggle extends Lambda implements Function1<Object, Unit> {
    public static final MediumFontToggle INSTANCE = new MediumFontToggle();

    public MediumFontToggle() {
        super(1);
    }

    @Override
    public final Unit invoke(final Object it) {
        Intrinsics.checkNotNullParameter(it, "it");
        BookPrefs.setMediumFont((Boolean) it);
        return Unit.INSTANCE;
    }
}
