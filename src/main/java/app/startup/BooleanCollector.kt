/*
 * Collects Boolean emissions for the splash screen; only a true value triggers work, false values
 * are ignored.
 */
package app.startup

import app.ad.track.Strings.StringHelper
import app.settings.AppSettings

import kotlinx.coroutines.flow.FlowCollector

class BooleanCollector(private val ctx: SplashActivity) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) = onFlagChanged(value)

    private suspend fun onFlagChanged(v: Boolean) {
        if (v) {
            // The setting defaults to true when absent, and is stored before waitForTracking is
            // called.
            ctx.viewModel.launchFlag = AppSettings.getInstance()
                .getBoolean(StringHelper.decode("", ""), true)
            ctx.waitForTracking()
        }
    }

}
