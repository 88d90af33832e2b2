/*
 * After a short delay, fills the host dialog's progress bar, count text and hint from
 * WalletManager.adCount, treating 5 ads as complete.
 */
package app.dialog

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import app.ad.track.StringHelper
import app.dialog2.WalletManager
import com.app.mobile.ui.core.R
import kotlinx.coroutines.delay

// Shows the ad progress out of 5 and a colored hint for the remaining count.
suspend fun RewardAdDialog4.countdownCoroutine() {
    delay(100L)
    val adCount = WalletManager.adCount
    // Integer percent of 5 ads: 3 ads gives 300 / 5 = 60.
    val progress = adCount * 100 / 5
    bindingOf().progressBar.progress = progress
    bindingOf().progressText.text = getString(R.string.Ajj134Ajj9j, adCount, 5)
    if (adCount >= 5) {
        bindingOf().hintText.text = StringHelper.decode("", "")
    } else {
        val text = getString(R.string.Al9ll867llA, (5 - adCount).coerceAtLeast(0))
        val hint = SpannableString(text)
        val firstColor = Color.parseColor(StringHelper.decode("", ""))
        // The first span runs from index 2 up to the marker. The second starts 3 characters past
        // the marker and runs to the end.
        hint.setSpan(FirstSpanClick(firstColor), 2, hint.indexOf(StringHelper.decode("", "")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val secondColor = Color.parseColor(StringHelper.decode("", ""))
        hint.setSpan(SecondSpanClick(secondColor), hint.indexOf(StringHelper.decode("", "")) + 3, hint.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        bindingOf().hintText.text = hint
    }
}
