/*
 * Holds the reward event key, decoded once when the object loads.
 */
package app.dailycheckin.dialog

import app.ad.track.StringHelper

object RewardConstants {

    @JvmField
    val EVENT_KEY: String = StringHelper.decode("", "")
}
