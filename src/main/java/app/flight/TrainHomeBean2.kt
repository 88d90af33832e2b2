/*
 * Holds a train entry's icon, title and link, and hands all three to AdValidator.validateParams
 * whenever an instance is built.
 */
package app.flight

import ad.cache.AdValidator

data class TrainHomeBean2(val trainIcon:String,val trainTitle:String,val trainUrl:String){

    init {
        AdValidator.validateParams("","",trainIcon,"","",trainTitle,"","",trainUrl)
    }

    override fun toString(): String {
        return "TrainHomeZnBean(trainIcon=$trainIcon, trainTitle=$trainTitle, trainUrl=$trainUrl)"
    }
}
