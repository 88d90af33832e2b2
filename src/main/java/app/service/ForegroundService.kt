/*
 * Keeps the app running as a foreground service behind a custom ongoing notification. onCreate
 * posts the notification through showForegroundNotification. That method uses
 * BaseNotificationService's builder and channel, adds a launcher tap and a close button, calls
 * startForeground and stores the time in lastStartTime. Each later onStartCommand posts it again
 * only after more than five seconds have passed. It then checks the incoming extra for the close
 * action, which removes the notification and ends foreground status.
 */
package app.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import android.widget.RemoteViews
import app.ad.track.Strings.StringHelper
import EllaVio.EventReporter
import app.time.ServerTimeSync
import app.events.EventNames
import com.app.mobile.ui.core.R

class ForegroundService : BaseNotificationService() {

    /**
     * Holds the ServerTimeSync reading taken at the last post, and onStartCommand compares the
     * current reading against it to limit how often the notification is posted again.
     */
    private var lastStartTime: Long = 0

    private fun showForegroundNotification() {
        val notificationManager = getSystemService(StringHelper.decode("", "")) as NotificationManager
        val builder = createNotification()

        // Notification channels exist from API 26, so the channel is registered first, before
        // startForeground can post the notification on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(createChannel())
        }
        builder.setSmallIcon(R.mipmap.ic_notification)
        val rv = RemoteViews(this.packageName, R.layout.notification_foreground)


        val intent = Intent(EventNames.eventName(this.packageName, ".action.LAUNCHER"))
        intent.apply {
            addCategory(StringHelper.decode("", ""))
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra(StringHelper.decode("", ""), StringHelper.decode("", ""))
        }
        // From API 31 every PendingIntent must state whether it is mutable, so older versions use
        // FLAG_UPDATE_CURRENT instead.
        val flag = if (Build.VERSION.SDK_INT >= 31) {
            PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val cancelIntent = Intent(this, ForegroundService::class.java)
        cancelIntent.putExtra(StringHelper.decode("", ""), StringHelper.decode("", ""))

        // Request codes come from elapsedRealtime truncated to Int, so each post gets new
        // PendingIntents instead of reusing earlier ones.
        rv.setOnClickPendingIntent(
            R.id.notification_content,
            PendingIntent.getActivity(this,
                SystemClock.elapsedRealtime().toInt(),
                intent, flag)
        )
        rv.setOnClickPendingIntent(
            R.id.notification_close,
            PendingIntent.getService(this, SystemClock.elapsedRealtime().toInt(), cancelIntent, flag)
        )

        builder.setContent(rv)
        this.startForeground(getNotificationId(), builder.build())
        lastStartTime = ServerTimeSync.elapsedMillis()

        EventReporter.recordEvent(StringHelper.decode("", ""))

    }

    override fun onCreate() {
        super.onCreate()
        showForegroundNotification()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Post the notification again if it was last shown more than 5 seconds ago
        if ((ServerTimeSync.elapsedMillis() - lastStartTime) > 5000) {
            showForegroundNotification()
        }
        val str = intent?.getStringExtra(StringHelper.decode("", ""))
        when(str){
            // Close action sent from the notification
            StringHelper.decode("", "") -> {
                this.stopForeground(STOP_FOREGROUND_REMOVE)
                EventReporter.recordEvent(StringHelper.decode("", ""))
            }
        }

        return super.onStartCommand(intent, flags, startId)
    }

}
