package app.base

/**
 * @property button 快捷指令展示名字
 * @property img 快捷指令图标
 * @property timeLimit 指令有效时间
 * @property target 启动目标
 * @property launchMode 启动模式
 * @property extraFlags 额外的标志，可为空
 */
data class ShortcutData(
    val button: String,
    val img: String,
    val timeLimit: Int,
    val target: String,
    val launchMode: String,
    val extraFlags: Map<String, String>? = null,
)
