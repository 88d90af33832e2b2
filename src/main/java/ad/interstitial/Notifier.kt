/*
 * Posts a custom notification with vibration for certain region types; a tap opens the launcher
 * action. showNotification logs whether notifications are enabled and picks a RemoteViews layout
 * by region type; for two types the choice depends on RunCounter's stored count. It then sets up
 * the click PendingIntent and the channel, posts under one fixed id and vibrates. The progress
 * layouts get their text from updateProgressText.
 */
package ad.interstitial

import EllaVio.EventReporter as EventTracker
import app.ad.track.StringHelper
import app.base.AppConfig
import app.settings.AppSettings
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.app.mobile.ui.core.R
import com.app.mobile.ui.core.getRegionType
import app.events.EventNames

object Notifier {

    @JvmField
    val CHANNEL_ID = StringHelper.decode("", "")

    @JvmField
    val CHANNEL_NAME = StringHelper.decode("", "")

    /**
     * The id is fixed, so each post replaces the previous notification instead of adding another
     * one.
     */
    const val NOTIFICATION_ID = 1

    // 上报 SDK 已就绪(用户/地区类型可用)
    fun isReady(): Boolean = app.ad.track.AppInitializer.initFlow.value

    /**
     * Does nothing at all, not even event tracking, unless the region type equals one of the
     * listed values.
     */
    fun showNotification(context: Context) {
        // Only shown for the listed region types
        if (getRegionType() == StringHelper.decode(
                "",
                ""
            ) || getRegionType() == StringHelper.decode(
                "",
                ""
            ) || getRegionType() == StringHelper.decode(
                "",
                ""
            ) || getRegionType() == StringHelper.decode(
                "",
                ""
            ) || getRegionType() == StringHelper.decode(
                "",
                ""
            ) || getRegionType() == StringHelper.decode(
                "",
                ""
            ) || getRegionType() == StringHelper.decode("", "") || getRegionType() == StringHelper.decode(
                "",
                ""
            ) || getRegionType() == StringHelper.decode(
                "",
                ""
            ) || getRegionType() == StringHelper.decode("", "")
        ) {
            EventTracker.trackEvent(StringHelper.decode("", ""))

            val manager = context.getSystemService(StringHelper.decode("", "")) as NotificationManager

            if (manager.areNotificationsEnabled() == true) {
                EventTracker.trackEvent(StringHelper.decode("", ""))
            } else {
                EventTracker.trackEvent(StringHelper.decode("", ""))
            }

            val packageName = context.packageName
            val customView: RemoteViews?

            val bType = getRegionType()
            customView = when (bType) {
                StringHelper.decode("", ""), StringHelper.decode("", ""), StringHelper.decode(
                    "",
                    ""
                ) -> RemoteViews(
                    packageName,
                    R.layout.notification_common
                )

                StringHelper.decode("", "") -> RemoteViews(
                    packageName,
                    R.layout.notification_basic
                )

                // getRun increments its stored count on every call. The first notification for
                // these two types therefore gets run 1's layout, the second run 2's, and so on;
                // the count keeps growing past 3.
                StringHelper.decode("", ""), StringHelper.decode(
                    "",
                    ""
                ) -> {
                    // Layout depends on the run count; no layout past the third
                    when (RunCounter.getRun()) {
                        1 -> {
                            RemoteViews(
                                packageName,
                                R.layout.notification_run_first
                            )
                        }

                        2 -> {
                            RemoteViews(
                                packageName,
                                R.layout.notification_run_second
                            )
                        }

                        3 -> RemoteViews(
                            packageName,
                            R.layout.notification_run_third
                        )

                        else -> null
                    }
                }

                StringHelper.decode("", "") -> RemoteViews(
                    packageName,
                    R.layout.notification_compact
                )

                StringHelper.decode("", "") -> RemoteViews(
                    packageName,
                    R.layout.notification_expanded
                )

                StringHelper.decode("", "") -> {
                    RemoteViews(
                        packageName,
                        R.layout.notification_progress
                    ).apply {
                        updateProgressText(this)
                    }
                }

                StringHelper.decode("", "") -> {
                    RemoteViews(
                        packageName,
                        R.layout.notification_progress_large
                    ).apply {
                        updateProgressText(this)
                    }
                }

                else -> null
            }

            // EventNames.eventName joins the package name with the launcher suffix to make the
            // action. The extra records which region type the click came from.
            val actionIntent =
                Intent(Events.buildAction(context.packageName, ".action.LAUNCHER"))
            val extra = StringHelper.decode("", "")
            actionIntent.putExtra(extra, "novice_detain_notification_${getRegionType()}")

            // The request code comes from elapsedRealtime, so successive posts usually get
            // distinct PendingIntents. toInt wraps after 2^31 ms, about 24.8 days of uptime.
            // FLAG_IMMUTABLE is required from Android 12 (S); older versions use
            // FLAG_UPDATE_CURRENT.
            customView?.setOnClickPendingIntent(
                R.id.notification_root,
                PendingIntent.getActivity(
                    context, SystemClock.elapsedRealtime().toInt(), actionIntent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
                )
            )

            // Channels exist only from Android 8 (O). Re-creating an existing channel id does not
            // change its importance, so the settings here take effect on the first call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH).apply {
                    enableVibration(true)
                    // The pattern is in milliseconds: wait 0, vibrate 500, pause 500, vibrate 500.
                    // The builder and the vibrator below use the same values.
                    vibrationPattern = longArrayOf(0, 500, 500, 500)
                }
                manager.createNotificationChannel(channel)
            }

