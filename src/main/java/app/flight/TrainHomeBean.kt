/*
 * Read-only data class of six strings; value equality covers every field.
 */
package app.flight

data class TrainHomeBean(
    val trainIcon: String,
    val trainTitle: String,
    val trainDesc: String,
    val trainTip1: String,
    val trainTip2: String,
    val trainUrl: String,
)
