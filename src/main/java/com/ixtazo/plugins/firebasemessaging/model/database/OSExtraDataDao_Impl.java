/*
 * Stores and reads OSExtraData rows in the os_extra_data table through Room. The constructor
 * builds three statement adapters, for insert, delete and update. Each adapter binds entity fields
 * to positional SQL parameters, with the UUID id stored as a blob through UUIDUtil. The three
 * write methods each run their adapter inside a transaction of their own. fetch selects rows by
 * message id and maps each column back onto a new entity.
 */
package com.ixtazo.plugins.firebasemessaging.model.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.UUIDUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OSExtraDataDao_Impl implements OSExtraDataDao {
    // The single database shared by all three adapters and by fetch; the adapters are tied to it
    // when they are built.
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<OSExtraData> __insertionAdapterOfOSExtraData;

    private final EntityDeletionOrUpdateAdapter<OSExtraData> __deletionAdapterOfOSExtraData;

    private final EntityDeletionOrUpdateAdapter<OSExtraData> __updateAdapterOfOSExtraData;

    public OSExtraDataDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfOSExtraData = new EntityInsertionAdapter<OSExtraData>(__db) {
            @Override
            public String createQuery() {
                // With OR ABORT, a constraint conflict such as a duplicate id stops the statement
                // with an exception, so insert never marks its transaction successful and nothing
                // is written.
                return "INSERT OR ABORT INTO `os_extra_data` (`id`,`key`,`value`,`message_id`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OSExtraData value) {
                // Parameter 1 is the id: a null id binds SQL NULL, and any other id is converted
                // to its byte form and stored as a blob.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindBlob(1, UUIDUtil.convertUUIDToByte(value.getId()));
                }
                // Parameters 2 to 4 follow the column order of the INSERT list, so the list and
                // these bindings must be changed together.
                if (value.key == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.key);
                }
                if (value.value == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.value);
                }
                if (value.messageId == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.messageId);
                }
            }
        };
        this.__deletionAdapterOfOSExtraData = new EntityDeletionOrUpdateAdapter<OSExtraData>(__db) {
            @Override
            public String createQuery() {
                // Rows are matched only by the id blob; key, value and message id play no part in
                // a delete.
                return "DELETE FROM `os_extra_data` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OSExtraData value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindBlob(1, UUIDUtil.convertUUIDToByte(value.getId()));
                }
            }
        };
        this.__updateAdapterOfOSExtraData = new EntityDeletionOrUpdateAdapter<OSExtraData>(__db) {
            @Override
            public String createQuery() {
                // The WHERE placeholder, parameter 5, gets the same id as the SET clause, so the
                // row is found by its id and the id is rewritten to the same value.
                return "UPDATE OR ABORT `os_extra_data` SET `id` = ?,`key` = ?,`value` = ?,`message_id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OSExtraData value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindBlob(1, UUIDUtil.convertUUIDToByte(value.getId()));
                }
                if (value.key == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.key);
                }
                if (value.value == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.value);
                }
                if (value.messageId == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.messageId);
                }
                // Repeats the id binding for the WHERE clause, converted the same way, so the blob
                // matches the one stored at insert.
                if (value.getId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindBlob(5, UUIDUtil.convertUUIDToByte(value.getId()));
                }
            }
        };
    }

    @Override
    public void insert(final OSExtraData extraData) {
        // Room's check that this blocking call is not made while a suspending transaction is open.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfOSExtraData.insert(extraData);
            // Reached only if the insert did not throw; endTransaction in the finally block then
            // commits, and otherwise it rolls back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final OSExtraData extraData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The count of affected rows is not used, so deleting an id that isn't stored changes
            // nothing and raises no error.
            __deletionAdapterOfOSExtraData.handle(extraData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final OSExtraData extraData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // As with delete, an entity whose id matches no row updates nothing, without an error.
            __updateAdapterOfOSExtraData.handle(extraData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<OSExtraData> fetch(final String messageId) {
        final String _sql = "SELECT * FROM os_extra_data WHERE message_id = ?";
        // Takes a statement with one argument slot from Room's pool; it is handed back in the
        // finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null messageId binds NULL, and because "message_id = NULL" is never true in SQL,
        // fetch(null) returns an empty list.
        if (messageId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, messageId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop; a missing column throws
            // instead of returning misread data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            // Sized to the row count; a message with no extra data gives an empty list, never
            // null.
            final List<OSExtraData> _result = new ArrayList<OSExtraData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final OSExtraData _item;
                _item = new OSExtraData();
                final UUID _tmpId;
                // A NULL in any column comes back as a null field rather than being converted.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = UUIDUtil.convertByteToUUID(_cursor.getBlob(_cursorIndexOfId));
                }
                _item.setId(_tmpId);
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _item.key = null;
                } else {
                    _item.key = _cursor.getString(_cursorIndexOfKey);
                }
                if (_cursor.isNull(_cursorIndexOfValue)) {
                    _item.value = null;
                } else {
                    _item.value = _cursor.getString(_cursorIndexOfValue);
                }
                if (_cursor.isNull(_cursorIndexOfMessageId)) {
                    _item.messageId = null;
                } else {
                    _item.messageId = _cursor.getString(_cursorIndexOfMessageId);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled statement happen even if mapping a row
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    // The entity needs no custom type converters, since the UUID blob is handled through UUIDUtil.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
