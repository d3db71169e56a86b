/*
 * Adapts a (Any?) -> Unit function to a LiveData Observer, invoking it with each changed value.
 */
package ch.evtario.mobile.android.fragments

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class LiveDataFunctionWrapper(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    /**
     * Also equal to a LiveDataFunctionAdapter around the same function, since only the delegate is
     * compared, and hashCode matches that rule.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter &&
                this.function == other.getFunctionDelegate()

    override fun hashCode(): Int = function.hashCode()
}
