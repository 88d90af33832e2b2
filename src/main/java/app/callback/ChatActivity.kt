/*
 * Shows a chat screen whose launch intent, built by start(), carries a title, a title resource and
 * a group type; initViews reads the title and group type back to fill the header and ask the view
 * model for history. Three coroutines collect view-model flows (the full message list, a single
 * new message, and a position/type pair) and pass each to the adapter, scrolling to match. Tapping
 * a message reports an event and shows an ad dialog; the message id and position wait in fields
 * until onReward hands them to markRewarded. A sound player follows the activity lifecycle until
 * onDestroy releases it.
 */
package app.callback

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.ads4.AdDialogHelper
import app.base.BaseActivity
import app.dialog.RewardListener
import audio.SoundPlayer
import EllaVio.EventReporter
import app.util.StatusBarHelper
import com.app.mobile.ui.core.R
import com.app.mobile.ui.core.createTaskDialog as createOverlayDialog
import databinding.ChatViewBinding

class ChatActivity : BaseActivity(), MessageListener, RewardListener {

    override val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ChatViewBinding.inflate(layoutInflater)
    }

    override fun getScreenName(): String = StringHelper.decode("", "")

    override val viewModel by viewModels<RemoteConfig>()

    private val adapter by lazy {
        ChatRpAdapter(
            this,
            intent.getIntExtra(Strings.decrypt("", ""), 0),
            this
        )
    }
    private val layoutManager by lazy { LinearLayoutManager(this) }
    private val mediaHelper by lazy {
        SoundPlayer()
    }

    // Message waiting for the reward result
    private var pendingMessageId = 0
    private var pendingPosition = 0

    companion object {
        fun start(title: String, titleRes: Int, groupType: Int, context: Context) =
            context.startActivity(Intent(context, ChatActivity::class.java).apply {
                putExtra(Strings.decrypt("", ""), title)
                putExtra(Strings.decrypt("", ""), titleRes)
                putExtra(Strings.decrypt("", ""), groupType)
            })
    }

    override fun initViews() {
        (binding.title.layoutParams as ConstraintLayout.LayoutParams).setMargins(
            0,
            StatusBarHelper.getStatusBarHeight(this),
            0,
            0
        )
        binding.backButton.setOnClickListener {
            finish()
        }
        title = intent.getStringExtra(Strings.decrypt("", ""))
        binding.title.text = title
        // Stacking from the end keeps the newest messages at the bottom of the list, as in a chat.
        layoutManager.stackFromEnd = true
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter

        lifecycleScope.launchWhenCreated {
            viewModel.messages
                .collect {
                    // A null emission carries no list, so the adapter keeps its current items.
                    if (it == null) return@collect
                    adapter.updateItems(it, false)
                    layoutManager.scrollToPosition(adapter.itemCount - 1)
                }
        }
        lifecycleScope.launchWhenCreated {
            viewModel.latestMessage
                .collect {
                    if (it != null) {
                        adapter.addItem(it)
                        // Jumping during a smooth scroll would cut that animation short, so the
                        // jump is skipped while one runs.
                        if (!layoutManager.isSmoothScrolling) {
                            layoutManager.scrollToPosition(adapter.itemCount - 1)
                        }
                    }

                }
        }
        lifecycleScope.launchWhenCreated {
            viewModel.scrollPosition
                .collect {
                    if (it != null) {
                        // first is the adapter position and second the item type to set there; the
                        // list then scrolls to that same position.
                        adapter.setItemType(it.first, it.second)
                        layoutManager.scrollToPosition(it.first)
                    }
                }
        }
        val groupType = intent.getIntExtra(Strings.decrypt("", ""), 0)
        viewModel.loadHistory(groupType, title.toString())

        mediaHelper.play(R.raw.chat_open_sound, 0)
    }

    override fun onMessagePosition(messageId: Int, position: Int) {
        EventReporter.recordEvent(StringHelper.decode("", ""))
        val rewardDialog = createOverlayDialog(Strings.decrypt("", ""))
        rewardDialog.setOnRewardListener(this)
        AdDialogHelper.showAd(
            "",
            "",
            supportFragmentManager,
            "",
            "",
            rewardDialog,
            supportFragmentManager
        )
        // These are written after the dialog is shown, but the reward arrives later through
        // onReward, so the fields are set by then.
        pendingMessageId = messageId
        pendingPosition = position
    }

    override fun onReward() {
        viewModel.markRewarded(pendingMessageId, pendingPosition)
        // Reset to 0 after marking, so the same message is not marked again by a later reward
        // without a fresh tap.
        pendingMessageId = 0
        pendingPosition = 0
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaHelper.release()
    }

    override fun onPause() {
        super.onPause()
        mediaHelper.pause()
    }

    /**
     * onRestart runs only when the activity comes back from being stopped, not on first launch, so
     * this sound is separate from the opening sound in initViews.
     */
    override fun onRestart() {
        super.onRestart()
        mediaHelper.play(R.raw.chat_return_sound, 0)
    }

    override fun onResume() {
        super.onResume()
        StatusBarHelper.setLightStatusBar(this, true)
        mediaHelper.resume()

    }
}
