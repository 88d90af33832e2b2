/*
 * These are forwarders under the check-in dialog's argument names; the loadAd form passes 0 for
 * both the ad width and the ad height.
 */
package app.dailycheckin.dialog

import app.task.TaskRewardManager
import app.task.reward.ServerTaskParams

// The argument names the check-in dialog reports its task with
internal fun TaskRewardManager.reportTask(scene: String, params: ServerTaskParams?) = reportTask(scene, params)

internal fun ServerTaskParams(uuid: String?, slotId: Int?, accountId: Int?, dataLevel: String?, adValue: Long?, reportTime: Long?) =
    ServerTaskParams(uuid, slotId, accountId, dataLevel, adValue, reportTime)

internal fun app.ads3.AdSlotManager.loadAd(slotId: Int, callback: app.ads3.AdLoadCallback?, coroutineScope: kotlinx.coroutines.CoroutineScope) =
    loadAd(slotId, 0, 0, callback, coroutineScope)
