package com.oz.reporter.database.dao;

import android.database.Cursor;

import com.oz.reporter.database.entity.ReporterEntity;

import java.util.List;

/**
 * table_reporter's queries. ReporterDao_Impl is kept by hand in Room's generated style.
 */
public interface ReporterDao {

    Cursor queryAll();

    /**
     * The oldest rows, at most limit of them.
     */
    Cursor queryLessList(String limit);

    void insert(ReporterEntity entity);

    void insertAll(List<ReporterEntity> entities);

    void delete(String id);

    void deleteAll();

    void update(ReporterEntity entity);
}
