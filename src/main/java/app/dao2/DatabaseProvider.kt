/*
 * Builds two Room databases and keeps their DAOs as singletons. init must run before idiomDao or
 * wordDao is read, or the lateinit access throws. Each builder gets this object as its Callable,
 * so Room calls call() to get the asset bytes that seed the database file.
 */
package app.dao2

import android.content.Context
import androidx.room.Room
import app.asset.AssetLoader as AssetBytes
import app.context.AppContextHolder
import app.ad.track.Strings as StringDecoder
import com.b.w.mobile.ui.crossword.db.IdiomDatabase
import com.b.w.mobile.ui.crossword.db.WordDatabase
import java.io.InputStream
import java.util.concurrent.Callable

object DatabaseProvider : Callable<InputStream> {



    lateinit var idiomDao: IdiomDao
    lateinit var wordDao: WordDao


        fun init(context: Context) {


        val idiomDatabase = Room.databaseBuilder(
            context,
            IdiomDatabase::class.java,
            StringDecoder.decode("", "")
        ).createFromInputStream(this)
            .build()
        idiomDao = idiomDatabase.getIdiomDao()



        val wordDatabase = Room.databaseBuilder(
            context,
            WordDatabase::class.java,
            StringDecoder.decode("", "")
        ).createFromInputStream(this)
            .build()
        wordDao = wordDatabase.getWordDao()
    }

    // Both databases are pre-populated from the same bundled asset
    override fun call(): InputStream {
        // The stream comes from the holder's context, not from the context passed to init.
        return AssetBytes.read(
            AppContextHolder.instance.context,
            StringDecoder.decode("", "")
        ).inputStream()
    }
}
