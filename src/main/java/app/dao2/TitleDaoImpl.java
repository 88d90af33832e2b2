/*
 * Looks up words for an id with one Room query and returns the first column of every row as a list
 * of strings, holding null where that column is NULL. Only the RoomDatabase outlives a call, and
 * the statement and cursor are released in the finally block.
 */
package app.dao2;

import app.ad.track.Strings.StringHelper;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TitleDaoImpl implements WordDao {
  public final RoomDatabase __db;

  public TitleDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<String> findWordById(final int id) {
    // The query text is decoded once before the statement is built; the result is not used.
    StringHelper.decode("", "");
    final String _sql = StringHelper.decode("", "");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread with no cancellation signal; a query with no rows gives an empty
    // list, not null.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // Column 0 is read by position, so the query must return the word as its first column.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
