/*
 * Holds status, code, message and data; message and data go to ArgumentValidator.checkAdParams on
 * construction.
 */
package app.flight

import ad.cache.ArgumentValidator

data class TrainNumberQueryBean(
    val status: Int,
    val code: Int,
    val message: String,
    val data: String
) {
    init {
        ArgumentValidator.checkAdParams("","", message,"","",data)
    }
}
