/*
 * Integer identifiers for style resources, as compile-time constants referenced by name.
 */
package solraren.internal;

public final class StyleResources {

    /**
     * Nine consecutive values, from 2132083904 here through 2132083912, are sorted by name with
     * uppercase before lowercase, which puts solraren_PopUpDialogLayout before solraren_button.
     */
    public static final int solraren_AppTheme = 2132083904;
    public static final int solraren_AppTheme_Dialog = 2132083905;
    public static final int solraren_AppTheme_TextAppearance = 2132083906;
    public static final int solraren_AppTheme_TextAppearance_BodyText = 2132083907;
    public static final int solraren_AppTheme_TextAppearance_H4 = 2132083908;
    public static final int solraren_PopUpDialogLayout = 2132083909;
    public static final int solraren_SettingsLayout = 2132083910;
    public static final int solraren_button = 2132083911;
    public static final int solraren_button_ghost = 2132083912;
}
