/*
 * Application subclass that starts Fabric with the Crashlytics kit once per process in onCreate,
 * before any activity is created.
 */
package minolia.com.minolia

import android.app.Application

import com.crashlytics.android.Crashlytics

import io.fabric.sdk.android.Fabric

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        Fabric.with(this, Crashlytics())
    }
}
