/*
 * Builds solver constraints that keep one edge of a barrier aligned with the chosen side of the
 * widgets it references. addToSolver first gives all four of the barrier's anchors object
 * variables. It then scans the widgets once to choose an equality strength and adds an inequality
 * row plus a weighted equality for each included widget. Last, it ties the barrier's other
 * coordinate to its chosen one and to the parent. barrierSide indexes listAnchors, which is filled
 * as left 0, top 1, right 2, bottom 3; toString lists the referenced widgets by debug name.
 */
package app.layout;

import solver.ArrayRow;
import solver.LinearSystem;
import solver.SolverVariable;

import android.util.helpers.Hasher;
import android.util.helpers.StringWrapper;
import android.util.helpers.TextEllipsizer;

public final class BarrierWidget extends HelperWidget {
    /**
     * Index into listAnchors (0 left, 1 top, 2 right, 3 bottom); any other value makes addToSolver
     * stop right after creating the anchor variables, so no rows are added.
     */
    public int barrierSide = 0;
    /**
     * Offset used in every per-widget row and equality, combined with the widget anchor's own
     * margin when that anchor targets this barrier.
     */
    public int margin = 0;
    /**
     * When false, only referenced widgets whose isBarrier returns true are scanned and
     * constrained.
     */
    public boolean includeAll = true;

    public BarrierWidget() {
    }

