// A stand-in for the reporting SDK's ready callback (not that SDK).
package app.report

interface AppReadyListener {
    /** Called once the SDK has been initialised. */
    fun onReady()
}
