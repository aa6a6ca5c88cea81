/*
 * Exercises static helpers for elliptic-curve name and OID lookup, argument checks, geometry and
 * colour arithmetic, permission and theme queries, and view, animator and shape-background work.
 * Each test builds its own views and drawables on the Robolectric application. The view tests nest
 * them two levels deep, so the helpers must look past a view's direct parent to pass.
 */
package lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Application;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.BaseInputConnection;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.widget.WithHint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import app.util.MiscUtil;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;

@RunWith(RobolectricTestRunner.class)
public class MiscUtilTest {

    @Test
    public void curveTablesAreSearchedInOrder() {
        // Names are looked up across several curve tables. The four names checked come from
        // different ones, and getAsn1Name maps an OID back to the same name.
        ASN1ObjectIdentifier p256 = MiscUtil.findAsn1ByName("prime256v1");
        assertEquals("1.2.840.10045.3.1.7", p256.getId());
        assertEquals("prime256v1", MiscUtil.getAsn1Name(p256));
        assertEquals("1.3.132.0.10", MiscUtil.findAsn1ByName("secp256k1").getId());
        assertEquals("brainpoolP256r1", MiscUtil.getAsn1Name(MiscUtil.findAsn1ByName("brainpoolP256r1")));
        assertEquals("1.2.156.10197.1.301", MiscUtil.findAsn1ByName("sm2p256v1").getId());
        assertNull(MiscUtil.findAsn1ByName("no-such-curve"));
        // For prime256v1, findAsn1Parser returns curve parameters whose order N has 256 bits. For
        // the sm2p256v1 OID it finds none and returns null, even though the name lookup succeeded.
        assertTrue(MiscUtil.findAsn1Parser(p256).getN().bitLength() == 256);
        assertNull(MiscUtil.findAsn1Parser(MiscUtil.findAsn1ByName("sm2p256v1")));
    }

    @Test
    public void smallHelpers() {
        StringBuilder buf = new StringBuilder();
        // An anonymous class has the binary name MiscUtilTest$1, so the text shows that
        // appendIdentity writes the class's simple name followed by an opening brace.
        MiscUtil.appendIdentity(new Object() { }, buf);
        assertTrue(buf.toString().startsWith("MiscUtilTest$1{"));
        assertEquals(0, MiscUtil.checkNonNegative(0));
        assertThrows(IllegalArgumentException.class, () -> MiscUtil.checkNonNegative(-1));
        assertThrows(NullPointerException.class, () -> MiscUtil.requireNonNull(null, "gone"));
        // Only 1 and 7 are checked: 1 gives a cut corner and 7 a rounded one.
        assertTrue(MiscUtil.createCornerTreatment(1) instanceof CutCornerTreatment);
        assertTrue(MiscUtil.createCornerTreatment(7) instanceof RoundedCornerTreatment);
        assertEquals(0, MiscUtil.createDefaultCornerTreatment().id);
        // The dimension string is parsed and multiplied by the factor: 10 × 1.5 = 15 pixels.
        assertEquals(15, MiscUtil.dimensionToPixels(RuntimeEnvironment.getApplication(), "10", 1.5));
        assertEquals(5f, MiscUtil.distance(0, 0, 3, 4), 0);
        // In the box (0, 0) to (10, 10), the farthest corner from (1, 1) is (10, 10) and from (9,
        // 9) it is (0, 0), so the helper measures to the corner opposite the point.
        assertEquals(MiscUtil.distance(1, 1, 10, 10), MiscUtil.maxDistanceToCorners(1, 1, 0, 0, 10, 10), 0);
        assertEquals(MiscUtil.distance(9, 9, 0, 0), MiscUtil.maxDistanceToCorners(9, 9, 0, 0, 10, 10), 0);
        assertTrue(MiscUtil.isEmpty("") && MiscUtil.isNotEmpty("a"));
        assertEquals(2f, MiscUtil.clampFloat(5, 0, 2), 0);
        assertEquals(0, MiscUtil.clampInt(-5, 0, 2));
        // lerp gives 10 + 0.25 × (20 − 10) = 12.5. In the next check the overlay's 0x80 alpha is
        // scaled by 0.5 to 0x40 (64), which leaves 255 − 64 = 191 = 0xBF in each white channel.
        assertEquals(12.5f, MiscUtil.lerp(10, 20, 0.25f), 0);
        // half of 0x80 alpha black over white
        assertEquals(0xFFBFBFBF, MiscUtil.withAlpha(0xFFFFFFFF, 0x80000000, 0.5f));
    }

