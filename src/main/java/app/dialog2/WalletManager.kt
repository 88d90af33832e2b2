package app.dialog2

import android.annotation.SuppressLint
import android.content.Context
import androidx.core.app.proto.Response
import app.ad.track.Strings
import app.task.TaskRewardManager
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import okio.ByteString.Companion.decodeBase64
import org.json.JSONObject

/**
 * 钱包管理器
 */
class WalletManager(override val context: Context) : JDManager {
    override val TAG = "WalletManager"
    
    companion object {
        private val adCountState = MutableStateFlow(0)
        private val withdrawAmountFlow = MutableStateFlow(0)
        
        // 单例实例
        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        private lateinit var instance: WalletManager

        /**
         * 获取单例实例
         */
        @JvmStatic
        fun initInstance(context: Context) : WalletManager {
            if (this::instance.isInitialized.not()){
                instance = WalletManager(context)
                AppCore.acquireInstance().addManager(instance)
            }
            return instance
        }
    }

    override fun afterInit(context: Context) {
        eitBlock {
            fetchConfigs()
        }
        
        // 如果没有完成任务，则启动广告奖励

        eitBlock {
            if (TaskRewardManager.isCompleted().not()){
                syncRewards()
            }
        }

        // 使用Flow持久化广告观看计数
        eitBlock {
            adCountState.collect {
                // 持久化广告观看计数
                PrefsHolder.AppSettings.getInstance().putInt(Strings.StringHelper.decode("", ""), it)
            }
        }

        // 根据广告观看计数增加提现金额
        eitBlock {   
            adCountState.collect {
                when (it) {
                    8 -> {
                        // 观看8次广告后增加300
                        withdrawAmountFlow.value += 300
                        // 重置广告观看计数，开始新一轮计数
                        adCountState.value = 0
                    }
                    4, 6 -> {
                        // 观看4次或6次广告后增加10
                        withdrawAmountFlow.value += 10
                    }
                }
            }
        }
    }

    object ConfigValueCollector : FlowCollector<String> {
        override suspend fun emit(value: String) {
            val record = JsonModelCodec.parseRecord(value)
            val obj = record?.data?.content?.let { JSONObject(it) }
            val integer = obj?.getInt(Strings.StringHelper.decode("", ""))
            withdrawAmountFlow.value = integer ?: 0
        }
    }

    suspend fun fetchConfigs() {
    }

    object ResponseContentCollector : FlowCollector<Response.CommonResponse> {
        override suspend fun emit(value: Response.CommonResponse){
            val payload =
                ContentPayload.parseFrom(
                    value.data.value.toByteArray()
                )
            val content: String? = payload.content
            if (!content.isNullOrEmpty()) {
                // 内容为Base64编码的UTF-8文本，解码失败时保存null
                val defStr = content.decodeBase64()?.utf8()
                PrefsHolder.AppSettings.getInstance().putString(
                    Strings.StringHelper.decode("", ""),
                    defStr
                )
                defStr.parseList()
            }
        }
    }

    object ResponseErrorHandler {
        suspend operator fun invoke(
            collector: FlowCollector<Response.CommonResponse>,
            e: Throwable
        ) {
            // 忽略请求错误
        }
    }

    private object RefreshTriggerCollector : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            instance.syncRewards()
        }
    }

    suspend fun syncRewards() {
    }
    
    object SharedFlowCollectLambda {
        object IntSettingCollector : FlowCollector<Int> {
            override suspend fun emit(value: Int) {
                PrefsHolder.AppSettings.getInstance()
                    .putInt(Strings.StringHelper.decode("", ""), value)
                
            }
        }
        suspend operator fun invoke() {
            adCountState.collect(IntSettingCollector)
        }
    }

    object StateFlowCollectLambda {
        object IntStateCollector : FlowCollector<Int>{
            override suspend fun emit(value: Int) {
                // 持久化提现金额
                PrefsHolder.AppSettings.getInstance().putInt(Strings.StringHelper.decode("", ""), value)

            }
        }
        suspend operator fun invoke() {
            // 持久化提现金额

            withdrawAmountFlow.collect(IntStateCollector)
        }
    }

    object ConditionalRefreshLambda {
        suspend operator fun invoke() {
            if (!TaskRewardManager.isCompleted()) {
                instance.syncRewards()
            }
        }
    }

    object RefreshLauncher {
        suspend operator fun invoke() {
            instance.fetchConfigs()
        }
    }
}
