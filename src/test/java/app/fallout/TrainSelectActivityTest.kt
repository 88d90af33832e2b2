package app.fallout

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.ad.track.StringHelper
import app.flight.CityListParser
import app.mapnav.AssetFileReader
import app.mapnav.PinyinInitials
import app.mapnav.TravelType
import app.permission.AppContextHolder
import app.settings.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrainSelectActivityTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        AppContextHolder.setAppContext(app)
        AppSettings.getInstance().clear()
    }

    /** The bundled city list, in the form the parser reads with its (hidden, empty) keys: a hot list and an A–Z list. */
    @Test
    fun bundledList_givesTheHotAndTheIndexedCities() {
        val lists = CityListParser.parseCityLists(AssetFileReader.loadCachedText(app, "city_list.json"))
        assertEquals(8, lists.hotRecommendList.size)
        assertEquals("北京", lists.hotRecommendList.first().cityName)
        assertEquals(36, lists.indexedCityList.size)
        assertEquals("S", PinyinInitials.getInitial("上海"))
    }

    /** The screen asks for the list under its hidden asset name, empty at run time: no asset has that name, so
     *  opening the screen from the flight form fails (the job can't reach its list until that name is known). */
    @Test
    fun openedByTheForm_theHiddenAssetNameIsNotFound() {
        val intent = Intent(app, TrainSelectActivity::class.java)
            .putExtra(StringHelper.decode("", ""), TravelType.AIRCRAFT.travelName)
        assertThrows(Exception::class.java) {
            Robolectric.buildActivity(TrainSelectActivity::class.java, intent).setup()
        }
    }
}
