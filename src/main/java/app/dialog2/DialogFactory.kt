/*
 * A singleton function object that returns a new SpinnerDialogFragment each time it is invoked.
 */
package app.dialog2

import app.progress.SpinnerDialogFragment

object DialogFactory : () -> SpinnerDialogFragment {
    override fun invoke(): SpinnerDialogFragment = SpinnerDialogFragment()
}
