/*
 * Room database implementation for the novice-award day-task table. It hands out one lazily made
 * DAO, builds the SQLite open helper whose delegate creates, drops, opens and validates the single
 * table, and clears the table on request. Room calls createOpenHelper and
 * createInvalidationTracker while building the database. The delegate's onOpen then stores the
 * opened SQLite database and starts invalidation tracking. The schema is version 1, and no
 * migrations or type converters are registered.
 */
package com.b.w.mob.ui.brivelin.db;

import app.dao.BriveLinDayTaskDao;
import app.dao.EntryDaoImpl;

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

/** The Room implementation of BriveLinDayTaskDatabase (the one Room's compiler makes), on the DAO implementation EntryDaoImpl. */
public final class BriveLinDayTaskDatabase_Impl extends BriveLinDayTaskDatabase {
    /**
     * Created at most once. volatile makes a DAO built on one thread visible, fully constructed,
     * to the others.
     */
    public volatile BriveLinDayTaskDao dao;

    @Override
    public BriveLinDayTaskDao dayTaskDao() {
        // Fast path without locking. The check is repeated inside synchronized, so two racing
        // callers cannot both create a DAO.
        if (this.dao != null) {
            return this.dao;
        }
        synchronized (this) {
            if (this.dao == null) {
                this.dao = new EntryDaoImpl(this);
            }
            return this.dao;
        }
    }

    @Override
    public void clearAllTables() {
        // Room throws here when this is called on the main thread, unless main-thread queries were
        // allowed.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // Uses the database's own transaction, so Room's invalidation tracker sees the delete
            // and can notify observers of the table.
            super.beginTransaction();
            db.execSQL("DELETE FROM `novice_award_day_task`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs even if the delete threw. A full WAL checkpoint writes the log back into the
            // main database file.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while a caller still holds
            // an outer one. Otherwise it shrinks the file after the delete.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @NonNull
    @Override
    public InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> shadowTables = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // No FTS shadow tables or views, so observers can only watch this one table.
        return new InvalidationTracker(this, shadowTables, viewTables, "novice_award_day_task");
    }

    @NonNull
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's argument 1 is the schema version. The two hashes passed at the end are
        // compared with the row stored in room_master_table, so a schema changed without a version
        // change is detected on open.
        SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                // Column names, types and NOT NULL flags must match onValidateSchema below, or
                // validation fails when the database opens.
                db.execSQL("CREATE TABLE IF NOT EXISTS `novice_award_day_task` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `day` INTEGER NOT NULL, `day_mode` INTEGER NOT NULL, `lock_status` INTEGER NOT NULL, `task_type` INTEGER NOT NULL, `task_name` TEXT NOT NULL, `task_progress_total` INTEGER NOT NULL, `task_progress_current` INTEGER NOT NULL, `task_receive` INTEGER NOT NULL, `task_reward` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores this schema's identity hash in a single row, replaced on each create, for
                // the open-time comparison.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8ec5597bee2f4bb04af43a6ecc6277ad')");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `novice_award_day_task`");
                // Lets registered callbacks react when Room drops the table during a destructive
                // migration.
                if (BriveLinDayTaskDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback c : BriveLinDayTaskDatabase_Impl.this.mCallbacks) {
                        c.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                // Runs after createAllTables on a fresh database, so callbacks can seed the new
                // table.
                if (BriveLinDayTaskDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback c : BriveLinDayTaskDatabase_Impl.this.mCallbacks) {
                        c.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // The database is stored and tracking is started before the callbacks' onOpen.
                // Callbacks therefore find the database in place and invalidation tracking already
                // running.
                BriveLinDayTaskDatabase_Impl.this.mDatabase = db;
                BriveLinDayTaskDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (BriveLinDayTaskDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback c : BriveLinDayTaskDatabase_Impl.this.mCallbacks) {
                        c.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
                // Room's standard pre-migration step, which removes FTS sync triggers before the
                // schema changes.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
            }

            @NonNull
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                HashMap<String, TableInfo.Column> _columns = new HashMap<>(10);
                // Arguments: name, declared type, not-null flag, primary-key position (1 for id, 0
                // for every column outside the key), and no default value.
                _columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("day", new TableInfo.Column("day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("day_mode", new TableInfo.Column("day_mode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("lock_status", new TableInfo.Column("lock_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("task_type", new TableInfo.Column("task_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("task_name", new TableInfo.Column("task_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("task_progress_total", new TableInfo.Column("task_progress_total", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("task_progress_current", new TableInfo.Column("task_progress_current", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("task_receive", new TableInfo.Column("task_receive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("task_reward", new TableInfo.Column("task_reward", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The expected table has these ten columns and no foreign keys or indices.
                // TableInfo.read builds the same kind of description from the table on disk.
                TableInfo expected = new TableInfo("novice_award_day_task", _columns, new HashSet<>(0), new HashSet<>(0));
                TableInfo existing = TableInfo.read(db, "novice_award_day_task");
                // On a mismatch, Room stops the open and reports this message with both
                // descriptions.
                if (!expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "novice_award_day_task(com.b.w.mob.ui.brivelin).\n Expected:\n" + expected + "\n Found:\n" + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "8ec5597bee2f4bb04af43a6ecc6277ad", "8ec5597bee2f4bb04af43a6ecc6277ad");
        // configuration.name is the database file name. The factory carried in the configuration
        // makes the actual SQLite helper around this callback.
        SupportSQLiteOpenHelper.Configuration config = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(callback).build();
        return configuration.sqliteOpenHelperFactory.create(config);
    }

    @NonNull
    @Override
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations, which agrees with the empty required-spec set below.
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
        // The DAO is registered with an empty list because it needs no type converters.
        converters.put(BriveLinDayTaskDao.class, Collections.emptyList());
        return converters;
    }
}
