/*
 * Tests ImageLoaderImpl.loadImage. A real PNG written to cacheDir is loaded by its file URI into
 * an ImageView that is the content of an activity. A second test checks that a finishing
 * activity's view is left empty. The load completes after the call returns, so waitFor keeps
 * draining the main looper until the drawable appears.
 */
package app.image

import android.app.Application
import android.graphics.Bitmap
import android.os.Looper
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** Job: the image loader the web page's picture chooser and the app's screens load images with. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ImageLoaderImplTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /**
     * Each round idles the main looper and then sleeps 20 ms, for up to 10_000 ms. On timeout it
     * returns quietly, so the assertion after it is what fails.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun anImageFileIsLoadedIntoTheView() {
        val file = File(app.cacheDir, "station.png")
        // A 40x30 ARGB bitmap compressed to PNG at quality 100, giving a decodable image file.
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val view = ImageView(activity)
        // Setting the view as the content attaches it to the activity's window.
        activity.setContentView(view)

        ImageLoaderImpl().loadImage(activity, file.toURI().toString(), view)
        waitFor { view.drawable != null }
        assertNotNull(view.drawable)
    }

    /** A finishing page gets no image. */
    @Test
    fun aFinishingPageIsLeftAlone() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val view = ImageView(activity)
        // The activity is finished before loadImage runs. After one idle the view must still have
        // no drawable.
        activity.finish()
        ImageLoaderImpl().loadImage(activity, "file:///none.png", view)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(view.drawable == null)
    }
}
