// Stand-in for com.google.firebase:firebase-iid (it needs Google Play services, which the host lacks):
// an instance id made on this device (a random UUID, kept for the process) and a token derived
// from it. No server is asked.
package com.google.firebase.iid

import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.MessageDigest
import java.util.UUID

class FirebaseInstanceId private constructor() {

    private val result: InstanceIdResult

    init {
        val id = UUID.randomUUID().toString()
        val digest = MessageDigest.getInstance("SHA-256").digest(id.toByteArray())
        val flags = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
        result = InstanceIdResult(id, id + ":" + Base64.encodeToString(digest, flags))
    }

    /** A task that has already succeeded; its listeners run on the main thread. */
    val instanceId: Task<InstanceIdResult>
        get() = Tasks.forResult(result)

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}
