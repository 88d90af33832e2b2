package app.dialog2

/**
 * 新人大弹窗的展示消息
 */
data class NoviceLargeDialogShowMessage(
    /** 展示弹窗的标志 */
    val flag: String
)
