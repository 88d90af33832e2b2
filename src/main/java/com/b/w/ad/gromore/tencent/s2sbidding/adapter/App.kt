package com.b.w.ad.gromore.tencent.s2sbidding.adapter

// 应用
data class App(
    val id: String,
    val bundle: String,
    val name: String? = null,
)
