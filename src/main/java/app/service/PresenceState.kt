package app.service

class PresenceState(val isPresent: Boolean)
