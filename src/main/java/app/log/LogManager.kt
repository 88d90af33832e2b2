/*
 * Builds one FilteringLogTree from Builder settings, plants it in AdLogger and keeps a reference
 * so its flags can be changed at runtime.
 */
package app.log

import android.os.Environment
import app.logger.Logger
import app.ad.track.StringHelper

object LogManager {

    private lateinit var currentTree: FilteringLogTree

    fun install(builder: Builder) {
        // Each install creates and plants a new tree, and only the latest one is kept for the
        // setters.
        currentTree = FilteringLogTree(builder.printable, builder.writeable)
        Logger.AdLogger.plant(currentTree)
    }

    fun setPrintable(printable: Boolean) {
        // A call made before install is ignored instead of throwing on the uninitialized tree.
        if (this::currentTree.isInitialized) currentTree.printable = printable
    }

    fun setWriteable(writeable: Boolean) {
        if (this::currentTree.isInitialized) currentTree.writeable = writeable
    }

    class Builder {
        var printable: Boolean = false
        var writeable: Boolean = false
        var filesPath: String =
            Environment.getDataDirectory().absolutePath + StringHelper.decode("", "")
        var cachePath: String =
            Environment.getDataDirectory().absolutePath + StringHelper.decode("", "")
        var label: String = ""
        var suffix: String = ""
    }
}