            val builder = NotificationCompat.Builder(context, CHANNEL_ID).apply {
                setSmallIcon(R.mipmap.ic_launcher)
                setContent(customView)
                setPriority(NotificationCompat.PRIORITY_MAX)
                setVibrate(longArrayOf(0, 500, 500, 500))
                setDefaults(NotificationCompat.DEFAULT_SOUND)
                // An untapped notification is removed after 5000 ms (5 s); a tap removes it
                // through auto-cancel.
                setTimeoutAfter(5000)
                setAutoCancel(true)
            }

            val notificationManager = context.getSystemService(StringHelper.decode("", "")) as NotificationManager
            notificationManager.notify(NOTIFICATION_ID, builder.build())

            val vibrator = context.getSystemService(StringHelper.decode("", "")) as Vibrator
            // A repeat index of -1 plays the pattern once. Android 8 and later use a waveform
            // effect; older versions take the pattern array directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createWaveform(longArrayOf(0, 500, 500, 500), -1))
            } else {
                vibrator.vibrate(longArrayOf(0, 500, 500, 500), -1)
            }
        }
    }


    fun updateProgressText(notificationLayout: RemoteViews) {
        val id = R.id.progress_text
        // The text is current divided by total as a float string, e.g. 50 and 100 give "0.5". A
        // total of 0 gives "Infinity", or "NaN" when current is also 0, because float division
        // does not throw.
        val text = (AppConfig.uploadLimits.current.toFloat() / AppConfig.uploadLimits.total).toString()
        notificationLayout.setTextViewText(id, text)
    }

}

private object Events {
    fun buildAction(packageName: String, suffix: String): String = EventNames.eventName(packageName, suffix)
}

// 召回通知按展示次数依次换用第 1、2、3 套样式
private object RunCounter {
    private val runKey = StringHelper.decode("", "")

    /**
     * The count reads 0 when unset, so the first call returns 1. The new count is saved before
     * returning, so every call advances it whether or not a layout exists for that run.
     */
    fun getRun(): Int {
        val run = AppSettings.getInstance().getInt(runKey, 0) + 1
        AppSettings.getInstance().putInt(runKey, run)
        return run
    }
}
