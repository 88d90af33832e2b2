package app.flop

import android.animation.Animator

data class FlopData(

    /*
        * 是否已经翻转
        * 用于保存翻转状态
         */
    var flopped: Boolean,

    /*
        * 翻转动画状态
         */
    var flopAnimStatus: FlopAnimStatus,

    /*
        * 保存翻转动画
         */
    var flopAnim: Animator? = null
)

// The getter/setter forms the flip screen uses
val FlopData.isFlopped: Boolean get() = flopped

fun FlopData.setFlopAnimStatus(status: FlopAnimStatus) {
    flopAnimStatus = status
}
