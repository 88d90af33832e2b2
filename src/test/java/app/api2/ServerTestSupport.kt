package app.api2

import android.app.Application
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.permission.AppContextHolder
import app.settings.AppSettings
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import server.LocalServer

/** What the server tests share: the app context, a fresh local server, waiting for the app, WeChat's answer. */
object ServerTestSupport {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** Sets the app context (as the Application does), empties the settings and starts a fresh local server. */
    fun setUp(): String {
        AppContextHolder.setAppContext(app)
        AppSettings.getInstance().clear()
        LocalServer.reset()
        return LocalServer.start()
    }

    /** Runs the main looper until [done] holds (the app works on its own threads meanwhile). */
    fun await(what: String, timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Whether the server answered a call of this message type (its calls name nested types Outer$Type). */
    fun called(type: String): Boolean = LocalServer.calls.toList().any { it.substringAfterLast('$') == type }

    /** Sends WeChat's answer to an authorization request to the app, as the WeChat app does (its SDK's channel). */
    fun sendWeChatAuthAnswer(errCode: Int, code: String?, state: String?) {
        val resp = SendAuth.Resp().also { it.errCode = errCode; it.code = code; it.state = state }
        val bundle = Bundle().also { resp.toBundle(it) }
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
        MMessageActV2.send(app, MMessageActV2.Args().also {
            it.targetPkgName = app.packageName
            it.bundle = bundle
            it.content = "weixin://sendresp"
            it.token = "com.tencent.mm.openapi.token"
        })
    }
}
