/*
 * Inflates a cached ad into the fragment's root view, suspending while it runs.
 */
package app.ads4

import ad.cache.AdFlyweight
import android.view.ViewGroup

suspend fun BaseBindingFragment<*>.adRootInflateJob(ad: AdFlyweight) {
    ad.inflate(requireActivity(), binding.root as ViewGroup, null)
}
