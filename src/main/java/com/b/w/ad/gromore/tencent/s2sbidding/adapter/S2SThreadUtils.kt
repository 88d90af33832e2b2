/*
 * Runs S2S bidding work on one shared thread pool and delivers work to the main thread. The three
 * run aliases all post to the same pool.
 */
package com.b.w.ad.gromore.tencent.s2sbidding.adapter

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

// S2S 竞价用的线程：后台线程池与主线程
object S2SThreadUtils {
    /**
     * Cached pool: idle threads are reused and new ones are made on demand, with no upper bound on
     * their number.
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }

    @JvmStatic
    fun runInBackground(runnable: Runnable) = execute(runnable)

    @JvmStatic
    fun runOnWorkerThread(runnable: Runnable) = execute(runnable)

    @JvmStatic
    fun <T> submit(callable: Callable<T>): Future<T> = executor.submit(callable)

    @JvmStatic
    fun runOnMainThread(runnable: Runnable) {
        // Runs inline when the caller is already on the main thread. Otherwise it is posted and
        // runs later on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else mainHandler.post(runnable)
    }
}
