/*
 * Receives notice when a day task changes, with an overdue flag, or is removed.
 */
package app.brivelin

import app.dao.BriveLinDayTask

interface TaskCallback {
    fun onTaskUpdated(task: BriveLinDayTask, overdue: Boolean)
    fun onTaskRemoved(task: BriveLinDayTask)
}
