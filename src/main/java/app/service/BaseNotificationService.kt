/*
 * Shared notification setup for foreground services. Subclasses override the id, channel id and
 * channel name. createNotification returns an ongoing, max-priority, silent builder, and
 * createChannel builds a matching high-importance channel. On API 26 and later the caller must
 * register that channel before posting, as ForegroundService does, or the notification is not
 * shown.
 */
package app.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import app.ad.track.Strings.StringHelper

open class BaseNotificationService : LifecycleService() {
    open fun getNotificationId(): Int {
        return 6111
    }

    open fun getChannelId(): String {
        return StringHelper.decode("","")
    }

    open fun getChannelName(): String {
        return StringHelper.decode("","")
    }

    fun createNotification(): NotificationCompat.Builder {
        return NotificationCompat.Builder(this, getChannelId()).apply {
            setPriority(NotificationCompat.PRIORITY_MAX)
            setOngoing(true)
            setGroupSummary(false)
            setAutoCancel(false)
            setVibrate(longArrayOf(0))
            setSound(null)
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun createChannel(): NotificationChannel {
        return NotificationChannel(
            getChannelId(),
            getChannelName(),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = ""
            vibrationPattern = longArrayOf(0)
            setSound(null, null)
            enableVibration(true)
        }
    }

}
