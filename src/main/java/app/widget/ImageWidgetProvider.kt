/*
 * Runs a home-screen widget that shows a remotely configured image and opens an activity when
 * tapped. On each update the provider reads the shared app config: if it is not allowed, the
 * widget's prefs and views are wiped; otherwise a default image is drawn at once, and the
 * configured image URL is then loaded off the main thread and drawn over it. Taps are counted per
 * widget id in WidgetPrefs, and the widget is cleared once the count reaches the configured limit.
 * Deleting widgets drops their stored prefs.
 */
package app.widget

import app.ad.track.StringHelper
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import android.widget.RemoteViews
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.base.AppConfig
import app.base.AppWidgetConfig
import EllaVio.EventReporter
import app.image.ImageRequestManager
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.app.mobile.ui.core.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImageWidgetProvider : AppWidgetProvider() {
    companion object {


        /**
         * 加载图片资源
         */
        suspend fun loadBitmap(url: String?, context: Context): Bitmap? {
            // The load runs on the IO dispatcher and returns null instead of throwing, whether the
            // request fails or any exception occurs, so callers only ever see a bitmap or null.
            return withContext(Dispatchers.IO) {
                try {
                    val loader = ImageRequestManager.getInstance(context).imageLoader
                    // Hardware bitmaps are turned off below so the drawable is backed by a
                    // software bitmap that toBitmap can copy; the listener only logs, and the
                    // result type checked after execute decides the return value.
                    val request = ImageRequest.Builder(context).apply {
                        data(url)
                        listener(object : ImageRequest.Listener {
                            override fun onStart(request: ImageRequest) {}
                            override fun onError(request: ImageRequest, result: ErrorResult) {Log.e(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""), M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))}
                            override fun onCancel(request: ImageRequest) {}
                            override fun onSuccess(request: ImageRequest, result: SuccessResult) {Log.d(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""), M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", "")) }
                        })
                    }.allowHardware(false).build()
                    // execute suspends until the request finishes; an ErrorResult is not thrown
                    // but falls through to the null branch.
                    val result = loader.execute(request)
                    if (result is SuccessResult) {
                        result.drawable.toBitmap()
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        }

        /**
         * 构建点击事件 Intent
         */
        fun createClickIntent(
            context: Context,
            config: AppWidgetConfig,
            appWidgetId: Int
        ): Intent {
            // 设置点击事件逻辑
            val intent = if (config.launchMode == M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", "")) {
                // A matching launchMode builds the action from the package name and the uppercased
                // target, e.g. package com.x with target "home" gives "com.x.action.HOME"; any
                // other mode uses the LAUNCHER action.
                Intent("${context.packageName}.action.${config.target.uppercase()}")
            } else {
                Intent("${context.packageName}.action.LAUNCHER")
            }
            intent.addCategory(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
            // NEW_TASK is needed because the activity is started from outside any activity
            // context.
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_FORWARD_RESULT
            intent.putExtra(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""), M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
            // Carries the widget id so the started activity can tell which widget was tapped.
            intent.putExtra(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""), appWidgetId)
            // Config extras are added last, so a key that matches an earlier extra overrides it.
            config.extraFlags.forEach { (key, value) -> intent.putExtra(key, value) }
            return intent
        }

        /**
         * 清除小组件
         */
        fun clearWidget(context: Context, appWidgetId: Int) {
            try {
                // Prefs are cleared before the view; an exception at any step is printed and
                // swallowed, so a failure here leaves the view as it was.
                WidgetPrefs(context).clearConfig(appWidgetId)
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val views = RemoteViews(context.packageName, R.layout.widget_layout)
                // 清空这个布局中的所有子 View
                views.removeAllViews(R.id.widget_container)
                // 更新 Widget
                appWidgetManager.updateAppWidget(appWidgetId, views)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 刷新小组件
         */
        fun refreshWidget(
            context: Context,
            appWidgetManager: AppWidgetManager,
            appWidgetId: Int
        ) {
            val appConfig = AppConfig.instance
            val config = appConfig.getConfig()
            val widgetConfig = config?.appWidget

            // The allowed check comes before the config check, so a disallowed widget is cleared
            // even with no config, while a missing config leaves the current view unchanged.
            if (!appConfig.isAllowed()) {
                clearWidget(context, appWidgetId)
                return
            }

            if (widgetConfig == null) {
                return
            }

            // 构建初始视图（显示默认图片）
            val views = RemoteViews(context.packageName, R.layout.widget_layout)


            // Using appWidgetId as the request code gives each widget its own PendingIntent;
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing one with the same id.
            val pendingIntent = PendingIntent.getActivity(
                context, appWidgetId, createClickIntent(context, widgetConfig, appWidgetId),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            views.setOnClickPendingIntent(
                R.id.widget_container,pendingIntent)

            views.setImageViewResource(R.id.widget_image, R.mipmap.widget_default_image)

            // 先显示默认视图
            appWidgetManager.updateAppWidget(appWidgetId, views)

            // 异步加载图片
            ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.Main) {
                // The second RemoteViews replaces the first entirely, so the click intent must be
                // set again; a null bitmap is passed as is, which leaves the image view empty
                // rather than keeping the default.
                RemoteViews(context.packageName,
                    R.layout.widget_layout
                ).apply {
                    setImageViewBitmap(R.id.widget_image, loadBitmap(widgetConfig.image, context))
                    setOnClickPendingIntent(
                        R.id.widget_container,pendingIntent)
                }.also {
                    appWidgetManager.updateAppWidget(appWidgetId, it)
                }
            }
        }


        /**
         * 处理点击事件：记录点击，达到次数上限后清除小组件
         */
        fun onWidgetClick(context: Context, appWidgetId: Int) {
            val appConfig = AppConfig.instance
            val config = appConfig.getConfig()
            val widgetConfig = config?.appWidget
            // The event is recorded before the null check, so a missing config reports
            // "widget_click_null".
            EventReporter.recordEvent("widget_click_" + widgetConfig?.target)
            if (widgetConfig  == null || appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                return
            }
            // 处理点击事件
            val widgetPrefs = WidgetPrefs(context)
            // Because of the short-circuit, clicks are counted only when timeLimit is positive;
            // the widget is cleared once the returned count reaches timeLimit, e.g. limit 3 clears
            // on a returned count of 3.
            if (widgetConfig.timeLimit > 0 && widgetPrefs.incrementClickCount(appWidgetId) >= widgetConfig.timeLimit) {
                clearWidget(context, appWidgetId)
            }
        }
    }

    /**
     * Each id is refreshed on its own, so one widget's config check or image load does not block
     * the others.
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // 遍历所有相关的小组件 ID
        appWidgetIds.forEach { appWidgetId ->
            refreshWidget(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        // Only stored prefs are removed here, since the deleted widgets no longer have views to
        // update.
        val widgetPrefs = WidgetPrefs(context)
        appWidgetIds.forEach {
            widgetPrefs.clearConfig(it)
        }
    }
}
