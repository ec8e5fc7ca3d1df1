// Stand-in for Firebase Cloud Messaging's push client, which no registry serves: an Android
// Service whose onMessageReceived the push host (Play services; here a test or the start) calls.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    open fun onMessageReceived(remoteMessage: RemoteMessage?) {
    }
}
