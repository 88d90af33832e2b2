/*
 * Runs one query with a single bound id against the Room database in __db and maps each returned
 * row, in cursor order, to a QuestionAnswer. The SQL and column names come from
 * StringHelper.decode. The pooled statement and the cursor are released in a finally block after
 * the rows are read.
 */
package app.qa.dao;

import app.ad.track.StringHelper;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class QaAnswerDaoImpl implements QuestionAnswerDao {
  public final RoomDatabase __db;

  public QaAnswerDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * No type converters are needed, since each column is read as a plain int or string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<QuestionAnswer> findById(final int id) {
    StringHelper.decode("","");
    final String _sql = StringHelper.decode("","");
    // Borrows a pooled statement with one argument slot; bind indices are 1-based, so the id goes
    // in slot 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Room rejects this blocking call when it is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are resolved once before the loop; a missing column throws before any row
      // is read.
      final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("",""));
      final int _cursorIndexOfOuestion = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("",""));
      final int _cursorIndexOfCorrectAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("",""));
      final int _cursorIndexOfIncorrectAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, StringHelper.decode("",""));
      // Sized to the row count; with no rows the method returns an empty list, not null.
      final List<QuestionAnswer> _result = new ArrayList<QuestionAnswer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QuestionAnswer _item;
        final int _tmpQuestionId;
        _tmpQuestionId = _cursor.getInt(_cursorIndexOfQuestionId);
        final String _tmpOuestion;
        // SQL NULL in the text columns stays a Java null.
        if (_cursor.isNull(_cursorIndexOfOuestion)) {
          _tmpOuestion = null;
        } else {
          _tmpOuestion = _cursor.getString(_cursorIndexOfOuestion);
        }
        final String _tmpCorrectAnswer;
        if (_cursor.isNull(_cursorIndexOfCorrectAnswer)) {
          _tmpCorrectAnswer = null;
        } else {
          _tmpCorrectAnswer = _cursor.getString(_cursorIndexOfCorrectAnswer);
        }
        final String _tmpIncorrectAnswer;
        if (_cursor.isNull(_cursorIndexOfIncorrectAnswer)) {
          _tmpIncorrectAnswer = null;
        } else {
          _tmpIncorrectAnswer = _cursor.getString(_cursorIndexOfIncorrectAnswer);
        }
        _item = new QuestionAnswer(_tmpQuestionId,_tmpOuestion,_tmpCorrectAnswer,_tmpIncorrectAnswer);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when a column lookup throws, so the cursor is closed and the statement is
      // returned to the pool.
      _cursor.close();
      _statement.release();
    }
  }
}
