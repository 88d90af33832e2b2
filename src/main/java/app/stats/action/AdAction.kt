/*
 * Each constant's name, lowercased, becomes the event name that AppStatsReporter.dispatch sends.
 */
package app.stats.action

/**
 * 广告统计的动作类型；typeCode 为上报给服务端的动作码
 */
enum class AdAction(val typeCode: Int) {
    LOAD(1),
    LOADED(2),
    SHOW(3),
    CLICK(4),
    CLOSE(5)
}
