/*
 * Groups three lists, information, notes and workdays, into one non-Serializable data holder.
 */
package com.asha.provider.models.aboutMe

data class AboutMe(
    val information: ArrayList<Information>,
    val notes: ArrayList<Note>,
    val workdays: ArrayList<Workday>
)
