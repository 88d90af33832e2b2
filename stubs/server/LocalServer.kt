// A stand-in for the app's own server (not that server): a small HTTP server on this machine that answers every call
// the app makes, keeping its users, logins, coins, rewards and withdrawal records in memory.
package server

import androidx.core.app.proto.AccountDel
import androidx.core.app.proto.AdSetting
import androidx.core.app.proto.Common
import androidx.core.app.proto.El
import androidx.core.app.proto.FirstTask
import androidx.core.app.proto.GetAppCfg
import androidx.core.app.proto.GetMarketingRisk
import androidx.core.app.proto.GetPaymentPolicy
import androidx.core.app.proto.GetUinfo
import androidx.core.app.proto.Load
import androidx.core.app.proto.PrePay
import androidx.core.app.proto.PrePayAll
import androidx.core.app.proto.Response
import androidx.core.app.proto.RewardAdReportDot
import androidx.core.app.proto.RewardAmount
import androidx.core.app.proto.RewardAmountPre
import androidx.core.app.proto.UserLogin
import androidx.core.app.proto.UserVipInfo
import androidx.core.app.proto.WithdrawalRecordOuterClass
import app.dialog2.ContentPayload
import com.google.okhtp3ex.Entry
import com.google.protobuf.Any
import com.google.protobuf.ByteString
import com.google.protobuf.MessageLite
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.Executors
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import protocol.Envelope

/**
 * The server: [start] runs it on the loopback address of this machine and points the app at it through the system
 * property [SERVER_URL_PROPERTY] (the app's request layer reads it). Calls are told apart by what they carry: a
 * protobuf call names its message type in its content type (the paths are hidden); a JSON call by its method and
 * the shape of its parameters (see [TravelData]).
 */
object LocalServer {
    const val SERVER_URL_PROPERTY = "app.server.url"

    /** The app config it serves (GetAppCfg content, JSON; sent encrypted as the app expects). */
    @Volatile var appConfig: String = "{}"

    /** The ad strategy it serves (AdSetting), listing the ad platforms the app registers (the stand-in SDKs). */
    @Volatile var strategy: String =
        """{"platformInfo":{"2":"gdt","3":"baidu","5":"kuaishou","1001":"topon","1002":"gromore"},""" +
            """"contents":[2,3,5,1001,1002],"adList":[]}"""

    /** The wallet config it serves (the wallet's config and payment-policy calls), JSON. */
    @Volatile var walletConfig: String = "{}"

    /** Every call answered, by its message type or JSON kind, in order (tests read it). */
    val calls: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    private var http: HttpServer? = null
    private val users = HashMap<String, User>()
    private val sessions = HashMap<String, String>()
    private val deviceEcpm = HashMap<String, Int>()

    class User(val openid: String, var nickname: String, var avatar: String) {
        var coins = 0L
        var ecpmLevel = 0
        var vipType = 0
        var vipExpire = 0L
        var firstTaskDone = false
        val rewardedTasks = HashSet<String>()
        val withdrawals = ArrayList<WithdrawalRecordOuterClass.WithdrawalRecord>()
    }

