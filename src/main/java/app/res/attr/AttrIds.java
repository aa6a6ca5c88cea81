/*
 * Holds integer resource identifiers for splash screen theme attributes as constants, some
 * assigned inline and the rest in the static initializer; the private constructor prevents
 * instances.
 */
package app.res.attr;

public final class AttrIds {

    public static final int postSplashScreenTheme;
    public static final int splashScreenIconSize;
    public static final int windowSplashScreenAnimatedIcon;
    public static final int windowSplashScreenAnimationDuration = 2130969424;
    public static final int windowSplashScreenBackground;
    public static final int windowSplashScreenIconBackgroundColor = 2130969426;

    static {
        postSplashScreenTheme = 2130969186;
        splashScreenIconSize = 2130969250;
        windowSplashScreenAnimatedIcon = 2130969423;
        windowSplashScreenBackground = 2130969425;
    }

    private AttrIds() {
    }
}
