/*
 * Robolectric tests that call OSLCNOController and then check the notifications and channels left
 * in NotificationManager. The trigger helper passes callbacks that count successes and collect
 * errors, then looks up the posted notification by id, returning null when nothing was posted.
 * JUnit builds a new instance for each test and Robolectric gives each test a fresh application,
 * so the counters, the manager's notifications and its channels start empty every time. The
 * channel tests pin how the channel id is built from base, name and sound.
 */
package com.ixtazo.plugins.localnotifications

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import com.ixtazo.plugins.localnotifications.controller.OSLCNOController
import com.ixtazo.plugins.localnotifications.helper.OSLCNOImageHelper
import com.ixtazo.plugins.localnotifications.helper.OSLCNONotificationHelper
import com.ixtazo.plugins.localnotifications.model.OSLCNOAction
import com.ixtazo.plugins.localnotifications.model.OSLCNOError
import com.ixtazo.plugins.localnotifications.model.OSLCNONotificationParameters
import com.ixtazo.plugins.localnotifications.model.OSLCNOSound
import com.ixtazo.plugins.localnotifications.model.OSLCNOTextField
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OSLCNOControllerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val manager = context.getSystemService(NotificationManager::class.java)!!
    private val controller = OSLCNOController(context, OSLCNONotificationHelper(), OSLCNOImageHelper())
    private val contentIntent = PendingIntent.getActivity(context, 0, Intent("open"), PendingIntent.FLAG_IMMUTABLE)
    private val replyIntent = PendingIntent.getBroadcast(context, 1, Intent("reply"), PendingIntent.FLAG_MUTABLE)
    /**
     * Resource id of the launcher mipmap, the small icon expected whenever no usable icon is
     * given.
     */
    private val launcherIcon = context.resources.getIdentifier("mipmap/ic_launcher", null, context.packageName)
    private val errors = mutableListOf<OSLCNOError>()
    private var successes = 0

    /**
     * Minimal valid parameters; tests change single fields through the arguments or copy.
     */
    private fun params(id: Int = 1, title: String = "Order shipped", channelName: String? = "Order Updates") =
        OSLCNONotificationParameters(id = id, title = title, text = "Arriving Monday", channelIdBase = "shop", channelName = channelName)

    /**
     * The result comes from the manager rather than the controller, so it is null both on error
     * and whenever nothing was posted under that id.
     */
    private fun trigger(params: OSLCNONotificationParameters): Notification? {
        controller.triggerNotification(params, contentIntent, { successes++ }, { errors.add(it) })
        return manager.activeNotifications.firstOrNull { it.id == params.id }?.notification
    }

    /**
     * Adds one reply action whose text field label is "Your answer", bound to the mutable
     * replyIntent.
     */
    private fun replyParams() = params().copy(actionList = listOf(OSLCNOAction("Reply", OSLCNOTextField("Your answer")) to replyIntent))

    @Test
    fun showsNotificationOnItsChannel() {
        // A file: URI lets the image load without any network.
        val imageUrl = File("src/main/res/mipmap/ic_launcher.png").toURI().toString()
        val sound = OSLCNOSound("ding", Uri.parse("android.resource://com.ixtazo.plugins/raw/ding"))
        val notification = trigger(replyParams().copy(color = "#1976D2", image = imageUrl, number = 3, sound = sound))!!

        assertEquals(1, successes)
        // Base "shop", the channel name "Order Updates" with its space removed, and the sound name
        // "ding", joined by dots.
        assertEquals("shop.OrderUpdates.ding", notification.channelId)
        val channel = manager.getNotificationChannel("shop.OrderUpdates.ding")
        assertEquals("Order Updates", channel.name)
        // The description is the fixed text "Default channel", not derived from the parameters.
        assertEquals("Default channel", channel.description)
        assertEquals(sound.soundUri, channel.sound)
        assertEquals("Order shipped", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Arriving Monday", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(launcherIcon, notification.smallIcon.resId)
        assertEquals(Color.parseColor("#1976D2"), notification.color)
        assertEquals(3, notification.number)
        assertEquals(contentIntent, notification.contentIntent)
        assertEquals("Reply", notification.actions.single().title)
        val remoteInput = notification.actions.single().remoteInputs.single()
        // Receivers read the typed reply under REPLY_CONTENT, so the remote input must use that
        // key.
        assertEquals(OSLCNOController.REPLY_CONTENT, remoteInput.resultKey)
        assertEquals("Your answer", remoteInput.label)
        assertTrue(notification.extras.containsKey(Notification.EXTRA_PICTURE))
    }

    @Test
    fun updateAfterReplyRepostsOnStoredChannel() {
        trigger(replyParams())
        // updateNotification takes only an id and text, so the channel and icon must come from
        // what the controller stored at trigger time.
        controller.updateNotification(1, "Sent: on my way")

        val updated = manager.activeNotifications.single().notification
        // replyParams has no sound, so the stored channel id has no sound suffix.
        assertEquals("shop.OrderUpdates", updated.channelId)
        assertEquals("Sent: on my way", updated.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(launcherIcon, updated.smallIcon.resId)
    }

    @Test
    fun clearRemovesOnlyThatNotification() {
        trigger(params(id = 1))
        trigger(params(id = 2))
        controller.clearNotification(1)

        assertEquals(listOf(2), manager.activeNotifications.map { it.id })
    }

    @Test
    fun channelIdJoinsBaseNameAndSoundWithDefaultFallback() {
        // A null name and an empty name both fall back to "Default", so both land on
        // "shop.Default".
        assertEquals("shop.Default", trigger(params(id = 1, channelName = null))!!.channelId)
        assertEquals("shop.Default", trigger(params(id = 2, channelName = ""))!!.channelId)
        // A sound without a file name adds no suffix.
        assertEquals("shop.OrderUpdates", trigger(params(id = 3).copy(sound = OSLCNOSound("", null)))!!.channelId)

        // Three triggers create only two channels, because the first two share "shop.Default" and
        // the third uses "shop.OrderUpdates".
        assertEquals(listOf("Default", "Order Updates"), manager.notificationChannels.map { it.name.toString() }.sorted())
    }

    @Test
    fun unknownIconFallsBackToLauncher() {
        // An icon name that resolves to no resource falls back to the launcher icon instead of
        // failing.
        assertEquals(launcherIcon, trigger(params().copy(icon = "no_such_icon"))!!.smallIcon.resId)
    }

    @Test
    fun negativeNumberIsNotSet() {
        // A negative number is left unset, so the notification keeps the default of 0.
        assertEquals(0, trigger(params().copy(number = -1))!!.number)
    }

    @Test
    fun emptyTitleIsAnErrorAndPostsNothing() {
        assertNull(trigger(params(title = "")))

        assertEquals(listOf(OSLCNOError.EMPTY_TITLE_ERROR), errors)
        assertEquals(0, successes)
        // No channel exists afterwards, so the title check must run before any channel is created.
        assertEquals(0, manager.notificationChannels.size)
    }

    @Test
    fun imageThatFailsToLoadStillDelivers() {
        // A file URI that points at nothing makes the image load fail.
        val notification = trigger(params().copy(image = File("no-such-image.png").toURI().toString()))!!

        // The failed image does not turn into an error: success is still reported and only the
        // picture is missing.
        assertEquals(1, successes)
        assertFalse(notification.extras.containsKey(Notification.EXTRA_PICTURE))
    }
}
