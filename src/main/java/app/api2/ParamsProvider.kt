/*
 * Builds the protobuf common-parameter message from several sources: package and version data from
 * the application context, the channel, device build fields, identifiers from DeviceIdProvider,
 * and the user type. Each call reads every source afresh and returns a new immutable message. A
 * stats hook on AppStatsReporter is called before most reads. AppContextHolder must already hold a
 * context, because the context is force-unwrapped. The alias members at the end all delegate to
 * the same builder method.
 */
package app.api2

import androidx.core.app.proto.Common
import app.channel.ChannelManager
import app.permission.AppContextHolder
import com.app.mobile.ui.core.getUserType
import device.integrity.DeviceIdProvider
import android.os.Build
import java.util.Locale

object ParamsProvider {

    fun buildCommonParams(): Common.CommonParams {
        val builder = Common.CommonParams.newBuilder()
        AppStatsReporter.AdEventDispatcher.getStats().track()
        var appId =
            DeviceIdProvider.Identifiers.getAppId()
        // The builder receives a non-null app id: when DeviceIdProvider has none, it falls back to
        // the package name. In that case pkgname and fpkgname end up equal.
        if (appId == null) {
            appId = AppContextHolder.getAppContext()!!.packageName
        }

        builder.pkgname = appId
        // Unlike pkgname, fpkgname is always the running package name.
        builder.fpkgname = (AppContextHolder.getAppContext()!!.packageName)
        builder.apkchn = (ChannelManager.getChannel())
        builder.ovcode = Build.VERSION.SDK_INT
        // The version is read from the package manager for this package. An unresolvable package
        // would make getPackageInfo throw.
        builder.avcode = (AppContextHolder.getAppContext()!!.packageManager
            .getPackageInfo(AppContextHolder.getAppContext()!!.packageName, 0).versionCode)
        // Model and brand are lowercased with the default locale, so the same device may report
        // different strings under different locales.
        builder.model = (
            android.os.Build.MODEL.lowercase(
                Locale.getDefault()
            )
            )
        builder.maker = (
            Build.BRAND.lowercase(
                Locale.getDefault()
            )
            )
        AppStatsReporter.AdEventDispatcher.getStats().track()
        builder.ldid = DeviceIdProvider.Identifiers.getLdid()
        AppStatsReporter.AdEventDispatcher.getStats().track()
        // The launch time is sent in seconds. With whole-number division, 5,999 ms becomes 5.
        builder.litm = (DeviceIdProvider.Identifiers.getLaunchTimeMillis() / 1000)
        AppStatsReporter.AdEventDispatcher.getStats().trackField()
        builder.hid = DeviceIdProvider.BuildInfo.getHid()
        AppStatsReporter.AdEventDispatcher.getStats().trackField()
        builder.sid = DeviceIdProvider.BuildInfo.getSid()
        AppStatsReporter.AdEventDispatcher.getStats().trackField()
        builder.atm = DeviceIdProvider.BuildInfo.getAtm()
        AppStatsReporter.AdEventDispatcher.getStats().trackField()
        builder.atrb = DeviceIdProvider.BuildInfo.getAtrb()
        var oaid = ""
        // OAID is only read on API 28 and later. When it is absent, the oaid field keeps the
        // builder's default.
        if (Build.VERSION.SDK_INT >= 28) {
            AppStatsReporter.AdEventDispatcher.getStats().track()
            if (DeviceIdProvider.Identifiers.getOaid() != null) {
                AppStatsReporter.AdEventDispatcher.getStats().track()
                builder.oaid = (DeviceIdProvider.Identifiers.getOaid() ?: "")
            }
        }
        AppStatsReporter.AdEventDispatcher.getStats().track()
        builder.romn = DeviceIdProvider.Identifiers.getRomn()
        AppStatsReporter.AdEventDispatcher.getStats().track()
        builder.romver = DeviceIdProvider.Identifiers.getRomver()
        AppStatsReporter.AdEventDispatcher.getStats().track()
        builder.mac = DeviceIdProvider.Identifiers.getMac() ?: ""
        AppStatsReporter.AdEventDispatcher.getStats().track()
        builder.anid = DeviceIdProvider.Identifiers.getAnid()
        AppStatsReporter.AdEventDispatcher.getStats().track()
        builder.imei = DeviceIdProvider.Identifiers.getImei() ?: oaid
        AppStatsReporter.AdEventDispatcher.getStats().track()
        builder.ntv = DeviceIdProvider.Identifiers.getNtv()
        AppStatsReporter.AdEventDispatcher.getStats().track()
        builder.cntv = DeviceIdProvider.Identifiers.getCntv()
        AppStatsReporter.AdEventDispatcher.getStats().track()
        builder.cc = DeviceIdProvider.Identifiers.getCc()
        // The ab field is set only for a non-null user type; otherwise the builder default is
        // sent.
        val userType = getUserType()
        if (userType != null) {
            builder.ab = userType
        }

        return builder.build()
    }

    // The other names the code asks for the common parameters by.
    val instance get() = this
    /**
     * Each alias builds a new message on every call; nothing is cached.
     */
    fun build() = buildCommonParams()
    fun create() = buildCommonParams()
    fun commonParams() = buildCommonParams()
}
