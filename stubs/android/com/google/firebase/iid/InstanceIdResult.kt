// Stand-in for com.google.firebase:firebase-iid (it needs Google Play services, which the host lacks):
// this app instance's id and its messaging token.
package com.google.firebase.iid

class InstanceIdResult internal constructor(val id: String, val token: String)
