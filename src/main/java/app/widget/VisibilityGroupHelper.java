/*
 * Base ConstraintHelper that, when flagged in XML, pushes its own visibility and elevation onto
 * the views it references. init sets the two flags from the presence of two styled attributes.
 * onAttachedToWindow then walks the referenced ids in the parent ConstraintLayout, copying
 * visibility and adding positive elevation to each view's translationZ. setElevation and
 * setVisibility call applyLayoutFeatures after the superclass stores the new value.
 */
package app.widget;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintHelper;

public abstract class VisibilityGroupHelper extends ConstraintHelper {
    public boolean applyVisibility;
    public boolean applyElevation;

    protected VisibilityGroupHelper() {
        super(null);
    }

    @Override // ConstraintHelper
    public final void init(AttributeSet attrs) {
        super.init(attrs);
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, SizeFormatter.b);
            int N = array.getIndexCount();
            for (int i = 0; i < N; i++) {
                int index = array.getIndex(i);
                // Presence alone sets a flag; the attribute's value is never read, and no
                // attribute clears a flag.
                if (index == 6) {
                    this.applyVisibility = true;
                } else if (index == 13) {
                    this.applyElevation = true;
                }
            }
        }
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With neither flag set, attaching changes no referenced view.
        if (!this.applyVisibility && !this.applyElevation) {
            return;
        }
        ViewParent parent = getParent();
        if (parent != null && (parent instanceof ConstraintLayout)) {
            ConstraintLayout layout = (ConstraintLayout) parent;
            int groupVisibility = getVisibility();
            float newElevation = getElevation();
            // Only the first mCount ids in mIds are visited. Ids with no view in the parent are skipped.
            int N = this.mCount;
            for (int i = 0; i < N; i++) {
                int id = this.mIds[i];
                View target = layout.getViewById(id);
                if (target != null) {
                    if (this.applyVisibility) {
                        target.setVisibility(groupVisibility);
                    }
                    // Elevation is added to the view's current translationZ: 4 plus an elevation
                    // of 2 gives 6, and a zero or negative elevation adds nothing.
                    if (this.applyElevation && newElevation > 0.0f) {
                        target.setTranslationZ(target.getTranslationZ() + newElevation);
                    }
                }
            }
        }
    }

    @Override // android.view.View
    public void setElevation(float elevation) {
        super.setElevation(elevation);
        applyLayoutFeatures();
    }

    @Override // android.view.View
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        applyLayoutFeatures();
    }
}
