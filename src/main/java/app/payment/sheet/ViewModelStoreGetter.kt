/*
 * Supplies the activity's ViewModelStore on demand, read again at each invocation rather than
 * captured once.
 */
package app.payment.sheet

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreGetter(
    private val activity: ComponentActivity
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
