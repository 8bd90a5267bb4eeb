/*
 * Runs table_reporter's SQL through Room: inserts and updates go through entity adapters, deletes
 * through shared prepared statements, and queries return raw cursors. Each write first asserts it
 * is not inside a suspending transaction, then runs in its own transaction, which commits only
 * when no exception is thrown. Inserts and updates bind the same four columns through bindEntity.
 */
package com.oz.reporter.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oz.reporter.database.entity.ReporterEntity;

import java.util.List;

@SuppressWarnings("unchecked")
public final class ReporterDao_Impl implements ReporterDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfReporterEntity;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfReporterEntity;

  /**
   * Shared statements are acquired and released around each call, so one compiled statement is
   * reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ReporterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // id 0 is bound as NULL, so a new entity gets the next autoincrement id.
    this.__insertionAdapterOfReporterEntity = new EntityInsertionAdapter<ReporterEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE overwrites a row whose nonzero id already exists instead of failing.
        return "INSERT OR REPLACE INTO `table_reporter`(`id`,`reporterJson`,`createTime`,`eventTime`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReporterEntity value) {
        bindEntity(stmt, value);
      }
    };
    this.__updateAdapterOfReporterEntity = new EntityDeletionOrUpdateAdapter<ReporterEntity>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT throws on a constraint failure, so the surrounding transaction is never
        // marked successful.
        return "UPDATE OR ABORT `table_reporter` SET `id` = ?,`reporterJson` = ?,`createTime` = ?,`eventTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReporterEntity value) {
        bindEntity(stmt, value);
        // Argument 5 is the WHERE id, so the row is found by the entity's id, which is also
        // written back as column 1.
        stmt.bindLong(5, value.entityId);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM table_reporter WHERE id = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM table_reporter";
      }
    };
  }

  /**
   * Binds columns 1 to 4 in the order both statements use: id, JSON (NULL when null), create time,
   * event time.
   */
  private static void bindEntity(SupportSQLiteStatement stmt, ReporterEntity value) {
    stmt.bindLong(1, value.entityId);
    if (value.reporterJson == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.reporterJson);
    }
    stmt.bindLong(3, value.createTime);
    stmt.bindLong(4, value.eventTime);
  }

  @Override
  public void insert(final ReporterEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // setTransactionSuccessful is reached only when the insert succeeds; an exception skips it,
      // and endTransaction rolls back.
      __insertionAdapterOfReporterEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<ReporterEntity> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities go in one transaction, so a failure on any one leaves none inserted.
      __insertionAdapterOfReporterEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ReporterEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfReporterEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and id = NULL matches no row, so nothing is deleted.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends, even on failure, so it can be
      // acquired again.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Cursor queryAll() {
    final String _sql = "SELECT * FROM table_reporter";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The caller owns the returned cursor and must close it.
    return __db.query(_statement);
  }

  @Override
  public Cursor queryLessList(final String limit) {
    // ORDER BY id makes the limit take the lowest ids first; the limit is bound as text, which
    // SQLite converts, so "50" gives at most 50 rows.
    final String _sql = "SELECT * FROM table_reporter ORDER BY id LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (limit == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, limit);
    }
    return __db.query(_statement);
  }
}
