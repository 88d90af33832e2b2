/*
 * Room database implementation backed by one table and one DAO, which it hands out as a lazily
 * created singleton. createOpenHelper wires Room's open helper to an anonymous delegate at schema
 * version 1. That delegate creates or drops the table, validates the stored schema against an
 * expected column map, and forwards create, open and destructive-migration events to any
 * registered callbacks. clearAllTables and createInvalidationTracker work on the same table
 * through decoded names and statements, and the last three overrides declare no auto-migrations,
 * specs or type converters.
 */
package com.b.w.mobile.ui.gchat.simple.db;

import app.chat.db.MessageDao;
import app.chat.db.RecordDaoImpl;

import app.ad.track.StringHelper;

import android.content.Context;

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

public final class MessageDatabase_Impl extends MessageDatabase {
    /**
     * Volatile so a DAO written inside the synchronized block in messageDao() is seen fully built
     * by threads that read it on the unlocked fast path.
     */
    public volatile MessageDao messageDao;

    @Override // com.b.w.mobile.ui.gchat.simple.db.MessageDatabase
    public MessageDao messageDao() {
        MessageDao messageDao2;
        // Fast path that takes no lock once the DAO exists; every caller after the first returns
        // here.
        if (this.messageDao != null) {
            return this.messageDao;
        }
        synchronized (this) {
            // Checked again under the lock because another thread may have built the DAO between
            // the first check and entering the block, so only one RecordDaoImpl is ever kept.
            if (this.messageDao == null) {
                this.messageDao = new RecordDaoImpl(this);
            }
            messageDao2 = this.messageDao;
        }
        return messageDao2;
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Throws if called on the main thread, since the work below blocks on disk I/O.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // The statement runs inside a transaction, so it either commits whole or rolls back.
            writableDatabase.execSQL(StringHelper.decode("", ""));
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs even if the statement threw, so the transaction never stays
            // open; the query and cursor close follow whether or not it succeeded.
            super.endTransaction();
            writableDatabase.query(StringHelper.decode("", "")).close();
            // The follow-up statement runs only when no enclosing transaction is still open on
            // this connection.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL(StringHelper.decode("", ""));
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, so no shadow tables or views are mapped; only the single table
        // named in the last argument is watched for changes.
        HashMap<String, String> shadowTables = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTables, viewTables, StringHelper.decode("", ""));
    }

    @Override // androidx.room.RoomDatabase
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        SupportSQLiteOpenHelper.Factory sqliteOpenHelperFactory = configuration.sqliteOpenHelperFactory;
        Context context = configuration.context;
        // Delegate(1) declares schema version 1; the two decoded strings passed after the delegate
        // are the identity and legacy hashes that RoomOpenHelper compares with the hash stored in
        // the database on open.
        SupportSQLiteOpenHelper.Configuration build = SupportSQLiteOpenHelper.Configuration.builder(context).name(configuration.name).callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase db) {
                // Three statements run in order on first creation; a later one may depend on an
                // earlier one.
                db.execSQL(StringHelper.decode("", ""));
                db.execSQL(StringHelper.decode("", ""));
                db.execSQL(StringHelper.decode("", ""));
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase db) {
                // After dropping, each callback is told of the destructive migration so it can
                // react to lost data.
                db.execSQL(StringHelper.decode("", ""));
                if (MessageDatabase_Impl.this.mCallbacks != null) {
                    int size = MessageDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) MessageDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase db) {
                // mCallbacks is null when none were registered; the size is read once before
                // looping.
                if (MessageDatabase_Impl.this.mCallbacks != null) {
                    int size = MessageDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) MessageDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase db) {
                // The database is stored and the invalidation tracker set up before callbacks run,
                // so callbacks see a ready database.
                MessageDatabase_Impl.this.mDatabase = db;
                MessageDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (MessageDatabase_Impl.this.mCallbacks != null) {
                    int size = MessageDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) MessageDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Drops full-text-search sync triggers before any migration so the migration can
                // alter tables without them interfering.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Expected schema of seven columns, all nullable with no default; only the first
                // has primary-key position 1, making it the sole key, while the rest use 0.
                HashMap hashMap = new HashMap(7);
                hashMap.put(StringHelper.decode("", ""), new TableInfo.Column(StringHelper.decode("", ""), StringHelper.decode("", ""), false, 1, null, 1));
                hashMap.put(StringHelper.decode("", ""), new TableInfo.Column(StringHelper.decode("", ""), StringHelper.decode("", ""), false, 0, null, 1));
                hashMap.put(StringHelper.decode("", ""), new TableInfo.Column(StringHelper.decode("", ""), StringHelper.decode("", ""), false, 0, null, 1));
                hashMap.put(StringHelper.decode("", ""), new TableInfo.Column(StringHelper.decode("", ""), StringHelper.decode("", ""), false, 0, null, 1));
                hashMap.put(StringHelper.decode("", ""), new TableInfo.Column(StringHelper.decode("", ""), StringHelper.decode("", ""), false, 0, null, 1));
                hashMap.put(StringHelper.decode("", ""), new TableInfo.Column(StringHelper.decode("", ""), StringHelper.decode("", ""), false, 0, null, 1));
                hashMap.put(StringHelper.decode("", ""), new TableInfo.Column(StringHelper.decode("", ""), StringHelper.decode("", ""), false, 0, null, 1));
                // The expected table has no foreign keys and no indices, so an extra index in the
                // stored table makes the comparison fail.
                TableInfo tableInfo = new TableInfo(StringHelper.decode("", ""), hashMap, new HashSet(0), new HashSet(0));
                TableInfo read = TableInfo.read(db, StringHelper.decode("", ""));
                // On mismatch the message joins the expected and found table descriptions, and
                // Room treats the result as an invalid schema.
                if (!tableInfo.equals(read)) {
                    return new RoomOpenHelper.ValidationResult(false, StringHelper.decode("", "") + tableInfo + StringHelper.decode("", "") + read);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, StringHelper.decode("", ""), StringHelper.decode("", ""))).build();
        // The configured factory builds the helper; the database file is not opened until first
        // use.
        return sqliteOpenHelperFactory.create(build);
    }

    @Override // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // No auto-migrations, so any upgrade path must come from the builder.
        return Arrays.asList(new Migration[0]);
    }

    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // MessageDao is listed with an empty list, meaning it needs no type converters.
        HashMap hashMap = new HashMap();
        hashMap.put(MessageDao.class, Collections.emptyList());
        return hashMap;
    }
}
