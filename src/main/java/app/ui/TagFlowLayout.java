/*
 * Lays out text tags left to right and wraps to a new row when the next tag would cross the right
 * edge, with 8 dp gaps between tags and rows. setTags builds one TagView per string and gives each
 * click and long-click listeners that report its text to the layout's OnTagClickListener. The tag
 * texts and the index of the first checked tag go into the saved state, and on restore the
 * children are rebuilt from them.
 */
package app.ui;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class TagFlowLayout extends ViewGroup {
    /**
     * Both tag listeners dereference this without a null check, so it must be set before any tag
     * is tapped or long-pressed.
     */
    public OnTagClickListener onTagClickListener;
    public int verticalSpacing;
    public int horizontalSpacing;

    public interface OnTagClickListener {
        void onTagClick(String tag);
        void onTagLongClick(String tag);
    }

    public TagFlowLayout(Context context) {
        super(context, (AttributeSet)null);
        // Unit 1 is dip, so both spacings are 8 dp converted to pixels and truncated; for example,
        // density 2.625 gives 21 px.
        this.horizontalSpacing = (int)TypedValue.applyDimension(1, 8.0F, getResources().getDisplayMetrics());
        this.verticalSpacing = (int)TypedValue.applyDimension(1, 8.0F, getResources().getDisplayMetrics());
    }

    @Override
    public final ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(this.getContext(), attrs);
    }

    /**
     * Returns the index of the first child whose checked flag is set, or -1 if none is; every
     * child is cast to TagView.
     */
    public int getCheckedTagIndex() {
        int childCount = this.getChildCount();

        for(int i = 0; i < childCount; ++i) {
            if (((TagView)this.getChildAt(i)).checked) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Collects each child's text in child order, hidden children included.
     */
    public String[] getTags() {
        int childCount = this.getChildCount();
        ArrayList tags = new ArrayList();

        for(int i = 0; i < childCount; ++i) {
            tags.add(((TagView)this.getChildAt(i)).getText().toString());
        }

        return (String[])tags.toArray(new String[tags.size()]);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int paddingLeft = this.getPaddingLeft();
        int maxRight = right - left - this.getPaddingRight();
        int childTop = this.getPaddingTop();
        int childCount = this.getChildCount();
        int childLeft = paddingLeft;
        int rowHeight = 0;

        // Children with visibility 8 (GONE) take no space. For example, with paddingLeft 0,
        // maxRight 300 and spacing 8, tags 150 and 140 wide land at x 0 and 158 (158+140=298
        // fits), and a third tag starts a new row.
        for(int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            if (child.getVisibility() != 8) {
                if (childLeft + width > maxRight) {
                    // The new row starts below the tallest child of the row just finished plus
                    // verticalSpacing.
                    childTop += rowHeight + this.verticalSpacing;
                    childLeft = paddingLeft;
                    rowHeight = height;
                } else {
                    rowHeight = Math.max(rowHeight, height);
                }

                child.layout(childLeft, childTop, childLeft + width, height + childTop);
                childLeft += width + this.horizontalSpacing;
            }
        }

    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Children are measured with the parent's own specs before any row is counted.
        this.measureChildren(widthMeasureSpec, heightMeasureSpec);
        int childCount = this.getChildCount();
        int lineWidth = 0;
        int lineHeight = 0;
        int wraps = 0;
        int lineTop = 0;

        // Only the first rows are measured; measuring stops once the wrap count passes 2
        for(int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            if (child.getVisibility() != 8) {
                // lineWidth already includes the earlier tags on this row and their trailing
                // spacing, and it is compared against widthSize.
                lineWidth += width;
                if (lineWidth > widthSize) {
                    if (wraps >= 2) {
                        break;
                    }
                    lineTop += lineHeight + this.verticalSpacing;
                    wraps++;
                } else {
                    height = Math.max(lineHeight, height);
                    width = lineWidth;
                }

                lineWidth = width + this.horizontalSpacing;
                lineHeight = height;
            }
        }

        // lineTop covers the rows above the last measured one, and adding that row's height gives
        // the content height.
        int contentHeight = lineTop + lineHeight;
        int paddingTop = this.getPaddingTop();
        int measuredHeight = this.getPaddingBottom() + paddingTop + contentHeight;
        int measuredWidth;
        // With no wrap, the width is the single row's width plus padding, and lineWidth still
        // holds one trailing horizontalSpacing. After any wrap, the full available width is used.
        if (wraps == 0) {
            int paddingLeft = this.getPaddingLeft();
            measuredWidth = this.getPaddingRight() + paddingLeft + lineWidth;
        } else {
            measuredWidth = widthSize;
        }

        // 1073741824 is MeasureSpec.EXACTLY; an exact spec overrides the computed size in that
        // dimension.
        this.setMeasuredDimension(widthMode != 1073741824 ? measuredWidth : widthSize, heightMode != 1073741824 ? measuredHeight : heightSize);
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // States not produced by this view go straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState savedState = (SavedState)state;
            super.onRestoreInstanceState(savedState.getSuperState());
            // Rebuilds the children from the saved texts, then checks the saved index again.
            // getChildAt returns null for -1 or an out-of-range index, so nothing is checked in
            // that case.
            this.setTags(savedState.tags);
            TagView checkedView = (TagView)this.getChildAt(savedState.checkedIndex);
            if (checkedView != null) {
                checkedView.setChecked(true);
            }
        }

    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.tags = this.getTags();
        savedState.checkedIndex = this.getCheckedTagIndex();
        return (Parcelable)savedState;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void setTags(List<String> tags) {
        this.setTags(tags.toArray(new String[tags.size()]));
    }

    /**
     * Removes every existing child first. Each new TagView gets its own click and long-click
     * listener bound to this layout.
     */
    public void setTags(String... tags) {
        this.removeAllViews();
        String[] strArray = tags;
        int count = tags.length;

        for(int i = 0; i < count; ++i) {
            String tag = strArray[i];
            TagView tagView = new TagView(this.getContext(), tag);
            tagView.setOnClickListener(new TagClickListener(this));
            tagView.setOnLongClickListener(new TagLongClickListener(this));
            this.addView((View)tagView);
        }

    }

    public static final class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams() {
            // -2 is WRAP_CONTENT, used for both width and height.
            super(-2, -2);
        }
    }

    /**
     * Parcel order is superclass state, tag count, tags, checked index, selected text; the Parcel
     * constructor reads them back in the same order.
     */
    public static final class SavedState extends View.BaseSavedState {
        public String[] tags;
        /**
         * Index of the checked tag, or -1 when none was checked.
         */
        public int checkedIndex;
        public String selectedText;
        /**
         * The framework uses this to rebuild the state from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Creator() {
            @Override
            public final Object createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public final Object[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // readStringArray fills an existing array, so the count is written first to let the
            // reader allocate an array of matching length.
            out.writeInt(this.tags.length);
            out.writeStringArray(this.tags);
            out.writeInt(this.checkedIndex);
            out.writeString(this.selectedText);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
            this.tags = new String[in.readInt()];
            in.readStringArray(this.tags);
            this.checkedIndex = in.readInt();
            this.selectedText = in.readString();
        }
    }
}
