/*
 * Keeps one shared instance that works out which ad strategy applies and starts the content
 * platforms that strategy lists. Outside pre-audit mode, resolveStrategy prefers a default
 * strategy held in memory or saved in AppSettings. Otherwise it uses the cached current strategy,
 * or loads one from the config's strategy source. Each newly chosen strategy passes its contents
 * to applyPlatforms. setStrategy replaces the default, resets AdConfigManager and saves the raw
 * JSON under prefKey.
 */
package app.cluster

import ad.cache.PlatformRegistry
import ad.json.AdConfig
import ad.json.fromJson
import app.ad.track.StringHelper
import app.settings.AppSettings
import app.logger.Logger
import app.ads2.AdConfigManager
import app.cluster.AppContextHolder as appContextHolder

class ClusterManager private constructor() {
    companion object {
        /**
         * Built once under a synchronized lazy; instanceLazy and getInstanceLazy return this same
         * object.
         */
        val instance: ClusterManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ClusterManager() }

        @get:JvmName("instanceLazyValue")
        val instanceLazy: ClusterManager get() = instance

        @JvmStatic
        fun getInstanceLazy(): ClusterManager = instance
    }
    /**
     * Storage key shared by setStrategy, which writes the raw strategy JSON, and resolveStrategy,
     * which reads it back.
     */
    private val prefKey = StringHelper.decode("", "")
    private var defaultStrategy: AdConfig? = null
    /**
     * Once parsed to a non-null value, it is reused on every later call and never reloaded.
     */
    private var currentStrategy: AdConfig? = null

    fun getPlatformName(platformCode: Int): String? {
        val strategy = resolveStrategy()
        // Null when no strategy resolves or the code has no entry; the lookup result is logged
        // either way.
        return strategy?.platformInfo?.get(platformCode).apply {
            Logger.AdLogger.tag(StringHelper.decode("", "")).info(StringHelper.decode("", "") + this)
        }
    }

    fun resolveStrategy(): AdConfig? {
        val appContext = appContextHolder.instance
        val isPreAudit = appContext.getConfig().isPreAudit
        // 非审核模式：优先使用本地存储的策略
        if (!isPreAudit) {
            defaultStrategy?.let {
                // Runs again on every call; already initialized platforms are skipped inside
                // applyPlatforms.
                applyPlatforms(it.contents)
                return defaultStrategy
            }
            //存储
            val strategy = AppSettings.getInstance().getString(prefKey, "")
            // 若有本地存储 & 不为空且当前未应用过，直接使用
            if (!strategy.isNullOrEmpty()) {
                defaultStrategy = fromJson(strategy)
                applyPlatforms(defaultStrategy?.contents)
                Logger.AdLogger.tag(StringHelper.decode("", ""))
                    .info(StringHelper.decode("", "") + defaultStrategy)
                // A stored string that parses to null returns null here, without falling back to
                // currentStrategy.
                return defaultStrategy
            }
        }
        // 其次使用已加载的当前策略
        currentStrategy?.let { return currentStrategy }
        // 否则从配置中读取策略
        val fetched = appContext.getConfig().strategySource.load()
        if (!fetched.isNullOrEmpty()) {
            currentStrategy = fromJson(fetched)
            applyPlatforms(currentStrategy?.contents)
            Logger.AdLogger.tag(StringHelper.decode("", "")).info(StringHelper.decode("", "") + currentStrategy)
            return currentStrategy
        }
        // Nothing is cached on this path, so the next call asks the strategy source again.
        return null
    }

    // 平台 id -> 平台应用 id
    fun getPlatform(platformCode: Int): String? = getPlatformName(platformCode)

    /**
     * A null list does nothing; unregistered ids are logged and skipped; only platforms not
     * reporting initialized are started.
     */
    fun applyPlatforms(platformList: List<Int>?) {
        platformList ?: return
        for (platformId in platformList) {
            val workshop = PlatformRegistry.getContent(platformId)
            if (workshop == null) {
                Logger.AdLogger.tag(StringHelper.decode("", ""))
                    .warn(StringHelper.decode("", "") + platformId)
                continue
            }
            if (workshop.isInitialized()) continue
            Logger.AdLogger.tag(StringHelper.decode("", "")).warn(StringHelper.decode("", "") + platformId)
            workshop.start(appContextHolder.instance.context)
        }
    }

    fun setStrategy(strategy: String) {
        val strategyObj = fromJson(strategy)
        if (strategyObj != null) {
            defaultStrategy = strategyObj
            // Ad config is reset before the new platforms start and before the string is saved.
            AdConfigManager.instance.reset()
            applyPlatforms(strategyObj.contents)
            AppSettings.getInstance().putString(prefKey, strategy)
            Logger.AdLogger.tag(StringHelper.decode("", ""))
                .info(StringHelper.decode("", "") + strategy)
            return
        }
        // Unparsable input leaves the memory state and the stored value unchanged.
        Logger.AdLogger.tag(StringHelper.decode("", ""))
            .warn(StringHelper.decode("", ""))
    }
}
