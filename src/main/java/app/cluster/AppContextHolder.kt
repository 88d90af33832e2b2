/*
 * Process-wide holder for the application context and an optional cluster config. Every screen,
 * density and unit method reads through context, which throws if rawContext was never set, so
 * rawContext must be assigned before any of them runs. getConfig returns the stored config or,
 * when none is set, a default built lazily once from an empty Builder.
 */
package app.cluster

import android.annotation.SuppressLint
import android.content.Context
import app.util.CalendarUtil
import java.util.Calendar

@SuppressLint("StaticFieldLeak")
object AppContextHolder {
    private var config: ClusterConfig? = null

    private val defaultConfigLazy: Lazy<ClusterConfig> = lazy {
        ClusterConfig(ClusterConfig.Builder())
    }

    var rawContext: Context? = null

    val instance: AppContextHolder get() = this

    fun getScreenWidth(): Int {
        return context.getResources().displayMetrics.widthPixels
    }

    fun getScreenHeight(): Int {
        return context.getResources().displayMetrics.heightPixels
    }

    fun dpToPx(dip: Float): Float {
        // Adds 0.5 but stays a Float, so nothing is rounded: density 2.0 and 10 dip give 20.5.
        return (context.getResources().displayMetrics.density * dip) + 0.5f
    }

    fun pxToDp(px: Float): Float {
        return (px / context.getResources().displayMetrics.density) + 0.5f
    }

    fun getDayStartMillis(ts: Long): Long {
        // Clears the minute, second and millisecond fields of the calendar that CalendarUtil
        // builds, keeping whatever hour it set.
        val c = CalendarUtil.getCalendar(ts, 11, 0)
        c[Calendar.MINUTE] = 0
        c[Calendar.SECOND] = 0
        c[Calendar.MILLISECOND] = 0
        return c.timeInMillis
    }

    fun getDefaultConfig(): ClusterConfig {
        return defaultConfigLazy.value
    }

    fun getConfig(): ClusterConfig {
        return config ?: getDefaultConfig()
    }

    fun setConfig(config: ClusterConfig?) {
        this.config = config
    }

    fun getRawConfig(): ClusterConfig? {
        return config
    }

    val context: Context
        get() = rawContext!!

    // 平台下发的广告设置：广点通自渲染广告的模板(CustomModel JSON)
    object AppSettings {
        @Volatile
        var customModelJson: String? = null
    }
}
