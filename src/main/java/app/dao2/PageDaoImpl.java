/*
 * Runs one parameterized Room query that looks up idioms by a group id and turns each returned row
 * into an Idiom built from an int id and two nullable strings. The SQL text and the three column
 * names are all obtained through StringHelper.decode at call time. The statement, cursor and
 * column indices live only for one call, so the RoomDatabase is the only state shared between
 * calls.
 */
package app.dao2;

import app.ad.track.Strings.StringHelper;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PageDaoImpl implements IdiomDao {
  public final RoomDatabase __db;

  public PageDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<Idiom> findIdiomsById(final int gid) {
    // The query text is decoded once before the statement is built; the result is not used.
    StringHelper.decode("", "");
    final String _sql = StringHelper.decode("", "");
    // Acquires a pooled statement with one argument slot; the finally block releases it, so every
    // way out of the method passes through there.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, gid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are resolved by name once, before the loop; a column missing from the result
      // throws here rather than during row reading.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("", ""));
      final int _cursorIndexOfWord1 = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("", ""));
      final int _cursorIndexOfWord2 = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("", ""));
      final List<Idiom> _result = new ArrayList<Idiom>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Idiom _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpWord1;
        // Each word column is null-checked so a NULL value maps explicitly to a null field in the
        // Idiom.
        if (_cursor.isNull(_cursorIndexOfWord1)) {
          _tmpWord1 = null;
        } else {
          _tmpWord1 = _cursor.getString(_cursorIndexOfWord1);
        }
        final String _tmpWord2;
        if (_cursor.isNull(_cursorIndexOfWord2)) {
          _tmpWord2 = null;
        } else {
          _tmpWord2 = _cursor.getString(_cursorIndexOfWord2);
        }
        _item = new Idiom(_tmpId,_tmpWord1,_tmpWord2);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
