package com.b.w.ad.pangle.gather

/**
 * 穿山甲插件版本检测开关(由 App 提供给聚合 SDK)
 */
interface ICheckPanglePluginVersionExistingSwitch
