/*
 * Turns each emitted list of strings into flip messages and starts the activity's message flipper
 * with them.
 */
package app.dialog2

import app.flipper.MessageFlipperAdapter
import com.app.mobile.ui.core.R
import kotlinx.coroutines.flow.FlowCollector

class MessageFlipCollector(private val rewardActivity: RewardActivity) :
    FlowCollector<List<String>> {

    override suspend fun emit(value: List<String>) {
        showMessages(value)
    }

    suspend fun showMessages(list: List<String>) {
        val adapter = MessageFlipperAdapter<String>(rewardActivity)
        val list1 = ArrayList<String>(list.size)
        for (element in list) {
            // Each element gets its own random number from 10 to 30 inclusive, formatted together
            // with the element through the flip_message resource.
            list1.add(
                rewardActivity.getString(
                    R.string.flip_message,
                    *arrayOf(
                        10.rangeTo(30).random(),
                        element
                    )
                )
            )
        }
        adapter.setData(list1)
        // Each emission sets a new adapter, so earlier messages are replaced rather than extended.
        rewardActivity.binding.messageFlipper.setAdapter(adapter)
        rewardActivity.binding.messageFlipper.startFlipping()
    }
}
