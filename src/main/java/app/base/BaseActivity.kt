package app.base

import android.os.Bundle
import android.os.SystemClock
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import EllaVio.EventReporter
import app.ad.track.StringHelper
import app.events.EventNames
import app.permission.FeatureSwitch
import app.permission.ToastUtil
import app.progress.TextDialogFragment

/**
 * Base of the app's screens: shows [binding], then [initViews] and [initData]; reports the screen's
 * create/show/hide under [getScreenName] like BaseBindingFragment; hosts the loading/hint dialog that
 * the fragments and dialogs drive through their notifyHost and showHint calls.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract val binding: ViewBinding
    abstract val viewModel: ViewModel

    private var startTime: Long = 0
    private var loadingDialog: TextDialogFragment? = null

    open fun getScreenName(): String = ""

    abstract fun initViews()

    open fun initData() {}

    open fun isSwipeBackEnabled(): Boolean = true

    // An exempt screen is not counted by ActivityTracker
    open fun isExempt(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        EventReporter.recordEvent(action = EventNames.eventName(getScreenName(), "_create"))
        initViews()
        initData()
    }

    override fun onResume() {
        super.onResume()
        // Block screenshots and screen recording while the switch is on
        if (FeatureSwitch.enabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        startTime = SystemClock.elapsedRealtime()
        EventReporter.recordEvent(action = EventNames.eventName(getScreenName(), "_show"))
    }

    override fun onPause() {
        super.onPause()
        EventReporter.recordEvent(action = EventNames.eventName(getScreenName(), "_hide"), takeTime = SystemClock.elapsedRealtime() - startTime)
    }

    // Host callbacks of the hosted fragments and dialogs: neutral before an ad loads, affirm once it
    // loaded or failed, cancel to drop the hint
    open fun onNeutral() = showLoading()

    open fun onAffirm() = dismissLoading()

    open fun onCancel() = dismissLoading()

    open fun onRefresh() {}

    open fun onHostActionOne() {}

    open fun onHostActionTwo() {}

    open fun onHostActionThree() {}

    fun showHint(textRes: Int, fm: FragmentManager = supportFragmentManager) = showHintText(getString(textRes), fm)

    fun showHint(text: String = "", fm: FragmentManager = supportFragmentManager) = showHintText(text, fm)

    // Shows the loading dialog with the text (its default hint when empty)
    fun showHintText(text: String, fm: FragmentManager) {
        val shown = loadingDialog?.takeIf { it.isAdded }
        if (shown != null) {
            shown.setHintText(text)
            return
        }
        loadingDialog = TextDialogFragment().apply {
            setHintText(text)
            show(fm, StringHelper.decode("", ""))
        }
    }

    fun showLoading(textRes: Int? = null) =
        showHintText(if (textRes != null) getString(textRes) else "", supportFragmentManager)

    fun dismissLoading() {
        loadingDialog?.dismissAllowingStateLoss()
    }

    fun hideLoading() = dismissLoading()

    fun showToast(res: Int) = ToastUtil.showResource(res)
}
