/*
 * Implements the abstract database on Room's open helper for schema version 2, with a single
 * table, table_reporter. createOpenHelper wires a delegate that Room calls for four jobs: creating
 * the tables in a fresh file, dropping them, checking the table after a migration, and running
 * registered callbacks on create and open. The invalidation tracker watches table_reporter. The
 * DAO is created lazily against this database.
 */
package com.oz.reporter.database.base;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.oz.reporter.database.dao.ReporterDao;
import com.oz.reporter.database.dao.ReporterDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  private volatile ReporterDao _reporterDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version here must match the version Room migrates to. The first hash string is the same
    // one that createAllTables writes into room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The columns and constraints here must match the TableInfo built in validateMigration, or
        // a migrated file fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_reporter` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reporterJson` TEXT, `createTime` INTEGER NOT NULL, `eventTime` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"746d39b7589767b2d53b156ad784e93a\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `table_reporter`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored and the invalidation tracker is initialized before any user
        // callback runs.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // TableInfo.Column takes a name, a type, a not-null flag and a primary key position. So id
        // is the only key column, at position 1, and reporterJson is the only nullable column.
        final HashMap<String, TableInfo.Column> _columnsTableReporter = new HashMap<String, TableInfo.Column>(4);
        _columnsTableReporter.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTableReporter.put("reporterJson", new TableInfo.Column("reporterJson", "TEXT", false, 0));
        _columnsTableReporter.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
        _columnsTableReporter.put("eventTime", new TableInfo.Column("eventTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableReporter = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableReporter = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableReporter = new TableInfo("table_reporter", _columnsTableReporter, _foreignKeysTableReporter, _indicesTableReporter);
        final TableInfo _existingTableReporter = TableInfo.read(_db, "table_reporter");
        // Any difference from the stored table, such as a missing column or changed nullability,
        // aborts opening. The message includes both table descriptions.
        if (! _infoTableReporter.equals(_existingTableReporter)) {
          throw new IllegalStateException("Migration didn't properly handle table_reporter(com.oz.reporter.database.entity.ReporterEntity).\n"
                  + " Expected:\n" + _infoTableReporter + "\n"
                  + " Found:\n" + _existingTableReporter);
        }
      }
    }, "746d39b7589767b2d53b156ad784e93a", "d3b78a0812a436a6fa9237a625b86de7");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only table_reporter is tracked, so observers hear only about writes to that table.
    return new InvalidationTracker(this, "table_reporter");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread even though the builder allows main-thread queries, so callers
    // must run this on another thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `table_reporter`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete commits, a full WAL checkpoint and VACUUM shrink the file. VACUUM is
      // skipped while an outer transaction is still open, because SQLite refuses to run it inside
      // a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ReporterDao getReporterDao() {
    // Double-checked lazy creation. The volatile field lets the fast path skip the lock once the
    // DAO exists. The check repeated inside the lock stops concurrent first callers from building
    // two DAOs.
    if (_reporterDao != null) {
      return _reporterDao;
    } else {
      synchronized(this) {
        if(_reporterDao == null) {
          _reporterDao = new ReporterDao_Impl(this);
        }
        return _reporterDao;
      }
    }
  }
}
