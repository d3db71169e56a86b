/*
 * Returns the given fragment itself, for use as a ViewModel owner producer.
 */
package webloading

import androidx.fragment.app.Fragment

class FragmentOwnerProducer(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
