/*
 * A function object that always returns the fragment it was built with.
 */
package app.dialog2

import androidx.fragment.app.Fragment

internal class ParentFragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
