package app.agreement.model

/** The screen that LaunchProgressController drives. */
interface ProgressCallback {
    fun onProgress(progress: Int, repeatTime: Int)

    fun startAdFlow()
}
