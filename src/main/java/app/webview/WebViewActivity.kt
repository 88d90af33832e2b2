package app.webview

import ad.cache.AdView
import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.ad.track.Strings
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.base.AppResourceViewModel
import app.base.BaseActivity
import app.databinding.WebViewBinding
import app.log.AdLogger
import app.statusbar.StatusBarHelper
import app.toast.DefaultToastStyle
import app.permission.ToastUtil
import com.app.mobile.ui.core.R

class WebViewActivity : BaseActivity(), WebPageListener {

    override val binding by lazy { WebViewBinding.inflate(layoutInflater) }
    private var fragment: WebPageFragment? = null
    private val viewModel by viewModels<AppResourceViewModel>()

    override fun onError(e: Exception) {
        ToastUtil.showBottomToast("", "", DefaultToastStyle)
    }

    override fun onPageStarted(url: String?) {
    }

    override fun getPageTitle(): String {
        return Strings.decode("", "")
    }

    override fun getWebViewModel(): AppResourceViewModel {
        return viewModel
    }

    override fun shouldHandleBack(): Boolean {
        return false
    }

    override fun setupWebView() {
        setToolbarTitle(Strings.decode("", ""))
        (binding.titleBar.layoutParams as ConstraintLayout.LayoutParams).setMargins(
            0, StatusBarHelper.getStatusBarHeight(this), 0, 0
        )
        StatusBarHelper.setStatusBarColor(this, Color.WHITE, true)
        binding.titleBar.reset()

        val url = intent.getStringExtra(Strings.decode("", "")) ?: ""
        val status = intent.getIntExtra(Strings.decode("", ""), 0)
        val user = intent.getByteArrayExtra(Strings.decode("", ""))
        val newFragment = WebPageFragment.newInstance(url, status, user)

        newFragment.setWebPageListener(this)
        fragment = newFragment
        supportFragmentManager
            .beginTransaction()
            .add(R.id.fragment_container, newFragment)
            .commitAllowingStateLoss()

        AdLogger.log("aaaaa" + binding.titleBar.background)
        if (intent.getBooleanExtra(Strings.decode("", ""), false)) {
            // 加载广告
            AdSlotManager.getInstance().loadAd(1020, callback = object : AdLoadCallback {
                override fun onAdLoaded(ad: AdView) {
                    ad.show(this@WebViewActivity, binding.adContainer, null)
                }

                override fun onAdFailed() {

                }

            }, scope = lifecycleScope)
        }
    }

    override fun onBackPressed() {
        if (fragment?.isBridgeReady() == true) return
        super.onBackPressed()
    }

    override fun onTitleChanged(title: String?) {
        binding.titleBar.setTitle(title)
    }

    override fun onPageFinished(url: String?) {
        finishWebPage()
    }

    companion object {

        @JvmStatic
        fun start(context: Context, url: String, needInternal: Boolean = false, byteArray: ByteArray? = null) {
            context.startActivity(createIntent(context, url, needInternal, byteArray))
        }

        @JvmStatic
        fun createIntent(
            context: Context,
            url: String,
            needInternal: Boolean = false,
            byteArray: ByteArray? = null
        ): Intent {
            return Intent(context, WebViewActivity::class.java).apply {
                putExtra(Strings.decode("", ""), url)
                putExtra(Strings.decode("", ""), needInternal)
                putExtra(Strings.decode("", ""), byteArray)
            }
        }
    }
}
