/*
 * Supplies two fixed ticket groups built from decoded strings, plus a Boolean preference stored in
 * app settings under prefKey. isPrefEnabled reads true until disablePref stores false, and nothing
 * here sets it back.
 */
package app.address.ui

import android.app.Application
import app.ad.track.StringHelper
import app.base.AppResourceViewModel
import app.settings.AppSettings as PrefsHolder

class ChargeStationViewModel(app: Application) : AppResourceViewModel(app) {
    val prefKey: String = StringHelper.decode("", "")

    val stationGroups: ArrayList<TrainTicket> = arrayListOf(
        TrainTicket(
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
        ),
        TrainTicket(
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
            StringHelper.decode("", ""),
        )
    )

    /**
     * Defaults to true when the key has not been stored yet, so it reports enabled until
     * disablePref runs.
     */
    fun isPrefEnabled(): Boolean = PrefsHolder.getInstance().getBoolean(prefKey, true)

    fun disablePref() {
        PrefsHolder.getInstance().setBoolean(prefKey, false)
    }
}
