/*
 * Turns each launch mode emitted to the splash screen into a startup sequence on SplashActivity.
 * Default and Alternate both run prepareLaunch, initModules and initReporting. Alternate may first
 * configure crash reporting, then marks the launch, waits one second and hands off to an ad event
 * dispatcher whose result calls goNext. The other modes finish the activity or show an agreement
 * or retention dialog.
 */
package app.startup

import app.ad.track.Strings.StringHelper
import app.agreement.model.AppLaunchManager
import app.agreement.model.LaunchMode
import app.report.AdEventDispatcher
import app.base.ResourceStrings
import app.channel.ChannelInfo.ChannelManager
import callback.Callback
import com.app.mobile.ui.core.R

import android.os.Build

import com.tencent.bugly.crashreport.CrashReport

import java.util.Locale

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class EventCollector(private val ctx: SplashActivity) : FlowCollector<LaunchMode> {

    override suspend fun emit(value: LaunchMode) = handleEvent(value)

    private suspend fun handleEvent(mode: LaunchMode) {
        when (mode) {
            // Steps run in this fixed order, ending with finishDefaultLaunch rather than a
            // dispatcher hand-off.
            LaunchMode.Default -> { 
                ctx.prepareLaunch()
                ctx.initModules()
                ctx.initDefaultLaunch()
                ctx.initReporting()
                ctx.finishDefaultLaunch()
            }

            LaunchMode.Alternate -> { 

                // Crash reporting is only set up for the matching channel
                if (StringHelper.decode("", "")  == ChannelManager.instance.getChannel()) {
                    // The strategy carries the device model, lower-cased with the default locale,
                    // and the current channel into crash reporter setup.
                    val userStrategy = CrashReport.UserStrategy(ctx.getApplication())
                    userStrategy.setDeviceModel(Build.MODEL.lowercase(Locale.getDefault()))
                    userStrategy.setAppChannel(ChannelManager.instance.getChannel())
                    userStrategy.setAppVersion(StringHelper.decode("", "")) 
                    userStrategy.setAppPackageName(
                        StringHelper.decode("", "")
                    ) 
                    CrashReport.setIsDevelopmentDevice(
                        ctx.getApplication(),
                        false
                    )

                    CrashReport.initCrashReport(
                        ctx.getApplication(),
                        ResourceStrings.getString(R.string.bugly_app_id),
                        false,
                        userStrategy
                    ) 

                }


                ctx.prepareLaunch()
                AppLaunchManager
                    .markLaunched() 
                ctx.initModules()
                ctx.initReporting()

                // Suspends for 1000 ms inside emit, so this collector handles no further mode
                // until the branch finishes.
                delay(1000)

                val cb: Callback = CallbackAdapter(ctx)

                // Success or failure both reach goNext through CallbackAdapter; startLaunch is
                // called once execute returns, whichever callback fires.
                AdEventDispatcher.execute(cb)
                ctx.startLaunch()
            }

            // Secondary ends the splash activity without any initialisation.
            LaunchMode.Secondary -> ctx.finish()
            LaunchMode.Tertiary -> {
                // Both dialogs are shown through the activity's fragment manager under a decoded
                // tag.
                val dialog = SplashActivity.buildAgreementDialog(ctx)
                dialog.show(ctx.getSupportFragmentManager(), StringHelper.decode("", ""))
            }

            LaunchMode.Quaternary -> {
                val dialog1 = SplashActivity.buildRetentionDialog(ctx)
                dialog1.show(ctx.getSupportFragmentManager(), StringHelper.decode("", ""))
            }


        }
    }
}
