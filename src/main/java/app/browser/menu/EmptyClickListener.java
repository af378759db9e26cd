package app.browser.menu;

import android.view.View;

/**
 * Click listener with no effect beyond reading a static field.
 */
public final class EmptyClickListener implements View.OnClickListener {

    @Override public final void onClick(View v) {
        // Only reads TabTrayFragment's static field; the click has no other effect.
        int initialState = TabTrayFragment.initialState;
    }
}
