/*
 * Drives OSLCNOController end to end under Robolectric and prints what NotificationManager holds
 * after each step. It serves the launcher PNG from a local HTTP server and triggers a notification
 * with a reply action and that image URL. It then updates the text, clears the notification, and
 * finally triggers again with an empty title. The server has to be running while
 * triggerNotification runs so the image URL can be fetched, and it is stopped only after the last
 * call.
 */
package com.ixtazo.plugins.localnotifications

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import com.ixtazo.plugins.localnotifications.controller.OSLCNOController
import com.ixtazo.plugins.localnotifications.helper.OSLCNOImageHelper
import com.ixtazo.plugins.localnotifications.helper.OSLCNONotificationHelper
import com.ixtazo.plugins.localnotifications.model.OSLCNOAction
import com.ixtazo.plugins.localnotifications.model.OSLCNONotificationParameters
import com.ixtazo.plugins.localnotifications.model.OSLCNOTextField
import com.sun.net.httpserver.HttpServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.InetSocketAddress

/**
 * Calls OSLCNOController as its caller would, with an image served on 127.0.0.1, and prints what
 * the system was handed.
 */
@RunWith(RobolectricTestRunner::class)
class LocalNotificationsExample {
    /**
     * Robolectric's application context, whose NotificationManager records posts and channels so
     * they can be read back through activeNotifications.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val manager = context.getSystemService(NotificationManager::class.java)!!

    /**
     * Reports every active notification. Actions that carry remote inputs are tagged as reply
     * fields, and picture tells whether EXTRA_PICTURE, the big-picture bitmap, ended up in the
     * extras.
     */
    private fun printPosted() {
        for (posted in manager.activeNotifications) {
            val n = posted.notification
            val actions = n.actions?.map { if (it.remoteInputs != null) "${it.title} (reply field)" else it.title }
            // The channel is looked up by the id the notification was posted on, so the printed
            // name is the display name the controller gave that channel.
            println("Posted #${posted.id} on channel ${n.channelId} (${manager.getNotificationChannel(n.channelId).name}): " +
                "title=${n.extras.getCharSequence(Notification.EXTRA_TITLE)} text=${n.extras.getCharSequence(Notification.EXTRA_TEXT)} " +
                "number=${n.number} actions=$actions picture=${n.extras.containsKey(Notification.EXTRA_PICTURE)}")
        }
    }

    @Test
    fun showUpdateAndClear() {
        val image = File("src/main/res/mipmap/ic_launcher.png").readBytes()
        // Port 0 lets the OS choose a free port, and the real port is read back from
        // server.address to build the image URL; a backlog of 0 asks for the system default.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/picture.png") { exchange ->
            exchange.sendResponseHeaders(200, image.size.toLong())
            // Closing the response body through use ends the exchange, so the client sees a
            // complete body of exactly image.size bytes.
            exchange.responseBody.use { it.write(image) }
        }
        server.start()

        val controller = OSLCNOController(context, OSLCNONotificationHelper(), OSLCNOImageHelper())
        // The content intent can stay immutable, but the reply intent must be mutable so the
        // system can add the typed text to it.
        val openApp = PendingIntent.getActivity(context, 0, Intent("open"), PendingIntent.FLAG_IMMUTABLE)
        val reply = PendingIntent.getBroadcast(context, 1, Intent("reply"), PendingIntent.FLAG_MUTABLE)
        // Each action is paired with the PendingIntent it fires; giving it an OSLCNOTextField
        // turns it into a reply action.
        val parameters = OSLCNONotificationParameters(
            id = 7, title = "Order shipped", text = "Your parcel arrives Monday", channelIdBase = "shop",
            channelName = "Order Updates", color = "#1976D2", number = 2,
            image = "http://127.0.0.1:${server.address.port}/picture.png",
            actionList = listOf(OSLCNOAction("Reply", OSLCNOTextField("Write a message")) to reply)
        )
        val onSuccess = { println("Delivered") }
        val onError = { error: Any -> println("Error: $error") }

        controller.triggerNotification(parameters, openApp, onSuccess, onError)
        printPosted()
        println("> updateNotification(7, \"Reply sent: see you Monday\")")
        // Reposts id 7 with new text; the second printPosted shows the change.
        controller.updateNotification(7, "Reply sent: see you Monday")
        printPosted()
        println("> clearNotification(7)")
        controller.clearNotification(7)
        println("Notifications left: ${manager.activeNotifications.size}")
        println("> triggerNotification with an empty title")
        // copy keeps every other parameter, so the empty title is the only difference, and the
        // result comes through onError instead of a post.
        controller.triggerNotification(parameters.copy(id = 8, title = ""), openApp, onSuccess, onError)
        // Stops immediately with no grace period, after the last call that could fetch the image.
        server.stop(0)
    }
}
