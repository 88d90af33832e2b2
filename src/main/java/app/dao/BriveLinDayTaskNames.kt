package app.dao

// A day's tasks are set up by marking the login tasks up to that day as done
suspend fun BriveLinDayTaskDao.initTasks(dayMode: Int, day: Int) = markProgressCurrent(dayMode, day)
