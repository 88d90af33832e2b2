/*
 * Room's database for one table, question_answer, which has an autoincrement id and the non-null
 * texts question, answer_0 and answer_1. qaDao returns one DAO, built on first use on this
 * database. createOpenHelper gives Room a version-1 delegate that creates the table and the
 * identity-hash row, checks an existing table against the expected columns, and passes create,
 * open and destructive-migration events to the registered callbacks. clearAllTables empties the
 * table, and the invalidation tracker watches only question_answer.
 */
package com.b.w.mobile.ui.qa.db;

import app.qa.dao.QuestionAnswerDao;
import app.qa.dao.QaAnswerDaoImpl;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The Room implementation of QADatabase (the one Room's compiler makes), on the DAO implementation QaAnswerDaoImpl. */
public final class QADatabase_Impl extends QADatabase {
    /**
     * Volatile, so a DAO set under the lock is seen fully built by threads that take the unlocked
     * path.
     */
    public volatile QuestionAnswerDao dao;

    @Override
    public QuestionAnswerDao qaDao() {
        if (this.dao != null) {
            return this.dao;
        }
        synchronized (this) {
            // Checked again under the lock, so two threads that both saw null build only one DAO.
            if (this.dao == null) {
                this.dao = new QaAnswerDaoImpl(this);
            }
            return this.dao;
        }
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries, because the
        // delete, checkpoint and VACUUM below block.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `question_answer`");
            super.setTransactionSuccessful();
        } finally {
            // Runs even when the delete throws, so the transaction is always closed before the
            // checkpoint.
            super.endTransaction();
            // In WAL mode a full checkpoint writes pending pages into the main file before VACUUM.
            // The cursor is closed at once.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped while a caller's outer
            // transaction is still open.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @NonNull
    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so both maps stay empty.
        HashMap<String, String> shadowTables = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTables, viewTables, "question_answer");
    }

    @NonNull
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1, with the same identity hash given as both the current and the legacy
        // hash.
        SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `question_answer` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `question` TEXT NOT NULL, `answer_0` TEXT NOT NULL, `answer_1` TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Room reads this row on later opens and rejects a file whose stored hash differs
                // from the one passed below.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '823520d9116dc4bf6cb393adcbc34196')");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `question_answer`");
                // Callbacks hear of a destructive migration only after the table is dropped.
                if (QADatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback c : QADatabase_Impl.this.mCallbacks) {
                        c.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                if (QADatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback c : QADatabase_Impl.this.mCallbacks) {
                        c.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // The handle is stored and the invalidation tracker is set up on it before any
                // user onOpen callback runs.
                QADatabase_Impl.this.mDatabase = db;
                QADatabase_Impl.this.internalInitInvalidationTracker(db);
                if (QADatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback c : QADatabase_Impl.this.mCallbacks) {
                        c.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
            }

            @NonNull
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                HashMap<String, TableInfo.Column> _columns = new HashMap<>(4);
                // The arguments are name, SQL type, not-null, primary-key position (1 for id, 0
                // for the rest) and no default.
                _columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("question", new TableInfo.Column("question", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("answer_0", new TableInfo.Column("answer_0", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("answer_1", new TableInfo.Column("answer_1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The table has no foreign keys and no indices, hence the two empty sets.
                TableInfo expected = new TableInfo("question_answer", _columns, new HashSet<>(0), new HashSet<>(0));
                TableInfo existing = TableInfo.read(db, "question_answer");
                // On a mismatch Room fails the open, with both schemas in the message.
                if (!expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "question_answer(com.b.w.mobile.ui.qa).\n Expected:\n" + expected + "\n Found:\n" + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "823520d9116dc4bf6cb393adcbc34196", "823520d9116dc4bf6cb393adcbc34196");
        // The platform helper gets the app context, the database file name from the configuration,
        // and the Room callback.
        SupportSQLiteOpenHelper.Configuration config = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(callback).build();
        return configuration.sqliteOpenHelperFactory.create(config);
    }

    @NonNull
    @Override
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return Arrays.asList();
    }

    @NonNull
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @NonNull
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> converters = new HashMap<>();
        // The DAO needs no type converters.
        converters.put(QuestionAnswerDao.class, Collections.emptyList());
        return converters;
    }
}