    /** Starts the server once and returns its base URL, which it also sets as the app's server setting. */
    @Synchronized
    fun start(): String {
        val server = http ?: HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).also {
            it.createContext("/") { exchange -> handle(exchange) }
            it.executor = Executors.newCachedThreadPool { r -> Thread(r, "local-server").apply { isDaemon = true } }
            it.start()
            http = it
        }
        val url = "http://${server.address.hostString}:${server.address.port}"
        System.setProperty(SERVER_URL_PROPERTY, url)
        return url
    }

    /** Stops the server; the app then has no server to reach. */
    @Synchronized
    fun stop() {
        http?.stop(0)
        http = null
        System.clearProperty(SERVER_URL_PROPERTY)
    }

    /** Forgets all users, logins and records. */
    @Synchronized
    fun reset() {
        users.clear(); sessions.clear(); deviceEcpm.clear(); calls.clear()
    }

    /** Grants a VIP membership (a purchase, which only a test may make): type 1 day, 2 year, 3 ten years. */
    @Synchronized
    fun setVip(openid: String, userType: Int, expireTimeSec: Long) {
        users[openid]?.let { it.vipType = userType; it.vipExpire = expireTimeSec }
    }

    @Synchronized
    fun user(openid: String): User? = users[openid]

    /** The user logged in on the device that sent [common], if any. */
    @Synchronized
    fun sessionUser(common: Common.CommonParams): User? = sessions[deviceKey(common)]?.let { users[it] }

    private fun handle(exchange: HttpExchange) {
        try {
            val body = exchange.requestBody.readBytes()
            val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
            if (type.startsWith("application/x-protobuf")) {
                val messageType = type.substringAfter("messageType=", "").substringBefore(';').trim()
                val reply = synchronized(this) { answerProto(messageType, body) }
                send(exchange, 200, "application/x-protobuf", reply.toByteArray())
            } else {
                val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.map {
                    URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
                }
                val json = synchronized(this) {
                    TravelData.answer(exchange.requestMethod, query, String(body, Charsets.UTF_8)) { calls += it }
                }
                if (json == null) send(exchange, 404, "text/plain", "unknown call".toByteArray())
                else send(exchange, 200, "application/json; charset=utf-8", json.toByteArray())
            }
        } catch (e: Exception) {
            send(exchange, 400, "text/plain", (e.message ?: e.toString()).toByteArray())
        }
    }

    private fun send(exchange: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun ok(data: MessageLite? = null) = reply(200, "ok", data)

    private fun reply(code: Int, msg: String, data: MessageLite? = null): Response.CommonResponse =
        Response.CommonResponse.newBuilder().setCode(code).setMsg(msg).setData(
            Any.newBuilder().setTypeUrl("type.googleapis.com/" + (data?.javaClass?.name ?: ""))
                .setValue(data?.toByteString() ?: ByteString.EMPTY)
        ).build()

    /** The device a request comes from: the ids its common parameters carry. */
    private fun deviceKey(c: Common.CommonParams): String =
        listOf(c.ldid, c.anid, c.oaid, c.imei).firstOrNull { it.isNotEmpty() } ?: c.pkgname

    /** The user a call is about: its openid, else the one logged in on the device. */
    private fun userOf(openid: String, c: Common.CommonParams): User? =
        if (openid.isNotEmpty()) users[openid] else sessionUser(c)

    private fun answerProto(messageType: String, body: ByteArray): Response.CommonResponse {
        calls += messageType.substringAfterLast('.')
        return when (messageType) {
            UserLogin.UserLoginReq::class.java.name -> login(UserLogin.UserLoginReq.parseFrom(body))
            GetUinfo.GetUserInfoReq::class.java.name -> {
                val req = GetUinfo.GetUserInfoReq.parseFrom(body)
                val user = userOf(req.openid, req.common) ?: return reply(401, "未登录")
                ok(GetUinfo.GetUserInfoResp.newBuilder().setOpenid(user.openid).setNickname(user.nickname)
                    .setAvatar(user.avatar).setTaskGold(user.coins.toInt()).build())
            }
            Load.LoadReq::class.java.name -> {
                val req = Load.LoadReq.parseFrom(body)
                deviceEcpm.putIfAbsent(deviceKey(req.common), req.ecpm)
                ok(Load.LoadResp.newBuilder().setLogined(if (sessionUser(req.common) != null) 1 else 0).build())
            }
            El.GetEcpmLevelReq::class.java.name -> {
                val req = El.GetEcpmLevelReq.parseFrom(body)
                val level = levelOf(req.pr)
                userOf(req.openid, req.common)?.ecpmLevel = level
                ok(El.GetEcpmLevelResp.newBuilder().setLevel(level).build())
            }
            GetMarketingRisk.GetMarketingReq::class.java.name -> {
                val req = GetMarketingRisk.GetMarketingReq.parseFrom(body)
                if (userOf(req.openid, req.common) == null) reply(404, "用户不存在")
                else ok(GetMarketingRisk.GetMarketingResp.getDefaultInstance())
            }
            AccountDel.AccountDelReq::class.java.name -> {
                val req = AccountDel.AccountDelReq.parseFrom(body)
                val user = userOf(req.openid, req.common) ?: return reply(404, "用户不存在")
                users.remove(user.openid)
                sessions.values.removeAll { it == user.openid }
                ok(AccountDel.AccountDelResp.getDefaultInstance())
            }
            UserVipInfo.UserVipInfoReq::class.java.name -> {
                val req = UserVipInfo.UserVipInfoReq.parseFrom(body)
                val user = sessionUser(req.common)
                ok(UserVipInfo.UserVipInfoResp.newBuilder().setUserType(user?.vipType ?: 0)
                    .setExpireTime(user?.vipExpire ?: 0L).build())
            }
            GetAppCfg.GetAppCfgRequest::class.java.name ->
                ok(GetAppCfg.GetAppCfgResponse.newBuilder().setContent(encrypt(appConfig)).build())
            AdSetting.GetAlnoLixRequest::class.java.name ->
                ok(AdSetting.GetAlnoLixResponse.newBuilder().setStrategy(encrypt(strategy)).build())
            FirstTask.GetFirstTaskStatusReq::class.java.name -> {
                val req = FirstTask.GetFirstTaskStatusReq.parseFrom(body)
                val done = sessionUser(req.common)?.firstTaskDone ?: false
                ok(FirstTask.GetFirstTaskStatusResp.newBuilder().setStatus(if (done) 0 else 1).build())
            }
            RewardAmount.TaskReportRequest::class.java.name -> reward(RewardAmount.TaskReportRequest.parseFrom(body))
            RewardAmountPre.TaskReportPreRequest::class.java.name -> {
                val req = RewardAmountPre.TaskReportPreRequest.parseFrom(body)
                ok(RewardAmount.RewardAmountResponse.newBuilder()
                    .addRd(RewardAmount.RewardDetail.newBuilder().setAmount(rewardOf(req.pr))).build())
            }
            RewardAdReportDot.TaskReportDotRequest::class.java.name -> ok()
            PrePay.PrePayReq::class.java.name -> {
                val req = PrePay.PrePayReq.parseFrom(body)
                withdraw(userOf(req.openid, req.common), req.amount)
            }
            PrePayAll.PrePayAllReq::class.java.name -> {
                val req = PrePayAll.PrePayAllReq.parseFrom(body)
                withdraw(userOf(req.openid, req.common), req.amount)
            }
            WithdrawalRecordOuterClass.WithdrawalRecordReq::class.java.name -> {
                val req = WithdrawalRecordOuterClass.WithdrawalRecordReq.parseFrom(body)
                val user = userOf(req.openid, req.common) ?: return reply(401, "未登录")
                val size = if (req.pageSize > 0) req.pageSize else 20
                val page = user.withdrawals.reversed().drop(maxOf(req.pageNum - 1, 0) * size).take(size)
                ok(WithdrawalRecordOuterClass.WithdrawalRecordResp.newBuilder().addAllList(page).build())
            }
            GetPaymentPolicy.GetPaymentPolicyReq::class.java.name, Envelope.Request::class.java.name ->
                ok(ContentPayload.newBuilder()
                    .setContent(Base64.getEncoder().encodeToString(walletConfig.toByteArray())).build())
            else -> reply(404, "unknown call $messageType")
        }
    }

    /** WeChat login: the code stands for a WeChat user (its openid); a new one is registered. */
    private fun login(req: UserLogin.UserLoginReq): Response.CommonResponse {
        if (req.platform != 1) return reply(400, "unsupported platform ${req.platform}")
        if (req.code.isEmpty()) return reply(400, "code is empty")
        val openid = "o" + hex(MessageDigest.getInstance("SHA-256").digest(req.code.toByteArray())).take(27)
        val user = users.getOrPut(openid) { User(openid, "微信用户" + openid.takeLast(4), "") }
        sessions[deviceKey(req.common)] = user.openid
        return ok()
    }

    /** A finished task: the reward (coins) for the ad's price, once per ad (uuid) and task. */
    private fun reward(req: RewardAmount.TaskReportRequest): Response.CommonResponse {
        val user = userOf(req.openId, req.common) ?: return reply(401, "未登录")
        if (req.uuid.isNotEmpty() && !user.rewardedTasks.add(req.uuid + "/" + req.taskNo)) return reply(409, "重复上报")
        val amount = rewardOf(req.pr)
        user.coins += amount
        user.firstTaskDone = true
        return ok(RewardAmount.RewardAmountResponse.newBuilder()
            .addRd(RewardAmount.RewardDetail.newBuilder().setAmount(amount)).build())
    }

    /** A withdrawal of [amount] (1/10000 yuan, one coin each) from the user's coins; paid at once. */
    private fun withdraw(user: User?, amount: Int): Response.CommonResponse {
        if (user == null) return reply(401, "未登录")
        if (amount <= 0) return reply(400, "提现金额无效")
        if (user.coins < amount) return reply(600001, "金币不足")
        user.coins -= amount
        user.withdrawals += WithdrawalRecordOuterClass.WithdrawalRecord.newBuilder().setAmount(amount)
            .setTime(System.currentTimeMillis() / 1000).setStatus(1).build()
        return ok()
    }

    /** Coins for an ad of price [pr] (the eCPM the SDK reported): a tenth of it, at least 10. */
    fun rewardOf(pr: Long): Long = maxOf(10L, pr / 10)

    /** The user-value tier of a price: by units of 10000 (<300: 1, <800: 2, <1500: 3, else 4). */
    fun levelOf(pr: Int): Int = (pr / 10000).let { if (it < 300) 1 else if (it < 800) 2 else if (it < 1500) 3 else 4 }

    /** Server content as the app reads it: AES-CBC under the shared key (IV = its first 16 bytes), base64. */
    fun encrypt(text: String): String {
        val key = Entry.decode().toByteArray()
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(key.copyOf(16)))
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.toByteArray()))
    }

    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }
}
