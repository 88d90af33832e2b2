package app.dialog2

/** The listener of the ad shown when a wallet page opens: shown, clicked, or an error (the ad is then skipped). */
interface DismissAdCallback : SimpleAdListener {
    fun onAdError(e: Exception) {}
}
