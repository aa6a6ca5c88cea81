/*
 * Exposes the generated CircleProgress styleable array under this package.
 */
package styles;

import com.galtenex.uastaptokenent.R;

public final class StyleAttributes {
    /** The CircleProgress attributes, in the index order CircleProgressBar reads them. */
    public static final int[] CircleProgress = R.styleable.CircleProgress;

    private StyleAttributes() {
    }
}
