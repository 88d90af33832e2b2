package app.base

/**
 * The remote app config (GetAppCfg content, decrypted JSON) as parseSnapshot reads it. The other names its users
 * read the sections by are given as getters.
 */
data class ConfigSnapshot(
    val version: Long? = null,
    val enabled: Boolean? = null,
    val showAds: Boolean? = null,
    val name: String? = null,
    val title: String? = null,
    val count: Int? = null,
    val rewards: AppRewardSystem? = null,
    val interval: IntervalConfig? = null,
    val shortcuts: ShortcutGroup? = null,
    val widget: AppWidgetConfig? = null,
) {
    val rewardSystem get() = rewards
    val intervalConfig get() = interval
    val shortcutConfig get() = shortcuts
    val widgetConfig get() = widget
    val appWidget get() = widget
    /** The experiment switches the config carries (the interval section's items). */
    val experiments get() = interval?.items
    /** The WeChat app id. */
    val appId get() = name
    val savedCode get() = name
    /** The splash ad switch: follows the ad switch. */
    val splashEnabled get() = showAds
}

/** The home-screen widget section. */
data class AppWidgetConfig(
    val sw: Int,
    val wid: String,
    val dc: Int,
    val aId: String,
    val pId: String,
    val iconMap: Map<String, String>,
) {
    constructor(
        defaultTextColor: Int,
        defaultKey: String,
        defaultValue: Int,
        defaultText: String,
        defaultUrl: String,
        localizedText: Map<String, String>,
        @Suppress("UNUSED_PARAMETER") named: Unit = Unit,
    ) : this(defaultTextColor, defaultKey, defaultValue, defaultText, defaultUrl, localizedText)

    // the names the image widget (app.widget) reads, in the order of AppWidgetConfigData
    val image get() = wid
    val timeLimit get() = dc
    val target get() = aId
    val launchMode get() = pId
    val extraFlags get() = iconMap
}

/** The notification section: a global interval and the notification items. */
data class IntervalConfig(val seconds: Int, val items: List<Item?>?) {
    val globalIntervalSeconds get() = seconds
}

/** One notification item. */
data class Item(
    val id: String?,
    val name: String?,
    val level: Int,
    val rank: Int,
    val description: String?,
    val tags: List<String>?,
    val aliases: List<String>?,
    val extras: List<String>?,
) {
    val scenes get() = tags
    val styleIntervalSeconds get() = level
    val priority get() = rank
    // the names the re-engagement notification (RecallNotifier) reads
    val key get() = name
    val styleKey get() = name
    val imageUrl get() = description
    val titles get() = aliases
    val contents get() = extras
}

/** The launcher-shortcut section: its switch (1 = on) and the shortcuts. */
data class ShortcutGroup(val version: Int, val shortcuts: List<ShortcutData?>?) {
    val enabled get() = version
}

typealias ShortcutConfig = ShortcutGroup
