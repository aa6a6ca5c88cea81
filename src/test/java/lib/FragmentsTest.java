/*
 * Unit tests for library-level pieces that the screens rely on, each building its inputs directly
 * and reading package-visible fields of the class under test. EC curve conversion is checked both
 * ways, between JCE specs and the library's own curve and domain types. Other tests cover the
 * attribute store's ordering, saved-state restore and save rules against a hand-driven lifecycle,
 * and constraint-widget measurement. The rest cover swipe dismissal, ViewState's need for a View
 * host, and CircleProgressBar's attribute reading and drawing.
 */
package lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.savedstate.SavedStateRegistryController;

import com.galtenex.uastaptokenent.R;
import com.galtenex.uastaptokenent.weight.CircleProgressBar;
import com.google.android.material.behavior.SwipeDismissBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.spec.ECFieldF2m;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.EllipticCurve;
import java.util.ArrayList;
import java.util.List;

import androidx.constraintlayout.widget.ConstraintLayout;
import app.util.AttributeStore;
import app.util.ECUtil;
import app.view.ViewState;
import app.view.ViewStateHost;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import constraint.measure.WidgetMeasurer;
import ec.ECCurve;
import swipe.SwipeDismissCallback;
import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;

@RunWith(RobolectricTestRunner.class)
public class FragmentsTest {

    @Test
    public void ecCurvesConvertBothWays() throws Exception {
        // Takes the named curve secp256r1 from the platform provider to get a real prime-field
        // spec.
        AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
        parameters.init(new ECGenParameterSpec("secp256r1"));
        ECParameterSpec spec = parameters.getParameterSpec(ECParameterSpec.class);
        // With true, the generator encodes to 33 bytes, the size of a compressed point for a
        // 256-bit field: one prefix byte plus the 32-byte x coordinate.
        params.DomainParameters domain = ECUtil.convertSpec(spec, true);
        assertEquals(spec.getOrder(), domain.n);
        assertEquals(BigInteger.ONE, domain.h);
        assertEquals(spec.getGenerator().getAffineX(), domain.g.point.getAffineXCoord().toBigInteger());
        assertEquals(33, domain.g.getEncoded().length);
        // Converting back with a null seed gives a curve equal to the original.
        assertEquals(spec.getCurve(), ECUtil.toJceCurve(domain.curve, null));

        BigInteger one = BigInteger.ONE;
        // One middle term means a trinomial: k1 holds it, 7, and k2 stays 0.
        ECCurve.F2mCurve tri = (ECCurve.F2mCurve) ECUtil.convertCurve(new EllipticCurve(new ECFieldF2m(163, new int[]{7}), one, one));
        assertEquals(7, tri.k1);
        assertEquals(0, tri.k2);
        assertEquals(new EllipticCurve(new ECFieldF2m(163, new int[]{7}), one, one), ECUtil.toJceCurve(tri, null));
        EllipticCurve pentanomial = new EllipticCurve(new ECFieldF2m(163, new int[]{7, 6, 3}), one, one);
        ECCurve.F2mCurve penta = (ECCurve.F2mCurve) ECUtil.convertCurve(pentanomial);
        // Pentanomial middle terms given as 7, 6, 3 are stored in ascending order as k1, k2, k3 =
        // 3, 6, 7, and converting back still gives an equal curve.
        assertArrayEquals(new int[]{3, 6, 7}, new int[]{penta.k1, penta.k2, penta.k3});
        assertEquals(pentanomial, ECUtil.toJceCurve(penta, null));
        // A field reporting two middle terms is neither a trinomial nor a pentanomial, so
        // conversion throws IllegalArgumentException.
        ECFieldF2m twoTerms = new ECFieldF2m(163, new int[]{7}) {
            @Override
            public int[] getMidTermsOfReductionPolynomial() {
                return new int[]{7, 6};
            }
        };
        EllipticCurve two = new EllipticCurve(twoTerms, one, one);
        assertThrows(IllegalArgumentException.class, () -> ECUtil.convertCurve(two));
    }

