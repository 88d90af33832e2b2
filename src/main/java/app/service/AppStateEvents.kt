package app.service

/** The names some code gives the app-state messages of package service. */
typealias LifecycleEvent = service.LifecycleMessage
typealias PauseEvent = service.PauseMessage
typealias DataEvent = service.DataMessage
typealias StopEvent = service.StopMessage
typealias TimerEvent = service.TimerMessage
typealias CreateEvent = service.CreateMessage
