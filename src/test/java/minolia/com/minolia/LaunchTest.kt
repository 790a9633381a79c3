/*
 * Checks the app's startup. The application class must have Crashlytics registered with Fabric.
 * The launcher activity, taken from the manifest, must show the wave splash and, only after one
 * second of looper time, start MainActivity and finish.
 */
package minolia.com.minolia

import android.animation.ValueAnimator
import android.app.Activity
import android.os.Looper
import com.crashlytics.android.Crashlytics
import io.fabric.sdk.android.Fabric
import minolia.com.minolia.home_activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun launcherShowsSplashThenOpensMainActivityAfterOneSecond() {
        // Animations end at once, as Robolectric would otherwise play the wave on the looper's clock.
        ValueAnimator.setDurationScale(0f)
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MyApplication)
        // Fabric.kits is a static list that with() only adds to, so this passes once any
        // Crashlytics kit has been registered.
        assertTrue(Fabric.kits.any { it is Crashlytics })

        // The launcher is looked up from the package's launch intent rather than named, so the
        // test follows whatever the manifest declares.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(launcher, launch).setup().get()
        assertTrue(splash.findViewById<android.view.View>(R.id.wave_splash).isShown)

        // Before the clock moves, nothing has been started and the splash stays open.
        assertNull(shadowOf(splash).peekNextStartedActivity())
        assertFalse(splash.isFinishing)

        // Advancing the paused main looper by exactly one second runs the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
