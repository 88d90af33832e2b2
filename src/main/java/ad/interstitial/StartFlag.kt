package ad.interstitial

/**
 * 保存启动标志的单例对象。
 */
object StartFlag {
    /**
     * 启动标志。
     */
    var isStart: Boolean = false
}
