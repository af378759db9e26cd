/*
 * Reports a long press on a tag view to the layout's listener with the tag's text, and returns
 * true so the press counts as handled and no click follows.
 */
package app.ui;

import android.view.View;

public final class TagLongClickListener implements View.OnLongClickListener {
    public final TagFlowLayout tagLayout;

    public TagLongClickListener(TagFlowLayout tagLayout) {
        this.tagLayout = tagLayout;
    }

    @Override
    public final boolean onLongClick(View view) {
        tagLayout.onTagClickListener.onTagLongClick(((TagView) view).getText().toString());
        return true;
    }
}
