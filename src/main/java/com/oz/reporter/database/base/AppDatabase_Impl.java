package com.oz.reporter.database.base;

import androidx.j.f;
import androidx.j.h;

import com.oz.reporter.database.dao.ReporterDao;
import com.oz.reporter.database.dao.ReporterDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  private volatile ReporterDao _reporterDao;

  @Override
  protected androidx.k.a.c_2 b(androidx.j.a_2 configuration) {
    // The statements below create table_reporter with exactly the four columns ReporterEntity
    // reads and writes. id is an autoincrement primary key, and both times are NOT NULL.
    final h _openCallback = new h(configuration, new h.a_2(2) {
      @Override
      public void b(androidx.k.a.b_2 _db) {
        _db.c("CREATE TABLE IF NOT EXISTS `table_reporter` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reporterJson` TEXT, `createTime` INTEGER NOT NULL, `eventTime` INTEGER NOT NULL)");
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This literal is the same as the first string passed after the callback. Keep the two in
        // step whenever the table definition changes.
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"746d39b7589767b2d53b156ad784e93a\")");
      }

      @Override
      public void a(androidx.k.a.b_2 _db) {
        // Only table_reporter is dropped; room_master_table stays.
        _db.c("DROP TABLE IF EXISTS `table_reporter`");
      }

      @Override
      protected void d(androidx.k.a.b_2 _db) {
        if (AppDatabase_Impl.this.c != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.c.size(); _i < _size; _i++) {
            ((f.b_2) AppDatabase_Impl.this.c.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void c(androidx.k.a.b_2 _db) {
        AppDatabase_Impl.this.a = _db;
        AppDatabase_Impl.this.a(_db);
        if (AppDatabase_Impl.this.c != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.c.size(); _i < _size; _i++) {
            ((f.b_2) AppDatabase_Impl.this.c.get(_i)).b(_db);
          }
        }
      }

      @Override
      protected void e(androidx.k.a.b_2 _db) {
        // This expected layout must mirror the CREATE TABLE above: id is key position 1,
        // createTime and eventTime are non-null, reporterJson is nullable, and there are no
        // foreign keys or indices. Any difference from the table on disk makes opening fail with
        // IllegalStateException.
        final HashMap<String, androidx.j.b.a_2.a_3> _columnsTableReporter = new HashMap<String, androidx.j.b.a_2.a_3>(4);
        _columnsTableReporter.put("id", new androidx.j.b.a_2.a_3("id", "INTEGER", true, 1));
        _columnsTableReporter.put("reporterJson", new androidx.j.b.a_2.a_3("reporterJson", "TEXT", false, 0));
        _columnsTableReporter.put("createTime", new androidx.j.b.a_2.a_3("createTime", "INTEGER", true, 0));
        _columnsTableReporter.put("eventTime", new androidx.j.b.a_2.a_3("eventTime", "INTEGER", true, 0));
        final HashSet<androidx.j.b.a_2.b_2> _foreignKeysTableReporter = new HashSet<androidx.j.b.a_2.b_2>(0);
        final HashSet<androidx.j.b.a_2.d> _indicesTableReporter = new HashSet<androidx.j.b.a_2.d>(0);
        final androidx.j.b.a_2 _infoTableReporter = new androidx.j.b.a_2("table_reporter", _columnsTableReporter, _foreignKeysTableReporter, _indicesTableReporter);
        final androidx.j.b.a_2 _existingTableReporter = androidx.j.b.a_2.a(_db, "table_reporter");
        if (! _infoTableReporter.equals(_existingTableReporter)) {
          throw new IllegalStateException("Migration didn't properly handle table_reporter(com.oz.reporter.database.entity.ReporterEntity).\n"
                  + " Expected:\n" + _infoTableReporter + "\n"
                  + " Found:\n" + _existingTableReporter);
        }
      }
    }, "746d39b7589767b2d53b156ad784e93a", "d3b78a0812a436a6fa9237a625b86de7");
    final androidx.k.a.c_2.b_2 _sqliteConfig = androidx.k.a.c_2.b_2.a(configuration.b)
        .a(configuration.c)
        .a(_openCallback)
        .a();
    final androidx.k.a.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected androidx.j.d c() {
    return new androidx.j.d(this, "table_reporter");
  }

  @Override
  public ReporterDao getReporterDao() {
    // Double-checked creation. The volatile field ensures other threads see the finished DAO, and
    // there is one DAO per database instance.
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
