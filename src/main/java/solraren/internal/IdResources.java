/*
 * Integer identifiers for id resources, declared as compile-time constants and looked up by name.
 */
package solraren.internal;

/**
 * Unlike the sibling resource classes, these names carry no solraren_ prefix, so generic names
 * such as container, icon and title are used exactly as they stand.
 */
public final class IdResources {

    /**
     * Values rise with the alphabetical order of the names but leave gaps, for example 2131362112
     * here and 2131362136 for container. Unlike the other resource classes, they do not form a
     * contiguous range.
     */
    public static final int client_mode_icon_id = 2131362112;
    public static final int container = 2131362136;
    public static final int cs_white_text = 2131362174;
    public static final int deactivation_dialog_summary = 2131362220;
    public static final int deactivation_dialog_title = 2131362221;
    public static final int deactivation_window_cancel_button = 2131362222;
    public static final int deactivation_window_disable_button = 2131362223;
    /**
     * Some groups are adjacent: this value and developer_password_button are 2131362268 and
     * 2131362269, and the four explanation_ ids and the three settings_ ids also run one apart.
     * Each constant is inlined, so a changed value reaches callers only after they are recompiled.
     */
    public static final int developer_password = 2131362268;
    public static final int developer_password_button = 2131362269;
    public static final int dialog_container = 2131362273;
    public static final int explanation_dialog_title = 2131362395;
    public static final int explanation_dismiss_button = 2131362396;
    public static final int explanation_summary = 2131362397;
    public static final int explanation_swipe_icon = 2131362398;
    public static final int footer_textview = 2131362463;
    public static final int icon = 2131362508;
    public static final int icon_container = 2131362509;
    public static final int ok_button = 2131362828;
    public static final int primary_button = 2131362960;
    public static final int progress_bar = 2131363059;
    public static final int secondary_button = 2131363191;
    public static final int settings_footer = 2131363198;
    public static final int settings_scrollview = 2131363199;
    public static final int settings_toolbar = 2131363200;
    public static final int summary = 2131363296;
    public static final int title = 2131363364;
}
