package app.agreement.model

import android.content.Context
import android.content.Intent

/** Leaves the app for the phone's home screen (the launcher). */
object SystemLauncher {
    /** Starts the home screen; [source] names the screen that leaves (hidden, so not used here). */
    fun launchLauncher(context: Context, source: String) {
        val intent = Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_HOME)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
