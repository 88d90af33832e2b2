package app.flight

/**
 * 航班信息实体，用于解析JSON数据
 */
data class FlightInfoSearchBean(
    val airlineName: String,// 航司名称
    val arrivalCity: String,// 抵达机场城市
    val arrivalName: String,// 抵达机场
    val arrivalTime: String,// 抵达时间
    val arrivalDate: String,
    val departureCity: String,// 起飞机场城市
    val departureName: String,// 起飞机场
    val departureTime: String,// 起飞时间
    val departureDate: String ,
    val duration: String,// 飞行时长
    val flightNo: String,// 航班号
)
