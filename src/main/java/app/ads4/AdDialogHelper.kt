/*
 * Shows a dialog fragment under a tag decoded from two string parts. showAd puts the dialog on
 * mgr2 with the tag decoded from tagHead and tagTail, and showDialog and show pass every argument
 * to showAd unchanged, so all three behave the same.
 */
package app.ads4

import androidx.fragment.app.FragmentManager
import app.ad.track.StringHelper
import app.base.BaseDialogFragment
import app.dialog.BaseRewardDialog

object AdDialogHelper {
    // Shows the dialog on the given manager under a decoded tag
    fun showAd(
        messageHead: String, messageTail: String,
        mgr: FragmentManager,
        tagHead: String, tagTail: String,
        dialog: BaseDialogFragment<*>,
        mgr2: FragmentManager
    ) {
        // The dialog goes on mgr2, not mgr; ShowAdDelayedJob passes the same activity manager for
        // both.
        dialog.show(mgr2, StringHelper.decode(tagHead, tagTail))
    }

    // Other names the callers use for showAd
    fun showDialog(
        messageHead: String, messageTail: String, mgr: FragmentManager,
        tagHead: String, tagTail: String, dialog: BaseDialogFragment<*>, mgr2: FragmentManager
    ) = showAd(messageHead, messageTail, mgr, tagHead, tagTail, dialog, mgr2)

    /**
     * Same forwarding as showDialog, so any change to showAd changes all three entry points.
     */
    fun show(
        messageHead: String, messageTail: String, mgr: FragmentManager,
        tagHead: String, tagTail: String, dialog: BaseDialogFragment<*>, mgr2: FragmentManager
    ) = showAd(messageHead, messageTail, mgr, tagHead, tagTail, dialog, mgr2)
}
