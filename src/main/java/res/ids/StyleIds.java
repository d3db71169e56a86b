/*
 * Holds int constants named after styles: notification text appearances, notification action
 * widgets, and one for the indicator.
 */
package res.ids;

public final class StyleIds {
    public static final int TextAppearance_Compat_Notification = 2132083218;
    public static final int TextAppearance_Compat_Notification_Info = 2132083219;
    public static final int TextAppearance_Compat_Notification_Line2 = 2132083221;
    public static final int TextAppearance_Compat_Notification_Time = 2132083224;
    public static final int TextAppearance_Compat_Notification_Title = 2132083226;
    public static final int Widget_Compat_NotificationActionContainer = 2132083589;
    public static final int Widget_Compat_NotificationActionText = 2132083590;

    /**
     * Set in the static block, so unlike the literal fields it is read at run time rather than
     * copied into callers.
     */
    public static final int ScrollingPagerIndicator;

    static {
        ScrollingPagerIndicator = 2132083113;
    }
}
