/*
 * Backs OSNotificationDatabase with SQLite through Room's helper classes. createOpenHelper gives
 * the platform open helper a RoomOpenHelper whose delegate does four things: it builds both tables
 * and Room's master table on first open, checks each table against the entities' description, and
 * passes create, open and destructive-migration events on to the callbacks registered on the
 * database. createInvalidationTracker names both tables so that Room can tell observers when they
 * change. clearAllTables empties both tables in one transaction. Each DAO getter builds its DAO
 * implementation on first use and then shares that single instance across threads.
 */
package com.ixtazo.plugins.firebasemessaging.model.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of OSNotificationDatabase: creates and checks both tables, clears them, and
 * hands out one instance of each DAO implementation.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OSNotificationDatabase_Impl extends OSNotificationDatabase {
    // Written once by notificationDao. It is volatile so that the unlocked read there sees a fully
    // built DAO that another thread created.
    private volatile OSNotificationDao _oSNotificationDao;

    // Holds the same lazy single instance for extraDataDao.
    private volatile OSExtraDataDao _oSExtraDataDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 given to the delegate matches version = 1 on OSNotificationDatabase's @Database
        // annotation.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // These column types and NOT NULL flags must stay in step with onValidateSchema,
                // or an existing file fails validation on open. The UUID id column is stored as
                // BLOB.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `os_notification` (`message_id` TEXT NOT NULL, `time_to_live` INTEGER NOT NULL, `time_stamp` INTEGER NOT NULL, PRIMARY KEY(`message_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `os_extra_data` (`id` BLOB NOT NULL, `key` TEXT, `value` TEXT, `message_id` TEXT, PRIMARY KEY(`id`))");
                // The identity hash lets RoomOpenHelper tell this schema from another on open.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash written here must equal the two strings passed to RoomOpenHelper below,
                // which it compares with the stored value on later opens.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b5709a41afe144bff69a737174ab862f')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Dropping both tables discards every stored message and extra-data row.
                // Registered callbacks hear of it only afterwards, through onDestructiveMigration.
                _db.execSQL("DROP TABLE IF EXISTS `os_notification`");
                _db.execSQL("DROP TABLE IF EXISTS `os_extra_data`");
                // mCallbacks may be null, so each callback loop in this delegate checks it first.
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback _callback : mCallbacks) {
                        _callback.onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback _callback : mCallbacks) {
                        _callback.onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The open connection is stored and change tracking is started on it before any
                // user callback runs, so callbacks already see a working database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback _callback : mCallbacks) {
                        _callback.onOpen(_db);
                    }
                }
            }

            // Compares each table as found with the one the entities describe.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each Column gives the name, the SQL type, the not-null flag and the position in
                // the primary key: 1 for the key column and 0 for the others.
                final HashMap<String, TableInfo.Column> _columnsOsNotification = new HashMap<String, TableInfo.Column>(3);
                _columnsOsNotification.put("message_id", new TableInfo.Column("message_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOsNotification.put("time_to_live", new TableInfo.Column("time_to_live", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOsNotification.put("time_stamp", new TableInfo.Column("time_stamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final RoomOpenHelper.ValidationResult _resultOsNotification = validateTable(_db, new TableInfo("os_notification", _columnsOsNotification, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
                // Validation stops at the first mismatching table, so the error names only that
                // table.
                if (!_resultOsNotification.isValid) {
                    return _resultOsNotification;
                }
                final HashMap<String, TableInfo.Column> _columnsOsExtraData = new HashMap<String, TableInfo.Column>(4);
                // In os_extra_data only id is NOT NULL. key, value and message_id accept null,
                // like the plain nullable fields of OSExtraData.
                _columnsOsExtraData.put("id", new TableInfo.Column("id", "BLOB", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOsExtraData.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOsExtraData.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOsExtraData.put("message_id", new TableInfo.Column("message_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                return validateTable(_db, new TableInfo("os_extra_data", _columnsOsExtraData, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
            }

            private RoomOpenHelper.ValidationResult validateTable(SupportSQLiteDatabase _db, TableInfo _info) {
                // TableInfo.read describes the table as it exists in the file. Equality then
                // compares columns, foreign keys and indices, and the failure message shows both
                // sides.
                final TableInfo _existing = TableInfo.read(_db, _info.name);
                if (!_info.equals(_existing)) {
                    return new RoomOpenHelper.ValidationResult(false, _info.name + "\n Expected:\n" + _info + "\n Found:\n" + _existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "b5709a41afe144bff69a737174ab862f", "b5709a41afe144bff69a737174ab862f");
        // The file name comes from the builder's configuration. Room's in-memory builder leaves it
        // null.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables or views, so both maps are empty and only the two table
        // names are tracked.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "os_notification", "os_extra_data");
    }

    @Override
    public void clearAllTables() {
        // This throws when called on the main thread unless the builder allowed main-thread
        // queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction. If either fails, endTransaction runs without
            // setTransactionSuccessful and both tables are rolled back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `os_notification`");
            _db.execSQL("DELETE FROM `os_extra_data`");
            super.setTransactionSuccessful();
        } finally {
            // This block runs whether or not the deletes succeeded, so the checkpoint and VACUUM
            // still happen after a rollback.
            super.endTransaction();
            // Outside the transaction, give the freed pages back to the file system.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // The map is keyed by DAO interface, and Room compares these lists with the type
        // converters given to its builder.
        _typeConvertersMap.put(OSNotificationDao.class, OSNotificationDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(OSExtraDataDao.class, OSExtraDataDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public OSNotificationDao notificationDao() {
        // This is double-checked locking: the unlocked read serves every later call, and the
        // second check under the lock stops two threads from each building a DAO.
        if (_oSNotificationDao != null) {
            return _oSNotificationDao;
        } else {
            synchronized (this) {
                if (_oSNotificationDao == null) {
                    _oSNotificationDao = new OSNotificationDao_Impl(this);
                }
                return _oSNotificationDao;
            }
        }
    }

    @Override
    public OSExtraDataDao extraDataDao() {
        if (_oSExtraDataDao != null) {
            return _oSExtraDataDao;
        } else {
            synchronized (this) {
                // The same re-check under the lock keeps extraDataDao to a single instance.
                if (_oSExtraDataDao == null) {
                    _oSExtraDataDao = new OSExtraDataDao_Impl(this);
                }
                return _oSExtraDataDao;
            }
        }
    }
}
