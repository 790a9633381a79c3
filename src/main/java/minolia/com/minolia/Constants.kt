/*
 * Holds app-wide values shared by the activities: a number range, wave border styling and asset
 * page URLs for Browser.
 */
package minolia.com.minolia

import android.graphics.Color

object Constants {
    var MIN = 1
    var MAX = 90
    val mBorderColor = Color.parseColor("#44FFFFFF")
    val mBorderWidth = 0

    // WebView
    val LICENSE_HTML = "file:///android_asset/license.html"
    val HOWTOPLAY_HTML = "file:///android_asset/howtoplay.html"
    val LIBRARY_HTML = "file:///android_asset/libraries.html"
}
