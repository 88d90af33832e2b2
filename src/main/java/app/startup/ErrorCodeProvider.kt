/*
 * Returns 1015 when the current user type equals the decoded string, otherwise 1013.
 */
package app.startup

import app.ad.track.Strings.StringHelper
import com.app.mobile.ui.core.getUserType

object ErrorCodeProvider : () -> Int {
    override fun invoke() = if (getUserType() == StringHelper.decode("", ""))
        1015 else 1013
}
