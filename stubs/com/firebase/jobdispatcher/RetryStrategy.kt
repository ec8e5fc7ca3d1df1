// Stand-in for Firebase JobDispatcher, which no registry serves: how a failed job is retried.
package com.firebase.jobdispatcher

class RetryStrategy private constructor() {

    companion object {
        @JvmField
        val DEFAULT_EXPONENTIAL = RetryStrategy()
    }
}
