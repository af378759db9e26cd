// A plain stand-in for the WeChat app's sign-in (a sign-in service that can't be had here): the
// app's IWXAPI handle for one WeChat user. A SendAuth request gets the user's consent at once: the
// stand-in makes a one-time code and sends the reply (the request's state and transaction, the
// code) to the app's <package>.wxapi.WXEntryActivity the way the WeChat app does, through the open
// SDK's own message channel (MMessageActV2, from the package com.tencent.mm with the SDK's token
// and checksum), so that the SDK's handleIntent there takes it. The account server replacement
// (stubs/account) trades the code for the user, as the real server asks WeChat's OAuth service.
package wechat

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.utils.ILog
import java.util.UUID

class StandInWeChat(private val context: Context, val nickname: String, val avatar: String = "") : IWXAPI {
    /** The user as WeChat's OAuth service gives it for a code. */
    class User(val openId: String, val nickname: String, val avatar: String)

    private val user = User(UUID.nameUUIDFromBytes(nickname.toByteArray()).toString(), nickname, avatar)
    private val codes = HashMap<String, User>()
    private var appId: String? = null

    /** The user a code was made for; a code serves once. */
    fun redeem(code: String): User? = synchronized(codes) { codes.remove(code) }

    override fun registerApp(appId: String?): Boolean { this.appId = appId; return true }
    override fun registerApp(appId: String?, flags: Long) = registerApp(appId)
    override fun unregisterApp() { appId = null }
    override fun handleIntent(intent: Intent?, handler: IWXAPIEventHandler?) = false
    override fun isWXAppInstalled() = true
    override fun getWXAppSupportAPI() = com.tencent.mm.opensdk.constants.Build.SDK_INT
    override fun openWXApp() = true
    override fun sendResp(resp: BaseResp?) = false
    override fun detach() {}
    override fun setLogImpl(log: ILog?) {}

    override fun sendReq(req: BaseReq?): Boolean {
        if (req !is SendAuth.Req || !req.checkArgs()) return false
        val code = UUID.randomUUID().toString()
        synchronized(codes) { codes[code] = user }
        val resp = SendAuth.Resp().apply {
            errCode = BaseResp.ErrCode.ERR_OK
            this.code = code
            state = req.state
            transaction = req.transaction
        }
        val reply = MMessageActV2.Args().apply {
            targetPkgName = context.packageName
            content = "weixin://sendresp?appid=${appId.orEmpty()}"
            bundle = Bundle().also {
                resp.toBundle(it)
                it.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
            }
        }
        // The reply goes out as the WeChat app's: the SDK stamps the sender's package into it.
        return MMessageActV2.send(object : ContextWrapper(context) {
            override fun getPackageName() = MMessageActV2.MM_ENTRY_PACKAGE_NAME
        }, reply)
    }
}
