/*
 * Implements the notification helper interface on top of Android's notification APIs. The
 * controller calls createNotificationChannel, setupNotificationBuilder, optionally
 * setNotificationImage, buildNotification, optionally setNotificationNumber, and then
 * deliverNotification. State shared between calls lives in a private SharedPreferences file keyed
 * by notification id. addNotificationActions writes a channel id there when an action takes text
 * input, and createNotificationForUpdate reads it and removes it so the reply confirmation goes to
 * that channel. Icons are looked up by name through getIdentifier in the app's own package.
 */
package com.ixtazo.plugins.localnotifications.helper

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.RemoteInput
import com.ixtazo.plugins.localnotifications.controller.OSLCNOController
import com.ixtazo.plugins.localnotifications.model.OSLCNOAction
import com.ixtazo.plugins.localnotifications.model.OSLCNONotificationParameters

class OSLCNONotificationHelper() : OSLCNONotificationHelperInterface {

    override fun createNotificationChannel(
        channelId: String,
        channelName: String,
        channelDescription: String,
        soundUri: Uri?,
        context: Context
    ) {
        // Every channel gets the same importance, whatever the parameters say.
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(channelId, channelName, importance).apply {
            description = channelDescription
        }
        soundUri?.let {
            // A custom sound is tagged as ringtone usage. With no soundUri, the channel keeps the
            // system default sound.
            val attr = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build()
            channel.setSound(it, attr)
        }
        val notificationManager = NotificationManagerCompat.from(context)
        // Creating a channel whose id already exists updates only its name and description. For
        // this reason the controller puts the sound in the id.
        notificationManager.createNotificationChannel(channel)
    }

    override fun setupNotificationBuilder(channelId: String, notificationParams: OSLCNONotificationParameters, contentIntent: PendingIntent, context: Context): NotificationCompat.Builder {
        // The order is content, icon, color, actions and then the tap intent, all on one builder
        // that the caller later builds.
        val notificationBuilder = createBasicNotificationBuilder(channelId, notificationParams, context)
        setNotificationIcon(notificationBuilder, notificationParams, context)
        setNotificationColor(notificationBuilder, notificationParams)
        
        // Add the actions, if any
        notificationParams.actionList?.let { actionList ->
            addNotificationActions(notificationBuilder, actionList, notificationParams.id, channelId, context)
        }

        // Set content intent
        notificationBuilder.setContentIntent(contentIntent)

        return notificationBuilder
    }

    /**
     * Uses the framework Notification.Builder with the stored channel id. setTimeoutAfter(3000)
     * dismisses the confirmation by itself after three seconds. The lookup removes the stored
     * entry, so a second update for the same id finds none.
     */
    override fun createNotificationForUpdate(
        notificationID: Int,
        notificationContent: String,
        context: Context
    ): Notification {
        // create the notification
        val repliedNotification =
            Notification.Builder(context, getChannelIdForNotification(
                notificationID = notificationID,
                context = context
            ))
                .setSmallIcon(
                    getResourceId(
                        "mipmap/ic_launcher",
                        context
                    )
                )
                .setContentText(
                    notificationContent
                )
                .setTimeoutAfter(3000)
                .build()

        return repliedNotification
    }

    override fun clearNotification(context: Context, notificationID: Int) {
        // Cancels by id through the system NotificationManager. An id with nothing shown has no
        // effect.
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(notificationID)
    }

    /**
     * The bitmap is the collapsed view's large icon. Passing null to bigLargeIcon hides that icon
     * in the expanded view, so only the big picture shows there.
     */
    override fun setNotificationImage(notificationBuilder: NotificationCompat.Builder, imageBitmap: Bitmap) {
        notificationBuilder
            .setLargeIcon(imageBitmap)
            .setStyle(
                NotificationCompat
                    .BigPictureStyle()
                    .bigPicture(imageBitmap)
                    .bigLargeIcon(null as Bitmap?)
            )
    }

    override fun buildNotification(notificationBuilder: NotificationCompat.Builder): Notification {
        return notificationBuilder.build()
    }

    /**
     * Notification.number is a public field set after building. A null notification is skipped.
     */
    override fun setNotificationNumber(notification: Notification?, number: Int) {
        notification?.number = number
    }
    
    override fun deliverNotification(notification: Notification, notificationId: Int, context: Context) {
        val notificationManager = NotificationManagerCompat.from(context)
        // Notifying with an id that is already shown replaces that notification.
        notificationManager.notify(notificationId, notification)
    }

