package com.inmobi.buildenvsdk

/**
 * The host app's build. The host sets it once at its start, before it builds an SDK; by default a
 * release build of production.
 */
object BuildEnv {
    @Volatile
    var debug: Boolean = false

    @Volatile
    var production: Boolean = true

    fun isDebug(): Boolean = debug

    fun isProductionRelease(): Boolean = production && !debug
}
