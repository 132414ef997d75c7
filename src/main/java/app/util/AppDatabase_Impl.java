/*
 * Builds Room's open helper for AppDatabase at schema version 1. On a fresh file it creates
 * pay_table. On each open it compares the table on disk with the expected column set and rejects a
 * mismatch, then records the opened database for the invalidation tracker. payDao lazily creates
 * one PayDaoImpl bound to this database. clearAllTables empties pay_table in a transaction, then
 * checkpoints the write-ahead log and vacuums.
 */
package app.util;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

import pay.store.PayDao;
import pay.store.PayDaoImpl;

/**
 * Room implementation of AppDatabase (found by Room.databaseBuilder through its name): creates
 * pay_table with the columns PayDaoImpl reads and writes.
 */
public final class AppDatabase_Impl extends AppDatabase {

    /**
     * volatile so the unsynchronized fast path in payDao sees a fully built instance.
     */
    private volatile PayDao _payDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate(1) is the schema version; "pay_table_v1" is the identity hash Room compares
        // with the one stored in the file on open.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Columns and nullability here must agree with onValidateSchema below, or opening
                // an existing file fails validation; creatTime and orderState are NOT NULL
                // integers.
                db.execSQL("CREATE TABLE IF NOT EXISTS `pay_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ptOrderId` TEXT, `googleOrderId` TEXT, `creatTime` INTEGER NOT NULL, `orderState` INTEGER NOT NULL, `productId` TEXT, `originalJson` TEXT, `Signature` TEXT)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Removes the only table this schema has.
                db.execSQL("DROP TABLE IF EXISTS `pay_table`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Keeps the opened database for RoomDatabase and starts change tracking on it
                // before DAO queries run.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                final HashMap<String, TableInfo.Column> columns = new HashMap<>(8);
                // Column arguments: name, type, notNull, position in the primary key (1 only for
                // id, 0 elsewhere), default value and origin.
                columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("ptOrderId", new TableInfo.Column("ptOrderId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("googleOrderId", new TableInfo.Column("googleOrderId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("creatTime", new TableInfo.Column("creatTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("orderState", new TableInfo.Column("orderState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("productId", new TableInfo.Column("productId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("originalJson", new TableInfo.Column("originalJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("Signature", new TableInfo.Column("Signature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // No foreign keys or indices are expected, so an existing table carrying any would
                // also fail the equality check.
                final TableInfo expected = new TableInfo("pay_table", columns, new HashSet<>(0), new HashSet<>(0));
                final TableInfo existing = TableInfo.read(db, "pay_table");
                if (!expected.equals(existing)) {
                    // An invalid result makes Room refuse to open the database; the message prints
                    // both the expected and the found layout.
                    return new RoomOpenHelper.ValidationResult(false, "pay_table(PayValue).\n Expected:\n" + expected + "\n Found:\n" + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "pay_table_v1");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        // The factory from the configuration builds the helper that performs the actual open.
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only pay_table is observed; the empty maps mean no shadow tables and no views.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "pay_table");
    }

    @Override
    public void clearAllTables() {
        final SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // beginTransaction sits inside try so endTransaction always runs, committing only if
            // setTransactionSuccessful was reached.
            beginTransaction();
            db.execSQL("DELETE FROM `pay_table`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // A full checkpoint writes the delete into the main file; VACUUM runs only when no
            // outer transaction is open, since SQLite cannot vacuum inside one.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public PayDao payDao() {
        // Double-checked: the common path reads the volatile field without locking, and the lock
        // only guards the first creation.
        if (_payDao != null) {
            return _payDao;
        }
        synchronized (this) {
            if (_payDao == null) {
                _payDao = new PayDaoImpl(this);
            }
            return _payDao;
        }
    }
}
