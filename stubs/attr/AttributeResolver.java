package attr;

import android.content.Context;
import android.util.TypedValue;

/** Stand-in for the outside theme attribute resolver. */
public final class AttributeResolver {

    private AttributeResolver() {
    }

    /** The attribute's value in the context's theme, or null when the theme lacks it. */
    public static TypedValue resolve(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    /** The attribute's data; throws when the theme lacks it, naming the component. */
    public static int resolveRequired(Context context, int attr, String component) {
        TypedValue value = resolve(context, attr);
        if (value == null) {
            throw new IllegalArgumentException(component + " requires a value for the attribute "
                    + "0x" + Integer.toHexString(attr) + " in the theme");
        }
        return value.data;
    }
}
