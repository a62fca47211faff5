/*
 * Builds a file-backed database in Robolectric's application and inserts two messages, each with a
 * screen entry and an orderId entry. It then updates msg-1 and removes msg-2 together with its
 * screen entry, and prints through print after each stage. Deleting a notification row does not
 * touch os_extra_data, which has no foreign key. msg-2's orderId row therefore stays, and the
 * final line reports a count of 1 for it.
 */
package com.ixtazo.plugins.firebasemessaging.model.database;

import androidx.room.Room;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Keeps two push messages and their extra data in the Room database, changes and deletes some,
 * and prints the tables before and after.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationStoreExample {

    private static void print(OSNotificationDatabase database) {
        // Extra data is listed only under notifications still present, so rows left behind by a
        // deleted message are not printed here.
        for (OSNotification notification : database.notificationDao().fetch()) {
            System.out.println("Notification " + notification.messageID + " timeToLive=" + notification.getTimeToLive()
                    + " timeStamp=" + notification.getTimeStamp());
            for (OSExtraData extraData : database.extraDataDao().fetch(notification.messageID)) {
                System.out.println("    " + extraData.key + "=" + extraData.value + " (id " + extraData.getId() + ")");
            }
        }
    }

    @Test
    public void storeMessages() {
        // allowMainThreadQueries lets the DAO calls run on the test thread; without it Room throws
        // on each one.
        OSNotificationDatabase database = Room
                .databaseBuilder(RuntimeEnvironment.getApplication(), OSNotificationDatabase.class, "notifications.db")
                .allowMainThreadQueries()
                .build();
        OSNotificationDao notifications = database.notificationDao();
        OSExtraDataDao extras = database.extraDataDao();

        OSNotification[] messages = new OSNotification[2];
        OSExtraData[] data = new OSExtraData[2];
        for (int i = 0; i < 2; i++) {
            messages[i] = new OSNotification();
            messages[i].messageID = "msg-" + (i + 1);
            messages[i].setTimeToLive(3600);
            // The time stamps are one minute apart: 1765929600000 for msg-1 and 1765929660000 for
            // msg-2.
            messages[i].setTimeStamp(1765929600000L + i * 60000L);
            notifications.insert(messages[i]);
            data[i] = new OSExtraData();
            data[i].messageId = messages[i].messageID;
            data[i].key = "screen";
            data[i].value = i == 0 ? "orders" : "offers";
            // Each new OSExtraData draws its own random UUID, so these inserts don't clash on the
            // primary key.
            extras.insert(data[i]);
            OSExtraData orderId = new OSExtraData();
            orderId.messageId = messages[i].messageID;
            orderId.key = "orderId";
            // 41 + i gives orderId 41 for msg-1 and 42 for msg-2.
            orderId.value = String.valueOf(41 + i);
            extras.insert(orderId);
        }
        System.out.println("After inserting two messages:");
        print(database);

        messages[0].setTimeToLive(86400);
        notifications.update(messages[0]);
        data[0].value = "order-details";
        // update matches data[0] by its id, so only that screen row changes.
        extras.update(data[0]);
        // delete matches on the message id alone, so the object held since insertion is enough.
        notifications.delete(messages[1]);
        extras.delete(data[1]);
        System.out.println("After updating msg-1 (timeToLive, screen) and deleting msg-2 and its screen entry:");
        print(database);
        System.out.println("Extra data left for msg-2: " + extras.fetch("msg-2").size());
        database.close();
    }
}
