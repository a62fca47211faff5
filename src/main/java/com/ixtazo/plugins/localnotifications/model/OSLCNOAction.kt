package com.ixtazo.plugins.localnotifications.model

/**
 * A notification button. A text field makes it a reply action.
 */
data class OSLCNOAction(
    val label: String,
    val textField: OSLCNOTextField? = null
)
