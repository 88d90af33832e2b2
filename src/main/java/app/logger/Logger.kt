package app.logger

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Timber-shaped logger: every line goes to the planted trees only (app.log.LogManager plants one that prints
 * while its printable flag is set), so nothing is logged before or without a tree.
 */
object Logger {

    private val trees = CopyOnWriteArrayList<Tree>()

    /** Receives each line; the base writes it to android.util.Log. */
    abstract class Tree {
        open fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            Log.println(priority, tag ?: "Logger", if (t == null) message else message + "\n" + Log.getStackTraceString(t))
        }
    }

    /** Logs under one tag; the callers' spellings of "tagged logger" and of each level all lead here. */
    open class TaggedLogger(private val tag: String?) {
        fun tag(name: String?) = TaggedLogger(name)
        fun forTag(name: String?) = tag(name)
        fun withTag(name: String?) = tag(name)
        fun with(name: String?) = tag(name)
        fun getLogger(name: String?) = tag(name)
        fun getWriter(name: String?) = tag(name)
        fun writer(name: String?) = tag(name)

        fun log(msg: Any?, vararg args: Any?) = emit(Log.DEBUG, msg, args)
        fun d(msg: Any?, vararg args: Any?) = emit(Log.DEBUG, msg, args)
        fun debug(msg: Any?, vararg args: Any?) = emit(Log.DEBUG, msg, args)
        fun logAd(msg: Any?, vararg args: Any?) = emit(Log.DEBUG, msg, args)
        fun write(msg: Any?, vararg args: Any?) = emit(Log.DEBUG, msg, args)
        fun append(msg: Any?, vararg args: Any?) = emit(Log.DEBUG, msg, args)
        fun record(msg: Any?, vararg args: Any?) = emit(Log.DEBUG, msg, args)
        fun verbose(msg: Any?, vararg args: Any?) = emit(Log.VERBOSE, msg, args)
        fun info(msg: Any?, vararg args: Any?) = emit(Log.INFO, msg, args)
        fun logInfo(msg: Any?, vararg args: Any?) = emit(Log.INFO, msg, args)
        fun w(msg: Any?, vararg args: Any?) = emit(Log.WARN, msg, args)
        fun warn(msg: Any?, vararg args: Any?) = emit(Log.WARN, msg, args)
        fun logWarn(msg: Any?, vararg args: Any?) = emit(Log.WARN, msg, args)
        fun error(msg: Any?, vararg args: Any?) = emit(Log.ERROR, msg, args)
        fun logError(msg: Any?, vararg args: Any?) = emit(Log.ERROR, msg, args)
        fun reportError(msg: Any?, vararg args: Any?) = emit(Log.ERROR, msg, args)

        /** A line of one business ([group], e.g. [AdLogger.BUSINESS_TAG]) under [name]. */
        fun i(group: String?, name: String?, msg: Any?) = tag("$group/$name").send(Log.INFO, msg.toString(), null)
        fun error(name: String?, msg: Any?, t: Throwable?) = tag(name).send(Log.ERROR, msg.toString(), t)

        /** As Timber: a Throwable is logged with its stack trace; arguments format the message. */
        private fun emit(priority: Int, msg: Any?, args: Array<out Any?>) {
            if (trees.isEmpty()) return
            when {
                msg is Throwable -> send(priority, "", msg)
                args.isEmpty() -> send(priority, msg.toString(), null)
                else -> send(priority, String.format(msg.toString(), *args), null)
            }
        }

        private fun send(priority: Int, message: String, t: Throwable?) = trees.forEach { it.log(priority, tag, message, t) }
    }

    /** The default logger; trees are planted through it. */
    object AdLogger : TaggedLogger(null) {
        const val BUSINESS_TAG = "business"

        fun plant(tree: Tree) {
            trees += tree
        }
    }

    val adLogger get() = AdLogger

    @JvmStatic fun getLogger(tag: String?) = AdLogger.tag(tag)
    @JvmStatic fun withTag(tag: String?) = AdLogger.tag(tag)
    @JvmStatic fun log(msg: Any?) = AdLogger.log(msg)
}
