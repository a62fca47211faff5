/*
 * Exercises both DAOs against an in-memory database that is built for each test and closed after
 * it, so no rows carry over. The two helpers build entities field by field. The tests check three
 * things: that update and delete go by primary key, that fetch filters extra data by message id,
 * and that a repeated message id is refused without changing the stored row.
 */
package com.ixtazo.plugins.firebasemessaging.model.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteConstraintException;

import androidx.room.Room;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OSNotificationDatabaseTest {
    /**
     * This field initializer runs for each test instance, so every test gets a fresh, empty
     * in-memory database.
     */
    private final OSNotificationDatabase database = Room
            .inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), OSNotificationDatabase.class)
            .allowMainThreadQueries()
            .build();

    @After
    public void close() {
        database.close();
    }

    private static OSNotification notification(String messageId, long timeToLive, long timeStamp) {
        OSNotification notification = new OSNotification();
        notification.messageID = messageId;
        notification.setTimeToLive(timeToLive);
        notification.setTimeStamp(timeStamp);
        return notification;
    }

    private static OSExtraData extraData(String messageId, String key, String value) {
        OSExtraData extraData = new OSExtraData();
        extraData.messageId = messageId;
        extraData.key = key;
        extraData.value = value;
        return extraData;
    }

    @Test
    public void notificationRecordsAreInsertedUpdatedDeletedAndListed() {
        OSNotificationDao dao = database.notificationDao();
        OSNotification first = notification("msg-1", 3600, 1700000000000L);
        dao.insert(first);
        dao.insert(notification("msg-2", 60, 1700000001000L));

        first.setTimeToLive(7200);
        dao.update(first);
        // A new object with other values still deletes msg-2, because delete matches on message_id
        // only.
        dao.delete(notification("msg-2", 0, 0));

        List<OSNotification> rows = dao.fetch();
        assertEquals(1, rows.size());
        assertEquals("msg-1", rows.get(0).messageID);
        assertEquals(7200, rows.get(0).getTimeToLive());
        // update rewrites every column from first, whose time stamp was never changed, so
        // 1700000000000 survives.
        assertEquals(1700000000000L, rows.get(0).getTimeStamp());
    }

    @Test
    public void extraDataIsInsertedUpdatedDeletedAndFetchedByMessage() {
        OSExtraDataDao dao = database.extraDataDao();
        OSExtraData orderId = extraData("msg-1", "orderId", "42");
        OSExtraData screen = extraData("msg-1", "screen", "orders");
        dao.insert(orderId);
        dao.insert(screen);
        dao.insert(extraData("msg-2", "screen", "home"));

        orderId.value = "43";
        dao.update(orderId);
        dao.delete(screen);

        List<OSExtraData> rows = dao.fetch("msg-1");
        assertEquals(1, rows.size());
        // The stored id equals the UUID drawn when orderId was built, so update kept the same key.
        assertEquals(orderId.getId(), rows.get(0).getId());
        assertEquals("orderId", rows.get(0).key);
        assertEquals("43", rows.get(0).value);
        assertEquals("msg-1", rows.get(0).messageId);
        // An unknown message id yields an empty list rather than null.
        assertTrue(dao.fetch("msg-3").isEmpty());
    }

    @Test
    public void secondInsertOfSameMessageAbortsAndKeepsFirst() {
        OSNotificationDao dao = database.notificationDao();
        dao.insert(notification("msg-1", 3600, 1));

        // @Insert uses Room's default ABORT conflict strategy, so a repeated primary key throws
        // SQLiteConstraintException.
        assertThrows(SQLiteConstraintException.class, () -> dao.insert(notification("msg-1", 60, 2)));
        List<OSNotification> rows = dao.fetch();
        assertEquals(1, rows.size());
        // The row inserted first keeps its timeToLive of 3600, so the failed insert changed
        // nothing.
        assertEquals(3600, rows.get(0).getTimeToLive());
    }
}
