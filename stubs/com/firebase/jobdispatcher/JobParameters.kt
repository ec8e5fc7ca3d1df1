// Stand-in for Firebase JobDispatcher, which no registry serves: what a JobService is handed.
package com.firebase.jobdispatcher

import android.os.Bundle

interface JobParameters {
    val tag: String
    val extras: Bundle?
}
