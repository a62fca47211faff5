/*
 * Room data access for extra-data rows: insert, update and delete match rows by the entity's UUID
 * id, while fetch returns every row whose message_id equals the argument.
 */
package com.ixtazo.plugins.firebasemessaging.model.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface OSExtraDataDao {

    @Insert
    void insert(OSExtraData extraData);

    @Update
    void update(OSExtraData extraData);

    @Delete
    void delete(OSExtraData extraData);

    @Query("SELECT * FROM os_extra_data WHERE message_id = :messageId")
    List<OSExtraData> fetch(String messageId);
}
