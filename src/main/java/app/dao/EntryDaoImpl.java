/*
 * Implements the task DAO on a Room database. Two queries return Flows that re-run and emit
 * whenever the watched table changes, and two suspending writes run inside transactions through
 * Room's coroutine executor. The constructor builds one entity adapter, used by updateTask, and
 * one shared prepared statement, used by markProgressCurrent; both are tied to the same database
 * handle. Rows map to BriveLinDayTask with booleans stored as integers, 1 for true and 0 for
 * false.
 */
package app.dao;

import app.ad.track.Strings.StringHelper;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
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

@SuppressWarnings("deprecation")
public final class EntryDaoImpl implements BriveLinDayTaskDao {
  /**
   * Database handle that every query, flow and transaction in this class runs against.
   */
  public final RoomDatabase __db;

  /**
   * Writes one BriveLinDayTask per handle call, using the SQL from createQuery and the bindings
   * below; updateTask is its only caller here.
   */
  public final EntityDeletionOrUpdateAdapter<BriveLinDayTask> __deletionAdapterOfBriveLinDayTask;

  /**
   * Statement reused across markProgressCurrent calls; each acquire is matched by a release in
   * that method.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateByIds;

  public EntryDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__deletionAdapterOfBriveLinDayTask = new EntityDeletionOrUpdateAdapter<BriveLinDayTask>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return StringHelper.decode("", "");
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final BriveLinDayTask entity) {
        // Parameters 1 to 10 follow the entity's field order; a task with lockStatus true and
        // taskReceive false binds 1 at position 4 and 0 at position 9.
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.day);
        statement.bindLong(3, entity.dayMode);
        final int _tmp = entity.lockStatus ? 1 : 0;
        statement.bindLong(4, _tmp);
        statement.bindLong(5, entity.taskType);
        final String _tmpTaskName = entity.taskName;
        // A null taskName is bound as SQL NULL rather than as a string.
        if (_tmpTaskName == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmpTaskName);
        }
        statement.bindLong(7, entity.taskProgressTotal);
        statement.bindLong(8, entity.taskProgressCurrent);
        final int _tmp_1 = entity.taskReceive ? 1 : 0;
        statement.bindLong(9, _tmp_1);
        statement.bindLong(10, entity.taskReward);
        // The id is bound a second time as parameter 11, after all ten field values.
        statement.bindLong(11, entity.id);
      }
    };
    this.__preparedStmtOfUpdateByIds = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = StringHelper.decode("", "");
        final String _sql = StringHelper.decode("", "");
        return _sql;
      }
    };
  }

  @Override
  public Flow<List<BriveLinDayTask>> observeTasksByDayMode(final int dayMode) {
    StringHelper.decode("", "");
    final String _sql = StringHelper.decode("", "");
    // Acquires a pooled query with one argument slot, filled with dayMode; the Flow's finalize
    // returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, dayMode);
    // Room re-runs the Callable and emits a new list each time the named table is invalidated, so
    // collectors see every later change, not just the first result.
    return CoroutinesRoom.createFlow(__db, false, new String[] {StringHelper.decode("", "")}, new Callable<List<BriveLinDayTask>>() {
      @Override
      public List<BriveLinDayTask> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name before iterating; a missing column throws
          // instead of reading the wrong index.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("", ""));
          final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("", ""));
          final int _cursorIndexOfDayMode = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("", ""));
          final int _cursorIndexOfLockStatus = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("", ""));
          final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("", ""));
          final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("", ""));
          final int _cursorIndexOfTaskProgressTotal = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("", ""));
          final int _cursorIndexOfTaskProgressCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("", ""));
          final int _cursorIndexOfTaskReceive = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("", ""));
          final int _cursorIndexOfTaskReward = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("", ""));
          // Sized to the row count, so a query with no rows yields an empty list, never null.
          final List<BriveLinDayTask> _result = new ArrayList<BriveLinDayTask>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BriveLinDayTask _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpDay;
            _tmpDay = _cursor.getInt(_cursorIndexOfDay);
            final int _tmpDayMode;
            _tmpDayMode = _cursor.getInt(_cursorIndexOfDayMode);
            final boolean _tmpLockStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfLockStatus);
            // Any nonzero stored value reads as true, so a stored 2 would also become true.
            _tmpLockStatus = _tmp != 0;
            final int _tmpTaskType;
            _tmpTaskType = _cursor.getInt(_cursorIndexOfTaskType);
            final String _tmpTaskName;
            if (_cursor.isNull(_cursorIndexOfTaskName)) {
              _tmpTaskName = null;
            } else {
              _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
            }
            final int _tmpTaskProgressTotal;
            _tmpTaskProgressTotal = _cursor.getInt(_cursorIndexOfTaskProgressTotal);
            final int _tmpTaskProgressCurrent;
            _tmpTaskProgressCurrent = _cursor.getInt(_cursorIndexOfTaskProgressCurrent);
            final boolean _tmpTaskReceive;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfTaskReceive);
            _tmpTaskReceive = _tmp_1 != 0;
            final int _tmpTaskReward;
            _tmpTaskReward = _cursor.getInt(_cursorIndexOfTaskReward);
            _item = new BriveLinDayTask(_tmpId,_tmpDay,_tmpDayMode,_tmpLockStatus,_tmpTaskType,_tmpTaskName,_tmpTaskProgressTotal,_tmpTaskProgressCurrent,_tmpTaskReceive,_tmpTaskReward);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column read throws.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Runs only when the Callable is garbage collected, and returns the pooled query for
        // reuse.
        _statement.release();
      }
    });
  }

  @Override
  public Object updateTask(final BriveLinDayTask task, final Continuation<? super Unit> continuation) {
    // The true flag runs this inside Room's transaction executor; the explicit transaction makes
    // the adapter write commit only if handle returns normally.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfBriveLinDayTask.handle(task);
          // Without this mark, endTransaction rolls the write back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Flow<Integer> observeCompletedTaskReward(final int dayMode) {
    StringHelper.decode("", "");
    final String _sql = StringHelper.decode("", "");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, dayMode);
    return CoroutinesRoom.createFlow(__db, false, new String[] {StringHelper.decode("", "")}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // Only the first column of the first row is read; no row and a NULL value both give a
          // null Integer, so callers must handle null rather than zero.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object markProgressCurrent(final int dayMode, final int lockStatus,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Arguments are rebound on every call because the shared statement can keep values from
        // its previous use.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateByIds.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, dayMode);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, lockStatus);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Released after the transaction ends, in finally, so the statement goes back to the
          // shared slot even when the update throws.
          __preparedStmtOfUpdateByIds.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Returns an empty list because every field here binds as an integer or a string, so no type
   * converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
