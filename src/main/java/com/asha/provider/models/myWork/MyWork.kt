/*
 * One work entry: ids, an image link and an untyped description.
 */
package com.asha.provider.models.myWork

data class MyWork(
    val description: Any,
    val id: Int,
    val image_link: String,
    val provider_id: Int
)
