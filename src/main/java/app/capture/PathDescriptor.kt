package app.capture

import android.content.res.Resources
import android.view.View

/** The path of a gesture's target view from its window's root, e.g. "DecorView>...>Button#login". */
class PathDescriptor(view: View) {
    val description: String = generateSequence(view) { it.parent as? View }.toList().reversed()
        .joinToString(">") { it.segment() }

    fun path(): String = description

    private fun View.segment(): String {
        if (id == View.NO_ID) return javaClass.simpleName
        val name = try {
            resources.getResourceEntryName(id)
        } catch (e: Resources.NotFoundException) {
            id.toString()
        }
        return "${javaClass.simpleName}#$name"
    }
}
