/*
 * Stores, updates, removes and reads AdItem rows through a Room database, using three statement
 * adapters built once in the constructor and reused for each write. Each write method hands a
 * Callable to CoroutinesRoom.execute, so the caller suspends while the work runs inside an
 * explicit transaction. findByFlag runs a blocking query on the calling thread, while observeAll
 * returns a Flow that reruns its query when the watched table changes. Both read paths turn cursor
 * columns into the ten AdItem constructor arguments in the same order the adapters bind them, and
 * all SQL text and column names come from StringHelper.decode.
 */
package app.dialog2;

import app.ad.track.Strings.StringHelper;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class CacheDaoImpl implements CacheDao {
    /**
     * Shared handle used by every adapter, transaction and query in this class.
     */
    public final RoomDatabase database;

    /**
     * Binds all ten AdItem fields as parameters 1 to 10 of its insert statement.
     */
    public final EntityInsertionAdapter<AdItem> insertAdapter;

    /**
     * Binds only the id, so the row to delete is picked by id alone and the item's other fields
     * are ignored.
     */
    public final EntityDeletionOrUpdateAdapter<AdItem> deleteAdapter;

    /**
     * Binds the ten fields as parameters 1 to 10, then the id again as parameter 11, so its
     * statement needs eleven placeholders in that order.
     */
    public final EntityDeletionOrUpdateAdapter<AdItem> updateAdapter;

    public CacheDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<AdItem>(__db) {
            @Override
            public String createQuery() {
                // The placeholders in this SQL must line up one for one with the positions used in
                // bind below.
                return StringHelper.decode("", "");
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AdItem entity) {
                statement.bindLong(1, entity.id);
                statement.bindLong(2, entity.groupId);
                statement.bindLong(3, entity.priority);
                // Title is the only nullable field here, so it is bound with bindNull instead of
                // bindString.
                if (entity.title == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.title);
                }
                statement.bindLong(5, entity.startTime);
                statement.bindLong(6, entity.endTime);
                // Booleans are stored as 1 or 0; the read paths turn them back with != 0.
                final int _tmp = entity.active ? 1 : 0;
                statement.bindLong(7, _tmp);
                final int _tmp_1 = entity.visible ? 1 : 0;
                statement.bindLong(8, _tmp_1);
                final int _tmp_2 = entity.clicked ? 1 : 0;
                statement.bindLong(9, _tmp_2);
                final int _tmp_3 = entity.pinned ? 1 : 0;
                statement.bindLong(10, _tmp_3);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<AdItem>(__db) {
            @Override
            public String createQuery() {
                return StringHelper.decode("", "");
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AdItem entity) {
                // Parameter 1 is the only one bound, so the delete statement must take the id as
                // its single placeholder.
                statement.bindLong(1, entity.id);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<AdItem>(__db) {
            @Override
            public String createQuery() {
                return StringHelper.decode("", "");
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AdItem entity) {
                statement.bindLong(1, entity.id);
                statement.bindLong(2, entity.groupId);
                statement.bindLong(3, entity.priority);
                if (entity.title == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.title);
                }
                statement.bindLong(5, entity.startTime);
                statement.bindLong(6, entity.endTime);
                final int _tmp = entity.active ? 1 : 0;
                statement.bindLong(7, _tmp);
                final int _tmp_1 = entity.visible ? 1 : 0;
                statement.bindLong(8, _tmp_1);
                final int _tmp_2 = entity.clicked ? 1 : 0;
                statement.bindLong(9, _tmp_2);
                final int _tmp_3 = entity.pinned ? 1 : 0;
                statement.bindLong(10, _tmp_3);
                // The id is bound a second time after the new values; its first binding at
                // position 1 writes the id column itself.
                statement.bindLong(11, entity.id);
            }
        };
    }

    /**
     * These static accessors only read fields of the given dao and return the same instances it
     * holds.
     */
    public static RoomDatabase getDatabase(CacheDaoImpl dao) {
        return dao.database;
    }

    public static EntityDeletionOrUpdateAdapter getDeleteAdapter(CacheDaoImpl dao) {
        return dao.deleteAdapter;
    }

    public static EntityInsertionAdapter getInsertAdapter(CacheDaoImpl dao) {
        return dao.insertAdapter;
    }

    public static EntityDeletionOrUpdateAdapter getUpdateAdapter(CacheDaoImpl dao) {
        return dao.updateAdapter;
    }

    @Override
    public Object insert(final AdItem item, final Continuation<? super Unit> $completion) {
        // The true flag makes Room run the Callable in its transaction context, and the suspended
        // caller resumes through $completion once it returns.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // If the insert throws, setTransactionSuccessful is skipped and endTransaction in
                // the finally block rolls the transaction back.
                database.beginTransaction();
                try {
                    insertAdapter.insert(item);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object update(final AdItem item, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // handle returns the number of rows changed, which is dropped here, so an item
                    // whose id matches no row changes nothing and raises no error.
                    updateAdapter.handle(item);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object delete(final AdItem item, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // As with update, the affected-row count is dropped; deleting an absent id is
                    // silently a no-op.
                    deleteAdapter.handle(item);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public List<AdItem> findByFlag(final String value) {
        final String _sql = StringHelper.decode("", "");
        // The statement is taken from Room's pool with one argument slot and must be released,
        // which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null argument is bound as SQL NULL rather than passed to bindString.
        if (value == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, value);
        }
        // Guards against running this blocking query from inside a suspending Room transaction.
        database.assertNotSuspendingTransaction();
        // The false flag reads the cursor directly without copying it, and null means the query
        // cannot be cancelled.
        final Cursor cur = DBUtil.query(database, _statement, false, null);
        try {
            // Column positions are looked up once before the loop; a column missing from the
            // result makes getColumnIndexOrThrow throw instead of reading wrong data.
            final int idIdx = CursorUtil.getColumnIndexOrThrow(cur, StringHelper.decode("", ""));
            final int groupIdIdx = CursorUtil.getColumnIndexOrThrow(cur, StringHelper.decode("", ""));
            final int priorityIdx = CursorUtil.getColumnIndexOrThrow(cur, StringHelper.decode("", ""));
            final int titleIdx = CursorUtil.getColumnIndexOrThrow(cur, StringHelper.decode("", ""));
            final int startTimeIdx = CursorUtil.getColumnIndexOrThrow(cur, StringHelper.decode("", ""));
            final int endTimeIdx = CursorUtil.getColumnIndexOrThrow(cur, StringHelper.decode("", ""));
            final int activeIdx = CursorUtil.getColumnIndexOrThrow(cur, StringHelper.decode("", ""));
            final int visibleIdx = CursorUtil.getColumnIndexOrThrow(cur, StringHelper.decode("", ""));
            final int clickedIdx = CursorUtil.getColumnIndexOrThrow(cur, StringHelper.decode("", ""));
            final int pinnedIdx = CursorUtil.getColumnIndexOrThrow(cur, StringHelper.decode("", ""));
            // Sized from the row count so the list does not grow; an empty result set gives an
            // empty list.
            final List<AdItem> _result = new ArrayList<AdItem>(cur.getCount());
            while (cur.moveToNext()) {
                final AdItem _item;
                final int _tmpId;
                _tmpId = cur.getInt(idIdx);
                final int _tmpGroupId;
                _tmpGroupId = cur.getInt(groupIdIdx);
                final int _tmpPriority;
                _tmpPriority = cur.getInt(priorityIdx);
                final String _tmpTitle;
                // A NULL title stays null in the item instead of being read as a string.
                if (cur.isNull(titleIdx)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = cur.getString(titleIdx);
                }
                final int _tmpStartTime;
                _tmpStartTime = cur.getInt(startTimeIdx);
                final int _tmpEndTime;
                _tmpEndTime = cur.getInt(endTimeIdx);
                final boolean _tmpActive;
                final int _tmp;
                _tmp = cur.getInt(activeIdx);
                // Any non-zero value reads as true, so a stored 1 gives true and 0 gives false.
                _tmpActive = _tmp != 0;
                final boolean _tmpVisible;
                final int _tmp_1;
                _tmp_1 = cur.getInt(visibleIdx);
                _tmpVisible = _tmp_1 != 0;
                final boolean _tmpClicked;
                final int _tmp_2;
                _tmp_2 = cur.getInt(clickedIdx);
                _tmpClicked = _tmp_2 != 0;
                final boolean _tmpPinned;
                final int _tmp_3;
                _tmp_3 = cur.getInt(pinnedIdx);
                _tmpPinned = _tmp_3 != 0;
                // Argument order matches the column order the adapters bind, which keeps a written
                // row and its read-back item consistent.
                _item = new AdItem(_tmpId,_tmpGroupId,_tmpPriority,_tmpTitle,_tmpStartTime,_tmpEndTime,_tmpActive,_tmpVisible,_tmpClicked,_tmpPinned);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even when mapping throws: the cursor is closed first, then the statement goes
            // back to the pool.
            cur.close();
            _statement.release();
        }
    }

    @Override
    public Flow<List<AdItem>> observeAll() {
        final String _sql = StringHelper.decode("", "");
        // No argument slots are needed, so the statement is acquired with zero.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // False means queries do not run in a transaction; the string array names the table Room
        // watches, and each change to it makes the Flow call the Callable again and emit a fresh
        // list.
        return CoroutinesRoom.createFlow(database, false, new String[]{StringHelper.decode("", "")}, new Callable<List<AdItem>>() {
            @Override
            public List<AdItem> call() throws Exception {
                // Each rerun reuses the same acquired statement, which is why it is not released
                // after a single query.
                final Cursor cur = DBUtil.query(database, _statement, false, null);
                try {
                    final int idIdx = CursorUtil.getColumnIndexOrThrow(cur, StringHelper.decode("", ""));
                    final int groupIdIdx = CursorUtil.getColumnIndexOrThrow(cur, StringHelper.decode("", ""));
                    final int priorityIdx = CursorUtil.getColumnIndexOrThrow(cur, StringHelper.decode("", ""));
                    final int titleIdx = CursorUtil.getColumnIndexOrThrow(cur, StringHelper.decode("", ""));
                    final int startTimeIdx = CursorUtil.getColumnIndexOrThrow(cur, StringHelper.decode("", ""));
                    final int endTimeIdx = CursorUtil.getColumnIndexOrThrow(cur, StringHelper.decode("", ""));
                    final int activeIdx = CursorUtil.getColumnIndexOrThrow(cur, StringHelper.decode("", ""));
                    final int visibleIdx = CursorUtil.getColumnIndexOrThrow(cur, StringHelper.decode("", ""));
                    final int clickedIdx = CursorUtil.getColumnIndexOrThrow(cur, StringHelper.decode("", ""));
                    final int pinnedIdx = CursorUtil.getColumnIndexOrThrow(cur, StringHelper.decode("", ""));
                    final List<AdItem> _result = new ArrayList<AdItem>(cur.getCount());
                    while (cur.moveToNext()) {
                        final AdItem _item;
                        final int _tmpId;
                        _tmpId = cur.getInt(idIdx);
                        final int _tmpGroupId;
                        _tmpGroupId = cur.getInt(groupIdIdx);
                        final int _tmpPriority;
                        _tmpPriority = cur.getInt(priorityIdx);
                        final String _tmpTitle;
                        if (cur.isNull(titleIdx)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = cur.getString(titleIdx);
                        }
                        final int _tmpStartTime;
                        _tmpStartTime = cur.getInt(startTimeIdx);
                        final int _tmpEndTime;
                        _tmpEndTime = cur.getInt(endTimeIdx);
                        final boolean _tmpActive;
                        final int _tmp;
                        _tmp = cur.getInt(activeIdx);
                        _tmpActive = _tmp != 0;
                        final boolean _tmpVisible;
                        final int _tmp_1;
                        _tmp_1 = cur.getInt(visibleIdx);
                        _tmpVisible = _tmp_1 != 0;
                        final boolean _tmpClicked;
                        final int _tmp_2;
                        _tmp_2 = cur.getInt(clickedIdx);
                        _tmpClicked = _tmp_2 != 0;
                        final boolean _tmpPinned;
                        final int _tmp_3;
                        _tmp_3 = cur.getInt(pinnedIdx);
                        _tmpPinned = _tmp_3 != 0;
                        _item = new AdItem(_tmpId,_tmpGroupId,_tmpPriority,_tmpTitle,_tmpStartTime,_tmpEndTime,_tmpActive,_tmpVisible,_tmpClicked,_tmpPinned);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here, because the statement must outlive every
                    // emission of the Flow.
                    cur.close();
                }
            }

            // The pooled statement is released only when this Callable is garbage-collected, so it
            // stays acquired for as long as the Flow holds the Callable.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns an empty list because every AdItem column is an int, boolean or string that the
     * adapters bind directly, so no type converter classes are required.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
