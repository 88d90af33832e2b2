/*
 * Holds the current VIP record in a lazily created state flow, seeded from cached settings bytes.
 * The record is replaced in two ways: refresh fetches it from the server, and grantVip builds it
 * locally. grantVip also stores a write timestamp. refresh compares against that timestamp, so a
 * local grant blocks server overwrites for five minutes. Readers reach the record through
 * getVipInfoState, which forces the lazy flow.
 */
package app.account

import androidx.core.app.proto.Response
import androidx.core.app.proto.UserVipInfo
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.api.ApiClient
import app.api.CommonParams
import app.base.LifecycleScopes
import app.flow.RequestFlows
import app.flow.TypeRefs
import app.logger.Logger.AdLogger as MyLog
import app.permission.addHours
import app.permission.addYears
import app.settings.getAppSettings
import app.ad.track.Strings as StringDecoder
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch

/**
 * 管理 VIP
 */
object VipInfoManager {
    @JvmField
    val cacheKeyVipInfo = StringDecoder.decode("", "")
    @JvmField
    val cacheKeyLastUpdate = StringDecoder.decode("", "")
    /**
     * Five minutes in milliseconds (300000), compared with the time since cacheKeyLastUpdate.
     */
    const val REFRESH_INTERVAL_MS = 5 * 60 * 1000
    /**
     * getUserType reports this type when no record is held, and isVip treats it as non-VIP.
     */
    const val USER_TYPE_NONE = 4
    const val USER_TYPE_TEN_YEARS = 3
    const val USER_TYPE_YEAR = 2
    const val USER_TYPE_DAY = 1
    @JvmStatic
    fun isEnabled() : Boolean{
        return true
    }
    @JvmField
    val vipInfoState : Lazy<MutableStateFlow<UserVipInfo.UserVipInfoResp?>> = lazy{
        MutableStateFlow<UserVipInfo.UserVipInfoResp?>(
            when{
                getAppSettings().contains(cacheKeyVipInfo) -> UserVipInfo.UserVipInfoResp.parseFrom(
                    getAppSettings().getBytes(
                        cacheKeyVipInfo,
                        byteArrayOf()
                    )
                )
                else -> null
            }
        )
    }
    fun getExpireTime() : Long{
        return getVipInfoState().value?.expireTime ?: 0L
    }
    fun getUserType() : Int{
        return getVipInfoState().value?.userType ?: USER_TYPE_NONE
    }


    fun getVipInfoState(): MutableStateFlow<UserVipInfo.UserVipInfoResp?> {
        return vipInfoState.value
    }
    /**
     * 刷新当前VIP信息
     */
    fun refresh(successCallback : (UserVipInfo.UserVipInfoResp)->Unit = {}) {
        val owner: LifecycleOwner = ProcessLifecycleOwner.get()
        LifecycleScopes.getLifecycleScope("", "", owner, owner).launch {

            //创建HTTP请求
            val body = UserVipInfo.UserVipInfoReq.newBuilder().setCommon(
                CommonParams.build()
            ).build()
            val request = ApiClient.post(StringDecoder.decode("", ""), body)
            val type = TypeRefs.of(Response.CommonResponse::class.java)
            // catch drops every error, so a failed request leaves the state unchanged and skips
            // the callback.
            RequestFlows.create("", "", type, request, type)
                .catch { }
                .collect { response: Response.CommonResponse ->
                    val vipGoodsListResp = UserVipInfo.UserVipInfoResp.parseFrom(response.data.value)
                    // 距上次本地写入超过刷新间隔才用服务端数据覆盖
                    if(System.currentTimeMillis() - getAppSettings().getLong(cacheKeyLastUpdate,0L) > REFRESH_INTERVAL_MS){
                        MyLog.d("update vip info:" + vipGoodsListResp)
                        // The bytes are persisted before publishing, so the next lazy load sees
                        // the same record. If no grant has happened, the stored timestamp is 0,
                        // the gap is huge, and the server record always wins.
                        getAppSettings().putBytes(cacheKeyVipInfo,response.data.value.toByteArray())
                        getVipInfoState().value = vipGoodsListResp
                    }
                    MyLog.d("vipGoodsListResp:" + vipGoodsListResp)
                    // The callback runs with the server record even when the five-minute guard
                    // kept it from being applied.
                    successCallback(vipGoodsListResp)
                }
        }
    }

    fun grantVip(userType: Int) : Long {
        // Any other type gives expiry 0, so the stored record is already expired.
        val expireTime = when(userType){
            USER_TYPE_DAY -> System.currentTimeMillis().addHours(24)
            USER_TYPE_YEAR -> System.currentTimeMillis().addYears(1)
            USER_TYPE_TEN_YEARS -> System.currentTimeMillis().addYears(10)
            else -> 0L
        }
        //存储用户期限
        val vipInfo = UserVipInfo.UserVipInfoResp.newBuilder()
            .setUserType(userType)
            .setExpireTime(expireTime /1000)
            .build()
        getAppSettings().putBytes(
            cacheKeyVipInfo,
            vipInfo.toByteArray())
        // This timestamp makes refresh ignore server records for the next five minutes.
        getAppSettings().putLong(
            cacheKeyLastUpdate,
            System.currentTimeMillis())

        getVipInfoState().value = vipInfo

        // Returns milliseconds, unlike the seconds value that is stored.
        return expireTime
    }

}
