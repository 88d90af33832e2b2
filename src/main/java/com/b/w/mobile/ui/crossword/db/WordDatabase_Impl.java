/*
 * Backs a Room database: it lazily builds one shared WordDao, clears table contents inside a
 * transaction, and gives Room an open helper whose delegate creates, drops, opens and validates
 * the schema at version 1. Room calls createOpenHelper during setup. The delegate's onOpen then
 * stores the opened database and starts the invalidation tracker before any registered callbacks
 * run. All SQL text and table names come from StringHelper.decode at run time. Validation compares
 * the expected layout of a single table with what TableInfo reads from the file.
 */
package com.b.w.mobile.ui.crossword.db;

import app.dao2.TitleDaoImpl;
import app.dao2.WordDao;

import app.ad.track.StringHelper;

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

public final class WordDatabase_Impl extends WordDatabase
{
	/**
	 * Volatile so that the unsynchronized first read in getWordDao sees a fully published DAO that
	 * another thread wrote.
	 */
	public volatile WordDao wordDao;

	public WordDatabase_Impl()
	{
	}

	@Override
	public WordDao getWordDao()
	{
		// Double-checked locking: once the field is set, this fast path skips the lock. The second
		// check inside synchronized stops two threads that both passed the first check from each
		// building a TitleDaoImpl.
		if (wordDao != null)
		{
			return wordDao;
		}
		synchronized (this)
		{
			if (wordDao == null)
			{
				wordDao = new TitleDaoImpl(this);
			}
			return wordDao;
		}
	}

	@Override
	public void clearAllTables()
	{
		// Room rejects this blocking call on the main thread before the writable database is
		// opened.
		super.assertNotMainThread();
		SupportSQLiteDatabase _db =
				super.getOpenHelper().getWritableDatabase();
		try
		{
			super.beginTransaction();
			_db.execSQL(StringHelper.decode("",
			        ""));
			super.setTransactionSuccessful();
		}
		finally
		{
			// endTransaction runs in finally, so a failing statement rolls back instead of leaving
			// the transaction open. Afterwards a decoded query runs and its cursor is closed at
			// once. One more decoded statement runs only when no outer transaction is still
			// active.
			super.endTransaction();
			_db.query(StringHelper.decode("",
			        "")).close();
			if (!_db.inTransaction())
			{
				_db.execSQL(StringHelper.decode("",
				        ""));
			}
		}
	}

	@Override
	public InvalidationTracker createInvalidationTracker()
	{
		// No shadow tables or views are mapped. The tracker gets its table names from the decoded
		// string passed as the last argument.
		HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
		HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
		return new InvalidationTracker(this, _shadowTablesMap, _viewTables,
		        StringHelper.decode("",
			""));
	}

