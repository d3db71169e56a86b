/*
 * Adapts a plain lambda into a LiveData Observer that forwards each value to it.
 */
package ch.evtario.mobile.android.ui.discovery

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Observer, передающий значения в функцию; равенство определяется по этой функции
class FunctionObserver(val function: (Any?) -> Unit) :
    Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): (Any?) -> Unit = function

    override fun onChanged(t: Any?) {
        function.invoke(t)
    }

    /**
     * Matches any Observer that also exposes a function delegate; hashCode below comes from the
     * same function, keeping the two consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return function == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode() = function.hashCode()
}
