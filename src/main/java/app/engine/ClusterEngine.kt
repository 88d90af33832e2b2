package app.engine

/** The ad cluster's engine switches that the start-up sets: debug output, test mode, load timeout (-1: the strategy's own). */
object ClusterEngine {
    var debug = false
        private set
    var testMode = false
        private set
    var timeoutMillis = -1L
        private set

    fun configure(debug: Boolean, testMode: Boolean, timeoutMillis: Long) {
        this.debug = debug
        this.testMode = testMode
        this.timeoutMillis = timeoutMillis
    }
}
