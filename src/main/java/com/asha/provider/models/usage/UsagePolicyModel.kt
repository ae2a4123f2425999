/*
 * Immutable holder for one titled text page, with display and internal names.
 */
package com.asha.provider.models.usage

data class UsagePolicyModel(
    val display_name: String,
    val name: String,
    val text: String,
    val title: String,
)
