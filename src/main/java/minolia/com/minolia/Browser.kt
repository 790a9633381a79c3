/*
 * Hosts a WebView that loads the URL from the "url" intent extra, with JavaScript on and every
 * link kept inside the same view. A WebViewClient shows the progress bar while a page loads, hides
 * it on finish or error, and copies the page title into the toolbar. A touch listener blocks
 * multi-finger gestures and pins horizontal finger motion to where the touch started, so content
 * only scrolls vertically.
 */
package minolia.com.minolia

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

class Browser : AppCompatActivity() {

    internal lateinit var mWebView: WebView
    internal lateinit var progressBar: ProgressBar
    internal lateinit var mToolbar: Toolbar
    /**
     * X position of the last ACTION_DOWN, which the touch listener reuses to cancel horizontal
     * drag.
     */
    private var m_downX: Float = 0f

    private inner class MyWebChromeClient(internal var context: Context) : WebChromeClient()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser)
        mWebView = findViewById(R.id.webview)
        progressBar = findViewById(R.id.progressBar_browser)
        mToolbar = findViewById(R.id.toolbar_browser)

        setSupportActionBar(mToolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val url = intent.getStringExtra("url")
        if (TextUtils.isEmpty(url)) finish()

        /**
         * WebView settings
         */
        mWebView.settings.javaScriptEnabled = true

        mWebView.webChromeClient = MyWebChromeClient(this@Browser)

        mWebView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progressBar.visibility = View.VISIBLE
            }
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                mWebView.loadUrl(url)
                return true
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // view is the WebView that just finished loading, so the toolbar shows the loaded
                // page's own title.
                mToolbar.setTitle(view!!.title)
                progressBar.visibility = View.GONE
            }
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                progressBar.visibility = View.GONE
            }
        }

        // Clearing cache and history before the first load means each open starts fresh, with no
        // earlier pages to go back to.
        mWebView.clearCache(true)
        mWebView.clearHistory()
        mWebView.isHorizontalScrollBarEnabled = false
        mWebView.setOnTouchListener { v, event ->
            if (event.pointerCount > 1) {
                return@setOnTouchListener true
            }
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    m_downX = event.x
                }
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    // Rewrites x to the down position: a touch down at x=120 followed by a move to
                    // (300, 50) is delivered as (120, 50), so only vertical movement reaches the
                    // WebView.
                    event.setLocation(m_downX, event.y)
                }
            }
            // Returning false lets the WebView still handle the adjusted event.
            false
        }
        mWebView.loadUrl(url)
    }
}
