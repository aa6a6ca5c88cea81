package constraint.measure;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import u.e_2;
import u.f_2;

public class WidgetMeasurer {

    /**
     * Filled only by collectMatchConstraints, which rebuilds it on each call.
     */
    public final ArrayList<e_2> matchConstraintWidgets = new ArrayList<>();

    public f_2 container;

    /**
     * Used internally to measure widgets
     */
    public MeasureSpec measureSpec = new MeasureSpec();

    public WidgetMeasurer(f_2 container) {
        this.container = container;
    }


    /**
     * Measures one widget through the host and writes the size and baseline back. Returns the
     * measurer's needsRedo flag. The host must be a ConstraintLayout.b_2, or the cast throws.
     */
    public final boolean measureWidget(LayoutHost layout, e_2 widget, int pass) {
        e_2.a_2 originalVerticalDimension = e_2.a_2.FIXED;
        measureSpec.horizontalBehavior = widget.r();
        measureSpec.verticalBehavior = widget.v();
        measureSpec.width = widget.w();
        measureSpec.height = widget.q();
        measureSpec.needsRedo = false;
        measureSpec.pass = pass;

        boolean horizontalMatchConstraints =
                (measureSpec.horizontalBehavior
                        == e_2.a_2.MATCH_CONSTRAINT);
        boolean verticalMatchConstraints =
                (measureSpec.verticalBehavior
                        == e_2.a_2.MATCH_CONSTRAINT);
        // Only sides with MATCH_CONSTRAINT behaviour and a positive widget.U qualify.
        boolean horizontalDimensionKnown =
                (horizontalMatchConstraints
                        && widget.U > 0);
        boolean verticalDimensionKnown =
                (verticalMatchConstraints
                        && widget.U > 0);

        // such a side is handed to the measurer as fixed
        if (horizontalDimensionKnown && widget.n[0] == 4) {
            measureSpec.horizontalBehavior = originalVerticalDimension;
        }
        if (verticalDimensionKnown && widget.n[1] == 4) {
            measureSpec.verticalBehavior = originalVerticalDimension;
        }


        ((ConstraintLayout.b_2) layout).b(widget, measureSpec);

        widget.S(measureSpec.measuredWidth);
        widget.N(measureSpec.measuredHeight);
        widget.A = measureSpec.hasBaseline;
        widget.K(measureSpec.measuredBaseline);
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
    public final void measureContainer(f_2 layout, final int widthMode, final int heightMode) {

        // Saved before Q(0)/P(0), so they can be restored afterwards.
        int pw = layout.d0;
        int ph = layout.e0;

        layout.Q(0);
        layout.P(0);
        layout.S = widthMode;
        int w = layout.d0;
        // S is the larger of widthMode and d0 as read after Q(0). For example, widthMode 300 with
        // d0 400 gives 400.
        if (widthMode < w) {
            layout.S = w;
        }
        layout.T = heightMode;
        int h = layout.e0;
        if (heightMode < h) {
            layout.T = h;
        }
        // Q and P get back the values saved before the reset, and only then is container laid out.
        layout.Q(pw);
        layout.P(ph);
        container.V();
    }

    /**
     * Iterate through the children and collect the widgets with match_constraints dimensions.
     * Store them into matchConstraintWidgets.
     *
     * @param layout       The container we are measuring
     */
    public void collectMatchConstraints(f_2 layout) {
        // Cleared first, so repeated calls do not accumulate widgets.
        matchConstraintWidgets.clear();
        final int n  = layout.H0.size();
        for (int i = 0; i < n; i++) {
            final e_2 widget  = layout.H0.get(i);
            final e_2.a_2 horizontalBehaviour = widget.r();
            // A widget matching on both sides is still added only once.
            if (horizontalBehaviour == e_2.a_2.MATCH_CONSTRAINT
                    || widget.v() == e_2.a_2.MATCH_CONSTRAINT) {
                matchConstraintWidgets.add(widget);
            }
        }
        layout.c0();
    }

    /**
     * Inputs are set by measureWidget. The host fills the measured fields and needsRedo.
     */
    public static class MeasureSpec {
        public e_2.a_2 horizontalBehavior;
        public e_2.a_2 verticalBehavior;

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
