/*
 * Room database implementation for the idiom bank, a table of word pairs. It lazily makes one
 * PageDaoImpl to serve as the IdiomDao and builds the open helper whose delegate creates, drops,
 * opens and validates the table. It can also clear the table. Opening goes through the delegate's
 * onOpen, which records the SQLite database and starts invalidation tracking before registered
 * callbacks run. The schema is version 1 with three columns, and no migrations or type converters
 * are registered.
 */
package com.b.w.mobile.ui.crossword.db;

import app.dao2.IdiomDao;
import app.dao2.PageDaoImpl;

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

/** The Room implementation of IdiomDatabase (the one Room's compiler makes), on the DAO implementation PageDaoImpl. */
public final class IdiomDatabase_Impl extends IdiomDatabase {
    /**
     * Made at most once. volatile makes the built DAO visible to every thread that reads it.
     */
    public volatile IdiomDao dao;

    @Override
    public IdiomDao getIdiomDao() {
        // Unlocked fast path. The second null check under the lock stops two first callers from
        // each creating a PageDaoImpl.
        if (this.dao != null) {
            return this.dao;
        }
        synchronized (this) {
            if (this.dao == null) {
                this.dao = new PageDaoImpl(this);
            }
            return this.dao;
        }
    }

    @Override
    public void clearAllTables() {
        // Room throws on the main thread unless main-thread queries were allowed.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // Room's own transaction, so the invalidation tracker records the delete for observers
            // of idiom_bank.
            super.beginTransaction();
            db.execSQL("DELETE FROM `idiom_bank`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // In finally, so it runs whether or not the delete succeeded. A full checkpoint moves
            // the WAL contents into the main file.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so the file is compacted only when no
            // outer transaction is still open.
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
        // No FTS shadow tables or views. idiom_bank is the only observable table.
        return new InvalidationTracker(this, shadowTables, viewTables, "idiom_bank");
    }

    @NonNull
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The argument 1 is the schema version. The two hashes at the end are checked against the
        // row in room_master_table when an existing file is opened.
        SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                // Both word columns are NOT NULL. This must agree with the columns declared in
                // onValidateSchema.
                db.execSQL("CREATE TABLE IF NOT EXISTS `idiom_bank` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `first_word` TEXT NOT NULL, `second_word` TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records this schema's identity hash in a single row, replaced on each create.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '41ceadd3ab50059e5a6e92baad548eb9')");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `idiom_bank`");
                // Notifies registered callbacks after the table is dropped for a destructive
                // migration.
                if (IdiomDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback c : IdiomDatabase_Impl.this.mCallbacks) {
                        c.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                // Called once for a newly created file, after createAllTables, so callbacks can
                // fill the empty bank.
                if (IdiomDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback c : IdiomDatabase_Impl.this.mCallbacks) {
                        c.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // Set before the callbacks' onOpen, so they already see the open database and
                // running invalidation tracking.
                IdiomDatabase_Impl.this.mDatabase = db;
                IdiomDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (IdiomDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback c : IdiomDatabase_Impl.this.mCallbacks) {
                        c.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
                // Room's standard step that removes FTS sync triggers before a migration runs.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
            }

            @NonNull
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                // Sized for the three columns below.
                HashMap<String, TableInfo.Column> _columns = new HashMap<>(3);
                // Arguments: name, type, not-null flag, primary-key position (1 marks id as the
                // key, 0 for the word columns), and no default value.
                _columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("first_word", new TableInfo.Column("first_word", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("second_word", new TableInfo.Column("second_word", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Three columns with no foreign keys or indices. TableInfo.read describes the real
                // table the same way, so equals compares like with like.
                TableInfo expected = new TableInfo("idiom_bank", _columns, new HashSet<>(0), new HashSet<>(0));
                TableInfo existing = TableInfo.read(db, "idiom_bank");
                // A mismatch makes Room abort the open with this message, which shows the expected
                // and found descriptions.
                if (!expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "idiom_bank(com.b.w.mobile.ui.crossword).\n Expected:\n" + expected + "\n Found:\n" + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "41ceadd3ab50059e5a6e92baad548eb9", "41ceadd3ab50059e5a6e92baad548eb9");
        // The file name comes from the configuration, and the configuration's factory creates the
        // SQLite helper around this callback.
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
        // IdiomDao is registered with an empty converter list because it needs none.
        converters.put(IdiomDao.class, Collections.emptyList());
        return converters;
    }
}
