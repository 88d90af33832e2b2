package app.event

/** Bus message: an ad was clicked while the app was in the background. */
class ClickAdEvent
