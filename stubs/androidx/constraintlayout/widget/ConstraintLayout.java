package androidx.constraintlayout.widget;

import constraint.measure.WidgetMeasurer;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;

/** Stand-in for the outside constraint layout; only its measurer is called. */
public class ConstraintLayout {

    /** Measures a widget inside its container by the behaviour of each side. */
    public static class Measurer implements WidgetMeasurer.LayoutHost {
        public final ConstraintWidgetContainer container;

        public Measurer(ConstraintWidgetContainer container) {
            this.container = container;
        }

        /**
         * Unlike the library's measurer, which measures each child View, this one derives sizes
         * from the side behaviours and never reports a baseline.
         */
        public void measure(ConstraintWidget widget, WidgetMeasurer.MeasureSpec spec) {
            spec.measuredWidth = measure(spec.horizontalBehavior, spec.width, widget.getWidth(), container.getWidth());
            spec.measuredHeight = measure(spec.verticalBehavior, spec.height, widget.getHeight(), container.getHeight());
            spec.hasBaseline = false;
            spec.measuredBaseline = 0;
            spec.needsRedo = spec.measuredWidth != spec.width || spec.measuredHeight != spec.height;
        }

        private static int measure(ConstraintWidget.DimensionBehaviour behaviour, int size, int content, int parent) {
            switch (behaviour) {
                case WRAP_CONTENT:
                    return Math.min(content, parent);
                case MATCH_CONSTRAINT:
                case MATCH_PARENT:
                    return parent;
                default:
                    return size;
            }
        }
    }
}
