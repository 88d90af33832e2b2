package app.flight

import ad.cache.AdCallbacks

data class TrainNumberQueryBean(
    val status: Int,
    val code: Int,
    val message: String,
    val data: String
) {
    init {
        AdCallbacks.ArgumentValidator.checkAdParams("","", message,"","",data)
    }
}
