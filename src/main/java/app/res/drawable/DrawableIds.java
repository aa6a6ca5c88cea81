/*
 * Holds integer resource identifiers for drawables, mostly notification backgrounds, as static
 * final fields; the private constructor prevents instances.
 */
package app.res.drawable;

public final class DrawableIds {

    public static final int abc_vector_test;
    public static final int notification_action_background = 2131230885;
    public static final int notification_bg = 2131230886;
    public static final int notification_bg_low = 2131230887;
    public static final int notification_bg_low_normal = 2131230888;
    public static final int notification_bg_low_pressed = 2131230889;
    public static final int notification_bg_normal = 2131230890;
    public static final int notification_bg_normal_pressed = 2131230891;
    public static final int notification_icon_background = 2131230892;
    public static final int notification_template_icon_bg = 2131230893;
    public static final int notification_template_icon_low_bg = 2131230894;
    public static final int notification_tile_bg = 2131230895;
    public static final int notify_panel_notification_icon_bg = 2131230896;

    static {
        // Assigned here rather than inline, this field is not a compile-time constant, so other
        // classes read it at run time instead of copying its value in.
        abc_vector_test = 2131230812;
    }

    private DrawableIds() {
    }
}
