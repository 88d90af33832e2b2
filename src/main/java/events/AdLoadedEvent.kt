package events

/** Bus message: an ad has been loaded. */
class AdLoadedEvent
