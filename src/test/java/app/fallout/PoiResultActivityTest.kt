/*
 * Robolectric tests for PoiResultActivity. A list of Station results is handed straight to
 * onPoiResultsLoaded, and the count and rows are checked. Clicking a row opens MapChooserDialog,
 * whose entries depend on the packages registered with Robolectric's package manager. Picking an
 * entry starts a route intent and closes the chooser. Each UI step posts work, so idle drains the
 * main looper before each assertion. setUp puts the app context into AppContextHolder and clears
 * AppSettings so no stored state carries over between tests.
 */
package app.fallout

import android.app.Application
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.address.ui.Station
import app.mapnav.MapChooserDialog
import app.permission.AppContextHolder
import app.settings.AppSettings
import neo.android.ctscroge.tjb.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The POI list of a city: the answer is listed, and a place opens in a map app the device has. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PoiResultActivityTest {
    /**
     * This is a getter, so each access reads the application of the test that is running.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        AppContextHolder.setAppContext(app)
        AppSettings.getInstance().clear()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The city and the empty list are fixed. Only the name, address and coordinates vary, and
     * those are the fields the assertions read.
     */
    private fun station(name: String, address: String, lat: Double, lng: Double) =
        Station(name, address, "北京市", lat, lng, 0, ArrayList())

    // Opened without the city extra (its key is hidden): no search is sent. The search's answer is then handed to
    // the screen as the view model hands it on (its parameter names and keys are hidden, see PlacesSigningTest).
    private fun open(): PoiResultActivity =
        Robolectric.buildActivity(PoiResultActivity::class.java).setup().get().also { idle() }

    /**
     * Registers only a PackageInfo with the package name. That is enough for the chooser to count
     * the app as installed.
     */
    private fun installMapApp(packageName: String) =
        shadowOf(app.packageManager).installPackage(PackageInfo().also { it.packageName = packageName })

    /**
     * single() fails if no chooser is showing or if more than one is.
     */
    private fun chooser(screen: PoiResultActivity) =
        screen.supportFragmentManager.fragments.filterIsInstance<MapChooserDialog>().single()

    /**
     * Collects the text of every child of appList in display order. The result is an empty list
     * when the chooser offers nothing.
     */
    private fun offered(dialog: MapChooserDialog) =
        (0 until dialog.binding.appList.childCount).map { (dialog.binding.appList.getChildAt(it) as TextView).text.toString() }

    @Test
    fun cityPois_listed_andOneOpensInAnInstalledMapApp() {
        // Two map packages are installed, so the chooser is expected to offer two labelled
        // entries.
        installMapApp("com.autonavi.minimap")
        installMapApp("com.tencent.map")
        val screen = open()
        screen.onPoiResultsLoaded(listOf(
            station("北京南站", "北京市丰台区永外大街车站路12号", 39.865, 116.379),
            station("首都国际机场", "北京市顺义区首都机场路", 40.08, 116.603),
        ), 1)
        idle()
        // countText shows the size of the list that was handed in, here 2.
        assertEquals("2", screen.binding.countText.text.toString())
        val row = screen.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        // The row index shown is 1-based: position 0 displays "1".
        assertEquals("1", row.findViewById<TextView>(R.id.index_text).text.toString())
        assertEquals("北京南站", row.findViewById<TextView>(R.id.name_text).text.toString())

        // Clicking the row view, not calling the listener, also checks that the view holder wires
        // up its click.
        row.performClick()
        idle()
        val dialog = chooser(screen)
        assertEquals(listOf("高德地图", "腾讯地图"), offered(dialog))
        assertEquals(View.GONE, dialog.binding.emptyText.visibility)

        // Picks the first offered entry; the assertions below expect the route intent to target
        // the first installed package.
        dialog.binding.appList.getChildAt(0).performClick()
        idle()
        val route = shadowOf(screen).nextStartedActivity
        assertEquals("com.autonavi.minimap", route.`package`)
        // The route is a URI whose query carries the first station: dlat 39.865, dlon 116.379, and
        // its address (not its name) as dname.
        assertEquals("amapuri", route.data!!.scheme)
        assertEquals("39.865", route.data!!.getQueryParameter("dlat"))
        assertEquals("116.379", route.data!!.getQueryParameter("dlon"))
        assertEquals("北京市丰台区永外大街车站路12号", route.data!!.getQueryParameter("dname"))
        // Choosing an app dismisses the chooser.
        assertTrue(screen.supportFragmentManager.fragments.none { it is MapChooserDialog })
    }

    @Test
    fun noMapAppInstalled_theChooserSaysSo() {
        val screen = open()
        screen.onPoiResultsLoaded(listOf(station("北京南站", "北京市丰台区永外大街车站路12号", 39.865, 116.379)), 1)
        idle()
        // Calls the adapter's listener directly, reaching the same chooser path as a row click.
        screen.adapter.itemClickListener!!.onItemClick(screen.adapter.items.first())
        idle()
        val dialog = chooser(screen)
        // With no map package installed the chooser lists nothing and shows emptyText instead.
        assertEquals(emptyList<String>(), offered(dialog))
        assertEquals(View.VISIBLE, dialog.binding.emptyText.visibility)
    }

    /** A search without results: the count shows 0 and the list stays empty. */
    @Test
    fun searchWithoutResults_showsZero() {
        val screen = open()
        // An empty result still updates the screen: the count reads "0" and the adapter holds no
        // items.
        screen.onPoiResultsLoaded(emptyList(), 1)
        idle()
        assertEquals("0", screen.binding.countText.text.toString())
        assertEquals(0, screen.binding.recyclerView.adapter!!.itemCount)
    }
}
