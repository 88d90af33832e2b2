/*
 * Logger tree that passes a message to the base Tree only while printable is true; writeable is
 * stored here but not read in log.
 */
package app.log

import app.logger.Logger

class FilteringLogTree(var printable: Boolean, var writeable: Boolean) : Logger.Tree() {

    // No-op.
    fun unusedLog(priority: Int, tag: String?, message: String?, t: Throwable?) {
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val isPrintable = printable
        if (isPrintable) {
            super.log(priority, tag, message, t)
        }
    }
}
