/*
 * Builds the Room database and publishes its DAO through a shared singleton field, and also serves
 * as the prepackaged-data source for Room.
 */
package app.dao

import app.assets.AssetBytes
import android.content.Context
import androidx.room.Room
import app.ad.track.StringHelper
import app.permission.AppContextHolder
import com.b.w.mob.ui.brivelin.db.BriveLinDayTaskDatabase
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.concurrent.Callable

/**
 * 首次创建数据库时，通过 [Callable] 把预置的数据库文件以输入流的形式交给 Room。
 */
internal object BriveLinDbSeeder : Callable<InputStream> {

    @JvmField
    val databaseName: String = StringHelper.decode("", "")

    /**
     * Reading this before initDatabase runs throws UninitializedPropertyAccessException.
     */
    lateinit var dao: BriveLinDayTaskDao

    fun initDatabase(context: Context) {
        val dayTaskDb = Room.databaseBuilder(
            context,
            BriveLinDayTaskDatabase::class.java,
            databaseName
        ).createFromInputStream(this).build()
        dao = dayTaskDb.dayTaskDao()
    }

    override fun call(): InputStream {
        val context = AppContextHolder.getAppContext()
        val bytes = AssetBytes.readBytes(context, StringHelper.decode("", ""))
        // Room invokes call() only when the database file does not exist yet, and it copies these
        // streamed asset bytes in as the initial contents.
        return ByteArrayInputStream(bytes)
    }
}
