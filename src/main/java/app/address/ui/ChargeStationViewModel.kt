package app.address.ui

import android.app.Application
import app.ad.track.StringHelper
import app.base.BaseViewModel
import app.base.PrefsHolder

class ChargeStationViewModel(app: Application) : BaseViewModel(app) {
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

    fun isPrefEnabled(): Boolean = PrefsHolder.getInstance().getBoolean(prefKey, true)

    fun disablePref() {
        PrefsHolder.getInstance().setBoolean(prefKey, false)
    }
}
