/*
 * Stand-in for Fabric, the crash-reporting and analytics service (not served): with() keeps the
 * kits it is started with. Nothing is sent anywhere.
 */
package io.fabric.sdk.android

import android.content.Context

object Fabric {
    val kits = ArrayList<Any>()

    @JvmStatic
    fun with(context: Context, vararg kits: Any) {
        this.kits.addAll(kits)
    }
}
