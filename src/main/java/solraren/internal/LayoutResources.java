/*
 * Integer identifiers for the seven layout resources, as compile-time constants.
 */
package solraren.internal;

public final class LayoutResources {

    /**
     * Values are consecutive, from 2131558441 here through 2131558447, in alphabetical order of
     * the names.
     */
    public static final int solraren_activity_client_mode_tutorial = 2131558441;
    public static final int solraren_client_mode_deactivation = 2131558442;
    public static final int solraren_developer_activation_activity = 2131558443;
    public static final int solraren_dialog = 2131558444;
    public static final int solraren_floating_widget_layout = 2131558445;
    public static final int solraren_long_snapshot_explanation = 2131558446;
    public static final int solraren_settings_activity = 2131558447;
}
