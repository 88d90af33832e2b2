/*
 * An app widget provider whose views all come from buildRemoteViews: the widget layout, a click
 * PendingIntent that starts an activity for the package-prefixed launcher action, and one setInt
 * call on the content view. onUpdate pushes these views to each id the system passes in. onReceive
 * checks whether the action equals a decoded string; if so, it logs the extras size and refreshes
 * every instance through updateAllWidgets. It then hands the intent to the superclass, which
 * dispatches the standard widget actions to the other callbacks. Enable, disable, delete and
 * option changes only log under TAG.
 */
package app.dialog2

import app.events.EventNames
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.RemoteViews
import app.ad.track.Strings.StringHelper
import com.app.mobile.ui.core.R

/**
 * 小组件提供者：负责系统小组件的生命周期（启用/禁用/更新/删除/接收广播）。
 * 在 onUpdate/onReceive 中构建带启动 PendingIntent 的 RemoteViews 并刷新小组件。
 */
class WalletWidgetProvider : AppWidgetProvider() {

    companion object WalletWidgetCompanion {
        /**
         * 构建带点击跳转 PendingIntent 的 RemoteViews
         */
        fun buildRemoteViews(appWidgetId: Int, context: Context?): RemoteViews {
            // 构造启动 Intent
            val actionName = EventNames.eventName(context?.packageName, ".action.LAUNCHER")
            // The intent carries only an action and no component, so the system resolves which
            // activity handles it. The PendingIntent then uses request code 0 and an identical
            // intent for every widget id, so all instances share one PendingIntent. FLAG_IMMUTABLE
            // stops the sender from filling in that intent.
            val intent = Intent(actionName)

            // 创建 PendingIntent（用于点击跳转）
            val pendingIntent = PendingIntent.getActivity(
                context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE
            )

            // 构造 RemoteViews
            val remoteViews = RemoteViews(
                context?.packageName, R.layout.layout_app_widget
            )
            // A tap anywhere on widget_root fires the launch intent.
            remoteViews.setOnClickPendingIntent(R.id.widget_root, pendingIntent)

            // The name of the method called on widget_content is decoded at run time, and the int
            // argument is 0.
            remoteViews.setInt(R.id.widget_content, StringHelper.decode("", ""), 0x00000000)

            // appWidgetId plays no part in the result, so every id gets identical views.
            return remoteViews
        }

        /**
         * 刷新所有 Widget 实例
         */
        fun updateAllWidgets(context: Context?) {
            val manager = AppWidgetManager.getInstance(context)
            // context must be non-null here; the !! throws NullPointerException otherwise.
            val componentName = ComponentName(context!!, WalletWidgetProvider::class.java)
            // These are the ids of every placed instance of this provider; an empty array skips
            // the loop.
            val appWidgetIds = manager.getAppWidgetIds(componentName)
            if (appWidgetIds != null) {
                for (appWidgetId in appWidgetIds) {
                    val remoteViews = buildRemoteViews(appWidgetId, context)
                    // Updating by ComponentName sets the views on every instance of the provider.
                    // Each pass of the loop therefore applies the same views to all of them.
                    manager.updateAppWidget(componentName, remoteViews)
                }
            }
        }
    }

    // 日志 TAG
    val TAG = StringHelper.decode("", "")

    /**
     * 当小组件实例更新选项时调用
     */
    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        Log.i(TAG, "$appWidgetId 小部件选项更新")
    }

    /**
     * 当删除小组件实例时调用（接收到 ACTION_APPWIDGET_DELETED）
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        for (appWidgetId in appWidgetIds) {
            Log.i(TAG, "$appWidgetId 小部件被删除")
        }
    }

    /**
     * 当应用首次部署第一个小组件实例时调用（接收到 ACTION_APPWIDGET_ENABLED）
     */
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        Log.i(TAG, StringHelper.decode("", ""))
    }

    /**
     * 当应用删除最后一个小组件实例时调用（接收到 ACTION_APPWIDGET_DISABLED）
     */
    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        Log.i(TAG, StringHelper.decode("", ""))
    }

    /**
     * 接收广播：动作匹配时刷新所有小组件，再交给父类分发
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        Log.i(TAG, StringHelper.decode("", ""))
        // A null intent or action never equals the decoded string, so nothing is refreshed in that
        // case.
        if (StringHelper.decode("", "") == intent?.action) {
            val bundle = intent?.extras
            var bundleSize: Int? = null
            if (bundle != null) {
                // bundleSize stays null when the intent has no extras, and is logged as "null".
                bundleSize = bundle.size()
            }
            Log.i(TAG, "Extras size: $bundleSize")
            // The refresh runs before super.onReceive, so for a matching action the widgets are
            // redrawn before any standard callback runs.
            updateAllWidgets(context)
        }
        // Called for every broadcast, matching or not. This is how system update, delete, enable
        // and disable actions reach the overrides in this class.
        super.onReceive(context, intent)
    }

    /**
     * 更新指定的 Widget 实例
     */
    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        Log.i(TAG, StringHelper.decode("", ""))
        if (appWidgetIds != null) {
            for (appWidgetId in appWidgetIds) {
                // A null manager skips every id, so no widget is updated.
                if (appWidgetManager != null) {
                    appWidgetManager.updateAppWidget(
                        appWidgetId,
                        buildRemoteViews(appWidgetId, context)
                    )
                }
            }
        }
    }
}
