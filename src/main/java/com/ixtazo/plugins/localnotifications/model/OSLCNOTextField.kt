/*
 * The text input of a reply action; its placeholder text may be null.
 */
package com.ixtazo.plugins.localnotifications.model

data class OSLCNOTextField(
    val placeholder: String?
)
