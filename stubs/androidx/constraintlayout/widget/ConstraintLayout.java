package androidx.constraintlayout.widget;

import constraint.measure.WidgetMeasurer;

import u.e_2;
import u.f_2;

/** Stand-in for the outside constraint layout; only its measurer is called. */
public class ConstraintLayout {

    /** Measures a widget inside its container by the behaviour of each side. */
    public static class b_2 implements WidgetMeasurer.LayoutHost {
        public final f_2 container;

        public b_2(f_2 container) {
            this.container = container;
        }

        public void b(e_2 widget, WidgetMeasurer.MeasureSpec spec) {
            spec.measuredWidth = measure(spec.horizontalBehavior, spec.width, widget.w(), container.w());
            spec.measuredHeight = measure(spec.verticalBehavior, spec.height, widget.q(), container.q());
            spec.hasBaseline = false;
            spec.measuredBaseline = 0;
            spec.needsRedo = spec.measuredWidth != spec.width || spec.measuredHeight != spec.height;
        }

        private static int measure(e_2.a_2 behaviour, int size, int content, int parent) {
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
