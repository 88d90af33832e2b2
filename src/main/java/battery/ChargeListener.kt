/*
 * Callback that receives the unchanged Intent from ChargeReceiver for each matching broadcast.
 */
package battery

import android.content.Intent

interface ChargeListener {

    fun onChargeChanged(intent: Intent)
}
