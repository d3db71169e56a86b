/*
 * Picks, among the views u(0) to u(v() - 1), the one whose e(view) plus c(view) lies nearest to
 * k() plus l() of a helper cached per orientation; d returns null when e() and d() are both false
 * or when v() is zero.
 */
package app.capture

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.q_2
import androidx.recyclerview.widget.s_2
import androidx.recyclerview.widget.t_2
import kotlin.math.abs

internal class CenterSnapHelper : q_2() {
    private var verticalHelper: t_2? = null
    private var horizontalHelper: s_2? = null

    override fun d(layoutManager: RecyclerView.m_2): View? {
        val helper =
            when {
                // A cached helper is reused only while its a is this layout manager; otherwise a
                // fresh one is built and replaces it.
                layoutManager.e() -> verticalHelper?.takeIf { it.a == layoutManager }
                    ?: t_2(layoutManager)
                    .also { verticalHelper = it }

                layoutManager.d() -> horizontalHelper?.takeIf { it.a == layoutManager }
                    ?: s_2(layoutManager)
                    .also { horizontalHelper = it }

                else -> return null
            }

        val lastIndex = layoutManager.v()
        if (lastIndex == 0) return null

        val viewportStart = helper.k()
        val viewportCenter = viewportStart + helper.l()
        var closestView: View? = null
        var shortestDelta = Int.MAX_VALUE

        for (i in 0 until lastIndex) {
            val view = layoutManager.u(i)
            val viewStart = helper.e(view)
            val itemCenter = viewStart + helper.c(view)
            val delta = abs(itemCenter - viewportCenter)
            // Strict less-than keeps the earliest of equally close views; with a reference point
            // of 500 and views at 300 and 520, the deltas are 200 and 20, so the second view is
            // selected.
            if (delta < shortestDelta) {
                closestView = view
                shortestDelta = delta
            }
        }

        return closestView
    }
}
