package app.flight

import ad.cache.AdCallbacks

data class TrainHomeBean2(val trainIcon:String,val trainTitle:String,val trainUrl:String){

    init {
        AdCallbacks.AdValidator.validateParams("","",trainIcon,"","",trainTitle,"","",trainUrl)
    }

    override fun toString(): String {
        return "TrainHomeZnBean(trainIcon=$trainIcon, trainTitle=$trainTitle, trainUrl=$trainUrl)"
    }
}
