package app.events

/** Event names: a page/slot prefix joined with an action suffix, e.g. eventName(screenName, "_show"). */
object EventNames {
    fun eventName(prefix: String?, suffix: String?): String = prefix.orEmpty() + suffix.orEmpty()
}
