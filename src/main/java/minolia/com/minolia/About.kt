/*
 * Shows an About screen with an up-navigable toolbar, a fixed version label and three clickable
 * entries. Each entry opens Browser with a bundled asset page passed as the "url" extra. Opening
 * the screen and two of the three clicks are logged as custom Answers events.
 */
package minolia.com.minolia

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.NavUtils
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.Toolbar
import android.view.MenuItem

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent

class About : AppCompatActivity() {

    internal lateinit var mToolbar: Toolbar
    internal lateinit var mVersion: AppCompatTextView
    internal lateinit var mHowToPlay: AppCompatTextView
    internal lateinit var mLicense: AppCompatButton
    internal lateinit var mLibrary: AppCompatButton

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        mToolbar = findViewById(R.id.toolbar_about)
        mVersion = findViewById(R.id.version)
        mHowToPlay = findViewById(R.id.howtoplay)
        mLicense = findViewById(R.id.license)
        mLibrary = findViewById(R.id.libraries)

        setSupportActionBar(mToolbar)
        // The !! throws if no action bar is set, so setSupportActionBar above must run first for
        // supportActionBar to be non-null.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        Answers.getInstance().logCustom(CustomEvent("About Activity Open")) // Crashlytics

        mVersion.setText("Version 2.0.2 (7)")

        mHowToPlay.setOnClickListener {
            Answers.getInstance().logCustom(CustomEvent("How To Play"))
            val intent = Intent(this@About, Browser::class.java)
            // Browser reads this "url" extra and finishes itself when it is empty, so the key must
            // match on both sides.
            intent.putExtra("url", Constants.HOWTOPLAY_HTML)
            startActivity(intent)
        }

        // Unlike the other two entries, this click is not logged as an Answers event.
        mLicense.setOnClickListener {
            val intent = Intent(this@About, Browser::class.java)
            intent.putExtra("url", Constants.LICENSE_HTML)
            startActivity(intent)
        }

        mLibrary.setOnClickListener {
            Answers.getInstance().logCustom(CustomEvent("Libraries"))
            val intent = Intent(this@About, Browser::class.java)
            intent.putExtra("url", Constants.LIBRARY_HTML)
            startActivity(intent)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the home id is handled here; navigateUpFromSameTask returns to this activity's
        // declared parent, and every other item falls through to the superclass.
        when (item.itemId) {
            R.id.home -> {
                NavUtils.navigateUpFromSameTask(this)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
