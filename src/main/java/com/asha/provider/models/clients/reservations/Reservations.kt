/*
 * Groups the pending and completed counts, and either one may stay null.
 */
package com.asha.provider.models.clients.reservations

import java.io.Serializable

data class Reservations(
    var pending : Pending?=null,
    var completed:Completed?=null
):Serializable
