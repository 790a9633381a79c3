/*
 * These are the callbacks the presenter uses to show drawn numbers, wave level, remaining count
 * and button text.
 */
package minolia.com.minolia.homeactivity

import minolia.com.minolia.DataModel

interface HomeActivityView {
    fun gameOver()

    fun showNumbersLeft(show: Boolean, numbersLeft: Int)

    fun showNumber(data: DataModel)

    fun updateWaveHight(ratio: Float)

    fun initialize()

    fun setPlayButtonText(value: String)


}
