/*
 * Robolectric tests for the About and Browser activities. The first test opens About from the main
 * toolbar's menu and checks its version text. It then clicks each of three entries, checks that
 * each one starts Browser with the matching "url" extra and that the bundled page has a title,
 * checks the Answers log, and presses up, whose intent NavigateUpShadow records. The second test
 * calls the WebViewClient that Browser installs by hand. The third checks that Browser gives up
 * without a "url" extra.
 */
package minolia.com.minolia

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.Toolbar
import android.view.MotionEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageButton
import minolia.com.minolia.home_activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AboutBrowserTest {

    /**
     * Runs the tasks already queued on the main looper, so work that the up click posts has run
     * before the recorded intent is checked.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    @Config(shadows = [NavigateUpShadow::class])
    fun aboutShowsVersionOpensEachPageAndGoesUpToTheGame() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // performIdentifierAction runs the item's action as if it were chosen, without the
        // overflow menu ever being opened.
        main.findViewById<Toolbar>(R.id.toolbar_main).menu.performIdentifierAction(R.id.action_about, 0)
        // nextStartedActivity removes the intent it returns from the shadow's queue, so each later
        // call gives the next start; the loop below relies on this to get exactly one Browser
        // intent per click.
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(About::class.java.name, opened.component!!.className)

        val about = Robolectric.buildActivity(About::class.java, opened).setup().get()
        // The text is matched exactly, so any change to how the version is shown breaks this
        // check.
        assertEquals("Version 2.0.2 (7)", about.findViewById<android.widget.TextView>(R.id.version).text.toString())
        mapOf(R.id.howtoplay to Constants.HOWTOPLAY_HTML, R.id.license to Constants.LICENSE_HTML,
                R.id.libraries to Constants.LIBRARY_HTML).forEach { (id, url) ->
            about.findViewById<View>(id).performClick()
            val page = shadowOf(about).nextStartedActivity
            assertEquals(Browser::class.java.name, page.component!!.className)
            assertEquals(url, page.getStringExtra("url"))
            val asset = about.assets.open(url.removePrefix("file:///android_asset/")).reader().readText()
            assertTrue(url, Regex("<title>.+</title>").containsMatchIn(asset))
        }
        // The expected list has no entry for the license click, so that click must log nothing.
        // The NewGame event that MainActivity logs at start is filtered out, and the order counts.
        assertEquals(listOf("About Activity Open", "How To Play", "Libraries"),
                ShadowLog.getLogsForTag("Answers").map { it.msg }.filter { it != "NewGame Initialization" })

        // The up button is taken to be the toolbar's first ImageButton child.
        val toolbar = about.findViewById<Toolbar>(R.id.toolbar_about)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        idle()
        assertEquals(MainActivity::class.java.name, NavigateUpShadow.upIntent!!.component!!.className)
    }

    /** Robolectric leaves Activity.navigateUpTo, which NavUtils calls, to the system: this records its intent. */
    @Implements(Activity::class)
    class NavigateUpShadow : ShadowActivity() {
        @Implementation
        fun navigateUpTo(upIntent: Intent): Boolean {
            NavigateUpShadow.upIntent = upIntent
            return true
        }

        companion object {
            /**
             * Kept in the companion, so the value survives from one test to the next in the same
             * process.
             */
            var upIntent: Intent? = null
        }
    }

    @Test
    fun browserLoadsTheUrlInItsViewAndKeepsScrollingVertical() {
        val intent = Intent().putExtra("url", Constants.HOWTOPLAY_HTML)
        val browser = Robolectric.buildActivity(Browser::class.java, intent).setup().get()
        val web = browser.findViewById<WebView>(R.id.webview)
        val progress = browser.findViewById<View>(R.id.progressBar_browser)
        val client = shadowOf(web).webViewClient
        assertEquals(Constants.HOWTOPLAY_HTML, shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)

        // Returning true tells the WebView that the client handled the URL itself; lastLoadedUrl
        // then shows it was loaded into the same view.
        assertTrue(client.shouldOverrideUrlLoading(web, Constants.LICENSE_HTML))
        assertEquals(Constants.LICENSE_HTML, shadowOf(web).lastLoadedUrl)
        client.onPageStarted(web, Constants.LICENSE_HTML, null as Bitmap?)
        assertEquals(View.VISIBLE, progress.visibility)
        // The request is not for the main frame and the error argument is null, yet the bar must
        // still hide.
        client.onReceivedError(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(Constants.LICENSE_HTML)
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }, null)
        assertEquals(View.GONE, progress.visibility)
        client.onPageStarted(web, Constants.LICENSE_HTML, null as Bitmap?)
        // Gives the WebView a history entry before onPageFinished, after which the toolbar must
        // carry whatever title the WebView reports.
        shadowOf(web).pushEntryToHistory(Constants.LICENSE_HTML)
        client.onPageFinished(web, Constants.LICENSE_HTML)
        assertEquals(View.GONE, progress.visibility)
        assertEquals(web.title, browser.findViewById<Toolbar>(R.id.toolbar_browser).title)

        val now = SystemClock.uptimeMillis()
        // Down at (120, 50), then a move to (300, 80). The move event itself must come back with x
        // reset to 120 and y kept at 80, so the handler changes the event in place and only
        // vertical motion remains.
        web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120f, 50f, 0))
        val move = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 300f, 80f, 0)
        web.dispatchTouchEvent(move)
        assertEquals(120f, move.x)
        assertEquals(80f, move.y)
    }

    @Test
    fun browserWithoutAUrlFinishes() {
        // With no extras, the activity must already be finishing once setup returns.
        assertTrue(Robolectric.buildActivity(Browser::class.java).setup().get().isFinishing)
    }
}
