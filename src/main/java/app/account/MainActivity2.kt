/*
 * Hosts an account screen with a back button, a list of function entries and an agreement dialog.
 * The list adapter is given this activity as its code handler and cancel listener. handleCode maps
 * codes to opening a web page, relaunching the current intent with a settings action, or showing
 * the dialog. onCancel asks the view model to delete the account. initViews observes
 * deleteResultState and, for each non-null result, shows a toast, logs out and starts the launcher
 * action in a fresh task.
 */
package app.account

import android.content.Intent
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.ad.track.StringHelper.decode as Strings
import app.base.BaseActivity
import app.databinding.AccountCenterBinding as RewardDialogViews
import app.util.StatusBarHelper
import app.account.UserManager
import app.webview.WebViewActivity
import kotlin.LazyThreadSafetyMode
import app.permission.ToastUtil
import app.ad.track.StringHelper

class MainActivity2 : BaseActivity(), CodeHandler, CancelListener {

    /**
     * Built on first access, so the views exist only once something reads binding.
     */
    override val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RewardDialogViews.inflate(layoutInflater)
    }

    override fun getScreenName(): String = Strings("", "")

    override val viewModel: AccountDeleteViewModel by viewModels()
    private val dialogFragment by lazy {
        AgreementDialogFragment(this)
    }
    private val adapter by lazy {
        UserInfoFunctionAdapter(this, this@MainActivity2)
    }

    /**
     * Codes other than 2, 3 and 4 are ignored.
     */
    override fun handleCode(functionCode: Int) {
        when (functionCode) {
            2 -> {
                WebViewActivity.start(
                    this,
                    Strings("", "")
                )
            }

            3 -> {
                // Rewrites the action on the intent this activity was started with and launches
                // that same intent again, so any extras it carried go along.
                val setting_action = packageName + ".SETTINGS"
                intent.action = setting_action
                startActivity(intent)
            }

            4 -> {
                dialogFragment.show(
                    supportFragmentManager,
                    Strings("", "")
                )
            }
        }
    }

    /**
     * Only starts deletion; the outcome is handled by the deleteResultState collector set up in
     * initViews.
     */
    override fun onCancel() {
        viewModel.deleteAccount()
    }

    override fun initViews() {
        StatusBarHelper.setLightStatusBar(this, false)
        binding.backButton.setOnClickListener {
            finish()
        }

        binding.recyclerView.adapter = adapter
        // Reads the menu state's current value once; later emissions are not observed here.
        adapter.updateItems(viewModel.menuItemsState.value, true)

        // Collection runs only while the lifecycle is at least CREATED.
        lifecycleScope.launchWhenCreated {
            viewModel.deleteResultState.collect {
                // Null means there is no delete result yet, so nothing happens.
                if (it != null) {
                    ToastUtil.showText(StringHelper.decode("", ""))
                    UserManager.logout()
                    val intent = Intent(packageName + ".action.LAUNCHER").apply {
                        addCategory(Strings("", ""))
                        // NEW_TASK with CLEAR_TASK drops the existing task, including this screen,
                        // so Back cannot return to it.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    }
                    startActivity(intent)
                }
            }
        }
    }

}
