package app.task

import app.account.UserManager

/** The user info flow under the name the task reporter reads it by. */
internal val UserManager._userInfo get() = userInfo
