package contextcheck

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** Whether a context can still be used to show images: not null, and its activity (if any) not finishing or gone. */
object ContextChecker {
    fun isValid(context: Context?): Boolean {
        var c = context ?: return false
        while (c !is Activity && c is ContextWrapper && c.baseContext != null) c = c.baseContext
        return c !is Activity || (!c.isFinishing && !c.isDestroyed)
    }
}
