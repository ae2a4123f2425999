/*
 * Holds one count that stays null until set, and is Java-serializable.
 */
package com.asha.provider.models.clients.reservations

import java.io.Serializable

data class AllResrvations(
    var count : Int?=null
):Serializable
