/*
 * Room data access for push message rows keyed by message id: update and delete match on that key,
 * and fetch returns the whole table, in no set order.
 */
package com.ixtazo.plugins.firebasemessaging.model.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface OSNotificationDao {

    @Insert
    void insert(OSNotification notification);

    @Update
    void update(OSNotification notification);

    @Delete
    void delete(OSNotification notification);

    @Query("SELECT * FROM os_notification")
    List<OSNotification> fetch();
}