    /**
     * Takes a "type/name" string with a null defType and returns 0 when nothing matches. For
     * example, "drawable/bell" resolves only if that drawable exists.
     */
    private fun getResourceId(typeAndName: String, context: Context): Int {
        return context.resources.getIdentifier(
            typeAndName,
            null,
            context.packageName
        )
    }

    /**
     * The key is the id as text, so a later call for the same id overwrites the entry. apply()
     * writes asynchronously.
     */
    private fun storeChannelIdForNotification(notificationID: Int, channelID: String, context: Context) {
        context.getSharedPreferences(OSLCNOController.CHANNEL_ID_PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(notificationID.toString(), channelID)
            .apply()
    }

    private fun getChannelIdForNotification(notificationID: Int, context: Context): String? {
        // Read-then-remove means each stored channel id serves one update only. A missing entry
        // returns null.
        val channelID = context.getSharedPreferences(OSLCNOController.CHANNEL_ID_PREFS, Context.MODE_PRIVATE)
            .getString(notificationID.toString(), null)
        // clean after be able to get the id
        context.getSharedPreferences(OSLCNOController.CHANNEL_ID_PREFS, Context.MODE_PRIVATE)
            .edit()
            .remove(notificationID.toString())
            .apply()
        return channelID
    }

    // Create a basic notification builder with common properties.
    private fun createBasicNotificationBuilder(
        channelId: String,
        notificationParams: OSLCNONotificationParameters,
        context: Context
    ): NotificationCompat.Builder {
        // setAutoCancel removes the notification when the user taps it.
        return NotificationCompat.Builder(context, channelId)
            .setContentTitle(notificationParams.title)
            .setContentText(notificationParams.text)
            .setAutoCancel(true)
    }

    // Set the small icon for the notification, with a fallback to the default icon if not specified.
    private fun setNotificationIcon(
        notificationBuilder: NotificationCompat.Builder,
        notificationParams: OSLCNONotificationParameters,
        context: Context
    ) {
        // For an icon named "bell", this tries "drawable/bell". A result of 0, or a null icon,
        // falls back to the launcher mipmap.
        val defaultIcon = getResourceId("mipmap/ic_launcher", context)
        val iconResourceId = notificationParams.icon?.let { iconName ->
            getResourceId("drawable/$iconName", context).takeIf { it != OSLCNOController.NO_ICON_FOUND }
        } ?: defaultIcon

        notificationBuilder.setSmallIcon(iconResourceId)
    }

    // Set the notification color if supported by the Android version and the color parameter is not null.
    private fun setNotificationColor(
        notificationBuilder: NotificationCompat.Builder,
        notificationParams: OSLCNONotificationParameters
    ) {
        // Color is applied only on API 30 (R) and above. Older devices keep the default accent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            notificationParams.color?.let { color ->
                try {
                        // parseColor accepts "#RRGGBB", "#AARRGGBB" and a few named colors.
                        // Anything else throws, which is logged, and the notification goes on
                        // without a color.
                        val colorInt = Color.parseColor(color)
                        notificationBuilder.setColor(colorInt)
                    } catch (e: IllegalArgumentException) {
                        Log.e("setNotificationColor", "Error to parse color: ${notificationParams.color}")
                    }
                }
            }
    }

    // Add actions to the notification builder, with optional remote inputs for replies.
    private fun addNotificationActions(
        notificationBuilder: NotificationCompat.Builder,
        actionList: List<Pair<OSLCNOAction, PendingIntent>>,
        notificationId: Int,
        channelId: String,
        context: Context
    ) {
        // Each pair holds the action data and its PendingIntent, and actions get no icon. An
        // action with a text field also records the channel id under this notification id, so
        // updateNotification can later post on the same channel.
        actionList.forEach { action ->
            val actionBuilder = NotificationCompat.Action.Builder(null, action.first.label, action.second)

            // set reply
            action.first.textField?.let { textField ->
                // pass on the channel to be able to update the notification
                storeChannelIdForNotification(notificationId, channelId, context)
                
                // A null placeholder becomes empty, and then no prompt label is set.
                val replyLabel = textField.placeholder ?: ""
                val remoteInput = RemoteInput.Builder(OSLCNOController.REPLY_CONTENT).run {
                    // Label used to prompt the user for input
                    if (replyLabel.isNotEmpty()) {
                        setLabel(replyLabel)
                    }
                    
                    build()
                }
                // The typed reply comes back under the REPLY_CONTENT key.
                actionBuilder.addRemoteInput(remoteInput)
            }

            notificationBuilder.addAction(actionBuilder.build())
        }
    }
}
