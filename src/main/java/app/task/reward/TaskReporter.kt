/*
 * Reports rewarded-ad task results to the server and caches a first-task status flag in
 * AppSettings. Constructing TaskReporter launches a status request, and StatusCollector stores its
 * answer under statusKey, the same key isCompleted reads. reportTask and report forward to
 * sendTaskReport, which builds and sends a TaskReportRequest in GlobalScope.
 * ReportResponseCollector then posts the outcome on EventHub. sendPreTaskReport sends a lighter
 * pre-report whose response is ignored, and every request swallows flow errors through catch.
 */
package app.task.reward

import androidx.core.app.proto.FirstTask
import androidx.core.app.proto.Response
import androidx.core.app.proto.RewardAmount
import androidx.core.app.proto.RewardAmountPre
import app.account.UserManager
import app.ad.track.Strings
import app.api2.ConfigRepository
import app.base.ConfigFlowBuilder
import app.base.JavaClassHelper
import app.settings.AppSettings
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.task.TaskManager
import app.event.AdStateChange
import app.time.ServerTimeSync
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class TaskReporter : TaskManager {
    /**
     * Key for the first-task status flag in AppSettings, shared by isCompleted as reader and
     * StatusCollector as writer.
     */
    private val statusKey = Strings.StringHelper.decode("", "")

    init {
        // Starts the status request at construction; it returns at once because the work runs in
        // GlobalScope.
        fetchTaskStatus()
    }

    override fun getRate(): Float = 10000f

    /**
     * A null serverTaskParams makes every ad field null, which sendTaskReport then turns into ""
     * or 0.
     */
    override fun reportTask(taskPosition: String, serverTaskParams: ServerTaskParams?) {
        sendTaskReport(
            uuid = serverTaskParams?.uuid,
            taskPosition = taskPosition,
            slotId = serverTaskParams?.slotId,
            platformId = serverTaskParams?.platformId,
            adId = serverTaskParams?.adId,
            price = serverTaskParams?.price,
            adActivityTime = serverTaskParams?.adActivityTime
        )
    }

    // The form the rewarded-ad dialog reports with
    fun report(taskPosition: String, serverTaskParams: ServerTaskParams?) = reportTask(taskPosition, serverTaskParams)

    override fun finishTask(task: Boolean, unused: Boolean, serverTaskParams: ServerTaskParams?) {
    }

    /**
     * Returns true whenever no flag has been stored yet, for example before the first status
     * response arrives or after that request fails.
     */
    override fun isCompleted(): Boolean {
        return AppSettings.getInstance()
            .getBoolean(statusKey, true)
    }

    private fun fetchTaskStatus() {
        val statusReq = FirstTask.GetFirstTaskStatusReq.newBuilder()
            .setCommon(ConfigRepository.ParamsProvider.buildCommonParams())
            .build()
        // The coroutine is not tied to any lifecycle. Because catch swallows failures, a failed
        // request leaves the stored flag unchanged.
        GlobalScope.launch {
            ConfigFlowBuilder.buildFlow(
                "",
                "",
                JavaClassHelper.typeRef<Response.CommonResponse>(),
                ConfigRepository.RequestSigner.buildApiRequest(
                    Strings.StringHelper.decode("", ""),
                    statusReq
                ),
                JavaClassHelper.typeRef<Response.CommonResponse>()
            )
                .catch { }
                .collect(StatusCollector())
        }
    }

    private inner class StatusCollector : FlowCollector<Response.CommonResponse> {
        override suspend fun emit(response: Response.CommonResponse) {
            // Only code 200 is parsed. A status of 1 stores true, and any other status stores
            // false.
            if (response.code == 200) {
                val result = FirstTask.GetFirstTaskStatusResp.parseFrom(response.data.value.toByteArray())
                AppSettings.getInstance().putBoolean(statusKey, result.status == 1)
            }
        }
    }

    fun sendTaskReport(
        uuid: String?,
        taskPosition: String,
        slotId: Int?,
        platformId: Int?,
        adId: String?,
        price: Long?,
        adActivityTime: Long?
    ) {
        // Reading openid and building the request both happen inside the coroutine, so the caller
        // never waits on them.
        GlobalScope.launch {
            val openId = UserManager.userInfo.value?.openid
            val reportReq = RewardAmount.TaskReportRequest.newBuilder()
                .setCommon(ConfigRepository.ParamsProvider.buildCommonParams())
                .setTs(ServerTimeSync.elapsedMillis() / 1000)
                .setUuid(uuid ?: "")
                .setSlotid(slotId ?: 0)
                .setPfid(platformId ?: 0)
                .setPfadid(adId ?: "")
                .setPr(price ?: 0L)
                .setTaskNo(taskPosition)
                .setOpenId(openId ?: "")
                .setTst(adActivityTime ?: 0L)
                .build()
            ConfigFlowBuilder.buildFlow(
                "",
                "",
                JavaClassHelper.typeRef<Response.CommonResponse>(),
                ConfigRepository.RequestSigner.buildApiRequest(
                    Strings.StringHelper.decode("", ""),
                    reportReq
                ),
                JavaClassHelper.typeRef<Response.CommonResponse>()
            )
                .catch { }
                .collect(ReportResponseCollector(taskPosition))
        }
    }

    private class ReportResponseCollector(private val taskPosition: String) : FlowCollector<Response.CommonResponse> {
        override suspend fun emit(response: Response.CommonResponse) {
            // amount stays 0 if the payload fails to parse or rdList is empty, since index 0 then
            // throws and is caught. The events are still posted.
            var amount = 0L
            val code = response.code
            try {
                val data = RewardAmount.RewardAmountResponse.parseFrom(response.data.value.toByteArray())
                amount = data.rdList[0].amount
            } catch (e: Exception) {
            }
            // toInt keeps only the low 32 bits of the Long amount.
            val event = ServerTaskCompletedMessage(code, taskPosition, amount.toInt())
            val eventBus = ScopedViewModels.getViewModel(EventHub::class.java)
            // This message is posted for every response that reaches emit, whatever its code,
            // keyed by the message class name.
            eventBus.post(ServerTaskCompletedMessage::class.java.name, event, 0L)
            // The coin dialogs wait for the task's completion as an AdStateChange of its position
            if (code == 200) eventBus.post(AdStateChange::class.java.name, AdStateChange(taskPosition, amount.toInt()), 0L)
        }
    }

    /**
     * Unlike sendTaskReport, slotId, platformId and adId must be non-null, and only price defaults
     * to 0. No uuid, timestamp or activity time is sent.
     */
    fun sendPreTaskReport(
        taskId: String,
        slotId: Int,
        platformId: Int,
        adId: String,
        price: Long?
    ) {
        GlobalScope.launch {
            val preReportReq = RewardAmountPre.TaskReportPreRequest.newBuilder()
                .setCommon(ConfigRepository.ParamsProvider.buildCommonParams())
                .setSlotid(slotId)
                .setPfid(platformId)
                .setPfadid(adId)
                .setPr(price ?: 0L)
                .setTaskNo(taskId)
                .setOpenId(UserManager.userInfo.value?.openid ?: "")
                .build()
            ConfigFlowBuilder.buildFlow(
                "",
                "",
                JavaClassHelper.typeRef<Response.CommonResponse>(),
                ConfigRepository.RequestSigner.buildApiRequest(
                    Strings.StringHelper.decode("", ""),
                    preReportReq
                ),
                JavaClassHelper.typeRef<Response.CommonResponse>()
            )
                .catch { }
                .collect(IgnoringResponseCollector)
        }
    }

    /**
     * A single shared collector that discards pre-report responses, so their result never reaches
     * AppSettings or EventHub.
     */
    private object IgnoringResponseCollector : FlowCollector<Response.CommonResponse> {
        override suspend fun emit(response: Response.CommonResponse) {
        }
    }
}
