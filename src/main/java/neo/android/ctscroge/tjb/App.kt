package neo.android.ctscroge.tjb

import android.app.Application
import app.ad.track.AppInitializer
import app.agreement.model.AppLaunchManager
import app.channel.ChannelManager
import app.image.ImageRequestManager
import app.permission.AppContextHolder

/**
 * The application: sets the context holders and runs the app's start-up (AppInitializer).
 * The SDKs start (AppInitializer.release) at once for a user who accepted the privacy agreement
 * before, and for a new user only once the agreement is accepted (the splash calls startModules()).
 */
class App : Application() {

    private val initializer = AppInitializer()
    private var modulesStarted = false

    lateinit var imageRequestManager: ImageRequestManager
        private set

    override fun onCreate() {
        super.onCreate()
        AppContextHolder.setAppContext(this)
        app.context.AppContextHolder.instance.context = this
        ChannelManager.appContext = this
        initializer.initialize(this)
        imageRequestManager = initializer.createComponent(this)
        if (AppLaunchManager.isLaunchable()) {
            startModules()
        }
    }

    /** Starts the SDKs once; safe to call again. */
    fun startModules() {
        if (modulesStarted) return
        modulesStarted = true
        initializer.release(this)
    }
}
