package app.qa.dao

import app.ad.track.StringHelper
import android.content.Context

import androidx.room.Room

import app.permission.AppContextHolder
import app.assets.AssetBytes
import com.b.w.mobile.ui.qa.db.QADatabase

import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.concurrent.Callable

/**
 * Holds the question/answer DAO. Room builds the database from a pre-packaged copy
 * whose bytes this object supplies as an input stream.
 */
object PrefilledDatabaseProvider: Callable<InputStream> {

  lateinit var dao: QuestionAnswerDao

  fun initialize(context: Context) {
    val rawDatabase = Room.databaseBuilder(context, QADatabase::class.java,
            M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", ""))
            .createFromInputStream(this).build()
    dao = rawDatabase.qaDao()
  }

  override fun call(): InputStream {
    return ByteArrayInputStream(AssetBytes.readBytes(AppContextHolder.getAppContext(),
            M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", "")))
  }
}
