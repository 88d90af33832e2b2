/*
 * Room generates this interface's implementation; both Flow queries re-emit whenever the table
 * changes, so the suspend writes below push fresh task lists and reward totals to their observers.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

// 任务查询与写入：按 dayMode 监听任务列表和已领取奖励总和，并把不晚于指定天数的 task_type=1 任务进度置为 1。
@Dao
interface BriveLinDayTaskDao {
    @Query("SELECT * FROM novice_award_day_task WHERE day_mode=:dayMode")
    fun observeTasksByDayMode(dayMode: Int): Flow<List<BriveLinDayTask>>

    @Update
    suspend fun updateTask(task: BriveLinDayTask)

    /**
     * SUM over no matching rows gives NULL, so the Flow emits null rather than 0 until some task
     * has task_receive=1.
     */
    @Query("SELECT SUM(task_reward) AS completedTaskReward FROM novice_award_day_task WHERE day_mode=:dayMode AND task_receive=1")
    fun observeCompletedTaskReward(dayMode: Int): Flow<Int?>

    @Query("UPDATE novice_award_day_task SET task_progress_current=1 WHERE day_mode=:dayMode AND day<=:day AND task_type=1")
    suspend fun markProgressCurrent(dayMode: Int, day: Int)
}
