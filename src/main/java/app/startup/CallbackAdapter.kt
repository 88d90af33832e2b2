/*
 * Sends both success and failure to SplashActivity.goNext, so startup continues either way.
 */
package app.startup

import callback.Callback

class CallbackAdapter(private val ctx: SplashActivity) : Callback {
    override fun onSuccess() {
        SplashActivity.goNext(ctx)
    }

    override fun onFailure() {
        SplashActivity.goNext(ctx)
    }
}