	@Override
	public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration)
	{
		// Room compares delegate version 1 with the stored version to choose between create,
		// migrate or destructive recreate. The two decoded strings after the delegate are the
		// identity hashes it checks.
		RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(
		        1)
		{
			@Override
			public void createAllTables(SupportSQLiteDatabase _db)
			{
				_db.execSQL(StringHelper.decode("",
				        ""));
				_db.execSQL(StringHelper.decode("",
				        ""));
				_db.execSQL(StringHelper.decode("",
				        ""));
			}

			@Override
			public void dropAllTables(SupportSQLiteDatabase _db)
			{
				_db.execSQL(StringHelper.decode("",
				        ""));
				// mCallbacks can be null when no callbacks were registered, hence the guard before
				// each one is told of the destructive migration.
				if (WordDatabase_Impl.this.mCallbacks != null)
				{
					for (int _i = 0, _size = WordDatabase_Impl.this.mCallbacks.size(); _i < _size;
					        _i++)
					{
						((RoomDatabase.Callback)WordDatabase_Impl.this.mCallbacks.get(_i))
						        .onDestructiveMigration(_db);
					}
				}
			}

			@Override
			public void onCreate(SupportSQLiteDatabase _db)
			{
				if (WordDatabase_Impl.this.mCallbacks != null)
				{
					for (int _i = 0, _size = WordDatabase_Impl.this.mCallbacks.size(); _i < _size;
					        _i++)
					{
						((RoomDatabase.Callback)WordDatabase_Impl.this.mCallbacks.get(_i))
						        .onCreate(_db);
					}
				}
			}

			@Override
			public void onOpen(SupportSQLiteDatabase _db)
			{
				// mDatabase is set before internalInitInvalidationTracker, so the tracker and
				// later work use this opened connection.
				WordDatabase_Impl.this.mDatabase = _db;
				WordDatabase_Impl.this.internalInitInvalidationTracker(_db);
				if (WordDatabase_Impl.this.mCallbacks != null)
				{
					for (int _i = 0, _size = WordDatabase_Impl.this.mCallbacks.size(); _i < _size;
					        _i++)
					{
						((RoomDatabase.Callback)WordDatabase_Impl.this.mCallbacks.get(_i))
						        .onOpen(_db);
					}
				}
			}

			@Override
			public void onPreMigrate(SupportSQLiteDatabase _db)
			{
				// FTS sync triggers are dropped before migrations run, so they cannot fire against
				// tables being changed.
				DBUtil.dropFtsSyncTriggers(_db);
			}

			@Override
			public void onPostMigrate(SupportSQLiteDatabase _db)
			{
			}

			@Override
			public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db)
			{
				// Column arguments are name, type, notNull, primary-key position (1 for the first
				// column, 0 for the second), default value and created-from. The capacity of 2
				// matches the two columns put.
				HashMap<String, TableInfo.Column> _columnsTitle =
						new HashMap<>(2);
				_columnsTitle.put(StringHelper
				        .decode("",
				        ""),
				        new TableInfo.Column(StringHelper.decode("",
				        ""),
				                StringHelper.decode("",
				                        ""),
				                true, 1, null, 1));
				_columnsTitle.put(StringHelper
				        .decode("",
				        ""),
				        new TableInfo.Column(StringHelper.decode("",
				        ""),
				                StringHelper.decode("",
				                        ""),
				                true, 0, null, 1));
				HashSet<TableInfo.ForeignKey> _foreignKeysTitle =
						new HashSet<>(0);
				HashSet<TableInfo.Index> _indicesTitle = new HashSet<>(0);
				TableInfo _infoTitle = new TableInfo(StringHelper.decode("",
				        ""),
				        _columnsTitle, _foreignKeysTitle, _indicesTitle);
				TableInfo _existingTitle = TableInfo.read(_db,
				        StringHelper.decode("",
				        ""));
				// Any difference in columns, foreign keys or indices fails validation, and Room
				// reports it with a message built from the expected and found TableInfo.
				if (!_infoTitle.equals(_existingTitle))
				{
					return new RoomOpenHelper.ValidationResult(false,
					        StringHelper.decode("",
					        "")
					                + _infoTitle
					                + StringHelper.decode("",
					                        "")
					                + _existingTitle);
				}
				return new RoomOpenHelper.ValidationResult(true, null);
			}
		}, StringHelper.decode("",
			        ""),
			StringHelper.decode("",
			        ""));
		SupportSQLiteOpenHelper.Configuration _sqliteConfig =
				SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
				        .name(configuration.name).callback(_openCallback).build();
		final SupportSQLiteOpenHelper _helper =
				configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
		return _helper;
	}

	@NonNull
	@Override
	public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap)
	{
		// No auto-migrations are declared, so the list is empty whatever the specs map holds.
		return Arrays.asList();
	}

	@Override
	public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs()
	{
		final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet =
				new HashSet<>();
		return _autoMigrationSpecsSet;
	}

	@Override
	public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters()
	{
		final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
		// WordDao is mapped to an empty list because it needs no type converters.
		_typeConvertersMap.put(WordDao.class, Collections.emptyList());
		return _typeConvertersMap;
	}
}
