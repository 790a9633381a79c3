/*
 * Shows a circular wave animation on a splash screen. After one second it opens MainActivity and
 * finishes itself, so pressing back does not return here.
 */
package minolia.com.minolia

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity

import com.gelitenight.waveview.library.WaveView

import minolia.com.minolia.home_activity.MainActivity

class SplashScreen : AppCompatActivity() {

    internal lateinit var mWaveView: WaveView
    private lateinit var mWaveHelper: WaveHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)

        /**
         * Wave view
         */
        mWaveView = findViewById(R.id.wave_splash)
        mWaveView.setBorder(Constants.mBorderWidth, Constants.mBorderColor)

        mWaveHelper = WaveHelper(mWaveView)
        mWaveView.setWaveColor(
                WaveView.DEFAULT_BEHIND_WAVE_COLOR,
                WaveView.DEFAULT_FRONT_WAVE_COLOR)
        mWaveView.setShapeType(WaveView.ShapeType.CIRCLE)

        // The loop calls setWaterLevel with 0.01, 0.03, 0.05, 0.07 and 0.09 in turn, so the last
        // value passed is 0.09.
        var i = 1
        while (i < 10) {
            mWaveHelper.setWaterLevel(i.toFloat() / 100)
            i += 2
        }

        // The Handler is created on the main thread, so the delayed block runs there after 1000
        // ms; it opens nothing once the user has left with back.
        Handler().postDelayed( {
            if (isFinishing) return@postDelayed
            val intent = Intent(this@SplashScreen, MainActivity::class.java)
            startActivity(intent)
            finish()
        }, 1000)
    }
}
