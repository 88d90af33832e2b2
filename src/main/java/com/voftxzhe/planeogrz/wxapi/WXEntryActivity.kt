package com.voftxzhe.planeogrz.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.login.WeChatLoginManager
import app.login.WechatLoginMessage
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import eventhub.EventHub
import eventhub.ScopedViewModels

/**
 * WeChat's callback activity: WeChat starts it with its answer to the app's request. An authorization answer is
 * posted on the event bus as [WechatLoginMessage] (error code, auth code, state) for the login screens.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private val wxApi: IWXAPI by lazy {
        WeChatLoginManager.getWxApi() ?: WXAPIFactory.createWXAPI(this, WeChatLoginManager.getAppId(), false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!wxApi.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (!wxApi.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp) {
            ScopedViewModels.getViewModel(EventHub::class.java).post(
                WechatLoginMessage::class.java.name,
                WechatLoginMessage(resp.errCode, resp.code, resp.state),
                0L
            )
        }
        finish()
    }
}
