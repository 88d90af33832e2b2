/*
 * Groups buyer_id, wx_installed and sdk_info, which callers must supply, with three optional
 * fields that stay null when omitted.
 */
package com.b.w.ad.gromore.tencent.s2sbidding.adapter

data class Ext(
                 val buyer_id: String,
                 val wx_installed: Boolean,

                 val opensdk_ver: String? = null,

                 val support_h265: Boolean? = null,

                 val support_splash_zoomout: Boolean? = null,

                 val sdk_info: String,
)
