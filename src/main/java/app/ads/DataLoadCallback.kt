package app.ads

/**
 * 广告信息流数据加载回调
 */
interface DataLoadCallback<T> {
    /**
     * 广告信息流加载成功的回调(此时数组数量可能为0)
     *
     * @param dataList 信息流数据广告数组
     */
    fun onLoadSuccess(dataList: List<T>)

    /**
     * 广告信息流加载失败的回调
     *
     * @param errorCode 错误码
     * @param message 错误信息
     */
    fun onLoadError(errorCode: Int, message: String?)
}
