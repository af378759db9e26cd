/*
 * Reports a tap on a tag view to the layout's tag listener, passing the tag's text. The listener
 * must already be set, or the tap throws.
 */
package app.ui;

import android.view.View;

public final class TagClickListener implements View.OnClickListener {
    public final TagFlowLayout tagLayout;

    public TagClickListener(TagFlowLayout tagLayout) {
        this.tagLayout = tagLayout;
    }

    @Override
    public final void onClick(View view) {
        tagLayout.onTagClickListener.onTagClick(((TagView) view).getText().toString());
    }
}
