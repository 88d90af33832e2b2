package app.dailycheckin.dialog

import app.ad.track.Strings
import app.settings.AppSettings
import app.permission.startOfDay
import app.time.ServerTimeSync

object SignInPrefs {

    private val STORAGE_KEY = Strings.decode("", "")
    private val COUNT_KEY = Strings.decode("", "")
    private val DATE_KEY = Strings.decode("", "")
    // Lấy số lần điểm danh (số ngày đã điểm danh)
    fun getSignInCount(): Int {
        val prefs = AppSettings.prefs()
        val count = prefs.getInt(COUNT_KEY, 0)
        return count
    }

    // Lưu số lần điểm danh (số ngày đã điểm danh)
    fun setSignInCount(count: Int) {
        val prefs = AppSettings.prefs()
        prefs.putInt(COUNT_KEY, count)
    }

    // Đánh dấu ngày đã điểm danh
    fun markSignedToday() {
        val now = ServerTimeSync.elapsedMillis()
        val dayKey = startOfDay(now)
        AppSettings.prefs().putBoolean("key_sign_in_$dayKey", true)
    }

    // Kiểm tra đã điểm danh hôm nay chưa
    fun hasSignedToday(): Boolean {
        val now = ServerTimeSync.elapsedMillis()
        val dayKey = startOfDay(now)
        val signed = AppSettings.prefs().getBoolean("key_sign_in_$dayKey", false)
        return signed
    }

    fun saveSignInDate() {
         AppSettings.prefs().putLong(DATE_KEY, startOfDay(ServerTimeSync.elapsedMillis()))
    }

     fun isSignedToday(): Boolean = isSignedInToday()

     // Kiểm tra đã điểm danh hôm nay chưa
     fun isSignedInToday(): Boolean {
         val prefs = AppSettings.prefs()
         val lastSignDay = prefs.getLong(DATE_KEY, 0L)
         return lastSignDay != 0L && lastSignDay == startOfDay(ServerTimeSync.elapsedMillis())
     }
}
