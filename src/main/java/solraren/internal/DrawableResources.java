/*
 * Integer identifiers for drawable resources, declared as compile-time constants that callers
 * reference by name.
 */
package solraren.internal;

public final class DrawableResources {

    /**
     * Eleven consecutive values, from 2131230992 here through 2131231002 at solraren_swipe_up, are
     * assigned in alphabetical order of the names with no gaps.
     */
    public static final int solraren_button_background = 2131230992;
    public static final int solraren_cs_inapp_tutorial_drag_instruction = 2131230993;
    public static final int solraren_cs_inapp_tutorial_long_press_instruction = 2131230994;
    public static final int solraren_cs_inapp_tutorial_tap_instruction = 2131230995;
    public static final int solraren_dialog_background = 2131230996;
    public static final int solraren_ghost_button_background = 2131230997;
    public static final int solraren_img_client_mode_fab = 2131230998;
    public static final int solraren_img_snapshot_failure = 2131230999;
    public static final int solraren_img_snapshot_success = 2131231000;
    public static final int solraren_round_shape = 2131231001;
    public static final int solraren_swipe_up = 2131231002;
}
