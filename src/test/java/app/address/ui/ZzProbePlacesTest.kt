package app.address.ui

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZzProbePlacesTest {
    @Test
    fun probe() {
        val app: Application = ApplicationProvider.getApplicationContext()
        try {
            val b = app.assets.open("").use { it.readBytes() }
            println("PROBE open('') ok: ${b.size}")
        } catch (e: Throwable) { println("PROBE open('') threw $e") }
        println("PROBE list: " + app.assets.list("")?.joinToString())
        println("PROBE service: " + app.getSystemService(""))
    }
}
