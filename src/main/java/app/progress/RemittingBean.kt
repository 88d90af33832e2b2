/*
 * One step's title and its status code, which starts at 1 and can be changed.
 */
package app.progress

data class RemittingBean(
    var status: Int = 1,
    val title: String? = null
)
