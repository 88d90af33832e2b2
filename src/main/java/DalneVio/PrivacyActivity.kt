package DalneVio

import android.content.ClipData
import android.content.ClipboardManager
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.BaseActivity
import app.channel.ChannelManager
import com.app.mobile.ui.core.R
import config.ConfigManager
import databinding.ActivityPrivacyBinding
import device.integrity.BuildInfo
import device.integrity.DeviceIdProvider
import app.events.EventNames
import app.settings.AppSettings
import app.util.StatusBarHelper
import app.ad.track.StringHelper
import app.permission.ToastUtil
import EllaVio.EventReporter
import app.webview.WebViewActivity

class PrivacyActivity : BaseActivity(), View.OnClickListener {


    override val viewModel: AppInfoViewModel by viewModels()
    override val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityPrivacyBinding.inflate(layoutInflater)
    }

    /**
     * Lives only as long as this activity instance and is reset to 0 each time the dialog opens.
     */
    var clickCount = 0
    fun openPrivacyPage(view: View) {
        WebViewActivity.start(this, StringHelper.decode("", ""), false)
    }

    //连续点击多次后弹出渠道等信息，可复制到剪贴板
    fun onVersionTap(view: View) {
        // Starting from 0, taps one to eight raise clickCount to 8, so the ninth tap is the first
        // to pass 8 > 7 and open the dialog.
        if (clickCount > 7) {
            clickCount = 0
            val channelId = ChannelManager.instance.getChannel()
            ConfigManager.getInstance().getConfigId()
            val brand = BuildInfo.getBuildId()
            ConfigManager.getInstance().getConfigVersion()
            val deviceId = DeviceIdProvider.getDeviceId()

            val message = "" + channelId + "" + brand + "" + deviceId
            AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton(StringHelper.decode("","")) { di, i ->
                    (this@PrivacyActivity.getSystemService(StringHelper.decode("","")) as ClipboardManager).apply {
                        setPrimaryClip(
                            ClipData.newPlainText(
                                null,
                                message
                            )
                        )
                    }
                    ToastUtil.showText(StringHelper.decode("", ""))
                }
                .create()
                .show()
            // Written as soon as the dialog is shown, whether or not the user copies anything.
            AppSettings.getInstance().putBoolean(StringHelper.decode("","") , false )

        } else {
            clickCount++
        }
    }

    override fun getScreenName(): String {
        return StringHelper.decode("", "")
    }

    override fun initViews() {
        StatusBarHelper.setStatusBarColor(this, -1, true)
        val toolbar = binding.toolbar
        (toolbar.layoutParams as ConstraintLayout.LayoutParams).setMargins(
            0,
            StatusBarHelper.getStatusBarHeight(this),
            0,
            0
        )
        toolbar.setup()
        // Reads each flow's value once; later updates to the flows do not reach these views.
        binding.appIcon.setImageDrawable(viewModel.iconFlow.value)
        binding.appName.text = viewModel.labelFlow.value
        binding.versionText.text =
            getString(R.string.version_format, viewModel.versionFlow.value)
        binding.copyrightText.text = "" + getString(R.string.copyright)
        binding.userPrivacyButton.setOnClickListener(this)
        binding.privacyButton.setOnClickListener(this)
        binding.copyrightText.setOnClickListener { openPrivacyPage(it) }
        binding.appIcon.setOnClickListener {
            // The view argument is ignored by onVersionTap.
            onVersionTap(binding.appIcon)
        }

    }

    /**
     * Builds the same channel, build id and device id message as the tap dialog, but sends it to
     * the debug log instead.
     */
    fun logDebugInfo() {
        val channelId = ChannelManager.instance.getChannel()
        ConfigManager.getInstance().getConfigId()
        val brand = BuildInfo.getBuildId()
        ConfigManager.getInstance().getConfigVersion()
        val deviceId = DeviceIdProvider.getDeviceId()

        val message = StringBuilder().append(channelId)
            .append("").append(brand)
            .append("").append(deviceId)
            .toString()

        Log.d(StringHelper.decode("","") , "  message :" + message)
    }
    override fun onClick(view: View?) {
        // Matches the clicked view against the binding's buttons by equality; any other view, or
        // null, falls through and does nothing.
        when (view) {
            binding.userPrivacyButton -> {
                EventReporter.trackEvent(
                    EventNames.eventName(getScreenName(), "click_user_privacy")
                )
                val url = getString(R.string.user_privacy_url)
                WebViewActivity.start(this, url, false)
            }

            binding.privacyButton -> {
                EventReporter.trackEvent(
                    EventNames.eventName(getScreenName(), "click_privacy")
                )
                val url = getString(R.string.privacy_url)
                WebViewActivity.start(this, url, false)
            }

        }
    }


}
