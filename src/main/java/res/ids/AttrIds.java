/*
 * Defines int constants named after attributes, for other code to read by name. The first block
 * holds font names and the spi_ dot-indicator names, and the second holds fast-scroll and layout
 * names. The last constant gets its value in a static initializer. Nothing here changes after the
 * class is initialized.
 */
package res.ids;

public final class AttrIds {
    /**
     * Each field set from a literal is a compile-time constant, so Java copies the number into
     * every class compiled against it; changing a value here reaches those classes only when they
     * are recompiled.
     */
    public static final int alpha = 2130968629;
    public static final int font = 2130969133;
    public static final int fontProviderAuthority = 2130969135;
    public static final int fontProviderCerts = 2130969136;
    public static final int fontProviderFetchStrategy = 2130969137;
    public static final int fontProviderFetchTimeout = 2130969138;
    public static final int fontProviderPackage = 2130969139;
    public static final int fontProviderQuery = 2130969140;
    public static final int fontStyle = 2130969142;
    public static final int fontVariationSettings = 2130969143;
    public static final int fontWeight = 2130969144;
    public static final int spi_dotColor = 2130969731;
    public static final int spi_dotMinimumSize = 2130969732;
    public static final int spi_dotSelectedColor = 2130969733;
    public static final int spi_dotSelectedSize = 2130969734;
    public static final int spi_dotSize = 2130969735;
    public static final int spi_dotSpacing = 2130969736;
    public static final int spi_firstDotDrawable = 2130969737;
    public static final int spi_lastDotDrawable = 2130969738;
    public static final int spi_looped = 2130969739;
    public static final int spi_orientation = 2130969740;
    public static final int spi_visibleDotCount = 2130969741;
    public static final int spi_visibleDotThreshold = 2130969742;
    public static final int ttcIndex = 2130969983;

    public static final int fastScrollEnabled = 2130969091;
    public static final int fastScrollHorizontalThumbDrawable = 2130969092;
    public static final int fastScrollHorizontalTrackDrawable = 2130969093;
    public static final int fastScrollVerticalThumbDrawable = 2130969094;
    public static final int fastScrollVerticalTrackDrawable = 2130969095;
    public static final int recyclerViewStyle = 2130969651;
    public static final int layoutManager = 2130969266;
    public static final int reverseLayout = 2130969658;
    public static final int spanCount = 2130969730;
    public static final int stackFromEnd = 2130969757;

    /**
     * This blank final is assigned in the static block, so it is not a constant expression: other
     * classes read it at run time, which also initializes this class, instead of copying the
     * number in.
     */
    public static final int scrollingPagerIndicatorStyle;

    static {
        scrollingPagerIndicatorStyle = 2130969673;
    }
}
