/*
 * Provides one process-wide Room database file, reporter.db, and hands out its DAO. The first
 * getInstance call builds the database and also starts a background looper thread named db-io.
 * Later calls return the same object.
 */
package com.oz.reporter.database.base;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.oz.reporter.database.dao.ReporterDao;

public abstract class AppDatabase extends RoomDatabase {

    public abstract ReporterDao getReporterDao();

    private static volatile AppDatabase instance;

    private static Handler ioHandler;

    /**
     * Builds the database lazily on first use. initialize checks again under its lock, so callers
     * that race here still share one instance.
     */
    public static AppDatabase getInstance(final Context context) {
        if (instance == null) {
            initialize(context);
        }
        return instance;
    }

    public static synchronized void initialize(final Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                instance = Room.databaseBuilder(
                    context,
                    AppDatabase.class,
                    "reporter.db"
                ).allowMainThreadQueries().addMigrations(MIGRATION_1_2).build();
                final HandlerThread ioThread = new HandlerThread("db-io");
                ioThread.start();
                ioHandler = new Handler(ioThread.getLooper());
            }
        }
    }

    /**
     * Registered so that Room can open a version 1 file at version 2 without changing the schema.
     * The open helper then validates the stored table.
     */
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The schema is unchanged between versions 1 and 2.
        }
    };
}