    @Test
    public void permissionOpsAndThemeAttributes() {
        Application app = RuntimeEnvironment.getApplication();
        // The op check returns -1 without a grant and 0 after granting, the same values as the
        // platform's denied and granted results.
        assertEquals(-1, MiscUtil.checkOpPermission(app, "android.permission.CAMERA"));
        Shadows.shadowOf(app).grantPermissions("android.permission.VIBRATE");
        assertEquals(0, MiscUtil.checkOpPermission(app, "android.permission.VIBRATE"));
        // The attribute id is not defined in the theme, so the fallback 7 comes back. A missing
        // attribute on a view throws IllegalArgumentException instead.
        assertEquals(7, MiscUtil.resolveThemeInt(app, 0x7f7f0001, 7));
        View view = new View(app);
        assertThrows(IllegalArgumentException.class, () -> MiscUtil.resolveViewAttr(view, android.R.attr.colorAccent + 0x10000000));
    }

    /**
     * A container that supplies a hint through WithHint; the test uses it as the EditText's
     * grandparent.
     */
    static class HintFrame extends FrameLayout implements WithHint {
        HintFrame() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public CharSequence getHint() {
            return "the hint";
        }
    }

    @Test
    public void viewsAnimatorsAndBackgrounds() {
        HintFrame frame = new HintFrame();
        FrameLayout inner = new FrameLayout(RuntimeEnvironment.getApplication());
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        frame.addView(inner);
        inner.addView(field);
        EditorInfo info = new EditorInfo();
        InputConnection ic = new BaseInputConnection(field, true);
        // applyHintText hands back the same connection and copies the hint from the frame two
        // levels up into the EditorInfo, so its search climbs past the field's direct parent.
        assertSame(ic, MiscUtil.applyHintText(ic, info, field));
        assertEquals("the hint", info.hintText);

        List<Animator> animators = new ArrayList<>();
        ValueAnimator late = ValueAnimator.ofInt(0, 1);
        late.setStartDelay(100);
        late.setDuration(200);
        ValueAnimator early = ValueAnimator.ofInt(0, 1);
        early.setDuration(250);
        animators.add(late);
        animators.add(early);
        // late ends at 100 + 200 = 300 ms and early at 250 ms. After the call, the first animator
        // in the list carries the 300 ms total, which is the latest end time.
        MiscUtil.playWithTotalDuration(new AnimatorSet(), animators);
        assertEquals(300, animators.get(0).getDuration());

        MaterialShapeDrawable background = new MaterialShapeDrawable();
        View view = new View(RuntimeEnvironment.getApplication());
        view.setBackground(background);
        MiscUtil.setBackgroundAlpha(view, 0.5f);
        // The second call sets the same alpha, and refreshCount staying at 1 shows that an
        // unchanged value causes no refresh.
        MiscUtil.setBackgroundAlpha(view, 0.5f);
        assertEquals(1, background.refreshCount);
        frame.setElevation(4);
        inner.addView(view);
        background.state.overlay = new MaterialShapeDrawable.Overlay();
        // With the overlay present but disabled, the drawable's elevation stays 0. Once the
        // overlay is enabled, the drawable takes the 4 set on frame, two levels above the view.
        MiscUtil.syncElevation(view, background);
        assertEquals(0f, background.state.elevation, 0);
        background.state.overlay.enabled = true;
        MiscUtil.syncElevation(view, background);
        assertEquals(4f, background.state.elevation, 0);
    }
}
