/*
 * Draws a random number in MIN..MAX that is not yet in the caller's list and appends it to that
 * list. It returns the number together with the list and the previous draw.
 */
package minolia.com.minolia.homeactivity

import minolia.com.minolia.Constants
import minolia.com.minolia.DataModel

import java.util.Random

class HomeRepository : HomeRepositoryModel {
    private lateinit var recentList: ArrayList<Int>
    override fun getData(recentList: ArrayList<Int>): DataModel {
        val data = DataModel()

        // Kept so isDrawn checks against the caller's list, which this call also appends to.
        this.recentList = recentList

        var randomNumber: Int
        // Redraws until the number is new, so each number appears at most once in the list.
        do {

            randomNumber = generateRandomNumber()
        } while (isDrawn(randomNumber))

        data.currentNumber = randomNumber
        recentList.add(randomNumber)

        data.recentList = recentList

        try {
            // With only one number drawn, index -1 throws, and prevNumber falls back to 0.
            data.prevNumber = recentList[recentList.size - 2]

        } catch (e: Exception) {
            data.prevNumber = 0
        }

        return data
    }

    private fun generateRandomNumber(): Int {
        val random = Random()
        return random.nextInt(Constants.MAX - Constants.MIN + 1) + Constants.MIN
    }

    // True when the number has already been drawn.
    private fun isDrawn(number: Int): Boolean {
        return if (recentList.isEmpty()) {
            false
        } else {
            recentList.contains(number)
        }


    }


}
