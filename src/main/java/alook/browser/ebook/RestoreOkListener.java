/*
 * Restores the reader settings to their defaults when the confirmation is accepted. It removes the
 * ten keys BookPrefs uses in one editor, so each getter falls back to its built-in default. It
 * then rebuilds the settings rows and redraws the list so they show those defaults.
 */
package alook.browser.ebook;

import app.ui.util.AppSettings;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import kotlin.Unit;

import app.items.MenuFragment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

public final class RestoreOkListener extends Lambda implements Function1<DialogInterface, Unit> {
    public final BookConfigActivity activity;
    public final MenuFragment fragment;

    public RestoreOkListener(final BookConfigActivity activity, final MenuFragment fragment) {
        super(1);
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public final Unit invoke(final DialogInterface it) {
        Intrinsics.checkNotNullParameter(it, "it");

        final SharedPreferences.Editor editor = AppSettings.prefs().edit();
        editor.remove("ebookAutoCovert");

        editor.remove("bookBottomBlank");
        editor.remove("bookDisplayTime");
        editor.remove("bookBothNextPage");
        editor.remove("bookBackground");
        editor.remove("bookTransitionAnimation");
        editor.remove("bookFontSize");
        editor.remove("bookMediumFont");
        editor.remove("bookLineSpace");
        editor.remove("bookVolumePage");

        // apply updates the in-memory preferences immediately, so the rebuild below already reads
        // the default values.
        editor.apply();

        // populateOptions clears and re-adds the rows, and updateAdapter then makes the list
        // display them.
        BookConfigActivity.refresh(activity, fragment);
        fragment.updateAdapter();
        return Unit.INSTANCE;
    }
}
