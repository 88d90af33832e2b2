/*
 * Asks the launcher to pin an image widget, then checks 20 seconds later whether the provider's
 * widget id list grew, and stores a boolean preference and records an event either way. requestPin
 * checks for a non-null config, an allowance check and the lazily computed isPinSupported before
 * doing anything. It takes a snapshot of the existing ids before making the request, and
 * reportNewWidgets compares the current ids against that snapshot. Both methods use
 * appWidgetManager, which only requestPin assigns, so the delayed check depends on requestPin
 * having run first.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.ad.track.StringHelper
import app.base.AppWidgetConfig
import app.dialog.PremiumChecker
import app.ads4.AppPolicy
import app.permission.ToastUtil
import app.config.AppConfig
import EllaVio.EventReporter
import app.settings.AppSettings as PrefsHolder

/**
 Object responsible for managing widget pinning logic.
 */
object WidgetPinner {
    var appWidgetManager: AppWidgetManager? = null

    /**
     * Evaluated once on first access, so later changes to any of the three checks go unseen for
     * the rest of the process.
     */
    val isPinSupported by lazy {
        AppConfig.isEnabled() && !AppPolicy.isRestricted() && !PremiumChecker.isPremium()
    }

    /**
     * Requests to pin a new widget to the launcher.
     */
    fun requestPin(context: Context, config: AppWidgetConfig?) {
        appWidgetManager = AppWidgetManager.getInstance(context)

        if (config !== null && app.base.AppConfig.isAllowed() && isPinSupported) {
            // The comparison is strictly greater, so a device running exactly O takes the else
            // branch and records an event.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                if (appWidgetManager?.isRequestPinAppWidgetSupported == true) {
                    val provider = ComponentName(context, ImageWidgetProvider::class.java)
                    // The snapshot is taken before the request so that any id present later but
                    // absent here counts as added; it is an empty array when the manager is null.
                    val existingWidgetIds = appWidgetManager?.getAppWidgetIds(provider) ?: intArrayOf()
                    try {
                        // True only means the launcher accepted the request, not that the user
                        // placed the widget, which is why the result is verified after a delay.
                        if (appWidgetManager?.requestPinAppWidget(provider, null, null) == true) {
                            // check after 20 seconds whether a new widget was added
                            Handler(Looper.getMainLooper())
                                .postDelayed(
                                    { reportNewWidgets(context, config, provider, existingWidgetIds) },
                                    20000,
                                )
                        } else {
                            ToastUtil.showText(StringHelper.decode("", ""))
                        }
                    } catch (e: Exception) {
                        // Any exception from the request is caught, so a failure shows a toast and
                        // does not propagate to the caller.
                        e.printStackTrace()
                        ToastUtil.showText(StringHelper.decode("", ""))
                    }
                } else {
                    EventReporter.recordEvent(
                        StringHelper.decode("", ""),
                    ) // launcher doesn't support pinning
                }
            } else {
                EventReporter.recordEvent(
                    StringHelper.decode("", ""),
                ) // Android version too old for pinning
            }
        } else {
            EventReporter.recordEvent(StringHelper.decode("", ""))
        }
    }

    private fun reportNewWidgets(
        context: Context?,
        pinnedConfig: AppWidgetConfig?,
        provider: ComponentName?,
        existingWidgetIds: IntArray,
    ) {
        val latestWidgetIds = appWidgetManager?.getAppWidgetIds(provider) ?: intArrayOf()
        // Set difference by id: with existing [3, 5] and latest [3, 5, 8] the result is [8]; with
        // no change it is empty.
        val newWidgetIds =
            latestWidgetIds.filter { it !in existingWidgetIds }

        if (newWidgetIds.isNotEmpty()) {
            PrefsHolder.getInstance().putBoolean(StringHelper.decode("", ""), true)
            EventReporter.recordEvent(StringHelper.decode("", ""))
        } else
        {
            // The same preference is written false here, so each check overwrites the outcome of
            // the previous attempt.
            PrefsHolder.getInstance().putBoolean(StringHelper.decode("", ""), false)
            EventReporter.recordEvent(StringHelper.decode("", ""))
        }
    }
}
