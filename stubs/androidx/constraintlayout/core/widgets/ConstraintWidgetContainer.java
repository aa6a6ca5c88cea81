package androidx.constraintlayout.core.widgets;

import java.util.ArrayList;

/** Stand-in for the outside constraint container: minimum size, requested size and children. */
public class ConstraintWidgetContainer extends ConstraintWidget {
    public int minWidth;
    public int minHeight;
    public int requestedWidth;
    public int requestedHeight;
    public final ArrayList<ConstraintWidget> children = new ArrayList<>();
    public int layoutCount;
    public boolean graphInvalidated;

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    /** Lays the container out at its requested size. */
    public void layout() {
        // Only copies the requested size and counts the call; the library solves the children's
        // constraints instead.
        setWidth(requestedWidth);
        setHeight(requestedHeight);
        layoutCount++;
    }

    /** Marks the child hierarchy as changed. */
    public void invalidateGraph() {
        graphInvalidated = true;
    }
}
