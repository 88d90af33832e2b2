package EllaVio

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The reporter's forms: each hands its event to the dispatcher and to the listener's matching callback. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EventReporterTest {
    /** Each reporter form hands its event to the dispatcher and to the listener's matching callback. */
    @Test
    fun theListenerHearsEachForm() {
        val heard = ArrayList<String>()
        EventReporter.listener = java.lang.reflect.Proxy.newProxyInstance(
            EventReporter2::class.java.classLoader, arrayOf(EventReporter2::class.java)
        ) { _, method, args -> heard.add(method.name + ":" + args[0]); null } as EventReporter2
        EventReporter.recordEvent("a")
        EventReporter.logEvent("b")
        EventReporter.recordEventOnce("c")
        EventReporter.recordEventOnce("c")
        EventReporter.listener = null
        assertEquals(listOf("publishEvent:a", "emitEvent:b", "publishEvent:c"), heard)
    }
}
