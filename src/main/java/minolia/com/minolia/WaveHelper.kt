package minolia.com.minolia

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator

import com.gelitenight.waveview.library.WaveView

/**
 * Drives a WaveView through one AnimatorSet; setWaterLevel swaps that set, so later start or
 * cancel calls act on the newest one.
 */
class WaveHelper(private val mWaveView: WaveView) {

    /**
     * Always assigned in init, so start and cancel never see it uninitialised.
     */
    private lateinit var mAnimatorSet: AnimatorSet

    init {
        initAnimation()
    }

    fun start() {
        mWaveView.setShowWave(true)
        mAnimatorSet.start()
    }

    private fun initAnimation() {
        val animators = ArrayList<Animator>()

        // horizontal animation.
        // wave waves infinitely.
        val waveShiftAnim = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatio", 0f, 1f)
        waveShiftAnim.repeatCount = ValueAnimator.INFINITE
        waveShiftAnim.duration = 1000
        waveShiftAnim.interpolator = LinearInterpolator()
        animators.add(waveShiftAnim)

        // vertical animation.
        // water level starts empty
        val waterLevelAnim = ObjectAnimator.ofFloat(mWaveView, "waterLevelRatio", 0f, 0f)
        // From 0 to 0, so the water stays empty for this first second.
        waterLevelAnim.duration = 1000
        waterLevelAnim.interpolator = DecelerateInterpolator()
        animators.add(waterLevelAnim)

        // amplitude animation.
        // wave grows big then grows small, repeatedly
        val amplitudeAnim = ObjectAnimator.ofFloat(mWaveView, "amplitudeRatio", 0.001f, 0.05f)
        amplitudeAnim.repeatCount = ValueAnimator.INFINITE
        amplitudeAnim.repeatMode = ValueAnimator.REVERSE
        // With REVERSE each rise or fall takes 3000 ms, a full swell 6 seconds.
        amplitudeAnim.duration = 3000
        amplitudeAnim.interpolator = LinearInterpolator()
        animators.add(amplitudeAnim)

        mAnimatorSet = AnimatorSet()
        mAnimatorSet.playTogether(animators)
    }

    fun cancel() {
        mAnimatorSet.end()
    }

    fun setWaterLevel(level: Float) {
        val animators = ArrayList<Animator>()
        // Starting 0.01 below the target gives a short visible rise even if the level is
        // unchanged; level 0 starts at -0.01.
        val waterLevelAnim = ObjectAnimator.ofFloat(mWaveView, "waterLevelRatio", level - 0.01f, level)
        waterLevelAnim.duration = 500
        waterLevelAnim.interpolator = DecelerateInterpolator()
        animators.add(waterLevelAnim)

        // Ends the current set and carries its shift and amplitude animators into the new one, so
        // the wave keeps moving and cancel still reaches them.
        cancel()
        animators.addAll(mAnimatorSet.childAnimations.filter { (it as ObjectAnimator).propertyName != "waterLevelRatio" })
        mAnimatorSet = AnimatorSet()
        mAnimatorSet.playTogether(animators)

        // Starts the new set and shows the wave.
        start()
    }
}
