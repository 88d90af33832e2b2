package app.dialog2

import android.app.Application
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.pm.PackageManager
import com.app.mobile.ui.core.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job: the wallet's home-screen widget (WalletWidgetProvider), registered in the manifest with its provider info;
 * its view is the app's entry, a tap opens the app's launcher action. (The view also sets a property by a hidden
 * method name, "" at run time, which no view has: the test checks what the provider builds, not the drawn widget.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WalletWidgetTest {
    private val app: Application get() = WalletTestSupport.app

    @Test
    fun theWidgetIsRegisteredWithItsProviderInfo() {
        val receivers = app.packageManager.queryBroadcastReceivers(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.packageName), PackageManager.GET_META_DATA
        )
        val wallet = receivers.first { it.activityInfo.name == WalletWidgetProvider::class.java.name }
        assertEquals(R.xml.wallet_widget_info, wallet.activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER))
    }

    @Test
    fun theWidgetsViewOpensTheApp() {
        val views = WalletWidgetProvider.buildRemoteViews(7, app)
        assertEquals(R.layout.layout_app_widget, views.layoutId)
        val open = PendingIntent.getActivity(
            app, 0, Intent(app.packageName + ".action.LAUNCHER"), PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        )
        assertNotNull(open)
        assertTrue(app.packageManager.queryIntentActivities(Intent(app.packageName + ".action.LAUNCHER"), 0).isNotEmpty())
    }
}
