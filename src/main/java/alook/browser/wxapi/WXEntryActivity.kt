package alook.browser.wxapi

import android.app.Activity
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import alook.browser.AppUtils
import app.login.LoginEvent
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The screen the WeChat app starts with the result of a request; App sets [appId] at start.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    companion object {
        @JvmStatic
        var appId = ""

        /** The same id, under the name the page sharing uses. */
        val APP_ID: String get() = appId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, appId, true).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {}

    /** A sign-in reply goes to the account page as a LoginEvent. */
    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK && resp.code != null) {
            AppUtils.appEventBus.post(LoginEvent(resp.code, resp.state ?: ""))
        }
    }
}
