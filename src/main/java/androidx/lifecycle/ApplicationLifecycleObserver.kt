package androidx.lifecycle

/**
 * The app's own process-lifecycle observer (a project class placed in the androidx package, not part of androidx):
 * AppInitializer adds [SINGLETON] to ProcessLifecycleOwner; it tells whether the app is in the background and
 * whether this launch is the process's first (cold) one.
 */
class ApplicationLifecycleObserver private constructor() : DefaultLifecycleObserver {

    /** Cleared when the user leaves the app on purpose (WeChat login, an ad click). */
    @set:JvmName("canChangeIconValue")
    var canChangeIcon: Boolean = true

    fun setCanChangeIcon(value: Boolean) {
        canChangeIcon = value
    }

    override fun onStart(owner: LifecycleOwner) {
        inBackground = false
    }

    override fun onStop(owner: LifecycleOwner) {
        inBackground = true
        coldLaunch = false
    }

    companion object {
        @JvmField
        val SINGLETON = ApplicationLifecycleObserver()

        @Volatile
        private var inBackground = false

        @Volatile
        private var coldLaunch = true

        /** True once the app's last screen went to the background (until one starts again). */
        @JvmStatic
        fun isInBackground(): Boolean = inBackground

        /** True until the app has been in the background once: the launch that started the process. */
        @JvmStatic
        fun isColdLaunch(): Boolean = coldLaunch
    }
}
