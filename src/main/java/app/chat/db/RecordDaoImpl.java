/*
 * Implements MessageDao on top of a Room database. One method runs a single shared write statement
 * with an int argument inside a transaction. Two methods run parameterised queries and map each
 * result row to a SimpleChatMessage. The write reuses one SharedSQLiteStatement kept in a field,
 * acquiring and releasing it around each call, while each read acquires its own RoomSQLiteQuery
 * and releases it together with the cursor. Every method asserts that no suspending transaction is
 * in progress before it touches the database.
 */
package app.chat.db;

import app.ad.track.StringHelper;

import app.callback.SimpleChatMessage;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RecordDaoImpl implements MessageDao {
  /**
   * Shared by all methods; it provides transactions, queries and the source for the shared
   * statement.
   */
  public final RoomDatabase database;

  /**
   * Compiled once and reused across calls; each acquire must be paired with a release, or later
   * calls cannot get the cached statement back.
   */
  public final SharedSQLiteStatement deleteStatement;

  public RecordDaoImpl(final RoomDatabase database) {
    this.database = database;
    // createQuery supplies the SQL text when the statement is first compiled, not when this object
    // is built.
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        StringHelper.decode("", "");
        final String _query = StringHelper.decode("", "");
        return _query;
      }
    };
  }

  @Override
  public void updateTypeById(final int id) {
    // Throws if a suspending transaction is in progress, since this blocking call must not run
    // inside one.
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    // Statement arguments are 1-based; id fills the only placeholder.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    // The write commits only if executeUpdateDelete returns without throwing; the affected-row
    // count it returns is not used.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteStatement.release(_stmt);
    }
  }

  @Override
  public List<SimpleChatMessage> findById(final int id) {
    StringHelper.decode("", "");
    final String _sql = StringHelper.decode("", "");
    // The query object comes from a shared pool, sized for one bound argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    database.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, so it stays open until the finally
    // block closes it.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column indexes are resolved once, before any row is read; a missing column throws
      // IllegalArgumentException right away.
      final int _firstIntIndex = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("", ""));
      final int _secondIntIndex = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("", ""));
      final int _thirdIntIndex = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("", ""));
      final int _firstTextIndex = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("", ""));
      final int _secondTextIndex = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("", ""));
      final int _thirdTextIndex = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("", ""));
      final int _fourthTextIndex = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("", ""));
      // Capacity is set from the row count so the list does not grow while rows are added.
      final List<SimpleChatMessage> _result = new ArrayList<SimpleChatMessage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SimpleChatMessage _item;
        final Integer _tmpFirstInt;
        // isNull is checked before getInt, so a SQL NULL stays null instead of arriving as a
        // number.
        if (_cursor.isNull(_firstIntIndex)) {
          _tmpFirstInt = null;
        } else {
          _tmpFirstInt = _cursor.getInt(_firstIntIndex);
        }
        final Integer _tmpSecondInt;
        if (_cursor.isNull(_secondIntIndex)) {
          _tmpSecondInt = null;
        } else {
          _tmpSecondInt = _cursor.getInt(_secondIntIndex);
        }
        final Integer _tmpThirdInt;
        if (_cursor.isNull(_thirdIntIndex)) {
          _tmpThirdInt = null;
        } else {
          _tmpThirdInt = _cursor.getInt(_thirdIntIndex);
        }
        final String _tmpFirstText;
        if (_cursor.isNull(_firstTextIndex)) {
          _tmpFirstText = null;
        } else {
          _tmpFirstText = _cursor.getString(_firstTextIndex);
        }
        final String _tmpSecondText;
        if (_cursor.isNull(_secondTextIndex)) {
          _tmpSecondText = null;
        } else {
          _tmpSecondText = _cursor.getString(_secondTextIndex);
        }
        final String _tmpThirdText;
        if (_cursor.isNull(_thirdTextIndex)) {
          _tmpThirdText = null;
        } else {
          _tmpThirdText = _cursor.getString(_thirdTextIndex);
        }
        final String _tmpFourthText;
        if (_cursor.isNull(_fourthTextIndex)) {
          _tmpFourthText = null;
        } else {
          _tmpFourthText = _cursor.getString(_fourthTextIndex);
        }
        // The constructor takes the three integers and then the four strings, in the same order as
        // the column indexes above.
        _item = new SimpleChatMessage(_tmpFirstInt,_tmpSecondInt,_tmpThirdInt,_tmpFirstText,_tmpSecondText,_tmpThirdText,_tmpFourthText);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query both happen even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SimpleChatMessage> findUpToId(final int id) {
    StringHelper.decode("", "");
    final String _sql = StringHelper.decode("", "");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    database.assertNotSuspendingTransaction();
    // The cursor is not copied and must be closed in the finally block below.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _firstIntIndex = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("", ""));
      final int _secondIntIndex = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("", ""));
      final int _thirdIntIndex = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("", ""));
      final int _firstTextIndex = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("", ""));
      final int _secondTextIndex = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("", ""));
      final int _thirdTextIndex = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("", ""));
      final int _fourthTextIndex = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("", ""));
      final List<SimpleChatMessage> _result = new ArrayList<SimpleChatMessage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SimpleChatMessage _item;
        final Integer _tmpFirstInt;
        // NULL becomes null here, just as in findById.
        if (_cursor.isNull(_firstIntIndex)) {
          _tmpFirstInt = null;
        } else {
          _tmpFirstInt = _cursor.getInt(_firstIntIndex);
        }
        final Integer _tmpSecondInt;
        if (_cursor.isNull(_secondIntIndex)) {
          _tmpSecondInt = null;
        } else {
          _tmpSecondInt = _cursor.getInt(_secondIntIndex);
        }
        final Integer _tmpThirdInt;
        if (_cursor.isNull(_thirdIntIndex)) {
          _tmpThirdInt = null;
        } else {
          _tmpThirdInt = _cursor.getInt(_thirdIntIndex);
        }
        final String _tmpFirstText;
        if (_cursor.isNull(_firstTextIndex)) {
          _tmpFirstText = null;
        } else {
          _tmpFirstText = _cursor.getString(_firstTextIndex);
        }
        final String _tmpSecondText;
        if (_cursor.isNull(_secondTextIndex)) {
          _tmpSecondText = null;
        } else {
          _tmpSecondText = _cursor.getString(_secondTextIndex);
        }
        final String _tmpThirdText;
        if (_cursor.isNull(_thirdTextIndex)) {
          _tmpThirdText = null;
        } else {
          _tmpThirdText = _cursor.getString(_thirdTextIndex);
        }
        final String _tmpFourthText;
        if (_cursor.isNull(_fourthTextIndex)) {
          _tmpFourthText = null;
        } else {
          _tmpFourthText = _cursor.getString(_fourthTextIndex);
        }
        // Argument order must match the constructor: three integers, then four strings.
        _item = new SimpleChatMessage(_tmpFirstInt,_tmpSecondInt,_tmpThirdInt,_tmpFirstText,_tmpSecondText,_tmpThirdText,_tmpFourthText);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Releases the cursor and the pooled query whether the loop finished or threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The empty list tells Room that this DAO needs no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
