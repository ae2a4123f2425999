/*
 * Holds one client's record: identity, contact and notification fields, notes and three
 * reservation groupings, all nullable and defaulting to null.
 */
package com.asha.provider.models.clients

import com.asha.provider.models.clients.reservations.AllResrvations
import com.asha.provider.models.clients.reservations.FinishResrvations
import com.asha.provider.models.clients.reservations.Reservations
import java.io.Serializable

/**
 * Every parameter defaults to null, so a no-argument instance can be filled later through the var
 * properties; Java serialization also needs the three reservation types to be Serializable.
 */
data class ClientModel(var id:Int?=null, var provider_id: Int? = null, var first_name:String?=null, var last_name:String?=null,
                       var email: String? = null, var gender:String?=null, var image: String? = null, var first_mobile: String? = null,
                       var second_mobile: String? = null,  var notification_by: String? = null, var accept_advertisement: String? = null,
                       var notes:String?=null, var all_resrvations: AllResrvations? = null, var finish_resrvations: FinishResrvations? = null,
                       var reservations: Reservations? = null): Serializable
