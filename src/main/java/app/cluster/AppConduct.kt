/*
 * Contract for initializing with an application and cluster config, then applying a strategy JSON.
 */
package app.cluster

import android.app.Application

/**
 * App 操作
 */
interface AppConduct {
    fun init(application: Application, clusterConfig: ClusterConfig)

    fun setStrategy(strategyJson: String)
}
