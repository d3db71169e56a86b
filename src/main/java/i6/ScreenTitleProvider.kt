package i6

/**
 * Implemented by an activity that names its own screen: `PathGenerator` appends this title to the
 * screen's path in place of the action bar's or the activity's title.
 */
interface ScreenTitleProvider {
    fun getScreenTitle(): String?
}
