/*
 * Declares the notification steps the local-notifications code calls through an interface, so
 * another implementation can stand in. The types tie the steps together: setupNotificationBuilder
 * returns the builder that setNotificationImage and buildNotification take. The Notification that
 * buildNotification returns is what setNotificationNumber and deliverNotification accept. Updating
 * and clearing a shown notification go by its integer id.
 */
package com.ixtazo.plugins.localnotifications.helper

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.ixtazo.plugins.localnotifications.model.OSLCNONotificationParameters

interface OSLCNONotificationHelperInterface {
    /**
     * soundUri is nullable, so a channel can be created without a custom sound.
     */
    fun createNotificationChannel(
        channelId: String,
        channelName: String,
        channelDescription: String,
        soundUri: Uri?,
        context: Context
    )
    fun setupNotificationBuilder(channelId: String, notificationParams: OSLCNONotificationParameters, contentIntent: PendingIntent, context: Context): NotificationCompat.Builder
    fun createNotificationForUpdate(notificationID: Int, notificationContent: String, context: Context): Notification
    fun clearNotification(context: Context, notificationID: Int)
    fun setNotificationImage(notificationBuilder: NotificationCompat.Builder, imageBitmap: Bitmap)
    fun buildNotification(notificationBuilder: NotificationCompat.Builder): Notification
    fun setNotificationNumber(notification: Notification?, number: Int)
    fun deliverNotification(notification: Notification, notificationId: Int, context: Context)
}
