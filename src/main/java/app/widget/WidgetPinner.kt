package app.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.ad.track.StringHelper
import app.base.ActivityHolder
import app.base.AppWidgetConfig
import app.dialog.PremiumChecker
import app.ads4.AppPolicy
import app.brivelin.ToastHelper
import app.permission.ToastUtil
import app.config.AppConfig
import EllaVio.EventReporter
import app.prefs.PrefsHolder

/**
 Object responsible for managing widget pinning logic.
 */
object WidgetPinner {
    var appWidgetManager: AppWidgetManager? = null

    val isPinSupported by lazy {
        AppConfig.isEnabled() && !AppPolicy.isRestricted() && !PremiumChecker.isPremium()
    }

    /**
     * Requests to pin a new widget to the launcher.
     */
    fun requestPin(context: Context, config: AppWidgetConfig?) {
        appWidgetManager = AppWidgetManager.getInstance(context)

        if (config !== null && ActivityHolder.isAllowed() && isPinSupported) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                if (appWidgetManager?.isRequestPinAppWidgetSupported == true) {
                    val provider = ComponentName(context, ImageWidgetProvider::class.java)
                    val existingWidgetIds = appWidgetManager?.getAppWidgetIds(provider) ?: intArrayOf()
                    try {
                        if (appWidgetManager?.requestPinAppWidget(provider, null, null) == true) {
                            // check after 20 seconds whether a new widget was added
                            Handler(Looper.getMainLooper())
                                .postDelayed(
                                    { reportNewWidgets(context, config, provider, existingWidgetIds) },
                                    20000,
                                )
                        } else {
                            ToastUtil.instance.showToastLong(StringHelper.decode("", ""))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastHelper.showToast("", "", ToastUtil.instance)
                    }
                } else {
                    EventReporter.instance.report(
                        StringHelper.decode("", ""),
                    ) // launcher doesn't support pinning
                }
            } else {
                EventReporter.instance.report(
                    StringHelper.decode("", ""),
                ) // Android version too old for pinning
            }
        } else {
            EventReporter.instance.report(StringHelper.decode("", ""))
        }
    }

    private fun reportNewWidgets(
        context: Context?,
        pinnedConfig: AppWidgetConfig?,
        provider: ComponentName?,
        existingWidgetIds: IntArray,
    ) {
        val latestWidgetIds = appWidgetManager?.getAppWidgetIds(provider) ?: intArrayOf()
        val newWidgetIds =
            latestWidgetIds.filter { it !in existingWidgetIds }

        if (newWidgetIds.isNotEmpty()) {
            PrefsHolder.getInstance().putBoolean(StringHelper.decode("", ""), true)
            EventReporter.instance.report(StringHelper.decode("", ""))
        } else
        {
            PrefsHolder.getInstance().putBoolean(StringHelper.decode("", ""), false)
            EventReporter.instance.report(StringHelper.decode("", ""))
        }
    }
}