    @Test
    public void attributeStoreKeepsFirstInsertionOrder() {
        AttributeStore store = new AttributeStore();
        ASN1ObjectIdentifier a = new ASN1ObjectIdentifier("1.2.3");
        ASN1ObjectIdentifier b = new ASN1ObjectIdentifier("1.2.4");
        store.put(a, () -> new ASN1ObjectIdentifier("9.1").toASN1Primitive());
        store.put(b, () -> new ASN1ObjectIdentifier("9.2").toASN1Primitive());
        // An equal but distinct identifier for 1.2.3 adds no entry to either order or table, and
        // order keeps a before b.
        store.put(new ASN1ObjectIdentifier("1.2.3"), () -> new ASN1ObjectIdentifier("9.3").toASN1Primitive());
        assertEquals(2, store.order.size());
        assertEquals(a, store.order.get(0));
        assertEquals(b, store.order.get(1));
        assertEquals(2, store.table.size());
    }

    /** A lifecycle whose state the test sets and whose observers it counts. */
    static class TestLifecycle extends Lifecycle {
        State state = State.INITIALIZED;
        final List<LifecycleObserver> observers = new ArrayList<>();

        @Override
        public void addObserver(LifecycleObserver observer) {
            observers.add(observer);
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            return state;
        }
    }

    @Test
    public void savedStateIsRestoredOnceAndSavedWithRestoredKeys() {
        TestLifecycle lifecycle = new TestLifecycle();
        // The lambda serves as the lifecycle owner, so the controller sees this lifecycle's state
        // and observers.
        SavedStateRegistryController saver = new SavedStateRegistryController(() -> lifecycle);
        Bundle saved = new Bundle();
        Bundle components = new Bundle();
        Bundle old = new Bundle();
        old.putString("x", "1");
        components.putBundle("old", old);
        // The restored components sit under this registry key, one bundle per component name.
        saved.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components);
        saver.performRestore(saved);
        assertTrue(saver.registry.restored);
        // Restoring adds two observers to the lifecycle.
        assertEquals(2, lifecycle.observers.size());
        // A second restore is refused even with null input.
        assertThrows(IllegalStateException.class, () -> saver.performRestore(null));

        Bundle fresh = new Bundle();
        fresh.putString("y", "2");
        // putIfAbsent adds a provider only if the name is free; the restored old entry, never
        // consumed, is written back next to the new provider's bundle.
        saver.registry.components.putIfAbsent("new", () -> fresh);
        Bundle out = new Bundle();
        saver.performSave(out);
        Bundle all = out.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
        assertEquals("1", all.getBundle("old").getString("x"));
        assertEquals("2", all.getBundle("new").getString("y"));

