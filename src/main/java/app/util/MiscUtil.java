/*
 * Gathers stateless static helpers that share no fields. They look up named curves across several
 * BouncyCastle registries, format object identity, and check arguments and runtime plus app-op
 * permissions. Others build Material corner treatments, do pixel, distance, clamp and
 * interpolation math, and resolve theme attributes. The rest switch to the token list screen, copy
 * a hint from an ancestor view into editor info, and pad an AnimatorSet to the longest animator.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.WithHint;

import attr.AttributeResolver;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.nist.NISTNamedCurves;
import org.bouncycastle.asn1.sec.SECNamedCurves;
import org.bouncycastle.asn1.teletrust.TeleTrusTNamedCurves;
import org.bouncycastle.asn1.x9.X962NamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;

import color.ColorUtil;

import com.google.android.material.internal.ViewUtils;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.galtenex.uastaptokenent.activity.TokenListActivity;

import java.util.List;
import java.util.Stack;

import strings.StringLookup;

import app.util2.ActivityStack;
import app.util2.AppPrefs;

public class MiscUtil {

    /**
     * Registries are tried in a fixed order (X9.62, SEC, NIST, TeleTrusT, GM), and the first
     * non-null answer wins, so a name known to several registries resolves through the earliest.
     * The result is null if none knows it. getAsn1Name uses the same order.
     */
    public static ASN1ObjectIdentifier findAsn1ByName(String asn1TypeName){
        ASN1ObjectIdentifier oid = X962NamedCurves.getOID(asn1TypeName);
        if(null ==oid){ oid = SECNamedCurves.getOID(asn1TypeName);}
        if(null == oid) {
            oid = NISTNamedCurves.getOID(asn1TypeName);
        }
        if(null ==oid){ oid = TeleTrusTNamedCurves.getOID(asn1TypeName);}
        if(null ==oid){ oid = GMNamedCurves.getOID(asn1TypeName);}
        return oid;
    }
    public static String getAsn1Name(ASN1ObjectIdentifier asn1Type){
        String asn1TypeName = X962NamedCurves.getName(asn1Type);
        if( null == asn1TypeName ){asn1TypeName = SECNamedCurves.getName(asn1Type);}
        if( null == asn1TypeName ) {
            asn1TypeName = NISTNamedCurves.getName(asn1Type);
        }
        if( null == asn1TypeName ){asn1TypeName = TeleTrusTNamedCurves.getName(asn1Type);}
        if( null == asn1TypeName ){asn1TypeName = GMNamedCurves.getName(asn1Type);}
        return asn1TypeName;
    }
    /**
     * Searches X9.62, SEC, NIST and TeleTrusT in that order. It returns null when none of those
     * four knows the OID.
     */
    public static X9ECParameters findAsn1Parser(ASN1ObjectIdentifier asn1Type){
        X9ECParameters asn1Parser =X962NamedCurves.getByOID(asn1Type);
        if(null == asn1Parser){ asn1Parser = SECNamedCurves.getByOID(asn1Type);}
        if(null == asn1Parser){ asn1Parser = NISTNamedCurves.getByOID(asn1Type);}
        if(null == asn1Parser){ asn1Parser =TeleTrusTNamedCurves.getByOID(asn1Type);}
        return asn1Parser;
    }

    public static void appendIdentity(Object obj, StringBuilder buf)
    {
        if(obj == null) {buf.append(StringLookup.get(478));}
        else
        {
            String name = obj.getClass().getSimpleName();
            // Anonymous classes have an empty simple name, so the code falls back to the text
            // after the last dot of the full name. For example, "a.b.Outer$1" becomes "Outer$1".
            if(name.length() <= 0)
            {
                int index;

                name = obj.getClass().getName();
                index =name.lastIndexOf('.');
                if(index > 0) {name = name.substring(index+1);}
            }
            buf.append(name);
            buf.append('{');
            // The identity hash, not hashCode, is used, so an override of hashCode does not change
            // this text.
            buf.append(Integer.toHexString(System.identityHashCode(obj)));
        }
    }

    public static int checkNonNegative(int value) {
        // Zero passes; only negative values throw.
        if (value < 0) {throw new IllegalArgumentException();}
        else { return value;}
    }

    public static <T> T requireNonNull(T obj, Object message) {
        // The message goes through String.valueOf, so a null message still yields an exception,
        // with the text "null".
        if (obj == null) {throw new NullPointerException(String.valueOf(message));}
        return obj;
    }

    /**
     * Returns 0 (granted), -1 (denied by the runtime permission) or -2 (the app op is not
     * allowed). Both checks use this process's pid and uid.
     */
    public static int checkOpPermission(Context context, String perm) {
        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        String packageName = context.getPackageName();

        int permResult = context.checkPermission(perm, pid, uid);
        if(permResult == PackageManager.PERMISSION_DENIED){ return PackageManager.PERMISSION_DENIED;}

        String opPerm = AppOpsManager.permissionToOp(perm);
        // A permission with no associated app op is decided by the runtime check alone.
        if(opPerm == null) {return PackageManager.PERMISSION_GRANTED;}

        // Without a package name, the first package registered for this uid is used. If the uid
        // has no package, the result is denied.
        if(packageName == null){
            PackageManager packageManager = context.getPackageManager();
            String[] packageNames = packageManager.getPackagesForUid(uid);
            if(packageNames != null && packageNames.length > 0) {
                packageName = packageNames[0];
            } else {
                return PackageManager.PERMISSION_DENIED;
            }
        }

        AppOpsManager appOpsMgr = context.getSystemService(AppOpsManager.class);
        // This records the op as well as checking it. Any mode other than MODE_ALLOWED counts as
        // denied.
        int opMode = appOpsMgr.noteProxyOpNoThrow(opPerm, packageName);
        return opMode != AppOpsManager.MODE_ALLOWED
                ? -2/*PERMISSION_DENIED_APP_OP*/
                : PackageManager.PERMISSION_GRANTED;
    }

    public static CornerTreatment createCornerTreatment(int cornerFamily) {
        switch (cornerFamily)
        {
            case 0:
                return new RoundedCornerTreatment();
            case 1:
                return new CutCornerTreatment();
        }

        // Unknown ids fall back to RoundedCornerTreatment instead of failing.
        return new RoundedCornerTreatment();
    }

    @NonNull
    public static CornerTreatment createDefaultCornerTreatment() {
        return new CornerTreatment(0);
    }

    /**
     * Parses the string as a decimal number of dp and multiplies it by the display density. It
     * adds 0.5 before multiplying by scale, then truncates. With "10", density 2.0 and scale 1.5:
     * (20 + 0.5) * 1.5 = 30.75, giving 30. A string that is not a number throws
     * NumberFormatException.
     */
    public static int dimensionToPixels(Context context, String dimension, double scale){
        float scaledDensity = context.getResources().getDisplayMetrics().density;
        return (int) ((Double.parseDouble(dimension) * scaledDensity + 0.5) * scale);
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Returns the largest of the four distances from (x, y) to the rectangle's corners. For
     * example, the point (0, 0) in the box 0..3 by 0..4 gives corner distances 0, 3, 5 and 4, so
     * the result is 5.
     */
    public static float maxDistanceToCorners(float x, float y, float left, float top, float right, float bottom) {
        float distance = distance(x, y, left, top);
        float topRight = distance(x, y, right, top);
        float bottomRight = distance(x, y, right, bottom);
        float bottomLeft = distance(x, y, left, bottom);
        // The top-left distance is kept only if it beats all three others. Otherwise the largest
        // of the remaining three is chosen, and on a tie that value is the same either way.
        if (!(distance > topRight) || !(distance > bottomRight) || !(distance > bottomLeft)) {
            if (topRight > bottomRight && topRight > bottomLeft) {
                distance = topRight;
            } else if (bottomRight > bottomLeft) {
                distance = bottomRight;
            } else {
                distance = bottomLeft;
            }
        }
        return distance;
    }

    public static int resolveThemeInt(@NonNull Context context, @AttrRes int attr, int defaultValue) {
        TypedValue typedValue = AttributeResolver.resolve(context, attr);
        if (typedValue != null) {
            // Returns the raw data word of the resolved value, with no conversion by type.
            return typedValue.data;
        }

        return defaultValue;
    }

    public static int resolveViewAttr(View view, int id){
            return AttributeResolver.resolveRequired(view.getContext(),id,view.getClass().getCanonicalName());
    }

    public static boolean isEmpty(String str){
        // A string of only whitespace counts as not empty.
        return str == null || str.length()==0;
    }

    public static boolean isNotEmpty(String str){
        return !isEmpty(str);
    }

    public static int withAlpha(int color, int alpha, float alphaF){
        // The second argument is used as a color: its alpha channel is scaled by alphaF and
        // rounded, then the result is passed with color to compositeColors. For example, an alpha
        // channel of 128 with alphaF 0.5 becomes 64.
        return ColorUtil.compositeColors(ColorUtil.setAlphaComponent(alpha, Math.round(alphaF * Color.alpha(alpha))), color);
    }

    public static void restartTokenList(String name,int loginMethod, Activity activity){
        String user_name =name;
        // A null or empty name is replaced by a fixed default user name, so a value is always
        // stored.
        if(user_name==null|| "".equals(user_name) ){
            user_name="defualtuser";
        }
        // Both preferences are written before startActivity, so they are in place when the token
        // list screen starts.
        AppPrefs.putPref(activity, "USER_APP_SHAREDPREFERENCES_KEY", user_name);
        AppPrefs.putPref(activity, "LOGINMETHOD_SHAREDPREFERENCES_KEY", loginMethod);
        Intent intentTokens = new Intent(activity, TokenListActivity.class);
        activity.startActivity(intentTokens);
        activity.finish();
        // After finish, this activity is also dropped from the shared activity stack, so the stack
        // no longer holds it.
        Stack<Activity> activities = ActivityStack.getInstance().activities;
        if (activities != null) {
            activities.remove(activity);
        }
    }

    public static InputConnection applyHintText(InputConnection ic, EditorInfo outAttrs, View targetView) {
        // A null connection is returned untouched; the connection is never changed, and only
        // outAttrs.hintText may be set.
        if (ic == null || outAttrs.hintText != null) {
            // Keep a hint text that is already set.
            return ic;
        }
        ViewParent viewParent = targetView.getParent();
        // Walks up the parents until one is not a View, and takes the hint of the nearest ancestor
        // that implements WithHint. If none does, the hint stays null.
        while (viewParent instanceof View) {
            if (viewParent instanceof WithHint) {
                WithHint textInput = (WithHint) viewParent;
                outAttrs.hintText = textInput.getHint();
                return ic;
            }
            viewParent = viewParent.getParent();
        }
        return ic;
    }

    public static void playWithTotalDuration(AnimatorSet animatorSet, List<Animator> animators) {
        long totalDuration = 0;
        int numAnimators = animators.size();
        // The total is the latest end time among the animators, where each end is start delay plus
        // duration. For example, delay 100 with duration 200, and delay 0 with duration 250, give
        // 300.
        for (int i = 0; i < numAnimators; i++) {
            Animator animator = animators.get(i);
            long delay = animator.getStartDelay();
            totalDuration = Math.max(totalDuration, delay + animator.getDuration());
        }
        // Adds a long lasting animator that runs through the entire duration to make the
        // AnimatorSet's totalDuration the right value.
        Animator dummy = ValueAnimator.ofInt(0, 0);
        dummy.setDuration(totalDuration);
        // Inserts the extra animator into the caller's list, so that list must accept add, and it
        // keeps one more element afterwards.
        animators.add(0, dummy);
        animatorSet.playTogether(animators);
    }

    public static void setBackgroundAlpha(View view, float alpha) {
        Drawable background = view.getBackground();
        if (background instanceof MaterialShapeDrawable) {
            MaterialShapeDrawable backgroundCompat = (MaterialShapeDrawable) background;
            // Refreshes only when the alpha really changes, which avoids redundant redraws.
            // Backgrounds of any other type are left alone.
            if (backgroundCompat.state.alpha != alpha) {
                backgroundCompat.state.alpha = alpha;
                backgroundCompat.refresh();
            }
        }
    }

    public static void syncElevation(View view, MaterialShapeDrawable background) {
        boolean syncTarget = background.state.overlay != null && background.state.overlay.enabled;
        // Elevation is copied only when the drawable has an enabled overlay. It is set to the
        // summed elevation of the view's parents, and refreshed only on change.
        if (syncTarget) {
            float elevation = ViewUtils.getParentAbsoluteElevation(view);
            if (background.state.elevation != elevation) {
                background.state.elevation = elevation;
                background.refresh();
            }
        }
    }

    public static float clampFloat(float v, float min, float max) {
        // min is checked first, so if min > max, a value below min returns min and any other value
        // returns max. For example, min 5 and max 3 map 4 to 5 and 6 to 3. A NaN float fails both
        // tests and is returned as is.
        if (v < min) {
            return min;
        }
        if (v > max) {
            return max;
        }
        return v;
    }

    public static int clampInt(int v, int min, int max) {
        if (v < min) {
            return min;
        }
        if (v > max) {
            return max;
        }
        return v;
    }

    public static float lerp(float min, float max, float fraction) {
        // fraction is not clamped: with min 10 and max 20, 0.25 gives 12.5 and 1.5 gives 25.
        return fraction * max + (1.0F - fraction) * min;
    }

}
