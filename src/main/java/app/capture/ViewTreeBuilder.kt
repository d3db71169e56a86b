/*
 * Builds an Attribute tree for a ViewGroup hierarchy breadth-first and wraps its root in a
 * SessionMetadata with the given custom variables. Both build methods seed a FIFO queue with the
 * root and pass each dequeued group to collectChildViews. That method builds Attributes for
 * unfiltered children, enqueues child ViewGroups paired with their Attributes, and registers
 * WebViews and bridged Flutter views with the ExternalViewsProcessor. The queued Attributes are
 * the same objects already in their parent's child list, so setting children on them later
 * completes the shared tree.
 */
package app.capture

import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.solraren.android.api.model.CustomVar
import java.util.LinkedList

class ViewTreeBuilder(
    val filterOutViews: ViewPredicate,
) {

    fun collectChildViews(
        traversalQueue: LinkedList<Pair<ViewGroup, Attribute>>,
        viewGroup: ViewGroup,
        externalViewsProcessor: ExternalViewsProcessor,
        bitmapRequestTracker: BitmapRequestTracker.BitmapResult,
        rootViewInfo: RootViewInfo
    ): List<Attribute> {
        val childCount = viewGroup.childCount

        // A group with no children returns an empty list, which the caller treats as leaving
        // children unset.
        if (childCount <= 0) return emptyList()

        val childViews = mutableListOf<Attribute>()
        for (i in 0 until childCount) {
            val view = viewGroup.getChildAt(i)

            if (filterOutViews.test(view)) {
                // Skip filtered-out views together with their subtrees
                continue
            }

            val viewBuilt = ViewUtils.buildViewJson(view, bitmapRequestTracker, rootViewInfo)
            childViews.add(viewBuilt)

            if (view is ViewGroup) {
                // Enqueue child ViewGroups so their children can be processed
                traversalQueue.add(Pair(view, viewBuilt))
            }
            // A WebView is registered with no provider. Any other view is registered only when
            // flutterViewBridges has a provider for it. A ViewGroup child has already been
            // enqueued either way.
            when (view) {
                is WebView -> {
                    externalViewsProcessor.registeredWebViews[view] =
                        ExternalViewsProcessor.ViewRegistration(viewBuilt, null)
                }
                else -> {
                    ExternalViewsProcessor.flutterViewBridges.get(view)?.let { provider ->
                        externalViewsProcessor.registeredFlutterViews[view] =
                            ExternalViewsProcessor.ViewRegistration(viewBuilt, provider)
                    }
                }
            }
        }
        return childViews
    }

    fun buildTree(
        view: ViewGroup,
        cVars: Array<CustomVar>,
        externalViewsProcessor: ExternalViewsProcessor,
        viewBitmapProviderResult: BitmapRequestTracker.BitmapResult,
        screenGraphParameters: RootViewInfo
    ): SessionMetadata {
        val sessionToAdd = SessionMetadata()
        sessionToAdd.customVars = cVars

        val rootAttribute = ViewUtils.buildViewJson(view, viewBitmapProviderResult, screenGraphParameters)
        val traversalQueue = LinkedList<Pair<ViewGroup, Attribute>>().apply {
            // The queue that is used to build the tree. We add the root view to find it's children and add them also steadily
            add(Pair(view, rootAttribute))
        }

        while (traversalQueue.isNotEmpty()) {
            // remove() takes the head while collectChildViews appends at the tail, so groups are
            // visited level by level: the root, then its child groups, then theirs.
            val currentNode = traversalQueue.remove()
            val currentAttribute = currentNode.second
            val viewGroup = currentNode.first

            val childViews = collectChildViews(
                traversalQueue,
                viewGroup,
                externalViewsProcessor,
                viewBitmapProviderResult,
                screenGraphParameters
            )

            // An empty result, from a childless group or one whose children were all filtered out,
            // leaves children as it was.
            if (childViews.isNotEmpty()) {
                currentAttribute.children = childViews
            }
        }

        // entries holds only the root; the rest of the tree is reached through children.
        sessionToAdd.entries = listOf(rootAttribute)
        return sessionToAdd
    }

    fun buildTreeWithCallback(
        view: ViewGroup,
        cVars: Array<CustomVar>,
        externalViewsProcessor: ExternalViewsProcessor,
        viewBitmapProviderResult: BitmapRequestTracker.BitmapResult,
        screenGraphParameters: RootViewInfo,
        itemProcessCallback: (View, Attribute) -> Unit
    ): SessionMetadata {
        val sessionToAdd = SessionMetadata()
        sessionToAdd.customVars = cVars

        val rootAttribute = ViewUtils.buildViewJson(view, viewBitmapProviderResult, screenGraphParameters)
        val traversalQueue = LinkedList<Pair<ViewGroup, Attribute>>().apply {
            // The queue that is used to build the tree. We add the root view to find its children and add them also steadily
            add(Pair(view, rootAttribute))
        }

        while (traversalQueue.isNotEmpty()) {
            val currentNode = traversalQueue.remove()
            val currentAttribute = currentNode.second
            val viewGroup = currentNode.first

            val childViews = collectChildViews(
                traversalQueue,
                viewGroup,
                externalViewsProcessor,
                viewBitmapProviderResult,
                screenGraphParameters
            )
            if (childViews.isNotEmpty()) {
                currentAttribute.children = childViews
            }
            // Called once per ViewGroup after its children are attached, in breadth-first order;
            // leaf views never reach the callback.
            itemProcessCallback.invoke(viewGroup, currentAttribute)
        }

        sessionToAdd.entries = listOf(rootAttribute)
        return sessionToAdd
    }
}
