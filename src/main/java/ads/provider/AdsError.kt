package ads.provider

// 广告标识获取失败的原因
class AdsError(message: String?) : Exception(message)
