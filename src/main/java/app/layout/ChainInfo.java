/*
 * Holds the state of one chain of widgets along one orientation: head and tail, first and last
 * widgets, first and last visible ones, counts, weight and flags. The constructor sets only
 * widget, orientation and vertical; every other field keeps its Java default, with weight 0.
 */
package app.layout;

import java.util.ArrayList;

public final class ChainInfo {
    public boolean hasBegin;
    public boolean hasEnd;
    public boolean isComplex;
    public boolean isDefined;
    public int orientation;
    public int visibleWidgetCount;
    public ArrayList<ConstraintWidget> widgets;
    public int widgetCount;
    public float weight = 0.0f;
    public ConstraintWidget widget;
    public ConstraintWidget headWidget;
    public ConstraintWidget tailWidget;
    public ConstraintWidget firstWidget;
    public ConstraintWidget lastWidget;
    public ConstraintWidget firstVisibleWidget;
    public ConstraintWidget lastVisibleWidget;
    public boolean vertical;

    public ChainInfo(ConstraintWidget constraintWidget, int orientation, boolean vertical) {
        this.widget = constraintWidget;
        this.orientation = orientation;
        this.vertical = vertical;
    }
}
