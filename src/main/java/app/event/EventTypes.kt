package app.event

// The tracked reward scenes a reward dialog can be set up for (see Strings.Track)
enum class EventTypes { INVITE, EVERYDAY, NEW_USER, VIDEO, TASK }