    @Override
    public final void addToSolver(LinearSystem linearSystem) {
        // Slots 0 to 3 are rewritten on each call so that barrierSide indexes the barrier's own
        // anchors and each widget's anchors the same way.
        ConstraintAnchor[] anchors = this.listAnchors;
        anchors[0] = this.left;
        anchors[2] = this.right;
        anchors[1] = this.top;
        anchors[3] = this.bottom;
        for (ConstraintAnchor anchor : anchors) {
            anchor.solverVariable = linearSystem.createObjectVariable(anchor);
        }
        int side = this.barrierSide;
        if (side >= 0 && side < 4) {
            ConstraintAnchor barrierAnchor = this.listAnchors[side];
            int hasMatchConstraint = 0;
            int widgetIndex = 0;
            // Scans until the first included widget that either, for sides 0 or 1, has
            // dimensionBehaviours[0] equal to 3 with left and top targets set, or, for sides 2 or
            // 3, has dimensionBehaviours[1] equal to 3 with right and bottom targets set.
            while (true) {
                if (widgetIndex >= this.widgetsCount) {
                    break;
                }
                ConstraintWidget constraintWidget = this.widgets[widgetIndex];
                if (this.includeAll || constraintWidget.isBarrier()) {
                    int currentSide = this.barrierSide;
                    if (!((currentSide == 0 || currentSide == 1) ? constraintWidget.dimensionBehaviours[0] == 3 && constraintWidget.left.target != null && constraintWidget.top.target != null : (currentSide == 2 || currentSide == 3) && constraintWidget.dimensionBehaviours[1] == 3 && constraintWidget.right.target != null && constraintWidget.bottom.target != null)) {
                        widgetIndex++;
                    } else {
                        hasMatchConstraint = 1;
                        break;
                    }
                } else {
                    widgetIndex++;
                }
            }
            boolean strongConstraint = false;
            boolean leftOrTopConnected = this.left.isConnected() || this.top.isConnected();
            boolean rightOrBottomConnected = this.right.isConnected() || this.bottom.isConnected();
            int checkedSide = this.barrierSide;
            // Strength rises from 4 to 5 only when the scan found no such widget and the barrier
            // is itself connected on its side's pair: left or top for sides 0 and 1, right or
            // bottom for sides 2 and 3.
            if (hasMatchConstraint == 0 && ((checkedSide == 0 && leftOrTopConnected) || ((checkedSide == 2 && rightOrBottomConnected) || ((checkedSide == 1 && leftOrTopConnected) || (checkedSide == 3 && rightOrBottomConnected))))) {
                strongConstraint = true;
            }
            int strength = 4;
            if (strongConstraint) {
                strength = 5;
            }
            int index = 0;
            while (true) {
                int count = this.widgetsCount;
                if (index < count) {
                    ConstraintWidget widget = this.widgets[index];
                    if (this.includeAll || widget.isBarrier()) {
                        // Each included widget's anchor on the barrier side gets a fresh object
                        // variable; that anchor's margin counts only when the anchor targets this
                        // barrier.
                        SolverVariable widgetVariable = linearSystem.createObjectVariable(widget.listAnchors[this.barrierSide]);
                        ConstraintAnchor[] widgetAnchors = widget.listAnchors;
                        int anchorSide = this.barrierSide;
                        ConstraintAnchor widgetAnchor = widgetAnchors[anchorSide];
                        widgetAnchor.solverVariable = widgetVariable;
                        ConstraintAnchor target = widgetAnchor.target;
                        int anchorMargin = 0;
                        if (target != null && target.owner == this) {
                            anchorMargin = widgetAnchor.margin + 0;
                        }
                        // Sides 0 and 2 get a lower-than row with margin minus anchorMargin, and
                        // sides 1 and 3 get a greater-than row with margin plus anchorMargin; with
                        // margin 8 and anchorMargin 3 these are 5 and 11.
                        if (anchorSide == 0 || anchorSide == 2) {
                            SolverVariable barrierVariable = barrierAnchor.solverVariable;
                            int rowMargin = this.margin - anchorMargin;
                            ArrayRow row = linearSystem.createRow();
                            SolverVariable slack = linearSystem.createSlackVariable();
                            slack.strength = 0;
                            row.createRowLowerThan(barrierVariable, widgetVariable, slack, rowMargin);
                            linearSystem.addConstraint(row);
                        } else {
                            SolverVariable barrierVariable = barrierAnchor.solverVariable;
                            int rowMargin = this.margin + anchorMargin;
                            ArrayRow row = linearSystem.createRow();
                            SolverVariable slack = linearSystem.createSlackVariable();
                            slack.strength = 0;
                            row.createRowGreaterThan(barrierVariable, widgetVariable, slack, rowMargin);
                            linearSystem.addConstraint(row);
                        }
                        // The equality always uses margin plus anchorMargin, 11 in the example
                        // above, at the strength picked before the loop.
                        linearSystem.addEquality(barrierAnchor.solverVariable, widgetVariable, this.margin + anchorMargin, strength);
                    }
                    index++;
                } else {
                    // After the last widget, the barrier's other coordinate is set equal to the
                    // chosen one at strength 8, and the chosen one is tied to the parent at
                    // strengths 4 and 0; side 0, for instance, makes top equal left and ties left
                    // to parent top and parent left. This dereferences parent, so it must be set
                    // by now.
                    int finalSide = this.barrierSide;
                    if (finalSide == 0) {
                        linearSystem.addEquality(this.top.solverVariable, this.left.solverVariable, 0, 8);
                        linearSystem.addEquality(this.left.solverVariable, this.parent.top.solverVariable, 0, 4);
                        linearSystem.addEquality(this.left.solverVariable, this.parent.left.solverVariable, 0, 0);
                        return;
                    } else if (finalSide == 1) {
                        linearSystem.addEquality(this.left.solverVariable, this.top.solverVariable, 0, 8);
                        linearSystem.addEquality(this.left.solverVariable, this.parent.left.solverVariable, 0, 4);
                        linearSystem.addEquality(this.left.solverVariable, this.parent.top.solverVariable, 0, 0);
                        return;
                    } else if (finalSide == 2) {
                        linearSystem.addEquality(this.bottom.solverVariable, this.right.solverVariable, 0, 8);
                        linearSystem.addEquality(this.right.solverVariable, this.parent.bottom.solverVariable, 0, 4);
                        linearSystem.addEquality(this.right.solverVariable, this.parent.right.solverVariable, 0, 0);
                        return;
                    } else {
                        if (finalSide == 3) {
                            linearSystem.addEquality(this.right.solverVariable, this.bottom.solverVariable, 0, 8);
                            linearSystem.addEquality(this.right.solverVariable, this.parent.right.solverVariable, 0, 4);
                            linearSystem.addEquality(this.right.solverVariable, this.parent.bottom.solverVariable, 0, 0);
                            return;
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returning true lets a barrier with includeAll false still constrain other barriers among its
     * widgets.
     */
    @Override
    public final boolean isBarrier() {
        return true;
    }

    public final String toString() {
        // Produces text such as "[Barrier] name {a, b}", with a comma only between widget names.
        String concat = Hasher.concat(StringWrapper.wrapString("[Barrier] "), this.debugName, " {");
        for (int index = 0; index < this.widgetsCount; index++) {
            ConstraintWidget constraintWidget = this.widgets[index];
            if (index > 0) {
                concat = TextEllipsizer.concat(concat, ", ");
            }
            StringBuilder wrapString = StringWrapper.wrapString(concat);
            wrapString.append(constraintWidget.debugName);
            concat = wrapString.toString();
        }
        return TextEllipsizer.concat(concat, "}");
    }
}
