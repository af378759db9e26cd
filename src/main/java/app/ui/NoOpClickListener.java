/*
 * Click listener whose handler does nothing; attaching it still makes a view clickable.
 */
package app.ui;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }

}
