/*
 * Shows a dialog with a close button and an option button, and fills an ad container two seconds
 * after setup. The icon and tracking events depend on an integer type read from the fragment
 * arguments. newInstance stores the type in a Bundle, and initViews reads it back, wires both
 * clicks to the OptionListener and launches the delayed loadAd in lifecycleScope. The container is
 * revealed only once an ad loads, and it is hidden again when the shown ad errors or reports.
 */
package app.dialog2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.api.ApiError
import app.base.BaseDialogFragment
import app.permission.AppContextHolder
import app.permission.setGone
import app.permission.setVisible
import app.ad.track.StringHelper
import com.app.mobile.ui.core.R
import EllaVio.EventReporter
import databinding.PersonAdapter
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdDialogFragment: BaseDialogFragment<PersonAdapter>() {
    /**
     * Receives the two button clicks. When it is null the tracking event is still sent, but
     * nothing else happens.
     */
    @JvmField
    var optionListener: OptionListener? = null
    /**
     * Holds 0 until initViews copies the type argument into it.
     */
    var optionType = 0

    override fun getTrackingName(): String {
        return StringHelper.decode(
            "",
            ""
        )
    }

    override fun getDimAmount(): Float {
        return 0.85f
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): PersonAdapter {
        return PersonAdapter.inflate(inflater, container, false)
    }


    /**
     * The type falls back to 1 when there are no arguments or the key is absent, so a fragment
     * built without newInstance behaves like type 1.
     */
    override fun initViews() {
        // 初始化参数
        optionType = arguments?.getInt(StringHelper.decode("", ""), 1) ?: 1
        binding.closeButton.setOnClickListener { this.onCloseClicked(it) }

        // Type 1 gets the default icon, and every other value, including 0 or negatives, gets the
        // alternate one.
        if (optionType == 1) {
            binding.optButton.setImageResource(R.drawable.img_opt_default)
        } else {
            binding.optButton.setImageResource(R.drawable.img_opt_alternate)
        }
        binding.optButton.setOnClickListener { this.onOptClicked(it) }
        // Load the ad two seconds after the dialog is set up
        lifecycleScope.launch {
            // lifecycleScope cancels this coroutine when the fragment's lifecycle is destroyed, so
            // closing the dialog within the two seconds skips loadAd.
            delay(2000)
            loadAd()
        }

    }

    /**
     * Appends "click_close_" and the type to the tracking name, so type 2 ends in "click_close_2",
     * then asks the listener to cancel. This method does not dismiss the dialog itself.
     */
    private fun onCloseClicked(it: View) {
        EventReporter.trackEvent(getTrackingName() + "click_close_" + optionType)
        optionListener?.cancel()
    }

    /**
     * Unlike the close event, no underscore separates the suffix from the type, so type 2 ends in
     * "click_opt2".
     */
    private fun onOptClicked(it: View) {
        EventReporter.trackEvent(getTrackingName() + "click_opt" + optionType)
        optionListener?.onOpt()
    }

    interface OptionListener {
        fun onOpt()
        /**
         * Has an empty default body, so implementers only need to supply onOpt.
         */
        fun cancel() {}
    }

    /**
     * Builds a separate fragment that carries the type under the same argument key initViews
     * reads. The receiver is left unchanged, so callers must show the returned instance.
     */
    fun newInstance(type: Int): AdDialogFragment {
        val fragment = AdDialogFragment()
        val args = Bundle().apply {
            putInt(StringHelper.decode(
                "",
                ""
            ), type)
        }
        fragment.arguments = args
        return fragment
    }

    fun setOptionListener(iOptListener: OptionListener) {
        optionListener = iOptListener
    }

    // the other forms the wallet pages make and set up the dialog by
    fun withMode(type: Int): AdDialogFragment = newInstance(type)

    /**
     * Like withMode, this returns a new fragment rather than changing this one's type.
     */
    fun setType(type: Int): AdDialogFragment = newInstance(type)

    fun setOnOptionListener(listener: OptionListener) = setOptionListener(listener)

    fun setAdListener(listener: OptionListener) = setOptionListener(listener)


    /**
     * Requests slot 1040 at the dialog dimensions, which getDimension returns as floats and toInt
     * truncates to whole pixels. All view changes happen inside the callback.
     */
    fun loadAd() {
        AdSlotManager.lazyInstance.loadAd(
            1040,
            resources.getDimension(R.dimen.dialog_ad_width).toInt(),
            resources.getDimension(R.dimen.dialog_ad_height).toInt(),
            object : AdLoadCallback {
                override fun onAdLoaded(ad: AdFlyweight) {
                    // The container becomes visible only after a successful load.
                    binding.adContainer.setVisible()
                    // Makes a further request for the same slot at the secondary dimensions, read
                    // through the application context. The !! throws if that holder is empty.
                    AdSlotManager.lazyInstance.loadAdSimple(1040,
                        AppContextHolder.appContext!!.resources.getDimension(R.dimen.secondary_ad_width).toInt(),
                        AppContextHolder.appContext!!.resources.getDimension(R.dimen.secondary_ad_height).toInt()
                    )

                    // requireActivity throws if the fragment is no longer attached when the load
                    // completes.
                    ad.show(requireActivity(), binding.adContainer, object : AdEventListener {
                        override fun onAdShown() {
                        }

                        override fun onAdClicked() {
                        }

                        // Hides the container again.
                        override fun onAdError(error: ApiError) {
                            binding.adContainer.setGone()
                        }

                        override fun onAdReported(
                            uuid: String,
                            slotId: Int,
                            platformId: Int,
                            adId: String,
                            price: Long,
                            adActivityTime: Long,
                            requestId: String
                        ) {
                            // Passes the reported uuid, adId and requestId to AdValidator, then
                            // hides the container, which removes a reported ad from the dialog.
                            AdValidator.validateParams(
                                "",
                                "",
                                uuid,
                                "",
                                "",
                                adId,
                                "",
                                "",
                                requestId
                            )
                            binding.adContainer.setGone()
                        }
                    })
                }

                // Nothing changes here, so after a failed load the container keeps whatever
                // visibility the layout gave it.
                override fun onAdFailed() {
                }
            },
            lifecycleScope,
        )
    }


}
