package constraint.measure;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

public class WidgetMeasurer {

    /**
     * Filled only by collectMatchConstraints, which rebuilds it on each call.
     */
    public final ArrayList<ConstraintWidget> matchConstraintWidgets = new ArrayList<>();

    public ConstraintWidgetContainer container;

    /**
     * Used internally to measure widgets
     */
    public MeasureSpec measureSpec = new MeasureSpec();

    public WidgetMeasurer(ConstraintWidgetContainer container) {
        this.container = container;
    }


    /**
     * Measures one widget through the host and writes the size and baseline back. Returns the
     * measurer's needsRedo flag. The host must be a ConstraintLayout.Measurer, or the cast throws.
     */
    public final boolean measureWidget(LayoutHost layout, ConstraintWidget widget, int pass) {
        measureSpec.horizontalBehavior = widget.getHorizontalDimensionBehaviour();
        measureSpec.verticalBehavior = widget.getVerticalDimensionBehaviour();
        measureSpec.width = widget.getWidth();
        measureSpec.height = widget.getHeight();
        measureSpec.needsRedo = false;
        measureSpec.pass = pass;

        boolean horizontalMatchConstraints =
                (measureSpec.horizontalBehavior
                        == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT);
        boolean verticalMatchConstraints =
                (measureSpec.verticalBehavior
                        == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT);
        // Only sides with MATCH_CONSTRAINT behaviour and a positive widget.dimensionRatio qualify.
        boolean horizontalDimensionKnown =
                (horizontalMatchConstraints
                        && widget.dimensionRatio > 0);
        boolean verticalDimensionKnown =
                (verticalMatchConstraints
                        && widget.dimensionRatio > 0);

        // such a side is handed to the measurer as fixed
        if (horizontalDimensionKnown && widget.resolvedMatchConstraintDefault[0] == 4) {
            measureSpec.horizontalBehavior = ConstraintWidget.DimensionBehaviour.FIXED;
        }
        if (verticalDimensionKnown && widget.resolvedMatchConstraintDefault[1] == 4) {
            measureSpec.verticalBehavior = ConstraintWidget.DimensionBehaviour.FIXED;
        }


        ((ConstraintLayout.Measurer) layout).measure(widget, measureSpec);

        widget.setWidth(measureSpec.measuredWidth);
        widget.setHeight(measureSpec.measuredHeight);
        widget.hasBaseline = measureSpec.hasBaseline;
        widget.setBaselineDistance(measureSpec.measuredBaseline);
        // pass is reset so a stale value does not remain in the shared spec.
        measureSpec.pass = 0;
        return measureSpec.needsRedo;
    }

    /**
     * Sets the given width/height on the container, with its minimum size cleared
     * meanwhile, restores the minimum size and lays the container out again
     *
     * @param layout     the container
     * @param widthMode  the new width
     * @param heightMode the new height
     */
    public final void measureContainer(ConstraintWidgetContainer layout, final int widthMode, final int heightMode) {

        // Saved before setMinWidth(0)/setMinHeight(0), so they can be restored afterwards.
        int pw = layout.minWidth;
        int ph = layout.minHeight;

        layout.setMinWidth(0);
        layout.setMinHeight(0);
        layout.requestedWidth = widthMode;
        int w = layout.minWidth;
        // requestedWidth is the larger of widthMode and minWidth as read after setMinWidth(0). For
        // example, widthMode 300 with minWidth 400 gives 400.
        if (widthMode < w) {
            layout.requestedWidth = w;
        }
        layout.requestedHeight = heightMode;
        int h = layout.minHeight;
        if (heightMode < h) {
            layout.requestedHeight = h;
        }
        // The minimum sizes get back the values saved before the reset, and only then is container laid out.
        layout.setMinWidth(pw);
        layout.setMinHeight(ph);
        container.layout();
    }

    /**
     * Iterate through the children and collect the widgets with match_constraints dimensions.
     * Store them into matchConstraintWidgets.
     *
     * @param layout       The container we are measuring
     */
    public void collectMatchConstraints(ConstraintWidgetContainer layout) {
        // Cleared first, so repeated calls do not accumulate widgets.
        matchConstraintWidgets.clear();
        final int n  = layout.children.size();
        for (int i = 0; i < n; i++) {
            final ConstraintWidget widget  = layout.children.get(i);
            final ConstraintWidget.DimensionBehaviour horizontalBehaviour = widget.getHorizontalDimensionBehaviour();
            // A widget matching on both sides is still added only once.
            if (horizontalBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                    || widget.getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                matchConstraintWidgets.add(widget);
            }
        }
        layout.invalidateGraph();
    }

    /**
     * Inputs are set by measureWidget. The host fills the measured fields and needsRedo.
     */
    public static class MeasureSpec {
        public ConstraintWidget.DimensionBehaviour horizontalBehavior;
        public ConstraintWidget.DimensionBehaviour verticalBehavior;

        public int width;
        public int height;

        public int measuredWidth;
        public int measuredHeight;

        public int measuredBaseline;
        public boolean hasBaseline;

        public boolean needsRedo;

        public int pass;
    }

    public interface LayoutHost {
    }
}
