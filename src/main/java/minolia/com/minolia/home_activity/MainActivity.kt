/*
 * Runs a housie number-calling screen: it wires up the views, text-to-speech, ads and a
 * HomeActivityPresenter built over a HomeRepository, and then serves as that presenter's
 * HomeActivityView. A tap on the play button passes recentList to presenter.loadRandom and
 * disables the button. The view callbacks (showNumber, showNumbersLeft, updateWaveHight, gameOver,
 * setPlayButtonText) then update the tickers, lists, wave and button. initialize resets state and
 * rebuilds both RecyclerView adapters for each game, and the grid highlights called numbers by
 * checking recentList through isDrawn. The SHOUT preference, toggled from the menu, decides
 * whether each new number is also spoken.
 */
package minolia.com.minolia.home_activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.speech.tts.TextToSpeech
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.app.AppCompatDelegate
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.gelitenight.waveview.library.WaveView
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.github.javiersantos.materialstyleddialogs.enums.Style
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.robinhood.ticker.TickerUtils
import com.robinhood.ticker.TickerView
import minolia.com.minolia.About
import minolia.com.minolia.Constants
import minolia.com.minolia.DataModel
import minolia.com.minolia.R
import minolia.com.minolia.SharedPrefBase
import minolia.com.minolia.WaveHelper
import minolia.com.minolia.homeactivity.HomeActivityPresenter
import minolia.com.minolia.homeactivity.HomeActivityView
import minolia.com.minolia.homeactivity.HomeRepository
import minolia.com.minolia.homeactivity.HomeRepositoryModel
import java.util.Locale

/**
 * The activity is its own TextToSpeech.OnInitListener, so the engine created in onCreate reports
 * back through onInit.
 */
class MainActivity : AppCompatActivity(), TextToSpeech.OnInitListener, HomeActivityView {
    internal lateinit var presenter: HomeActivityPresenter

    private var tts: TextToSpeech? = null

    internal lateinit var tickerView: TickerView
    internal lateinit var prevTickerView: TickerView
    internal lateinit var recentNumbers: RecyclerView
    internal lateinit var allNumbers: RecyclerView
    internal lateinit var numbersLeft: AppCompatTextView
    internal lateinit var remainingNumberLayout: LinearLayout
    internal lateinit var mPlayButtonLayout: LinearLayout
    internal lateinit var mPlayButton: AppCompatButton
    internal lateinit var mWaveView: WaveView
    private lateinit var mWaveHelper: WaveHelper
    private lateinit var audio: AudioManager

    internal lateinit var mSharedPreferences: SharedPrefBase
    internal lateinit var mInterstitialAd: InterstitialAd
    /**
     * Starts false and is set true by the first initialize, so true means a game has already been
     * started in this activity instance.
     */
    internal var isOpeningSession = false

    /**
     * A val that the grid adapter holds by reference; prepareNumbers refills this same object in
     * place, so the adapter stays pointed at current data.
     */
    private val allList = ArrayList<Int>()
    /**
     * A var that showNumber replaces with the list from each DataModel, and that isDrawn reads at
     * bind time.
     */
    private var recentList: ArrayList<Int> = ArrayList()

    /**
     * Both adapters stay null until initialize builds them, and prepareNumbers and showNumber
     * dereference them with !!, so those must run after initialize.
     */
    private var mAllAdapter: GridAdapter? = null
    private var mRecentAdapter: ListAdapter? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate and setContentView so that vector drawables referenced from
        // the layout resolve when it is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        tickerView = findViewById(R.id.currentNumber)
        prevTickerView = findViewById(R.id.prevNumber)
        recentNumbers = findViewById(R.id.recent_numbers)
        allNumbers = findViewById(R.id.numbers_matrix)
        numbersLeft = findViewById(R.id.numbers_left_indicator)
        remainingNumberLayout = findViewById(R.id.remaining_numbers)
        mPlayButtonLayout = findViewById(R.id.layout_play)
        mPlayButton = findViewById(R.id.btn_play)
        mWaveView = findViewById(R.id.wave)

