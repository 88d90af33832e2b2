package app.init

import app.logger.Logger
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.ad.track.StringHelper
import app.cluster.AppContextHolder
import app.cluster.ClusterManager

/**
 * Component initializer that runs two stages once each and logs their timing,
 * optionally posting them to the main thread
 */
abstract class ComponentInitializer {
    private var firstStageDone = false
    private var secondStageDone = false

    /**
     * Main initialization entry point
     * Handles timing measurement and main-thread switching
     */
    fun start(context: Context) {
        if (!firstStageDone) {
            if (isMainThreadRequired()) {
                Handler(Looper.getMainLooper()).post { performFirstStage(context) }
            } else {
                performFirstStage(context)
            }
            firstStageDone = true
        }

        if (!secondStageDone && AppContextHolder.getConfig().privacyConfig.isAgreed()) {
            if (isMainThreadRequired()) {
                Handler(Looper.getMainLooper()).post { performSecondStage(context) }
            } else {
                performSecondStage(context)
            }
            secondStageDone = true
        }
    }

    val isFirstStageDone: Boolean get() = firstStageDone
    val isSecondStageDone: Boolean get() = secondStageDone

    private fun performFirstStage(context: Context) {
        val startTime = SystemClock.elapsedRealtime()
        onPreInit(context)
        Logger.AdLogger.withTag(StringHelper.decode("", "")).log(
            StringHelper.decode("", "") + getComponentId() + StringHelper.decode("", "") + (SystemClock.elapsedRealtime() - startTime) + StringHelper.decode("", "")
        )
    }

    private fun performSecondStage(context: Context) {
        val startTime = SystemClock.elapsedRealtime()
        initDeferred(context)
        Logger.AdLogger.withTag(StringHelper.decode("", "")).log(
            StringHelper.decode("", "") + getComponentId() + StringHelper.decode("", "") + (SystemClock.elapsedRealtime() - startTime) + StringHelper.decode("", "")
        )
    }

    /**
     * Looks up the platform name for this component's ID in the cluster manager
     */
    fun getClusterKey(): String? {
        return ClusterManager.instance.getPlatformName(getComponentId())
    }

    /**
     * Get unique component identifier
     */
    abstract fun getComponentId(): Int

    /**
     * Whether both stages must be posted to the main thread
     */
    open fun isMainThreadRequired(): Boolean = false

    /**
     * First stage, run once on the first start() call
     */
    open fun onPreInit(context: Context) {
        // Default implementation - can be overridden
    }

    /**
     * Second stage, run once the config's privacy check passes
     */
    abstract fun initDeferred(context: Context)
}
