package com.ixtazo.plugins.firebasemessaging.model.database;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.UUID;

/**
 * One key/value entry of a push message's extra data.
 */
@Entity(tableName = "os_extra_data")
public class OSExtraData {

    // Room requires a non-null primary key, so a new entry starts with a random id.
    @PrimaryKey
    @NonNull
    private UUID id = UUID.randomUUID();

    public String key;

    public String value;

    @ColumnInfo(name = "message_id")
    public String messageId;

    @NonNull
    public UUID getId() {
        return id;
    }

    public void setId(@NonNull UUID id) {
        this.id = id;
    }
}
