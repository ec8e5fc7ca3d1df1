// Stand-in for Firebase JobDispatcher, which no registry serves: a job and its builder. A Job is
// the JobParameters its service receives.
package com.firebase.jobdispatcher

import android.app.Service
import android.os.Bundle

/**
 * Holds the settings a Builder had when build ran, and is itself the JobParameters its service
 * receives.
 */
class Job private constructor(builder: Builder) : JobParameters {
    val service: Class<out Service>? = builder.service
    override val tag: String = builder.tag
    override val extras: Bundle? = builder.extras
    val constraints: IntArray = builder.constraints
    val replaceCurrent: Boolean = builder.replaceCurrent
    val recurring: Boolean = builder.recurring
    val lifetime: Int = builder.lifetime
    val trigger: Trigger = builder.trigger
    val retryStrategy: RetryStrategy = builder.retryStrategy

    class Builder {
        internal var service: Class<out Service>? = null
        internal var tag = ""
        internal var extras: Bundle? = null
        internal var constraints = IntArray(0)
        internal var replaceCurrent = false
        internal var recurring = false
        internal var lifetime = 1
        internal var trigger = Trigger.NOW
        internal var retryStrategy = RetryStrategy.DEFAULT_EXPONENTIAL

        fun setService(service: Class<out Service>) = apply { this.service = service }
        fun setTag(tag: String) = apply { this.tag = tag }
        fun setExtras(extras: Bundle?) = apply { this.extras = extras }
        fun setConstraints(vararg constraints: Int) = apply { this.constraints = constraints }
        fun setReplaceCurrent(replaceCurrent: Boolean) = apply { this.replaceCurrent = replaceCurrent }
        fun setRecurring(recurring: Boolean) = apply { this.recurring = recurring }
        fun setLifetime(lifetime: Int) = apply { this.lifetime = lifetime }
        fun setTrigger(trigger: Trigger) = apply { this.trigger = trigger }
        fun setRetryStrategy(retryStrategy: RetryStrategy) = apply { this.retryStrategy = retryStrategy }
        /**
         * Builds with no validation here, unlike Firebase JobDispatcher, whose builder rejects a
         * job that lacks a service or tag.
         */
        fun build() = Job(this)
    }
}
