package app.flight

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

/**
 * 航线工具类，提供航线数据的转换和解析功能
 */
object FlightInfoJson {
    /**
     * Gson实例，用于JSON的序列化和反序列化
     */
    @JvmField
    val gson: Gson = Gson()

    val instance: FlightInfoJson get() = this

    /**
     * 将航线信息对象转换为JSON字符串
     * @param flightInfo 要转换的航线信息对象
     * @return 转换后的JSON字符串
     */
    fun toJson(flightInfo: FlightInfo): String {
        return gson.toJson(flightInfo)
    }

    /**
     * 解析JSON字符串为航线信息列表
     * @param jsonString 要解析的JSON字符串
     * @return 解析后的航线信息列表，如果解析失败则返回空列表
     */
    fun parseFlightList(jsonString: String): List<FlightInfoSearchBean> {
        val flightInfoList = parseResponse(jsonString)
        val dataList = flightInfoList?.data ?: emptyList()
        return dataList
    }

    /**
     * 解析JSON字符串为航线信息对象
     * @param jsonString 要解析的JSON字符串
     * @return 解析后的航线信息对象，如果解析失败则返回null
     */
    fun parseResponse(jsonString: String): FlightInfoResponse? {
        return try {
            gson.fromJson(jsonString, FlightInfoResponse::class.java)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 将航线响应对象转换回JSON字符串
     * @param response 要转换的航线响应对象
     * @return 转换后的JSON字符串
     */
    fun toJsonResponse(response: FlightInfoResponse): String {
        return gson.toJson(response)
    }

    /**
     * 获取响应中的消息
     * @param response 航线响应对象
     * @return 如果不是成功响应，则返回消息内容；如果response为null，则返回null
     */
    fun getData(response: FlightInfoResponse?): String? {
        return if (!isSuccess(response) && response != null) {
            response.message
        } else {
            null
        }
    }

    /**
     * 检查响应是否表示成功
     * @param response 航线响应对象
     * @return 如果响应表示成功则返回true，否则返回false
     */
    fun isSuccess(response: FlightInfoResponse?): Boolean {
        return response != null && response.code == 200 && response.status == 1
    }
}
