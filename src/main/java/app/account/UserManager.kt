package app.account

import androidx.core.app.proto.Load
import androidx.core.app.proto.Response
import androidx.core.app.proto.UserLogin
import app.ad.track.Strings
import app.api2.ParamsProvider
import app.api2.RequestSigner
import app.draw.DrawLogger
import app.log.AdLogger
import app.net.RequestFlows
import app.net.TypeRefs
import app.prefs.AppSettings
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect

object UserManager {

    private val loginState = MutableStateFlow<Boolean>(false)

    suspend fun loadRequestTask(
        ecpm: Int
    ) {
        val req = Load.LoadReq.newBuilder()
            .setCommon(ParamsProvider.buildCommonParams())
            .setEcpm(ecpm)
            .build()

        val request = RequestSigner.buildRequest(Strings.decode("", ""), req)
        val type = TypeRefs.of(Response.CommonResponse::class.java)
        RequestFlows.toFlow("", "", type, request, type)
            .catch {
                AppSettings.instance().putBoolean(Strings.decode("", ""), false)
            }
            .collect(object : FlowCollector<Response.CommonResponse> {
                override suspend fun emit(value: Response.CommonResponse) {
                    handleLoadResponse(value)
                }
            })
    }

    private suspend fun handleLoadResponse(response: Response.CommonResponse) {
        if (response.code == 200) {
            AppSettings.instance().putBoolean(
                Strings.decode("", ""),
                true
            )
            val loaded = Load.LoadResp.parseFrom(response.data.value.toByteArray())
            AdLogger.log("" + loaded)
            loginState.value = (loaded.logined == 1)
        } else {
            AdLogger.log(Strings.decode("", ""))
            AppSettings.instance().putBoolean(
                Strings.decode("", ""),
                false
            )
        }
    }

    suspend fun loginRequestTask(
        body: UserLogin.UserLoginReq,
        loginCallback: StateListener?
    ) {
        val request = RequestSigner.buildRequest(Strings.decode("", ""), body)
        val type = TypeRefs.of(Response.CommonResponse::class.java)
        RequestFlows.toFlow("", "", type, request, type).catch {
            loginCallback?.onHide()
        }.collect {
            if (it.code == 200) {
                DrawLogger.log(Strings.decode("", ""))
                AppSettings.instance()
                    .putBoolean(Strings.decode("", ""), true)
                loginState.value = true
                loginCallback?.onShow()
            } else {
                DrawLogger.log("" + it.code)
                loginCallback?.onHide()
            }
        }
    }
}
