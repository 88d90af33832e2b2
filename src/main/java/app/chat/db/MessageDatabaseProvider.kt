/*
 * Lazily builds the Room message database the first time database is read, and seeds it from a
 * packaged asset that this object supplies as its own Callable stream. Both the database name and
 * the asset name come from Strings.StringHelper.decode.
 */
package app.chat.db

import com.mobile.assetsfog.decode.AssetDecoder as AssetBytes
import androidx.room.Room
import app.ad.track.Strings
import app.permission.AppContextHolder
import com.b.w.mobile.ui.gchat.simple.db.MessageDatabase
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.concurrent.Callable

internal object MessageDatabaseProvider : Callable<InputStream> {
    val databaseLazy:Lazy<app.chat.db.MessageDao> = lazy {
            Room.databaseBuilder(
                AppContextHolder.getAppContext(), MessageDatabase::class.java,
                Strings.StringHelper.decode("", "")
            ).createFromInputStream(MessageDatabaseProvider)
                .build().messageDao()
        }
    val database: app.chat.db.MessageDao
        get() = databaseLazy.value

    /**
     * Room calls this only when it has to create the database file; the whole asset is read into
     * memory and wrapped as a stream.
     */
    override fun call(): InputStream {
        return ByteArrayInputStream(
            AssetBytes.readAsset(
                AppContextHolder.getAppContext(),
                Strings.StringHelper.decode(
                    "", ""
                )
            )
        )
    }
}
