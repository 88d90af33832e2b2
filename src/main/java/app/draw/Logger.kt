package app.draw

import app.ad.track.Strings
import app.logger.Logger

/**
 * Sends the message to the Logger instance whose tag comes from Strings.decode.
 */
fun log(content: String) {
    Logger.getLogger(Strings.decode("", "")).log(msg = content)
}
