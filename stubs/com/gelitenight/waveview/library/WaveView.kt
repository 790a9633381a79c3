/*
 * Replacement for the gelitenight WaveView library, which no registry serves: a View that draws
 * two sine waves (behind and front colour) filled up to its water level inside a circle or a
 * square, shifted and as high as its three ratios say, with a border when its width is above 0.
 */
package com.gelitenight.waveview.library

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class WaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    enum class ShapeType { CIRCLE, SQUARE }

    /** Horizontal shift of the waves, as a part of the view's width. */
    var waveShiftRatio = 0f
        set(value) { field = value; invalidate() }

    /** Height of the water, as a part of the view's height. */
    var waterLevelRatio = 0.5f
        set(value) { field = value; invalidate() }

    /** Height of a wave's crest above the water, as a part of the view's height. */
    var amplitudeRatio = 0.05f
        set(value) { field = value; invalidate() }

    private var showWave = false
    private var shapeType = ShapeType.CIRCLE
    private var behindWaveColor = DEFAULT_BEHIND_WAVE_COLOR
    private var frontWaveColor = DEFAULT_FRONT_WAVE_COLOR
    private val wavePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    fun setShowWave(showWave: Boolean) {
        this.showWave = showWave
        invalidate()
    }

    fun setBorder(width: Int, color: Int) {
        borderPaint.strokeWidth = width.toFloat()
        borderPaint.color = color
        invalidate()
    }

    fun setWaveColor(behindWaveColor: Int, frontWaveColor: Int) {
        this.behindWaveColor = behindWaveColor
        this.frontWaveColor = frontWaveColor
        invalidate()
    }

    fun setShapeType(shapeType: ShapeType) {
        this.shapeType = shapeType
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (!showWave || width == 0 || height == 0) return
        val shape = Path()
        val inset = borderPaint.strokeWidth / 2
        if (shapeType == ShapeType.CIRCLE) {
            shape.addCircle(width / 2f, height / 2f, minOf(width, height) / 2f - inset, Path.Direction.CW)
        } else {
            shape.addRect(inset, inset, width - inset, height - inset, Path.Direction.CW)
        }
        canvas.save()
        canvas.clipPath(shape)
        // The behind wave runs a quarter of a wave ahead of the front one.
        drawWave(canvas, behindWaveColor, waveShiftRatio + 0.25f)
        drawWave(canvas, frontWaveColor, waveShiftRatio)
        canvas.restore()
        if (borderPaint.strokeWidth > 0) canvas.drawPath(shape, borderPaint)
    }

    private fun drawWave(canvas: Canvas, color: Int, shift: Float) {
        val water = height * (1 - waterLevelRatio)
        val amplitude = height * amplitudeRatio
        val wave = Path()
        wave.moveTo(0f, height.toFloat())
        for (x in 0..width step 4) {
            val angle = 2 * Math.PI * (x.toFloat() / width + shift)
            wave.lineTo(x.toFloat(), water + amplitude * Math.sin(angle).toFloat())
        }
        wave.lineTo(width.toFloat(), height.toFloat())
        wave.close()
        wavePaint.color = color
        canvas.drawPath(wave, wavePaint)
    }

    companion object {
        val DEFAULT_BEHIND_WAVE_COLOR = Color.parseColor("#402196F3")
        val DEFAULT_FRONT_WAVE_COLOR = Color.parseColor("#802196F3")
    }
}
