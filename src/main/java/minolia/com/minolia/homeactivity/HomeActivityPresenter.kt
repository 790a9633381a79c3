/*
 * Drives the home screen of a number-drawing game: loadRandom gets a new number from the
 * repository, which also appends it to the drawn list, then passes the number, a wave height and
 * the remaining-count state to the view. intializeGame prepares the view before play, and speakOut
 * reads text aloud.
 */
package minolia.com.minolia.homeactivity

import android.os.Build
import android.speech.tts.TextToSpeech

import minolia.com.minolia.Constants
import minolia.com.minolia.DataModel

class HomeActivityPresenter(private val view: HomeActivityView, private val repo: HomeRepositoryModel) {
    fun loadRandom(recentList: ArrayList<Int>) {

        val data: DataModel = repo.getData(recentList)

        view.showNumber(data)

        // The drawn count is divided by 100, so 30 drawn numbers give a ratio of 0.3.
        view.updateWaveHight(data.recentList.size.toFloat() / 100)

        if (data.recentList.size == Constants.MAX) {
            view.gameOver()
            view.showNumbersLeft(false, Constants.MAX - data.recentList.size)
        } else {
            // This uses integer division. The remaining count is shown at exactly half of MAX and
            // from two thirds upward. Below that, the button reads Next.
            if (data.recentList.size < Constants.MAX * 2 / 3 && data.recentList.size != Constants.MAX / 2) {

                view.showNumbersLeft(false, Constants.MAX - data.recentList.size)
                view.setPlayButtonText("Next")
            } else {
                view.showNumbersLeft(true, Constants.MAX - data.recentList.size)
            }
        }

    }

    fun intializeGame() {
        view.initialize()
        view.setPlayButtonText("Click to start")
    }

    fun speakOut(tts: TextToSpeech, s: String) {
        // Only Lollipop and later have the four-argument speak with an utterance id. QUEUE_FLUSH
        // drops any speech still queued.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(s, TextToSpeech.QUEUE_FLUSH, null, null)
        } else {
            tts.speak(s, TextToSpeech.QUEUE_FLUSH, null)
        }
    }


}
