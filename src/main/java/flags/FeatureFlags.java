/*
 * Holds one global on/off switch that any code can read or set.
 */
package flags;

public class FeatureFlags {
    /**
     * Starts false until some code assigns it.
     */
    public static boolean enabled;
}
