/*
 * Refreshes the splash activity's views, then rebinds its view model, in that order.
 */
package app.startup

class RefreshAction(private val act: SplashActivity) : () -> Unit {
    override fun invoke() {
        act.refreshViews()
        act.bindViewModel()
    }
}
