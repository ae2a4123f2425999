/*
 * Carries a mutable list of note strings as a Serializable request body.
 */
package com.asha.provider.models.addNotes

import java.io.Serializable
import java.util.ArrayList

data class AddNoteRequest(
    var notes: ArrayList<String>
) : Serializable