        val toolbar = findViewById<Toolbar>(R.id.toolbar_main)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setIcon(R.drawable.ic_slot_machine)
        val collapsingToolbarLayout = findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_layout)
        collapsingToolbarLayout.title = "Housie-Tambola"
        // A transparent expanded title means the title text only shows once the toolbar collapses.
        collapsingToolbarLayout.setExpandedTitleColor(resources.getColor(android.R.color.transparent))

        mWaveView.setBorder(Constants.mBorderWidth, Constants.mBorderColor)
        mWaveHelper = WaveHelper(mWaveView)
        mWaveView.setWaveColor(
                WaveView.DEFAULT_BEHIND_WAVE_COLOR,
                WaveView.DEFAULT_FRONT_WAVE_COLOR
        )
        mWaveView.setShapeType(WaveView.ShapeType.SQUARE)
        val mAppBarLayout = findViewById<AppBarLayout>(R.id.app_bar_layout)

        // Kept for onKeyDown, which routes the volume keys to the music stream.
        audio = this.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // Engine setup is asynchronous; the result arrives later in onInit, and speaking before
        // then is not guarded here.
        tts = TextToSpeech(this, this)

        val model: HomeRepositoryModel = HomeRepository()

        presenter = HomeActivityPresenter(this, model)

        // Runs before the click listener is attached, so the first game is set up before any
        // number can be requested.
        presenter.intializeGame()

        mPlayButton.setOnClickListener {
            // Expands the app bar on every draw request.
            mAppBarLayout.setExpanded(true)
            // Disabled here and re-enabled a second later from showNumber, or at once by initialize
            // when a new game starts.
            presenter.loadRandom(recentList)
            mPlayButton.isEnabled = false
        }

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")
        mInterstitialAd = InterstitialAd(this)

        mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        mInterstitialAd.loadAd(AdRequest.Builder().build())

        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                // Loads a fresh ad once the shown one closes, so a later isLoaded check can find
                // one ready.
                mInterstitialAd.loadAd(AdRequest.Builder().build())
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Assigned in onStart rather than onCreate, so readers such as onPrepareOptionsMenu and
        // showNumber depend on onStart having run first.
        mSharedPreferences = SharedPrefBase(applicationContext)
    }

    public override fun onDestroy() {
        if (tts != null) {
            // Stops any speech in progress before shutdown releases the engine.
            tts!!.stop()
            tts!!.shutdown()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Paired with start in onResume, so the wave helper runs only while the activity is in the
        // foreground.
        mWaveHelper.cancel()
    }

    override fun onResume() {
        super.onResume()
        mWaveHelper.start()
    }

    public override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                // Volume keys always adjust STREAM_MUSIC, whichever stream is active, and return
                // true to consume the key.
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI)
                return true
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI)
                return true
            }
            KeyEvent.KEYCODE_BACK -> {
                // Back never finishes directly: it shows a loaded interstitial if there is one and
                // opens the exit dialog, where only the exit button calls finish.
                if (mInterstitialAd.isLoaded) {
                    mInterstitialAd.show()
                }
                exitConfirmation()
                return true
            }
        }
        // Other keys return false without calling the superclass handler.
        return false
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (menu != null) {
            val menuItem = menu.findItem(R.id.action_shout)
            // The icon mirrors the stored SHOUT flag; onOptionsItemSelected calls
            // invalidateOptionsMenu after toggling it, so this runs again and swaps the icon.
            if (mSharedPreferences.readSharedBoolean("SHOUT")) {
                menuItem.icon = resources.getDrawable(R.drawable.ic_shout_true)

            } else {
                menuItem.icon = resources.getDrawable(R.drawable.ic_shout_false)
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_newgame -> presenter.intializeGame()
            R.id.action_shout -> {
                // Read-negate-write flips the flag, so a stored false becomes true and the next
                // tap turns it back to false.
                mSharedPreferences.writeSharedBoolean("SHOUT", !mSharedPreferences.readSharedBoolean("SHOUT"))
                invalidateOptionsMenu()
            }
            R.id.action_about -> {
                val i = Intent(this, About::class.java)
                // CLEAR_TOP removes activities above an existing About in the task instead of
                // stacking a second copy.
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(i)
            }
            R.id.action_exit -> {
                if (mInterstitialAd.isLoaded) {
                    mInterstitialAd.show()
                }
                exitConfirmation()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            // Only on a successful init is the language set; a failed init just shows a toast and
            // leaves tts unconfigured.
            val result = tts!!.setLanguage(Locale.US)
            // A missing or unsupported US locale is only logged, and the SHOUT setting is left as
            // it is.
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
                Log.e("TTS", "This Language is not supported")
        } else
            Toast.makeText(this, "Unexpected issue with Shout out - connect to internet and try again", Toast.LENGTH_SHORT).show()
    }

    /**
     * Fills the board with MIN to MAX (1 to 90) inclusive, the full housie range, in order; 90
     * cells at 10 per row give 9 rows.
     */
    fun prepareNumbers() {
        allList.clear()
        allList.addAll(Constants.MIN..Constants.MAX)
        // Needs mAllAdapter, which initialize creates before it calls this method.
        mAllAdapter!!.notifyDataSetChanged()
    }

    override fun initialize() {
        // Logs one Answers custom event for each game start.
        Answers.getInstance().logCustom(CustomEvent("NewGame Initialization"))
        // The first game of a session starts without an interstitial
        if (isOpeningSession) {
            if (mInterstitialAd.isLoaded) {
                mInterstitialAd.show()
            } else {
                // When no ad is ready for the switch to a new game, a load is started instead, so
                // a later game may find one.
                mInterstitialAd.loadAd(AdRequest.Builder().build())
            }
        }
        isOpeningSession = true
        // Hidden while the board is rebuilt and shown again at the end of this method.
        showPlayLayout(mPlayButtonLayout, View.GONE)
        recentList.clear()
        // Both tickers get the default digit list and then "--" as the placeholder until
        // showNumber sets real numbers.
        tickerView.setCharacterList(TickerUtils.getDefaultNumberList())
        tickerView.text = "--"
        prevTickerView.setCharacterList(TickerUtils.getDefaultNumberList())
        prevTickerView.text = "--"
        if (remainingNumberLayout.isShown)
            remainingNumberLayout.visibility = View.GONE

        // Each game gets new adapters and layout managers; the grid uses 10 columns.
        mAllAdapter = GridAdapter(allList)
        allNumbers.layoutManager = GridLayoutManager(this, 10)
        allNumbers.itemAnimator = DefaultItemAnimator()
        allNumbers.adapter = mAllAdapter


        prepareNumbers()

        mRecentAdapter = ListAdapter(recentList)
        // The recent numbers scroll horizontally, oldest first, in list order.
        recentNumbers.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // This runs on every new game, so the divider decoration is added only by the first.
        if (recentNumbers.itemDecorationCount == 0)
            recentNumbers.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL))
        recentNumbers.itemAnimator = DefaultItemAnimator()
        recentNumbers.adapter = mRecentAdapter

        mPlayButton.isEnabled = true
        showPlayLayout(mPlayButtonLayout, View.VISIBLE)
    }

    /**
     * Binds each entry of the list it was built with as plain text.
     */
    inner class ListAdapter(private val List: List<Int>) : RecyclerView.Adapter<ListAdapter.MyViewHolder>() {

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var number: TextView = view.findViewById(R.id.list_number)

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_number, parent, false)

            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // Reads the list captured when the adapter was built.
            val model = List[position]
            holder.number.text = model.toString()

        }

        override fun getItemCount(): Int {
            return List.size
        }
    }

    /**
     * Binds the full board and styles each cell by whether isDrawn finds its number in recentList.
     */
    inner class GridAdapter(private val GridList: List<Int>) : RecyclerView.Adapter<GridAdapter.MyViewHolder>() {

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var number: TextView = view.findViewById(R.id.grid_number)

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.grid_number, parent, false)

            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val model = GridList[position]
            holder.number.text = model.toString()
            // Both branches set the colour and typeface because holders are recycled; without the
            // else branch, a reused cell would keep the bold highlight of a drawn number.
            if (isDrawn(model)) {
                holder.number.setTextColor(resources.getColor(R.color.colorSelectedNumber))
                holder.number.setTypeface(null, Typeface.BOLD)
            } else {
                holder.number.setTextColor(resources.getColor(android.R.color.black))
                holder.number.setTypeface(null, Typeface.NORMAL)
            }

        }

        override fun getItemCount(): Int {
            return GridList.size
        }
    }

    /**
     * Applies only VISIBLE, INVISIBLE or GONE; any other value leaves the view unchanged.
     */
    fun showPlayLayout(view: View, visibility: Int) {
        when (visibility) {
            View.VISIBLE -> view.visibility = View.VISIBLE
            View.INVISIBLE -> view.visibility = View.INVISIBLE
            View.GONE -> view.visibility = View.GONE

        }

    }

    override fun showNumber(data: DataModel) {
        // The current and previous numbers go to the two tickers as text.
        tickerView.text = data.currentNumber.toString()
        prevTickerView.text = data.prevNumber.toString()
        if (mSharedPreferences.readSharedBoolean("SHOUT")) {
            // Speaks only when SHOUT is on, reading the flag again for each number, so toggling
            // takes effect on the next draw.
            presenter.speakOut(tts!!, data.currentNumber.toString())
        }
        // The adapter was built on the previous list object, so replacing recentList here leaves
        // mRecentAdapter counting the old list; the grid's highlighting reads recentList through
        // isDrawn and so does see the new one.
        recentList = data.recentList
        mRecentAdapter!!.notifyDataSetChanged()
        // Scrolls to the last index, where the newest number sits; a list of 5 scrolls to position
        // 4.
        recentNumbers.smoothScrollToPosition(recentList.size - 1)
        // Rebinding the whole grid recomputes isDrawn for every cell, so the new number turns
        // bold.
        mAllAdapter!!.notifyDataSetChanged()
        Handler().postDelayed({ mPlayButton.isEnabled = true }, 1000)
    }

    override fun updateWaveHight(ratio: Float) {
        // The ratio from the presenter goes unchanged to the wave helper.
        mWaveHelper.setWaterLevel(ratio)
    }

    override fun gameOver() {
        // Hides the play area so no further draws can be requested after the game ends.
        if (mPlayButtonLayout.isShown) {
            showPlayLayout(mPlayButtonLayout, View.GONE)
        }

        // From Lollipop up, the dialog uses an icon header; older versions get a title-only header
        // with the same text and actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val dialog = MaterialStyledDialog.Builder(this)
                    .setTitle("You are done with the Game!")
                    .setDescription("Do you wanna play one more game ?")
                    .setIcon(R.drawable.ic_game_over).setStyle(Style.HEADER_WITH_ICON)
                    .setPositiveText(R.string.new_game)
                    .onPositive { _, _ ->
                        presenter.intializeGame()
                    }
                    .setCancelable(true)
                    .build()
            // Cancelable, so dismissing it leaves the finished board on screen until a new game is
            // chosen from the menu.
            dialog.show()
        } else {
            val dialog = MaterialStyledDialog.Builder(this)
                    .setTitle("You are done with the Game!")
                    .setDescription("Do you wanna play one more game ?")
                    .setStyle(Style.HEADER_WITH_TITLE).setPositiveText(R.string.new_game)
                    .onPositive { _, _ ->
                        presenter.intializeGame()
                    }
                    .setCancelable(true)
                    .build()
            dialog.show()
        }

    }

    override fun showNumbersLeft(show: Boolean, numbersLeft: Int) {
        if (show) {
            // The count text is set only when shown; hiding leaves the last value in the hidden
            // view.
            if (!this.remainingNumberLayout.isShown)
                this.remainingNumberLayout.visibility = View.VISIBLE
            this.numbersLeft.text = numbersLeft.toString()
        } else {
            if (this.remainingNumberLayout.isShown)
                this.remainingNumberLayout.visibility = View.GONE
        }
    }

    override fun setPlayButtonText(value: String) {
        // Sets the play button label to whatever string the caller passes.
        mPlayButton.text = value
    }

    private fun isDrawn(number: Int): Boolean {
        // Membership test against recentList at the moment of binding.
        return if (recentList.isEmpty()) false else recentList.contains(number)

    }

    fun exitConfirmation() {

        // The positive button is labelled cancel and only dismisses; the negative exit button
        // calls finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val dialog = MaterialStyledDialog.Builder(this)
                    .setTitle("Do you wanna exit ?")
                    .setDescription("if you are in middle of the game, you will lose the game ! ")
                    .setIcon(R.drawable.ic_logout).setStyle(Style.HEADER_WITH_ICON)
                    .setPositiveText(R.string.cancel)
                    .onPositive { dialog, _ ->
                        dialog.dismiss()
                    }
                    .setNegativeText(R.string.exit)
                    .onNegative { _, _ ->
                        finish()
                    }
                    .setCancelable(false)
                    .build()
            // Not cancelable, so it can only close through one of its two buttons.
            dialog.show()
        } else {
            val dialog = MaterialStyledDialog.Builder(this)
                    .setTitle("Do you wanna exit ?")
                    .setDescription("if you are in middle of the game, you will lose the game ! ")
                    .setStyle(Style.HEADER_WITH_TITLE).setPositiveText(R.string.cancel)
                    .onPositive { dialog, _ ->
                        dialog.dismiss()
                    }
                    .setNegativeText(R.string.exit)
                    .onNegative { _, _ ->
                        finish()
                    }
                    .setCancelable(false)
                    .build()
            dialog.show()
        }

    }
}
