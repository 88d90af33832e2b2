package host

import androidx.fragment.app.FragmentActivity

// Told by the hosting screen once the reward ad it ran for a page is done and the page may go on
interface AdHostCallback {
    fun onAdHostAttached(activity: FragmentActivity)
}
