package app.ads4

import androidx.fragment.app.FragmentManager
import app.ad.track.StringHelper
import app.dialog.BaseRewardDialog

object AdDialogHelper {
    // Shows the dialog on the given manager under a decoded tag
    fun showAd(
        messageHead: String, messageTail: String,
        mgr: FragmentManager,
        tagHead: String, tagTail: String,
        dialog: BaseRewardDialog,
        mgr2: FragmentManager
    ) {
        dialog.show(mgr2, StringHelper.decode(tagHead, tagTail))
    }
}
