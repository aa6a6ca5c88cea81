package color;

import android.graphics.Color;

/** Stand-in for the outside colour helpers. */
public final class ColorUtil {

    private ColorUtil() {
    }

    public static int setAlphaComponent(int color, int alpha) {
        return (color & 0x00ffffff) | (alpha << 24);
    }

    /** Draws foreground over background (source-over). */
    public static int compositeColors(int foreground, int background) {
        int fa = Color.alpha(foreground);
        int ba = Color.alpha(background);
        int a = fa + ba * (255 - fa) / 255;
        if (a == 0) {
            return 0;
        }
        int r = (Color.red(foreground) * fa * 255 + Color.red(background) * ba * (255 - fa)) / (a * 255);
        int g = (Color.green(foreground) * fa * 255 + Color.green(background) * ba * (255 - fa)) / (a * 255);
        int b = (Color.blue(foreground) * fa * 255 + Color.blue(background) * ba * (255 - fa)) / (a * 255);
        return Color.argb(a, r, g, b);
    }
}
