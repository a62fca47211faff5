/*
 * Stores and reads OSNotification rows in the os_notification table through Room, keyed by
 * message_id. The constructor builds insert, delete and update adapters, each binding the text id
 * and two long columns to positional parameters. Each write method runs its adapter in a
 * transaction of its own. fetch loads the whole table, mapping each row back onto a new entity.
 * The structure mirrors the extra-data DAO, but the key is a string rather than a UUID blob.
 */
package com.ixtazo.plugins.firebasemessaging.model.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OSNotificationDao_Impl implements OSNotificationDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<OSNotification> __insertionAdapterOfOSNotification;

    private final EntityDeletionOrUpdateAdapter<OSNotification> __deletionAdapterOfOSNotification;

    private final EntityDeletionOrUpdateAdapter<OSNotification> __updateAdapterOfOSNotification;

    public OSNotificationDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfOSNotification = new EntityInsertionAdapter<OSNotification>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a second insert with an existing message_id, if that column is
                // the key, throw instead of overwriting the stored row.
                return "INSERT OR ABORT INTO `os_notification` (`message_id`,`time_to_live`,`time_stamp`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OSNotification value) {
                // A null messageID binds SQL NULL; the two long columns are bound with bindLong
                // and no null check.
                if (value.messageID == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.messageID);
                }
                stmt.bindLong(2, value.getTimeToLive());
                stmt.bindLong(3, value.getTimeStamp());
            }
        };
        this.__deletionAdapterOfOSNotification = new EntityDeletionOrUpdateAdapter<OSNotification>(__db) {
            @Override
            public String createQuery() {
                // A delete matches on message_id alone, so the time fields of the passed entity
                // are ignored.
                return "DELETE FROM `os_notification` WHERE `message_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OSNotification value) {
                if (value.messageID == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.messageID);
                }
            }
        };
        this.__updateAdapterOfOSNotification = new EntityDeletionOrUpdateAdapter<OSNotification>(__db) {
            @Override
            public String createQuery() {
                // The row is found by its message_id in parameter 4 and the id is written back
                // unchanged, so only the two time columns actually change.
                return "UPDATE OR ABORT `os_notification` SET `message_id` = ?,`time_to_live` = ?,`time_stamp` = ? WHERE `message_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OSNotification value) {
                if (value.messageID == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.messageID);
                }
                stmt.bindLong(2, value.getTimeToLive());
                stmt.bindLong(3, value.getTimeStamp());
                // Parameter 4 reuses messageID for the WHERE clause, so it must stay bound after
                // the three SET values.
                if (value.messageID == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.messageID);
                }
            }
        };
    }

    @Override
    public void insert(final OSNotification notification) {
        // Room's guard against calling this blocking method inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfOSNotification.insert(notification);
            // Marked successful only if the insert did not throw; otherwise endTransaction in the
            // finally block rolls it back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final OSNotification notification) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The affected-row count is ignored, so deleting an unknown messageID does nothing and
            // raises no error.
            __deletionAdapterOfOSNotification.handle(notification);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final OSNotification notification) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Updating an entity whose messageID matches no row changes nothing, without an error.
            __updateAdapterOfOSNotification.handle(notification);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<OSNotification> fetch() {
        final String _sql = "SELECT * FROM os_notification";
        // The query takes no arguments, so the statement is acquired with zero binding slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are resolved once by name and throw if the table lacks a column.
            final int _cursorIndexOfMessageID = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _cursorIndexOfTimeToLive = CursorUtil.getColumnIndexOrThrow(_cursor, "time_to_live");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
            // An empty table gives an empty list, never null.
            final List<OSNotification> _result = new ArrayList<OSNotification>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final OSNotification _item;
                _item = new OSNotification();
                // Only message_id is checked for NULL; the time columns are read with getLong and
                // passed to the setters as they are.
                if (_cursor.isNull(_cursorIndexOfMessageID)) {
                    _item.messageID = null;
                } else {
                    _item.messageID = _cursor.getString(_cursorIndexOfMessageID);
                }
                final long _tmpTimeToLive;
                _tmpTimeToLive = _cursor.getLong(_cursorIndexOfTimeToLive);
                _item.setTimeToLive(_tmpTimeToLive);
                final long _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                _item.setTimeStamp(_tmpTimeStamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled statement released even when mapping a row
            // fails.
            _cursor.close();
            _statement.release();
        }
    }

    // No custom type converters are needed, since every column is a plain string or long.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
