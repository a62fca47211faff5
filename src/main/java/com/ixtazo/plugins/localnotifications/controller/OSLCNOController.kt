/*
 * Turns a parameter object into a shown Android notification. triggerNotification derives a
 * channel name and id, has the helper create the channel and a builder, may add a fetched image,
 * builds the notification, may set its number, and then delivers it. Results come back through
 * callbacks: onError fires only for an empty title, and onSuccess fires once delivery returns.
 * updateNotification and clearNotification hand the posted notification id straight to the helper.
 * The helper reads the public companion constants for icon lookup, the reply input key and the
 * preferences file name.
 */
package com.ixtazo.plugins.localnotifications.controller

import android.app.PendingIntent
import android.content.Context
import com.ixtazo.plugins.localnotifications.helper.OSLCNOImageHelperInterface
import com.ixtazo.plugins.localnotifications.helper.OSLCNONotificationHelperInterface
import com.ixtazo.plugins.localnotifications.model.OSLCNOError
import com.ixtazo.plugins.localnotifications.model.OSLCNONotificationParameters

class OSLCNOController(
    private val context: Context,
    private val notificationHelper: OSLCNONotificationHelperInterface,
    private val imageHelper: OSLCNOImageHelperInterface
) {
    fun triggerNotification(
        notificationParameters: OSLCNONotificationParameters,
        contentIntent: PendingIntent,
        onSuccess: () -> Unit,
        onError: (OSLCNOError) -> Unit
    ) {
        // Check title length
        if (notificationParameters.title.isEmpty()) {
            // An empty title stops the call before any channel or builder exists, and onSuccess is
            // never called on this path.
            onError(OSLCNOError.EMPTY_TITLE_ERROR)
            return
        }

        val soundFileName = notificationParameters.sound?.fileName
        // The sound is part of the channel id, so one channel name with two sounds makes two
        // channels. For example, "ding" gives ".ding", while a null or empty name adds nothing.
        val soundSuffix = if (soundFileName.isNullOrEmpty()) "" else ".$soundFileName"

        val channelName = notificationParameters.channelName
        val chName = if (channelName.isNullOrEmpty()) DEFAULT_CHANNEL_NAME else channelName
        // Example: channelIdBase "app", channelName "My Alerts", sound "ding" gives
        // "app.MyAlerts.ding". A null or empty channelName gives "app.Default", like the
        // displayed name.
        val channelId =
            "${notificationParameters.channelIdBase}." +
            "${chName.replace(" ", "")}" +
            "$soundSuffix"

        // Create the notification channel
        val chDescription = notificationParameters.channelDescription.takeUnless { it.isNullOrEmpty() } ?: DEFAULT_CHANNEL_DESCRIPTION
        // The channel is created on every trigger and before the builder, because the builder is
        // tied to this channel id.
        notificationHelper.createNotificationChannel(
            channelId = channelId,
            channelName = chName,
            channelDescription = chDescription,
            soundUri = notificationParameters.sound?.soundUri,
            context = context
        )

        // Setup notification
        val notificationBuilder = notificationHelper.setupNotificationBuilder(channelId, notificationParameters, contentIntent, context)

        // set image if needed
        notificationParameters.image?.let { imageUrl ->
            if (imageUrl.isEmpty()) return@let

            // The bitmap is fetched inline on the calling thread. If the result is null, the
            // notification is shown with no image rather than failing.
            val imageBitmap =  imageHelper.getBitmapFromUrl(imageUrl)
            imageBitmap?.let {
                notificationHelper.setNotificationImage(notificationBuilder, it)
            }
        }
        
        // Get the notification
        val notification = notificationHelper.buildNotification(notificationBuilder)

        // set notification number if exists
        notificationParameters.number?.let {
            // A negative number is ignored. The number is set on the built Notification, so this
            // step must come after buildNotification.
            if (it >= 0) {
                notificationHelper.setNotificationNumber(notification, it)
            }            
        }

        // Show the notification
        notificationHelper.deliverNotification(notification, notificationId = notificationParameters.id, context = context)

        // Reached only if every helper call above returns normally.
        onSuccess()
    }
    

    /**
     * Posts a text-only notification under the same id, which replaces the one already shown. The
     * helper looks up the channel that was stored when a reply action was added.
     */
    fun updateNotification(notificationID: Int, notificationContent: String) {
        val repliedNotification = notificationHelper.createNotificationForUpdate(
            notificationID = notificationID,
            notificationContent = notificationContent,
            context = context
        )

        // Show a confirmation to the user.
        notificationHelper.deliverNotification(notification = repliedNotification, notificationId = notificationID, context = context)
    }

    fun clearNotification(notificationID: Int) {
        notificationHelper.clearNotification(context, notificationID)
    }

    /**
     * NO_ICON_FOUND matches the 0 that resource lookup returns for a missing name. REPLY_CONTENT
     * is the RemoteInput result key. CHANNEL_ID_PREFS names the SharedPreferences file that maps
     * notification ids to channel ids.
     */
    companion object {
        private const val DEFAULT_CHANNEL_NAME = "Default"
        private const val DEFAULT_CHANNEL_DESCRIPTION = "Default channel"
        const val NO_ICON_FOUND = 0
        const val REPLY_CONTENT = "key_text_reply"
        const val CHANNEL_ID_PREFS = "channel_id_prefs"
    }
}
