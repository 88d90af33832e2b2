/*
 * Starts any mail app that handles ACTION_SENDTO. The mailto: URI carries no address, only a
 * subject, and the new-task flag lets a non-activity context start it.
 */
package app.share

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.permission.ToastUtil

/** Feedback / customer service: opens a mail composer addressed for the user's feedback. */
object LoginIntentHelper {
    @JvmStatic
    fun launch(context: Context) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_SUBJECT, "意见反馈")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Without a matching app, startActivity throws, and the user gets a toast instead.
            ToastUtil.showText("未找到可发送反馈的应用")
        }
    }
}
