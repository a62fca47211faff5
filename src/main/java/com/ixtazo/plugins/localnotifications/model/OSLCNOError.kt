/*
 * Error codes for local notifications; the single value here marks an empty title.
 */
package com.ixtazo.plugins.localnotifications.model

enum class OSLCNOError {
    EMPTY_TITLE_ERROR
}
