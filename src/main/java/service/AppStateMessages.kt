package service

/*
 * The app-state messages app.cytaria.AppStateReceiver hands to the status monitors (BaseAppStatusMonitor);
 * app.service names them ...Event.
 */

/** The app went to the background. */
class LifecycleMessage

/** The app is still in the background after the monitor's short timeout. */
class PauseMessage

/** A package was added, replaced or removed ([dataString] is the intent's data, "package:..."). */
class DataMessage(val dataString: String?)

/** The app came to the foreground. */
class StartMessage

/** The app has stayed in the background for the monitor's session timeout. */
class StopMessage

/** The network changed. */
class NetworkMessage

/** A minute passed while the app is in the background. */
class TimerMessage

/** The process started (the driver was registered). */
class CreateMessage
