/*
 * Adapts a Kotlin function to a LiveData Observer, handing each changed value straight to that
 * function.
 */
package ch.evtario.mobile.android.fragments

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

class CatalogFilterObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> {
        return this.function
    }

    /**
     * Equality and hash code both follow the wrapped function, so two wrappers of the same
     * function count as one observer wherever observers are matched by equals.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return function == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int {
        return this.function.hashCode()
    }
}
