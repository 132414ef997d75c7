/*
 * Implements PayDao with Room over pay_table, mapping each PayValue field to one of eight columns
 * in a fixed order. The constructor builds three reusable statement adapters, for insert, delete
 * by id and update by id. Each write wraps one adapter call in a transaction that commits only if
 * the call returns normally. The two reads take a pooled query, copy cursor rows into new PayValue
 * objects, and close the cursor and release the query in finally.
 */
package pay.store;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.qy.viso.common.bean.db.PayValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PayDaoImpl implements PayDao {

    /**
     * The one database that every query, transaction and adapter here uses.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<PayValue> __insertionAdapterOfPayValue;

    /**
     * Deletes by id alone; the entity's other fields are never read.
     */
    private final EntityDeletionOrUpdateAdapter<PayValue> __deletionAdapterOfPayValue;

    private final EntityDeletionOrUpdateAdapter<PayValue> __updateAdapterOfPayValue;


    public PayDaoImpl(RoomDatabase database) {
        super();
        this.__db = database;
        // Placeholders are 1-based and follow the column list, so bind must fill positions 1 to 8
        // in the query's order.
        this.__insertionAdapterOfPayValue = new EntityInsertionAdapter<PayValue>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores an id bound as 0 as NULL, so an entity whose id was never
                // set is inserted without an explicit id; OR ABORT makes a constraint conflict
                // throw.
                return "INSERT OR ABORT INTO `pay_table` (`id`,`ptOrderId`,`googleOrderId`,`creatTime`,`orderState`,`productId`,`originalJson`,`Signature`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PayValue entity) {
                statement.bindLong(1, entity.getId());
                // Each nullable string column chooses between bindNull and bindString; for
                // example, ptOrderId "A" with googleOrderId null binds "A" at 2 and NULL at 3.
                if (entity.ptOrderId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.ptOrderId);
                }
                if (entity.googleOrderId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.googleOrderId);
                }
                // creatTime and orderState are bound with bindLong and no null check, so these
                // columns always receive a number.
                statement.bindLong(4, entity.creatTime);
                statement.bindLong(5, entity.orderState);
                if (entity.productId == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.productId);
                }
                if (entity.originalJson == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.originalJson);
                }
                if (entity.Signature == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.Signature);
                }
            }
        };
        this.__deletionAdapterOfPayValue = new EntityDeletionOrUpdateAdapter<PayValue>(database) {
            @Override
            public String createQuery() {
                // A PayValue carrying only the right id is enough to remove the row; an id with no
                // match deletes nothing.
                return "DELETE FROM `pay_table` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PayValue entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        this.__updateAdapterOfPayValue = new EntityDeletionOrUpdateAdapter<PayValue>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `pay_table` SET `id` = ?,`ptOrderId` = ?,`googleOrderId` = ?,`creatTime` = ?,`orderState` = ?,`productId` = ?,`originalJson` = ?,`Signature` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PayValue entity) {
                statement.bindLong(1, entity.getId());
                if (entity.ptOrderId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.ptOrderId);
                }
                if (entity.googleOrderId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.googleOrderId);
                }
                statement.bindLong(4, entity.creatTime);
                statement.bindLong(5, entity.orderState);
                if (entity.productId == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.productId);
                }
                if (entity.originalJson == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.originalJson);
                }
                if (entity.Signature == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.Signature);
                }
                // The WHERE placeholder and position 1 both come from getId(), so the SET rewrites
                // id with its current value; an id with no matching row updates nothing.
                statement.bindLong(9, entity.getId());
            }
        };
    }

    /**
     * Returns the shared immutable empty list without touching the database.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }

    @Override
    public PayValue findByPtOrderId(String ptOrderId) {
        // The query object comes from Room's pool sized for one argument and must be released in
        // the finally below.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM pay_table WHERE ptOrderId =?", 1);
        // A null ptOrderId is bound as NULL, and = never matches NULL in SQL, so that lookup finds
        // no row and returns null.
        if (ptOrderId == null) {
            _sql.bindNull(1);
        } else {
            _sql.bindString(1, ptOrderId);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _sql, false, null);
        try {
            // SELECT * fixes no column order, so each index is looked up by name; a missing column
            // throws before any row is read.
            final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _columnIndexOfPtOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "ptOrderId");
            final int _columnIndexOfGoogleOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleOrderId");
            final int _columnIndexOfCreatTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creatTime");
            final int _columnIndexOfOrderState = CursorUtil.getColumnIndexOrThrow(_cursor, "orderState");
            final int _columnIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
            final int _columnIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "originalJson");
            final int _columnIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "Signature");
            final PayValue _result;
            // Only the first row is mapped; others sharing the ptOrderId are ignored, and without
            // ORDER BY which row comes first is not fixed. No row yields null.
            if (_cursor.moveToFirst()) {
                _result = new PayValue();
                _result.setId(_cursor.getInt(_columnIndexOfId));
                if (_cursor.isNull(_columnIndexOfPtOrderId)) {
                    _result.ptOrderId = null;
                } else {
                    _result.ptOrderId = _cursor.getString(_columnIndexOfPtOrderId);
                }
                if (_cursor.isNull(_columnIndexOfGoogleOrderId)) {
                    _result.googleOrderId = null;
                } else {
                    _result.googleOrderId = _cursor.getString(_columnIndexOfGoogleOrderId);
                }
                _result.creatTime = _cursor.getLong(_columnIndexOfCreatTime);
                _result.orderState = _cursor.getInt(_columnIndexOfOrderState);
                if (_cursor.isNull(_columnIndexOfProductId)) {
                    _result.productId = null;
                } else {
                    _result.productId = _cursor.getString(_columnIndexOfProductId);
                }
                if (_cursor.isNull(_columnIndexOfOriginalJson)) {
                    _result.originalJson = null;
                } else {
                    _result.originalJson = _cursor.getString(_columnIndexOfOriginalJson);
                }
                if (_cursor.isNull(_columnIndexOfSignature)) {
                    _result.Signature = null;
                } else {
                    _result.Signature = _cursor.getString(_columnIndexOfSignature);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _sql.release();
        }
    }

    @Override
    public void insertAll(PayValue... payValues) {
        // An exception from the adapter skips setTransactionSuccessful, so endTransaction rolls
        // the batch back; inserting three values where the second conflicts leaves none stored.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // insert runs the statement once per element; an empty array inserts nothing and the
            // empty transaction still commits.
            this.__insertionAdapterOfPayValue.insert(payValues);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void delete(PayValue payValue) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle's count of deleted rows is dropped, so a missing row goes unreported.
            this.__deletionAdapterOfPayValue.handle(payValue);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void updateAll(PayValue... payValues) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Each element is updated by its own id; the summed row count is discarded.
            this.__updateAdapterOfPayValue.handleMultiple(payValues);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List getAll() {
        // Columns are listed explicitly in entity order so the loop can read fixed indexes 0 to 7;
        // reordering this list means changing those indexes.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT `pay_table`.`id` AS `id`, `pay_table`.`ptOrderId` AS `ptOrderId`, `pay_table`.`googleOrderId` AS `googleOrderId`, `pay_table`.`creatTime` AS `creatTime`, `pay_table`.`orderState` AS `orderState`, `pay_table`.`productId` AS `productId`, `pay_table`.`originalJson` AS `originalJson`, `pay_table`.`Signature` AS `Signature` FROM pay_table", 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _sql, false, null);
        try {
            // getCount presizes the list; an empty table gives an empty ArrayList, not null.
            final List<PayValue> _result = new ArrayList<PayValue>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PayValue _item;
                _item = new PayValue();
                _item.setId(_cursor.getInt(0));
                if (_cursor.isNull(1)) {
                    _item.ptOrderId = null;
                } else {
                    _item.ptOrderId = _cursor.getString(1);
                }
                if (_cursor.isNull(2)) {
                    _item.googleOrderId = null;
                } else {
                    _item.googleOrderId = _cursor.getString(2);
                }
                _item.creatTime = _cursor.getLong(3);
                _item.orderState = _cursor.getInt(4);
                if (_cursor.isNull(5)) {
                    _item.productId = null;
                } else {
                    _item.productId = _cursor.getString(5);
                }
                if (_cursor.isNull(6)) {
                    _item.originalJson = null;
                } else {
                    _item.originalJson = _cursor.getString(6);
                }
                if (_cursor.isNull(7)) {
                    _item.Signature = null;
                } else {
                    _item.Signature = _cursor.getString(7);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _sql.release();
        }
    }
}
