// Stand-in for Firebase JobDispatcher, which no registry serves: when a job may run, as a window
// in seconds from now.
package com.firebase.jobdispatcher

class Trigger private constructor(val windowStart: Int, val windowEnd: Int) {

    companion object {
        @JvmField
        val NOW = Trigger(0, 0)

        fun executionWindow(windowStart: Int, windowEnd: Int) = Trigger(windowStart, windowEnd)
    }
}
