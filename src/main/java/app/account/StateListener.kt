/*
 * Event callbacks that default to doing nothing, so implementers override only the ones they need.
 */
package app.account

interface StateListener {
    fun onShow() {}
    fun onHide() {}
    fun onSuccess() {}
    fun onFailure() {}
}
