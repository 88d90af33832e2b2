/*
 * Reports completed tasks to a server and turns the reply into a reward for a listener. reportTask
 * builds a protobuf task report from the ad details, common params, server-synced time and the
 * current user's openid. It signs the report into a request and collects the reply flow in the
 * caller's scope. A code-200 reply yields the first reward amount, which goes to the listener on
 * the main dispatcher and into the wallet's ad count. reportTaskDefault fills the ad fields with
 * nulls and zeros, and reportPreTask sends a similar pre-report whose reply is ignored.
 */
package app.task

import androidx.core.app.proto.Response
import androidx.core.app.proto.RewardAmount
import androidx.core.app.proto.RewardAmountPre
import app.account.UserManager
import app.ad.track.Strings
import app.api2.ParamsProvider
import app.api2.RequestSigner
import app.base.ConfigFlowBuilder
import app.base.JavaClassHelper
import app.dialog2.WalletManager
import app.time.ServerTimeSync
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch

object TaskReporter {
    /**
     * Returns the object itself, so instance and TaskReporter are the same singleton.
     */
    val instance: TaskReporter get() = this

    fun reportTask(uuid:String?,taskId:String,slotId:Int?,platformId:Int?,adId:String?,price:Long?,adActivityTime:Long?,taskCheckCallback: RewardListener?,coroutineScope: CoroutineScope){
        coroutineScope.launch {
            // Null arguments become "" or 0; the timestamp is elapsed server millis divided by
            // 1000, so 1,700,000 ms is sent as 1700 seconds.
            val taskRequest =
                RewardAmount.TaskReportRequest.newBuilder()
                    .setCommon(ParamsProvider.buildCommonParams())
                    .setTs(ServerTimeSync.elapsedMillis() / 1000)
                    .setUuid(uuid?:"")
                    .setSlotid(slotId?:0)
                    .setPfid(platformId?:0)
                    .setPfadid(adId?:"")
                    .setPr(price?:0)
                    .setTaskNo(taskId)
                    .setOpenId(UserManager._userInfo.value?.openid?:"")
                    .setTst(adActivityTime?:0)
                    .build()
            val _url = Strings.decode("", "")
            val replyTypeReference  = JavaClassHelper.typeRef(Response.CommonResponse::class.java)

            ConfigFlowBuilder.buildFlow("", "", replyTypeReference, RequestSigner.buildRequest(_url, taskRequest), replyTypeReference)
                .catch {
                    // Flow failures reach onError with code 99999 on the collecting coroutine,
                    // without the switch to Main used by the other callbacks.
                    taskCheckCallback?.onError(99999, Strings.decode("", ""))
                }.collect { response ->
                    if(response.code == 200){
                        var reward = 0L
                        try {
                            // Only the first rdList entry is read; an empty list or bad bytes
                            // throw and are caught, leaving reward at 0.
                            val result = response.data.value.toByteArray()
                            reward = RewardAmount.RewardAmountResponse.parseFrom(result).rdList[0].amount
                        }catch (e:Exception){
                            // an unreadable reward counts as 0
                        }
                        coroutineScope.launch (Dispatchers.Main){
                            taskCheckCallback?.onReward(reward)
                        }
                        // The wallet count changes right after the callback is launched, so it may
                        // update before onReward runs.
                        WalletManager._adCountState.value += reward.toInt()
                    }else{
                        coroutineScope.launch (Dispatchers.Main){
                            taskCheckCallback?.onError(response.code,response.msg)
                        }
                    }

                }
        }
    }

    fun reportTaskDefault(taskId:String, taskCheckCallback: RewardListener?,coroutineScope: CoroutineScope){
        // Price and activity time are passed as 0, and the other ad fields as null, which become
        // "" or 0.
        reportTask(null,taskId,null,null,null,0,0, taskCheckCallback,coroutineScope)
    }
    fun reportPreTask(taskId: String,slotId:Int,platformId:Int,adId:String?,price:Long?) {
        // Runs in GlobalScope, so it outlives the caller and takes no listener.
        GlobalScope.launch{
            val taskRequest =
                RewardAmountPre.TaskReportPreRequest.newBuilder()
                    .setCommon(ParamsProvider.buildCommonParams())
                    .setSlotid(slotId)
                    .setPfid(platformId)
                    .setPfadid(adId?:"")
                    .setPr(price?:0)
                    .setTaskNo(taskId)
                    .setOpenId(UserManager._userInfo.value?.openid?:"")
                    .build()
            val _url = Strings.decode("", "")
            val replyTypeReference  = JavaClassHelper.typeRef(Response.CommonResponse::class.java)

            ConfigFlowBuilder.buildFlow("", "", replyTypeReference, RequestSigner.buildRequest(_url, taskRequest), replyTypeReference)
                .catch {
                }.collect { response ->

                }
        }
    }

}
