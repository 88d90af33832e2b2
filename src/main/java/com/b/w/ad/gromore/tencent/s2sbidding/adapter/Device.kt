/*
 * Describes a device: user agent, IP addresses, screen size, connection type, advertising and
 * hashed device IDs, location, make, model, OS, language and an extension object. toString builds
 * the text one field at a time through shared appenders, in declaration order.
 */
package com.b.w.ad.gromore.tencent.s2sbidding.adapter

import app.ad.track.Strings.StringHelper
import app.ads.BuilderIntAppender
import app.ads.BuilderStringAppender

// 设备
data class Device(
    val ua: String,
    val ip: String? = null,               // IP 地址
    val ipv6: String? = null,             // IPv6 地址
    val h: Int,                           // 屏幕高度
    val w: Int,                           // 屏幕宽度
    val connectiontype: Int,              // 网络连接类型
    val ifa: String,                      // Advertising ID
    val didmd5: String,                   // Device ID MD5
    val geo: Geo? = null,                 // 地理位置信息
    val make: String? = null,             // 设备制造商
    val model: String? = null,            // 设备型号
    val os: String,                       // 操作系统
    val osv: String? = null,              // 操作系统版本
    val devicetype: Int? = null,
    val language: String? = null,
    val ext: DeviceExt,
) {
    /**
     * Only toString is overridden, so equals, hashCode and copy still cover all sixteen
     * properties.
     */
    override fun toString(): String {
        return buildString {
            append(StringHelper.decode("", ""))
            // Nullable strings such as ip go through the same appender as non-null ones.
            BuilderStringAppender.append(this, ua, "", "")
            BuilderStringAppender.append(this, ip, "", "")
            BuilderStringAppender.append(this, ipv6, "", "")
            BuilderIntAppender.append(this, h, "", "")
            BuilderIntAppender.append(this, w, "", "")
            BuilderIntAppender.append(this, connectiontype, "", "")
            BuilderStringAppender.append(this, ifa, "", "")
            BuilderStringAppender.append(this, didmd5, "", "")
            // StringBuilder.append writes null for a missing geo, otherwise Geo's own toString.
            append(geo)
            append(StringHelper.decode("", ""))
            BuilderStringAppender.append(this, make, "", "")
            BuilderStringAppender.append(this, model, "", "")
            BuilderStringAppender.append(this, os, "", "")
            BuilderStringAppender.append(this, osv, "", "")
            // devicetype is Int?, so it bypasses BuilderIntAppender and prints null when absent.
            append(devicetype)
            append(StringHelper.decode("", ""))
            BuilderStringAppender.append(this, language, "", "")
            append(ext)
            append(')')
        }
    }
}
