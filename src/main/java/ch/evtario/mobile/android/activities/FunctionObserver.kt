/*
 * Wraps a lambda as a LiveData Observer whose equality and hash come from the lambda. Two wrappers
 * around the same lambda compare equal, so a fresh wrapper can be used to remove an earlier one.
 */
package ch.evtario.mobile.android.activities

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: T) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {

        // Any Observer that is also a FunctionAdapter is compared by its delegate, not just
        // instances of this class.
        if (other is Observer<*> && other is FunctionAdapter) {
            return function == other.getFunctionDelegate()
        }

        return false
    }

    /**
     * Hashing the lambda keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int = function.hashCode()

}
