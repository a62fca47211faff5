package com.ixtazo.plugins.localnotifications.model

import android.app.PendingIntent

/**
 * What a local notification shows. Optional values left null are skipped; icon is a drawable
 * name, color a string that Color.parseColor reads.
 */
data class OSLCNONotificationParameters(
    val id: Int,
    val title: String,
    val text: String?,
    val channelIdBase: String,
    val channelName: String? = null,
    val channelDescription: String? = null,
    val icon: String? = null,
    val color: String? = null,
    val image: String? = null,
    val number: Int? = null,
    val sound: OSLCNOSound? = null,
    val actionList: List<Pair<OSLCNOAction, PendingIntent>>? = null
)
