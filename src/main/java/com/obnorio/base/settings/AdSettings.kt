package com.obnorio.base.settings

/**
 * The app's ad settings; ad mode 0 is the bottom banner.
 */
class AdSettings private constructor() {

    /**
     * Kept in memory only; StartTest sets 2 to show no banner.
     */
    var adMode: Int = 0

    companion object {
        private val instance = AdSettings()

        fun getInstance(): AdSettings {
            return instance
        }
    }
}
