package app.capture

import android.view.View

internal class ViewPath(view: View) : AnalyticsPathProvider {
    companion object {
        private val pathDescriptor: PathDescriptor = PathDescriptor(PathDescriptorConfig())
    }

    /**
     * Both results are discarded; only analyticsPath keeps a value from this view.
     */
    init {
        // resolve the id name of the view, or of its parent when the view has no id
        if (view.id != 0)
            view.getIdName("null")
        else {
            (view.parent as? View)?.getIdName(null)
        }
    }

    /**
     * Computed once at construction, so later changes to the view do not change the path.
     */
    private val analyticsPath = pathDescriptor.generateAnalyticsPath(view)

    override fun getAnalyticsPath(): String {
        return analyticsPath
    }
}
