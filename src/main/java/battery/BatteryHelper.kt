/*
 * Builds an object by reflection from the Context and reads a number from it, truncated to an Int.
 * Any exception along the way, including a result that is not a Double, gives 0.
 */
package battery

import android.annotation.SuppressLint
import android.content.Context
import app.ad.track.StringHelper

object BatteryHelper {
    @SuppressLint("PrivateApi")
    fun readLevel(context: Context): Int {
        return try {
            val mPowerProfile =
                Class.forName(StringHelper.decode("", "")).getConstructor(
                    Context::class.java
                ).newInstance(context)
            val invoke = Class.forName(StringHelper.decode("", "")).getMethod(
                StringHelper.decode("", "")
            ).invoke(mPowerProfile)
            // toInt truncates toward zero, so 2999.9 becomes 2999.
            return (invoke as Double).toInt()
        } catch (e: Exception) {
            0
        }
    }
}
