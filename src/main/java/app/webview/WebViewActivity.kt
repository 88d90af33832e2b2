/*
 * Shows a web page in a WebPageFragment beneath a title bar, and can also show an ad. createIntent
 * packs a URL, a flag and an optional byte array into intent extras, and initViews reads extras
 * back to build the fragment. The activity registers itself as the fragment's listener, so title
 * changes update the title bar and a finished page dismisses the loading hint. Back presses go to
 * the fragment first.
 */
package app.webview

import ad.cache.AdFlyweight as AdView
import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.base.AppResourceViewModel
import app.base.BaseActivity
import app.databinding.WebViewBinding
import app.logger.Logger.AdLogger
import app.util.StatusBarHelper
import app.permission.ToastUtil
import com.app.mobile.ui.core.R

class WebViewActivity : BaseActivity(), WebPageListener {

    override val binding by lazy { WebViewBinding.inflate(layoutInflater) }
    /**
     * Kept so onBackPressed can ask the fragment to go back; it is null until initViews adds the
     * fragment.
     */
    private var fragment: WebPageFragment? = null
    override val viewModel by viewModels<AppResourceViewModel>()

    override fun onError(e: Exception) {
        ToastUtil.showText(StringHelper.decode("", ""))
    }

    override fun onPageStarted(url: String?) {
    }

    override fun getScreenName(): String {
        return Strings.decode("", "")
    }

    fun shouldHandleBack(): Boolean {
        return false
    }

    override fun initViews() {
        title = StringHelper.decode("", "")
        (binding.titleBar.layoutParams as ConstraintLayout.LayoutParams).setMargins(
            0, StatusBarHelper.getStatusBarHeight(this), 0, 0
        )
        StatusBarHelper.setStatusBarColor(this, Color.WHITE, true)
        binding.titleBar.reset()

        // A missing URL becomes an empty string and a missing status becomes 0; the byte array
        // stays nullable.
        val url = intent.getStringExtra(Strings.decode("", "")) ?: ""
        val status = intent.getIntExtra(Strings.decode("", ""), 0)
        val user = intent.getByteArrayExtra(Strings.decode("", ""))
        val newFragment = WebPageFragment.newInstance(url, status, user)

        // The listener is set before the fragment is added, so its callbacks can reach this
        // activity once it starts.
        newFragment.setWebPageListener(this)
        fragment = newFragment
        // commitAllowingStateLoss lets the add go ahead even after the activity state has been
        // saved.
        supportFragmentManager
            .beginTransaction()
            .add(R.id.fragment_container, newFragment)
            .commitAllowingStateLoss()

        AdLogger.log("aaaaa" + binding.titleBar.background)
        // Slot 1020 is requested only when this boolean extra is true. The load runs in
        // lifecycleScope, and a loaded ad is shown in adContainer.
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
        // The fragment gets the first chance at Back. The activity closes normally only when
        // handleGoBack does not return true, including when there is no fragment.
        if (fragment?.handleGoBack() == true) return
        super.onBackPressed()
    }

    override fun onTitleChanged(title: String?) {
        binding.titleBar.setTitle(title)
    }

    override fun onPageFinished(url: String?) {
        finishWebPage()
    }

    // The page is up: drop the loading hint
    private fun finishWebPage() = dismissLoading()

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
