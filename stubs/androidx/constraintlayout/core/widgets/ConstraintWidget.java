package androidx.constraintlayout.core.widgets;

/** Stand-in for the outside constraint widget: behaviours, sizes, ratio and baseline. */
public class ConstraintWidget {
    public DimensionBehaviour horizontalBehaviour = DimensionBehaviour.FIXED;
    public DimensionBehaviour verticalBehaviour = DimensionBehaviour.FIXED;
    public int width;
    public int height;
    public float dimensionRatio;
    /** Match-constraint defaults, horizontal then vertical. */
    public int[] resolvedMatchConstraintDefault = new int[2];
    public boolean hasBaseline;
    public int baseline;

    public DimensionBehaviour getHorizontalDimensionBehaviour() {
        return horizontalBehaviour;
    }

    public DimensionBehaviour getVerticalDimensionBehaviour() {
        return verticalBehaviour;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        // Stores the value as given; the library's setWidth and setHeight raise it to the minimum
        // size, and its setBaselineDistance also sets hasBaseline for a distance above zero.
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setBaselineDistance(int baseline) {
        this.baseline = baseline;
    }

    public enum DimensionBehaviour {
        FIXED,
        WRAP_CONTENT,
        MATCH_CONSTRAINT,
        MATCH_PARENT
    }
}
