package com.ixtazo.plugins.firebasemessaging.model.database;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A received push message, kept by its message id with its time to live and time stamp.
 */
@Entity(tableName = "os_notification")
public class OSNotification {

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "message_id")
    public String messageID;

    @ColumnInfo(name = "time_to_live")
    private long timeToLive;

    @ColumnInfo(name = "time_stamp")
    private long timeStamp;

    public long getTimeToLive() {
        return timeToLive;
    }

    public void setTimeToLive(long timeToLive) {
        this.timeToLive = timeToLive;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
