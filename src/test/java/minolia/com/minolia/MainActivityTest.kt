/*
 * Robolectric tests for the number-drawing game in MainActivity. Each test builds a fresh activity
 * with animations ended at once. It drives the game through clicks, menu actions and key events,
 * then reads results from views, shadows, shared preferences and the Answers log. Time moves only
 * when a helper advances the main looper: draw() clicks play and waits the one second that play
 * stays disabled, and menu() waits a frame for the rebuilt toolbar menu. assertFreshGame holds the
 * state that every new game must show.
 */
package minolia.com.minolia

import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.media.AudioManager
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.gelitenight.waveview.library.WaveView
import com.robinhood.ticker.TickerView
import minolia.com.minolia.home_activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        // Robolectric plays animation frames on the looper's clock; the wave's swell would outrun
        // the one-second timers, so animations end at once here.
        ValueAnimator.setDurationScale(0f)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * The text a TickerView shows, which is "--" before anything is drawn.
     */
    private fun ticker(id: Int) = activity.findViewById<TickerView>(id).text

    /**
     * Returns the number just drawn; the one-second wait re-enables play, so the next call can
     * click again.
     */
    private fun draw(): Int {
        activity.findViewById<View>(R.id.btn_play).performClick()
        idle(1000)
        return ticker(R.id.currentNumber).toInt()
    }

    private fun menu(id: Int) {
        toolbarMenu().performIdentifierAction(id, 0)
        // The toolbar rebuilds an invalidated menu on the next frame.
        idle(20)
    }

    private fun toolbarMenu() = activity.findViewById<Toolbar>(R.id.toolbar_main).menu

    /**
     * The drawable resource id that the shout item's icon was created from, which tells which of
     * its two icons is shown.
     */
    private fun shoutIcon() = shadowOf(toolbarMenu().findItem(R.id.action_shout).icon).createdFromResId

    private fun list(id: Int) = activity.findViewById<RecyclerView>(id)

    /** The cell at position, as the list's own adapter binds it. */
    @Suppress("UNCHECKED_CAST")
    private fun cell(id: Int, position: Int): TextView {
        val adapter = list(id).adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // A new holder of view type 0 is bound here, so the check reads what the adapter binds
        // rather than a view on screen.
        val holder = adapter.createViewHolder(list(id), 0)
        adapter.bindViewHolder(holder, position)
        return holder.itemView as TextView
    }

    /**
     * called lists the numbers drawn before the reset; each one's cell must be black again.
     */
    private fun assertFreshGame(called: List<Int>) {
        assertEquals(90, list(R.id.numbers_matrix).adapter!!.itemCount)
        assertEquals(10, (list(R.id.numbers_matrix).layoutManager as GridLayoutManager).spanCount)
        assertEquals("1", cell(R.id.numbers_matrix, 0).text)
        assertEquals("90", cell(R.id.numbers_matrix, 89).text)
        // Cell positions start at 0 and show position + 1, so number 17 sits at position 16.
        for (number in called) assertEquals(Color.BLACK, cell(R.id.numbers_matrix, number - 1).currentTextColor)
        assertEquals("--", ticker(R.id.currentNumber))
        assertEquals("--", ticker(R.id.prevNumber))
        assertEquals(0, list(R.id.recent_numbers).adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.remaining_numbers).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_play).visibility)
        assertEquals("Click to start", activity.findViewById<Button>(R.id.btn_play).text)
        assertTrue(activity.findViewById<Button>(R.id.btn_play).isEnabled)
    }

    @Test
    fun opensOnAFreshGameAndTheMenuStartsAnother() {
        assertFreshGame(emptyList())
        val called = listOf(draw(), draw())
        // New game within the second after a draw, while play is still disabled.
        activity.findViewById<View>(R.id.btn_play).performClick()
        menu(R.id.action_newgame)
        assertFreshGame(called)
    }

    @Test
    fun playButtonDrawsANumberAndShowsItEverywhere() {
        val button = activity.findViewById<Button>(R.id.btn_play)
        button.performClick()
        val first = ticker(R.id.currentNumber).toInt()
        assertTrue(first in 1..90)
        // After the first draw, the previous number reads "0", not the "--" of a fresh game.
        assertEquals("0", ticker(R.id.prevNumber))
        assertEquals("Next", button.text)
        assertFalse(button.isEnabled)
        // Play stays disabled for 999 ms and comes back at exactly 1000 ms.
        idle(999)
        assertFalse(button.isEnabled)
        idle(1)
        assertTrue(button.isEnabled)

        val second = draw()
        assertEquals(first.toString(), ticker(R.id.prevNumber))
        // The recent list keeps draws in order, oldest first.
        assertEquals(2, list(R.id.recent_numbers).adapter!!.itemCount)
        assertEquals(first.toString(), cell(R.id.recent_numbers, 0).text)
        assertEquals(second.toString(), cell(R.id.recent_numbers, 1).text)
        val drawnCell = cell(R.id.numbers_matrix, second - 1)
        assertEquals(activity.resources.getColor(R.color.colorSelectedNumber), drawnCell.currentTextColor)
        assertEquals(Typeface.BOLD, drawnCell.typeface.style)
        // The smallest number drawn neither time stands in for the undrawn cells.
        val other = cell(R.id.numbers_matrix, (1..90).first { it != first && it != second } - 1)
        assertEquals(Color.BLACK, other.currentTextColor)
        // After two draws, the wave's level must be 0.02, within 1e-4.
        assertEquals(0.02f, activity.findViewById<WaveView>(R.id.wave).waterLevelRatio, 1e-4f)
    }

    @Test
    fun wholeGameShowsNumbersLeftThenEndsWithANewGameDialog() {
        val remaining = activity.findViewById<View>(R.id.remaining_numbers)
        val left = activity.findViewById<TextView>(R.id.numbers_left_indicator)
        val drawn = HashSet<Int>()
        for (count in 1..89) {
            drawn.add(draw())
            // The count left shows after the 45th draw, hides for draws 46 to 59, and shows again
            // from the 60th: 45 left after 45 draws, 30 after 60, 1 after 89.
            val shown = count == 45 || count >= 60
            assertEquals("after $count", if (shown) View.VISIBLE else View.GONE, remaining.visibility)
            if (shown) assertEquals((90 - count).toString(), left.text.toString())
        }
        // The 90th draw ends the game; comparing the set with 1..90 proves that no number came
        // twice.
        drawn.add(draw())
        assertEquals((1..90).toSet(), drawn)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_play).visibility)
        assertEquals(View.GONE, remaining.visibility)

        // The latest dialog is the end-of-game one, whose positive button starts the new game.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("You are done with the Game!", shadowOf(dialog).title)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the posted tasks without moving the clock.
        idle(0)
        assertFreshGame(drawn.toList())
    }

    @Test
    fun shoutMenuFlipsTheFlagAndSpeaksEachNumberWhileOn() {
        // Each getBoolean default below is the opposite of the expected value, so a missing key
        // fails the check.
        val prefs = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        // The last instance created is taken to be the activity's.
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // Shout is on at start: the first draw is spoken and flushes the speech queue.
        assertEquals(R.drawable.ic_shout_true, shoutIcon())
        assertEquals(draw().toString(), tts.lastSpokenText)
        assertEquals(TextToSpeech.QUEUE_FLUSH, tts.queueMode)

        menu(R.id.action_shout)
        assertFalse(prefs.getBoolean("SHOUT", true))
        assertEquals(R.drawable.ic_shout_false, shoutIcon())
        // Cleared so that a null afterwards proves the draw made while shout is off spoke nothing.
        tts.clearLastSpokenText()
        draw()
        assertNull(tts.lastSpokenText)

        menu(R.id.action_shout)
        assertTrue(prefs.getBoolean("SHOUT", false))

        // A failed TextToSpeech initialisation must show this toast.
        activity.onInit(TextToSpeech.ERROR)
        assertEquals("Unexpected issue with Shout out - connect to internet and try again", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backAndExitAskBeforeFinishing() {
        // true means the back press is consumed and the exit question is shown instead of the
        // activity finishing.
        assertTrue(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        var dialog: AlertDialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Do you wanna exit ?", shadowOf(dialog).title)
        // In this dialog the positive button keeps the game open; the negative one, labelled Exit,
        // finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(0)
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)

        menu(R.id.action_exit)
        dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Exit", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle(0)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun volumeKeysChangeTheMusicStream() {
        val audio = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Volume starts at 5, so one up gives 6 and one down gives 5 again; true means the
        // activity handled each key itself.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        assertTrue(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertTrue(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)))
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }

    @Test
    fun interstitialIsRequestedAndEventsAreLogged() {
        assertEquals("ca-app-pub-0000000000000000/0000000000", activity.mInterstitialAd.adUnitId)
        // The interstitial starts loading when the activity is created and is not loaded yet.
        assertTrue(activity.mInterstitialAd.isLoading)
        assertFalse(activity.mInterstitialAd.isLoaded)
        menu(R.id.action_newgame)
        // One event comes from the start and one from the menu's new game, with no other Answers
        // events in between.
        assertEquals(listOf("NewGame Initialization", "NewGame Initialization"),
                ShadowLog.getLogsForTag("Answers").map { it.msg })
    }
}