        SavedStateRegistryController empty = new SavedStateRegistryController(() -> lifecycle);
        empty.performRestore(null);
        // Restoring from null leaves no restored state.
        assertNull(empty.registry.restoredState);
        lifecycle.state = Lifecycle.State.STARTED;
        // Restoring after the lifecycle has reached STARTED throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new SavedStateRegistryController(() -> lifecycle).performRestore(null));
    }

    @Test
    public void widgetMeasurerMeasuresAndCollects() {
        ConstraintWidgetContainer container = new ConstraintWidgetContainer();
        container.setWidth(400);
        container.setHeight(300);
        ConstraintWidget fixed = new ConstraintWidget();
        fixed.setWidth(50);
        fixed.setHeight(40);
        ConstraintWidget match = new ConstraintWidget();
        match.horizontalBehaviour = ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
        match.dimensionRatio = 1.5f;
        match.resolvedMatchConstraintDefault[0] = 4;
        ConstraintWidget stretch = new ConstraintWidget();
        stretch.verticalBehaviour = ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
        container.children.add(fixed);
        container.children.add(match);
        container.children.add(stretch);
        WidgetMeasurer measurer = new WidgetMeasurer(container);
        ConstraintLayout.Measurer host = new ConstraintLayout.Measurer(container);

        // A fixed-size widget keeps its 50 width, and the call returns false.
        assertFalse(measurer.measureWidget(host, fixed, 1));
        assertEquals(50, fixed.getWidth());
        // a known ratio with default 4 is handed over as fixed
        measurer.measureWidget(host, match, 1);
        // The ratio widget's width stays 0 after this call.
        assertEquals(0, match.getWidth());
        // A widget that matches constraints vertically takes the container's full 300 height, and
        // the call returns true.
        assertTrue(measurer.measureWidget(host, stretch, 1));
        assertEquals(300, stretch.getHeight());
        // None of these calls moves measureSpec.pass off 0.
        assertEquals(0, measurer.measureSpec.pass);

        measurer.collectMatchConstraints(container);
        measurer.collectMatchConstraints(container);
        // The second call adds no duplicates: only the two match-constraint widgets are listed,
        // and the graph is flagged for rebuild.
        assertEquals(2, measurer.matchConstraintWidgets.size());
        assertTrue(container.graphInvalidated);

        container.setMinWidth(500);
        container.setMinHeight(100);
        measurer.measureContainer(container, 300, 200);
        assertEquals(300, container.requestedWidth);
        assertEquals(200, container.requestedHeight);
        assertEquals(500, container.minWidth);
        // The requested 300 becomes the width even though the minimum width is set to 500, and a
        // single layout pass runs.
        assertEquals(300, container.getWidth());
        assertEquals(1, container.layoutCount);
    }

    @Test
    public void swipeDismissMovesTheViewOutByDirection() {
        Application app = RuntimeEnvironment.getApplication();
        SwipeDismissBehavior behavior = new SwipeDismissBehavior();
        View view = new View(app);
        view.layout(0, 0, 300, 50);
        // On a left-to-right view, end to start means leftward, so the view moves out by its full
        // 300 width and fades to alpha 0.
        behavior.swipeDirection = SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START;
        View[] dismissed = new View[1];
        // The one-element array lets the lambda record the dismissed view.
        behavior.setListener(v -> dismissed[0] = v);
        assertTrue(new SwipeDismissCallback(behavior).perform(view, null));
        assertEquals(-300, view.getLeft());
        assertEquals(0f, view.getAlpha(), 0);
        // the owner hears of the dismissal
        assertEquals(view, dismissed[0]);

        View rtl = new View(app);
        rtl.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        rtl.layout(0, 0, 300, 50);
        assertTrue(new SwipeDismissCallback(behavior).perform(rtl, null));
        // The same direction on a right-to-left view moves it to the right, ending at left 300.
        assertEquals(300, rtl.getLeft());

        SwipeDismissBehavior no = new SwipeDismissBehavior() {
            @Override
            public boolean canSwipeDismissView(View view) {
                return false;
            }
        };
        View kept = new View(app);
        kept.layout(0, 0, 300, 50);
        // When the behavior refuses the view, perform returns false and the view keeps its
        // position and opacity.
        assertFalse(new SwipeDismissCallback(no).perform(kept, null));
        assertEquals(0, kept.getLeft());
        assertEquals(1f, kept.getAlpha(), 0);
    }

    /**
     * Both a View and a ViewStateHost, as ViewState needs.
     */
    static class HostView extends View implements ViewStateHost {
        HostView() {
            super(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void viewStateNeedsAViewHost() {
        HostView host = new HostView();
        ViewState state = new ViewState(host);
        assertSame(host, state.view);
        assertFalse(state.active);
        // A host that is not a View makes the constructor throw ClassCastException.
        assertThrows(ClassCastException.class, () -> new ViewState(new ViewStateHost() { }));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void circleProgressBarReadsItsAttributesAndDraws() {
        View page = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.is_page_otplayout, null);
        CircleProgressBar ring = page.findViewById(R.id.progress);
        // The width and colours come from the layout's attributes, and the paint picks up the same
        // stroke width.
        assertEquals(6f, ring.progressWidth, 0);
        assertEquals(0xFF1565C0, ring.progressColor);
        assertEquals(0xFFD1C9C9, ring.progressBackgroudColor);
        assertEquals(6f, ring.paint.getStrokeWidth(), 0);
        ring.layout(0, 0, 96, 96);
        ring.setProgress(120);
        ring.draw(new Canvas(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)));
        // Progress stays at the value set and survives a draw.
        assertEquals(120f, ring.progress, 0);
        // A null touch event returns false rather than being consumed.
        assertFalse(ring.dispatchTouchEvent(null));
        // one made in code draws its full ring in the default colour, opaque
        CircleProgressBar plain = new CircleProgressBar(RuntimeEnvironment.getApplication());
        plain.layout(0, 0, 96, 96);
        plain.setProgress(360);
        Bitmap drawn = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        plain.draw(new Canvas(drawn));
        // Sampled near the top centre, where a full 360 sweep on a 96 px view must have painted
        // the ring.
        assertEquals(0xFF78181D, drawn.getPixel(48, 10));
    }
}
