/*
 * Integer identifiers for color resources, one public static final field per color, which callers
 * read by name wherever they need a color.
 */
package solraren.internal;

public final class ColorResources {

    /**
     * The sixteen values run from 2131099731 here to 2131099746 at solraren_white_mid, each one
     * more than the last, in alphabetical order of the names. Because these are compile-time
     * constants, they are inlined into callers, so a changed value takes effect only after those
     * callers are recompiled.
     */
    public static final int solraren_accent = 2131099731;
    public static final int solraren_black = 2131099732;
    public static final int solraren_dialog_background = 2131099733;
    public static final int solraren_dialog_container_background = 2131099734;
    public static final int solraren_dialog_container_border = 2131099735;
    public static final int solraren_ghost_button_border = 2131099736;
    public static final int solraren_settings_color_accent = 2131099737;
    public static final int solraren_settings_color_primary = 2131099738;
    public static final int solraren_settings_color_primary_dark = 2131099739;
    public static final int solraren_settings_disable_in_app_feature_text_color = 2131099740;
    public static final int solraren_settings_toolbar_background_color = 2131099741;
    public static final int solraren_settings_toolbar_title_color = 2131099742;
    public static final int solraren_text_color = 2131099743;
    public static final int solraren_tutorial_blue = 2131099744;
    public static final int solraren_white = 2131099745;
    public static final int solraren_white_mid = 2131099746;
}
