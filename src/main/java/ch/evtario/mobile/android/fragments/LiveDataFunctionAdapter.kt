/*
 * Wraps a function as a LiveData Observer that forwards each value to it; equality and hash code
 * follow the wrapped function, so two wrappers of the same function instance count as one
 * observer.
 */
package ch.evtario.mobile.android.fragments

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Hilfsklasse für LiveData observe
class LiveDataFunctionAdapter(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter &&
                this.function == other.getFunctionDelegate()

    override fun hashCode(): Int =
        function.hashCode()
}
