package com.ixtazo.plugins.firebasemessaging.model.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * Room database of received push messages and their extra data. Room's builders find its
 * implementation, OSNotificationDatabase_Impl, by name.
 */
@Database(entities = {OSNotification.class, OSExtraData.class}, version = 1, exportSchema = false)
public abstract class OSNotificationDatabase extends RoomDatabase {

    public abstract OSNotificationDao notificationDao();

    public abstract OSExtraDataDao extraDataDao();
}
