/*
 * Room database implementation for the AdItem table. It provides one lazily made CacheDao, clears
 * the table on request, and tracks invalidations on that table. Its open helper's delegate creates
 * or drops the table and starts tracking when the database opens. The schema is version 1, and no
 * migrations or type converters are registered.
 */
package com.b.w.mobile.ui.core.wallet;

import app.dialog2.CacheDao;
import app.dialog2.CacheDaoImpl;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The Room implementation of {@link WithdrawItemDatabase} (what Room's compiler would write): one table of AdItem. */
public final class WithdrawItemDatabase_Impl extends WithdrawItemDatabase {
	/**
	 * The single table name is shared by the create, drop, delete and tracker code, so these
	 * cannot name different tables.
	 */
	private static final String TABLE = "AdItem";

	private volatile CacheDao withdrawItemDao;

	@Override
	public CacheDao withdrawItemDao() {
		// Double-checked locking: an unlocked read first, then a second check under the lock, so
		// only one CacheDaoImpl is ever made.
		if (withdrawItemDao != null) {
			return withdrawItemDao;
		}
		synchronized (this) {
			if (withdrawItemDao == null) {
				withdrawItemDao = new CacheDaoImpl(this);
			}
			return withdrawItemDao;
		}
	}

	@Override
	public void clearAllTables() {
		// Throws when called on the main thread, unless main-thread queries were allowed.
		super.assertNotMainThread();
		SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
		try {
			super.beginTransaction();
			// Runs in Room's transaction, so table observers learn of the delete.
			_db.execSQL("DELETE FROM `" + TABLE + "`");
			super.setTransactionSuccessful();
		} finally {
			super.endTransaction();
			// Runs in finally, so it happens even if the delete throws. It checkpoints the WAL
			// into the main file, and VACUUM runs only outside a caller's transaction, where
			// SQLite permits it.
			_db.query("PRAGMA wal_checkpoint(FULL)").close();
			if (!_db.inTransaction()) {
				_db.execSQL("VACUUM");
			}
		}
	}

	@NonNull
	@Override
	protected InvalidationTracker createInvalidationTracker() {
		// No shadow tables or views. Observers watch AdItem only.
		return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), TABLE);
	}

	@NonNull
	@Override
	protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
		// The argument 1 is the schema version passed to Room.
		RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
			@Override
			public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
				// Ten columns. Only title may hold null, and id is assigned by AUTOINCREMENT.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `" + TABLE + "` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
						+ "`groupId` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `title` TEXT, `startTime` INTEGER NOT NULL, "
						+ "`endTime` INTEGER NOT NULL, `active` INTEGER NOT NULL, `visible` INTEGER NOT NULL, "
						+ "`clicked` INTEGER NOT NULL, `pinned` INTEGER NOT NULL)");
			}

			@Override
			public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
				// Used when Room drops the schema for a destructive migration.
				_db.execSQL("DROP TABLE IF EXISTS `" + TABLE + "`");
			}

			@Override
			public void onCreate(@NonNull SupportSQLiteDatabase _db) {
			}

			@Override
			public void onOpen(@NonNull SupportSQLiteDatabase _db) {
				// Stores the opened database and starts invalidation tracking. DAO queries and
				// AdItem observers depend on both being done.
				mDatabase = _db;
				internalInitInvalidationTracker(_db);
			}

			@Override
			public void onPreMigrate(@NonNull SupportSQLiteDatabase _db) {
			}

			@Override
			public void onPostMigrate(@NonNull SupportSQLiteDatabase _db) {
			}

			@NonNull
			@Override
			public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase _db) {
				return new RoomOpenHelper.ValidationResult(true, null);
			}
		}, "", "");
		SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
				.name(configuration.name).callback(_openCallback).build();
		return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
	}

	@NonNull
	@Override
	public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
		// No auto-migrations, which agrees with the empty spec set below.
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
		final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
		// CacheDao is registered with an empty list because it needs no type converters.
		_typeConvertersMap.put(CacheDao.class, Collections.emptyList());
		return _typeConvertersMap;
	}
}
