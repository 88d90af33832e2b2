/*
 * Base class for monitors of app state: onAppStatusChanged logs each ForegroundState event and
 * stores the foreground flag plus an elapsedRealtime timestamp. Every other handler is an open
 * no-op that subclasses override to react to lifecycle, network, timer and similar events.
 */
package app.cytaria

import app.ad.track.StringHelper
import service.LifecycleMessage
import app.service.ForegroundState
import service.NetworkMessage
import app.service.ConnectionState
import service.TimerMessage
import service.PauseMessage
import service.DataMessage
import service.StopMessage
import service.StartMessage
import app.service.ToggleState
import service.CreateMessage
import app.service.PresenceState
import app.service.WifiState

import app.logger.Logger.AdLogger as AppLogger

import android.os.SystemClock

abstract class BaseAppStatusMonitor {
  val name: String = M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", "")
  val tag: String = M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", "")
  val key: String = M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", "")
  val label: String = M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", "")

  /**
   * Read as milliseconds these are 20 s, 3 min, 5 min and 10 min.
   */
  val shortTimeoutMs: Long = 20_000
  val mediumTimeoutMs: Long = 180_000
  val sessionTimeoutMs: Long = 300_000
  val longTimeoutMs: Long = 600_000
  val maxRetries: Int = 8

  var inForeground: Boolean = false
  /**
   * Set at construction while inForeground is false, so the app counts as background from creation
   * until the first event. elapsedRealtime keeps counting during deep sleep and ignores wall-clock
   * changes.
   */
  var lastChangeMs: Long = SystemClock.elapsedRealtime()

  // While in the foreground the timestamp is cleared; otherwise it records when the app left it.
  fun onAppStatusChanged(event: ForegroundState) {
    AppLogger.withTag(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
            .log("AppStatusChanged status:${event.foreground}")
    inForeground = event.foreground
    // 0L marks foreground, not a time: leaving at elapsedRealtime 125000 stores 125000, and
    // returning stores 0.
    lastChangeMs = if (event.foreground) 0L else SystemClock.elapsedRealtime()
  }

  /**
   * Default does nothing; a subclass overrides only the events it needs.
   */
  open fun onLifecycleEvent(event: LifecycleMessage) {
  }

  open fun onPauseEvent(pause: PauseMessage) {
  }

  open fun onConfigEvent(event: PresenceState) {
  }

  open fun onSessionEvent(event: ConnectionState) {
  }

  open fun onDataEvent(event: DataMessage) {
  }

  open fun onStartEvent(start: StartMessage) {
  }

  open fun onStopEvent(stop: StopMessage) {
  }

  open fun onNetworkEvent(event: NetworkMessage) {
  }

  open fun onTimerEvent(event: TimerMessage) {
  }

  open fun onLowMemoryEvent(event: WifiState) {
  }

  open fun onCreateEvent(created: CreateMessage) {
  }

  open fun onDestroyEvent(destroyed: ToggleState) {
  }
}
