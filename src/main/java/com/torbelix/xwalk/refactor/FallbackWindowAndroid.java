/*
 * Supplies the WindowAndroid for a content instance that has no Activity, building it from the
 * given context and that context's display, and reports the content's compositor view, or null
 * before one exists, as the window's view.
 */
package com.torbelix.xwalk.refactor;

import android.content.Context;
import android.view.View;

import display.DisplayLookup;

import org.chromium.ui.base.WindowAndroid;

// WindowAndroid used when no Activity is available
public final class FallbackWindowAndroid extends WindowAndroid {
    public final XWalkContent content;

    public FallbackWindowAndroid(XWalkContent content, Context context) {
        super(context, DisplayLookup.forContext(context));
        this.content = content;
    }

    @Override
    public final View i() {
        return this.content.compositorView == null ? null : this.content.compositorView.contentView;
    }
}
