/*
 * Keeps per-widget state in a private SharedPreferences file: each widget's AppWidgetConfig as
 * Gson JSON, plus a click counter, both keyed by widget id. clearConfig removes both entries for
 * an id in a single edit.
 */
package app.widget

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.ad.track.StringHelper
import app.base.AppWidgetConfig
import com.google.gson.Gson

internal class WidgetPrefs(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences(StringHelper.decode("", ""), Context.MODE_PRIVATE)
    private val gson = Gson()

    fun getConfig(appWidgetId: Int): AppWidgetConfig? {
        val json = prefs.getString(configKey(appWidgetId), null) ?: return null
        return try {
            gson.fromJson(json, AppWidgetConfig::class.java)
        } catch (e: Exception) {
            null
        }
    }

    fun saveConfig(appWidgetId: Int, config: AppWidgetConfig) {
        prefs.edit {
            putString(configKey(appWidgetId), gson.toJson(config))
        }
    }

    fun clearConfig(appWidgetId: Int) {
        prefs.edit {
            remove(configKey(appWidgetId))
            remove(clickKey(appWidgetId))
        }
    }

    fun incrementClickCount(appWidgetId: Int): Int {
        // An absent counter reads as 0, so the first click stores and returns 1.
        val newCount = getClickCount(appWidgetId) + 1
        prefs.edit {
            putInt(clickKey(appWidgetId), newCount)
        }
        return newCount
    }

    fun getClickCount(appWidgetId: Int): Int {
        return prefs.getInt(clickKey(appWidgetId), 0)
    }

    /**
     * The id suffix keeps entries separate: id 7 maps to widget_config_7 and widget_clicks_7.
     */
    private fun configKey(appWidgetId: Int): String = "widget_config_$appWidgetId"

    private fun clickKey(appWidgetId: Int): String = "widget_clicks_$appWidgetId"
    
    companion object {
        val NAME = StringHelper.decode("", "")
    }
}
