/*
 * Supplies the screen name that SplashActivity.onCreate tests before calling
 * enforceSecurityChecks.
 */
package app.startup

import app.ad.track.StringHelper

open class BlankActivity : SplashActivity() {

    override fun getScreenName(): String = StringHelper.decode("", "")
}
