/*
 * Launches the launcher activity under Robolectric, then alternates between settling and
 * recording. settle runs the main looper and builds each activity the app starts, making it
 * current. show prints the texts of the shown windows and draws them into one PNG. Each
 * start.click text is looked for, clicked and followed by another settle and show, so the screen
 * number goes up by one per click; the run stops at the first text that no view shows.
 */
package neo.android.ctscroge.tjb

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start command (README): starts the app in Robolectric, its host here, from the launcher activity
 * that the manifest names, prints the texts on screen and writes a PNG of each screen.
 * -Dstart.click="text1,text2" clicks the views showing those texts, one after the other (e.g. the
 * privacy agreement's "同意"), following the activities the app starts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartApp {

    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * The activity last built, by start or by settle; it is read only for the screen header in
     * show.
     */
    private var current: Activity? = null

    @Test
    fun start() {
        println("server: ${server.LocalServer.start()}")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("the manifest names no launcher activity")
        println("launcher: ${launch.component?.className}")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<Activity>
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before settle and show.
        current = Robolectric.buildActivity(cls, launch).setup().get()
        settle()
        var screen = 1
        show(screen++)
        // An unset property gives an empty list, so only the first screen is recorded; blanks are
        // dropped, e.g. " a, ,b" gives [a, b].
        val clicks = System.getProperty("start.click").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        for (text in clicks) {
            // Every window is searched for an exact match before any is searched for a contained
            // one, so a full match in a later window beats a partial one in the first.
            val view = rootViews().firstNotNullOfOrNull { find(it, text, true) } ?: rootViews().firstNotNullOfOrNull { find(it, text, false) }
            if (view == null) {
                println("no view shows \"$text\"")
                break
            }
            println("click \"$text\"")
            view.performClick()
            settle()
            show(screen++)
        }
    }

    /** Runs the main looper (and lets background work finish) while the app moves on, starting the activities it asks for. */
    private fun settle() {
        // 40 rounds of 250 ms give about ten seconds of looper time; the 20 ms real sleep lets
        // background threads post their results.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(20)
            while (true) {
                // Every activity started in a round is built in turn, and the last one becomes
                // current; an intent with no component is skipped.
                val next = shadowOf(app).nextStartedActivity ?: break
                val name = next.component?.className ?: continue
                println("started: $name")
                @Suppress("UNCHECKED_CAST")
                current = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, next).setup().get()
            }
        }
    }

    private fun rootViews(): List<View> {
        // Robolectric gives no public list of windows, so the views WindowManagerGlobal keeps are
        // read by reflection.
        val views: List<View> = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews")
        return views.filter { it.isShown }
    }

    private fun find(view: View, text: String, exact: Boolean): View? {
        // A matching TextView is returned before its children are searched, so the first match in
        // depth-first order wins.
        if (view is TextView && view.isShown && view.text.toString().let { if (exact) it == text else it.contains(text) }) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text, exact)?.let { return it }
        return null
    }

    private fun texts(view: View, out: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
    }

    private fun show(screen: Int) {
        val roots = rootViews()
        println("---- screen $screen: ${current?.javaClass?.name} (${roots.size} window(s)) ----")
        val out = mutableListOf<String>()
        roots.forEach { texts(it, out) }
        out.forEach { println("  $it") }
        // The largest window by area sets the picture size; with no shown window no picture is
        // written.
        val base = roots.maxByOrNull { it.width * it.height } ?: return
        // A window not yet laid out has a side of 0, which createBitmap rejects, so each side is
        // at least 1.
        val bitmap = Bitmap.createBitmap(base.width.coerceAtLeast(1), base.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        // Sorting on the Boolean puts the base window (false) first, so dialogs are drawn over it;
        // the stable sort keeps the others in order.
        for (root in roots.sortedBy { it !== base }) {
            // a dialog's window sits where its gravity puts it on the screen (Robolectric leaves it at 0,0)
            val at = Rect().also { Gravity.apply((root.layoutParams as WindowManager.LayoutParams).gravity, root.width, root.height, Rect(0, 0, base.width, base.height), it) }
            canvas.save()
            canvas.translate(at.left.toFloat(), at.top.toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        // Pictures go under the start.out property, or target when it is unset; a later run
        // overwrites pictures with the same screen number.
        val file = File(System.getProperty("start.out", "target"), "start-$screen.png")
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  (picture: ${file.absolutePath})")
    }
}
