/*
 * Runs a matching game for one lesson: three word texts are shown in a row of terms and the same
 * three words as pictures in a row of image cards, each row in its own shuffled order, and the
 * player taps one term and one image in either order. Both click listeners share selectedTerm and
 * selectedImage, so whichever tap completes the pair compares the two words and either hides the
 * matched views with confetti and a sound or clears both selections with a wrong sound. loadRound
 * fills termWords and imageWords from lessonWords starting at currentIndex and sets pairsRemaining
 * to 3. When it reaches 0, a delayed step either calls nextRound or, once lastRoundReached is set,
 * hides the board and shows a restart button. Lessons with fewer than three words show a prompt
 * and a button to edit the lesson, and the activity shows either the StartApp banner or the Google
 * Mobile Ads banner, removing the other from the layout.
 */
package com.ixlatra.pashtoenglishtranslator

import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.gms.ads.AdView
import com.ixlatra.pashtoenglishtranslator.model.Word
import com.startapp.sdk.ads.banner.Banner

import app.callbacks.ImageMatchingAdListener
import app.callbacks.ImageMatchingBannerListener
import database.HistoryDatabase
import utils.AdHelper
import utils.SpeechManager
import com.bumptech.glide.Glide
import util.StringUtils

import java.io.File
import java.io.IOException
import java.util.ArrayList

import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

/**
 * onCreate must run first, because it assigns every lateinit view and lessonWords that the
 * listeners and round methods read.
 */
class ImageMatchingGameActivity : TTMABaseActivity() {

    /**
     * Static helpers that act on the activity passed to them, not on any stored instance.
     */
    companion object {
        const val INITIAL_INDEX = 0

        /**
         * Plays the correct sound only when it loaded and sound is on, then bursts 100 square and
         * circle particles. They start at the view's x plus half its width and y plus half its
         * height, move in any direction from 0 to 359 degrees, and fade out after 1000 ms.
         */
        fun showConfetti(activity: ImageMatchingGameActivity) {
            activity.correctPlayer?.let { if (activity.soundEnabled) it.start() }

            activity.confettiView.visibility = View.VISIBLE

            activity.confettiView.build()
                .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(1000L)
                .addShapes(Shape.Square, Shape.Circle)
                .addSizes(Size(12, 5f))
                .setPosition(
                    activity.confettiView.x + activity.confettiView.width / 2f,
                    activity.confettiView.y + activity.confettiView.height / 2f
                )
                .burst(100)
        }
        /**
         * currentIndex still points at the third word of the round just finished, so adding one
         * starts the next round on the word after it. With 5 words, round one takes indices 0, 1
         * and 2 and leaves the index at 2, and this call moves it to 3.
         */
        fun nextRound(activity: ImageMatchingGameActivity) {
            // The modulo wraps back to the start. With 3 words and an index of 2, the result is 0.
            activity.currentIndex = (activity.currentIndex + 1) % activity.lessonWords.size
            // Restore visibility before loading.
            activity.term1.visibility = View.VISIBLE
            activity.term2.visibility = View.VISIBLE
            activity.term3.visibility = View.VISIBLE
            activity.imageCard1.visibility = View.VISIBLE
            activity.imageCard2.visibility = View.VISIBLE
            activity.imageCard3.visibility = View.VISIBLE
            activity.loadRound()
        }

    }

    /**
     * Assigned in onCreate and released in onDestroy.
     */
    lateinit var adManager: AdHelper
    @JvmField var adView: AdView? = null
    @JvmField var rootLayout: ConstraintLayout? = null

    //initially index = 0. Increase and rotate using previous lesson words count mod
    var currentIndex: Int = 0

    lateinit var term1: TextView
    lateinit var term2: TextView
    lateinit var term3: TextView
    /**
     * Words behind term1, term2 and term3, in that order, so TermClickListener's index selects the
     * matching entry.
     */
    val termWords: ArrayList<Word> = ArrayList()

    lateinit var image1: ImageView
    lateinit var image2: ImageView
    lateinit var image3: ImageView
    lateinit var imageCard1: CardView
    lateinit var imageCard2: CardView
    lateinit var imageCard3: CardView
    /**
     * The same three words as termWords but shuffled separately, with entry 0 to 2 behind image1
     * to image3.
     */
    val imageWords: ArrayList<Word> = ArrayList()

    /**
     * -1 means no term or image is selected. Otherwise the value is an index from 0 to 2 into
     * termWords or imageWords.
     */
    var selectedTerm = -1
    var selectedImage = -1

    lateinit var confettiView: KonfettiView
    lateinit var soundToggle: ImageView
    /**
     * Read only when a sound is about to start, so turning sound off does not cut off a sound that
     * is already playing.
     */
    var soundEnabled: Boolean = true
    var correctPlayer: MediaPlayer? = null
    var wrongPlayer: MediaPlayer? = null

    lateinit var restartButton: Button

    // true once the last word of the lesson is used, so the game restarts after this round
    var lastRoundReached = false
    /**
     * Set to 3 by loadRound and decremented on each correct pair. Reaching 0 schedules the
     * end-of-round step.
     */
    var pairsRemaining: Int = 0

    lateinit var contentScroll: ScrollView
    lateinit var needMoreWordsText: TextView
    lateinit var gotoEditButton: Button

    lateinit var repository: HistoryDatabase
    var lessonId: Int = 0
    /**
     * Holds the lesson's words in the order they were shuffled. Rounds walk through it by
     * currentIndex and wrap around at the end.
     */
    lateinit var lessonWords: ArrayList<Word>

    @JvmField var startAppBanner: Banner? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_matching_game)

        adManager = AdHelper(this)
        adView = findViewById(R.id.adView)
        rootLayout = findViewById(R.id.cl_imagematching_game)
        startAppBanner = findViewById(R.id.startappAdView)

        // Exactly one banner stays in the layout. The unused one is hidden and removed from
        // rootLayout, and only the kept one gets a listener.
        if (adManager.isStartAppEnabled()) {
            adView?.apply {
                visibility = View.GONE
                rootLayout?.removeView(adView)
            }
            startAppBanner?.setBannerListener(ImageMatchingBannerListener(this))

        } else {
            adView?.apply {
                loadAd(adManager.adRequest)
                adListener = ImageMatchingAdListener(this@ImageMatchingGameActivity)
                visibility = View.VISIBLE
            }
            startAppBanner?.apply {
                visibility = View.GONE
                rootLayout?.removeView(startAppBanner)
            }
        }

        // Each player is built only when it is null. If loading or preparing the raw sound throws
        // IOException the player is released and set back to null, and the later ?. calls then
        // skip playing that sound.
        if (correctPlayer == null) {
            // Initialize correct sound.
            correctPlayer = MediaPlayer()
            correctPlayer?.apply {
                setAudioStreamType(AudioManager.STREAM_MUSIC)
                try {
                    // The descriptor from the raw resource is closed by use as soon as
                    // setDataSource returns, and the offset and length select this sound inside
                    // the package file.
                    resources.openRawResourceFd(R.raw.correct).use {
                            it -> setDataSource(it.fileDescriptor, it.startOffset, it.length)
                    }
                    setVolume(9.1f, 9.1f)
                    // prepare() runs synchronously here, so a later start() can play at once
                    // without waiting for a prepared callback.
                    prepare()
                } catch (io: IOException) {
                    // A released, null player means this sound stays silent for the rest of the
                    // activity, and the rest of the game still works.
                    release()
                    correctPlayer = null
                }
            }
        }

        if (wrongPlayer == null) {
            // Initialize wrong sound.
            wrongPlayer = MediaPlayer()
            wrongPlayer?.apply {
                setAudioStreamType(AudioManager.STREAM_MUSIC)
                try {
                    resources.openRawResourceFd(R.raw.wrong).use {
                            it -> setDataSource(it.fileDescriptor, it.startOffset, it.length)
                    }
                    setVolume(9.1f, 9.1f)
                    prepare()
                } catch (io: IOException) {
                    release()
                    wrongPlayer = null
                }
            }
        }

        // Opened on the application context and used to read the words of lessonId.
        repository = HistoryDatabase(applicationContext)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        val scrollableLayout = findViewById<LinearLayout>(R.id.rl_game_content)
        contentScroll = findViewById(R.id.sv_learning_content)

        term1 = findViewById(R.id.tv_term_1)
        term2 = findViewById(R.id.tv_term_2)
        term3 = findViewById(R.id.tv_term_3)

        image1 = findViewById(R.id.iv_image_1)
        image2 = findViewById(R.id.iv_image_2)
        image3 = findViewById(R.id.iv_image_3)

        imageCard1 = findViewById(R.id.cv_image_1)
        imageCard2 = findViewById(R.id.cv_image_2)
        imageCard3 = findViewById(R.id.cv_image_3)

        confettiView = findViewById(R.id.correct_konfetti)
        soundToggle = findViewById(R.id.iv_toggle_sound)

        restartButton = findViewById(R.id.btn_restart)

        // The index given to each listener is the position in termWords or imageWords that the
        // view shows.
        term1.setOnClickListener(TermClickListener(0))
        term2.setOnClickListener(TermClickListener(1))
        term3.setOnClickListener(TermClickListener(2))

        image1.setOnClickListener(ImageClickListener(0))
        image2.setOnClickListener(ImageClickListener(1))
        image3.setOnClickListener(ImageClickListener(2))

        needMoreWordsText = findViewById(R.id.tv_need_more_word)
        gotoEditButton = findViewById(R.id.btn_goto_edit)

        gotoEditButton.setOnClickListener {
            // The edit screen gets the same lessonId that this game loaded. CLEAR_TOP and NEW_TASK
            // are both added before it starts.
            Intent(this, UpdateLessonActivity::class.java).apply {
                putExtra("LESSON_ID", lessonId)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(this)
            }
        }

        soundToggle.setOnClickListener {
            // Only the flag and the icon change here, and the players are not touched.
            soundEnabled = !soundEnabled

            if (soundEnabled) {
                soundToggle.setImageResource(R.drawable.ic_baseline_volume_up_72)
            } else {
                soundToggle.setImageResource(R.drawable.ic_baseline_volume_off_72)
            }
        }

        restartButton.setOnClickListener {
            // Clearing the flag first matters because loadRound only ever sets it to true. A stale
            // true would end the restarted game after its first round.
            lastRoundReached = false
            //shuffle lessonWords from again :)
            lessonWords.shuffle()
            currentIndex = INITIAL_INDEX
            restartButton.visibility = View.GONE
            //show 3 terms and 3 images
            term1.visibility = View.VISIBLE
            term2.visibility = View.VISIBLE
            term3.visibility = View.VISIBLE
            imageCard1.visibility = View.VISIBLE
            imageCard2.visibility = View.VISIBLE
            imageCard3.visibility = View.VISIBLE

            loadRound()
        }

        // Get lesson id from intent
        lessonId = intent.getIntExtra("LESSON_ID", 1)

        val closeButton = findViewById<ImageView>(R.id.iv_close)
        closeButton.setOnClickListener {
            onBackPressed()
        }

        lessonWords = repository.getWords(lessonId)
        // A round needs three distinct positions, so at least three words are required. With 2
        // words the game never starts, and the prompt asks for 3.
        if (lessonWords.size >= 3) {
            lessonWords.shuffle()
            currentIndex = INITIAL_INDEX
            loadRound()
        } else {
            needMoreWordsText.visibility = View.VISIBLE
            needMoreWordsText.text = String.format(getString(R.string.need_more_word), 3)
            gotoEditButton.visibility = View.VISIBLE

            // The empty board is hidden so no blank terms or cards can be tapped. The listeners
            // index termWords, which stays empty here.
            hideRound()
        }
    }

    override fun onDestroy() {
        // The listeners are detached and the views removed before destroy, so no ad callback
        // reaches this activity after it is gone.
        adView?.apply {
            adListener = null
            rootLayout?.removeView(adView)
            destroy()
        }
        startAppBanner?.apply {
            setBannerListener(null)
            rootLayout?.removeView(startAppBanner)
        }
        // The players are released and dropped; the ?. calls then skip them.
        correctPlayer?.release()
        correctPlayer = null
        wrongPlayer?.release()
        wrongPlayer = null
        adManager.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        // Synchronize with SpeechManager before reading its shared engines
        synchronized(SpeechManager::class.java) {}
        // Any speech still playing is stopped so it does not continue while the screen is paused.
        SpeechManager.firstSpeech?.let {
            if (it.isSpeaking) it.stop()
        }
        SpeechManager.secondSpeech?.let {
            if (it.isSpeaking) it.stop()
        }
        // On pause a playing player is only paused.
        correctPlayer?.let { if (it.isPlaying) it.pause() }
        wrongPlayer?.let { if (it.isPlaying) it.pause() }
        super.onPause()
    }

    override fun onStop() {
        // Synchronize with SpeechManager before reading its shared engines
        synchronized(SpeechManager::class.java) {}
        // Besides stopping speech, the progress listeners are cleared so no utterance callback
        // arrives while the activity is stopped.
        SpeechManager.firstSpeech?.let {
            if (it.isSpeaking) it.stop()
            it.setOnUtteranceProgressListener(null)
        }
        SpeechManager.secondSpeech?.let {
            if (it.isSpeaking) it.stop()
            it.setOnUtteranceProgressListener(null)
        }
        // Paused, not stopped: a stopped player would need prepare() before it plays again. Only
        // a playing player is paused; pause() on one that never played puts it in the error state.
        correctPlayer?.let { if (it.isPlaying) it.pause() }
        wrongPlayer?.let { if (it.isPlaying) it.pause() }
        super.onStop()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds the items of menu_imagematching_game to the toolbar set as the action bar in
        // onCreate.
        menuInflater.inflate(R.menu.menu_imagematching_game, menu)
        return true
    }

    /**
     * Handles a tap on the term at index. If an image is already selected, this tap completes the
     * pair and checks it.
     */
    inner class TermClickListener(val index: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            // A second term tap before any image tap just moves the selection, because only the
            // last index is kept.
            selectedTerm = index

            // reset all three
            term1.setBackgroundResource(R.drawable.image_matching_term_corner)
            term2.setBackgroundResource(R.drawable.image_matching_term_corner)
            term3.setBackgroundResource(R.drawable.image_matching_term_corner)

            // All three terms were reset just above, so at most one term shows the selected
            // background at a time.
            when (index) {
                0 -> {
                    term1.setBackgroundResource(R.drawable.image_matching_term_corner_selected)
                }
                1 -> {
                    term2.setBackgroundResource(R.drawable.image_matching_term_corner_selected)
                }
                2 -> {
                    term3.setBackgroundResource(R.drawable.image_matching_term_corner_selected)
                }
            }

            //when an image is already selected
            if (selectedImage != -1) {
                val termWord = termWords[selectedTerm]
                val imageWord = imageWords[selectedImage]
                // Words are compared by their text, not by identity. If two lesson words have the
                // same text, a term matches either of their images.
                if (termWord.text.contentEquals(imageWord.text)) {
                    //correct
                    when (selectedTerm) {
                        0 -> {
                            term1.visibility = View.INVISIBLE
                            term1.setBackgroundResource(R.drawable.image_matching_term_corner)
                        }
                        1 -> {
                            term2.visibility = View.INVISIBLE
                            term2.setBackgroundResource(R.drawable.image_matching_term_corner)
                        }
                        2 -> {
                            term3.visibility = View.INVISIBLE
                            term3.setBackgroundResource(R.drawable.image_matching_term_corner)
                        }
                    }
                    when (selectedImage) {
                        0 -> {
                            imageCard1.visibility = View.INVISIBLE
                        }
                        1 -> {
                            imageCard2.visibility = View.INVISIBLE
                        }
                        2 -> {
                            imageCard3.visibility = View.INVISIBLE
                        }
                    }

                    // Both selections are cleared so the next tap starts a new pair, and the
                    // hidden views are not read again this round.
                    selectedTerm = -1
                    selectedImage = -1
                    showConfetti(this@ImageMatchingGameActivity)

                    // After the third match, a Handler on the UI thread's looper runs the
                    // end-of-round step 1200 ms later, which leaves time for the confetti to play.
                    pairsRemaining--
                    if (pairsRemaining == 0) {
                        // Proceed next round
                        @Suppress("DEPRECATION")
                        Handler().postDelayed({
                            // The flag is read when the delayed block runs, not when the last pair
                            // is matched. In this code it changes only in loadRound and in
                            // restart, so the value seen is the one from the round just finished.
                            // A screen closed during the delay loads no next round.
                            if (lastRoundReached) {
                                //last round finished: hide it and offer a restart
                                hideRound()
                                restartButton.visibility = View.VISIBLE
                            } else if (!isDestroyed) {
                                nextRound(this@ImageMatchingGameActivity)
                            }
                        }, 1200)
                    }
                } else {
                    //wrong logic
                    when (selectedTerm) {
                        // On a wrong pair both highlights are removed and the words stay visible,
                        // so the player can try again. pairsRemaining does not change.
                        0 -> term1.setBackgroundResource(R.drawable.image_matching_term_corner)
                        1 -> term2.setBackgroundResource(R.drawable.image_matching_term_corner)
                        2 -> term3.setBackgroundResource(R.drawable.image_matching_term_corner)
                    }

                    when (selectedImage) {
                        0 -> image1.background = null
                        1 -> image2.background = null
                        2 -> image3.background = null
                    }

                    selectedTerm = -1
                    selectedImage = -1
                    // The wrong sound plays only if its player loaded and sound is on.
                    wrongPlayer?.let { if (soundEnabled) it.start() }


                }
            }

        }

    }

    /**
     * Mirrors TermClickListener with the roles swapped. Image highlights are cleared by setting
     * the background to null instead of restoring a drawable.
     */
    inner class ImageClickListener(val index: Int) : View.OnClickListener {
        override fun onClick(v: View?) {

            // As with terms, another image tap before a term tap only moves the image selection.
            selectedImage = index
            //clear all three backgrounds before marking the current view
            image1.background = null
            image2.background = null
            image3.background = null

            when (index) {
                0 -> {
                    image1.setBackgroundResource(R.drawable.image_matching_term_corner_selected)
                }
                1 -> {
                    image2.setBackgroundResource(R.drawable.image_matching_term_corner_selected)
                }
                2 -> {
                    image3.setBackgroundResource(R.drawable.image_matching_term_corner_selected)
                }
            }

            //when a term is already selected
            if (selectedTerm != -1) {
                val termWord = termWords[selectedTerm]
                val imageWord = imageWords[selectedImage]
                // The same text comparison as in TermClickListener, so duplicate texts match
                // across words here too.
                if (termWord.text.contentEquals(imageWord.text)) {
                    //correct
                    when (selectedTerm) {
                        0 -> {
                            term1.visibility = View.INVISIBLE
                            term1.setBackgroundResource(R.drawable.image_matching_term_corner)
                        }
                        1 -> {
                            term2.visibility = View.INVISIBLE
                            term2.setBackgroundResource(R.drawable.image_matching_term_corner)
                        }
                        2 -> {
                            term3.visibility = View.INVISIBLE
                            term3.setBackgroundResource(R.drawable.image_matching_term_corner)
                        }
                    }
                    when (selectedImage) {
                        0 -> {
                            imageCard1.visibility = View.INVISIBLE
                        }
                        1 -> {
                            imageCard2.visibility = View.INVISIBLE
                        }
                        2 -> {
                            imageCard3.visibility = View.INVISIBLE
                        }
                    }

                    //correct show konfetti
                    showConfetti(this@ImageMatchingGameActivity)
                    //pairsRemaining update and check for load next round
                    selectedTerm = -1
                    selectedImage = -1
                    // Counts down the same shared counter as TermClickListener, so pairs finished
                    // from either side add up to the end of the round.
                    pairsRemaining--
                    if (pairsRemaining == 0) {
                        // Proceed next round
                        @Suppress("DEPRECATION")
                        Handler().postDelayed({
                            // Reaches the same decision as the term side, using the flag value
                            // left by the round just finished.
                            if (lastRoundReached) {
                                //last round finished: hide it and offer a restart
                                hideRound()
                                restartButton.visibility = View.VISIBLE
                            } else if (!isDestroyed) {
                                nextRound(this@ImageMatchingGameActivity)
                            }
                        }, 1200)
                    }
                } else {
                    //wrong logic
                    when (selectedTerm) {
                        0 -> term1.setBackgroundResource(R.drawable.image_matching_term_corner)
                        1 -> term2.setBackgroundResource(R.drawable.image_matching_term_corner)
                        2 -> term3.setBackgroundResource(R.drawable.image_matching_term_corner)
                    }

                    when (selectedImage) {
                        0 -> image1.background = null
                        1 -> image2.background = null
                        2 -> image3.background = null
                    }

                    selectedTerm = -1
                    selectedImage = -1
                    // Play wrong sound.
                    wrongPlayer?.let { if (soundEnabled) it.start() }
                }
            }
        }

    }

    /**
     * Builds one round from three consecutive positions of lessonWords, starting at currentIndex
     * and wrapping. Example with 4 words: round one uses 0, 1, 2; nextRound moves to 3; round two
     * uses 3, 0, 1 and sets lastRoundReached when it passes index 3.
     */
    fun loadRound() {
        if (lessonWords.size >= 3) {
            // With three or more words there are always three pairs, even after the index wraps,
            // because the three positions are consecutive modulo the size.
            pairsRemaining = 3

            //pick 3 words and shuffle them for terms with image
            termWords.clear()
            imageWords.clear()

            var i = 0
            while (i < 3) {
                // The flag is set when any of the three picks is the last word, not only the first
                // pick. With exactly 3 words, the first round already sets it.
                if (currentIndex == lessonWords.size - 1) lastRoundReached = true

                termWords.add(lessonWords[currentIndex])
                imageWords.add(lessonWords[currentIndex])
                // The index moves only twice, so it ends on the third word. nextRound adds the
                // final step, and restart resets it to INITIAL_INDEX.
                if (i < 2) currentIndex = (currentIndex + 1) % lessonWords.size
                i++
            }

            //shuffle both terms and images
            termWords.shuffle()
            imageWords.shuffle()

            //set terms values
            term1.text = termWords[0].text
            term2.text = termWords[1].text
            term3.text = termWords[2].text

            //set images; a highlight or a picture left by the last round is cleared
            image1.background = null
            image2.background = null
            image3.background = null
            image1.setImageDrawable(null)
            image2.setImageDrawable(null)
            image3.setImageDrawable(null)
            // imagePath is taken relative to the app's files directory. If the path is empty or
            // the file is missing, the card stays without a picture, but its word can still be
            // matched.
            if (!StringUtils.isEmpty(imageWords[0].imagePath)) {
                val imageFile =
                    File("$filesDir/${imageWords[0].imagePath}")
                if (imageFile.exists()) {
                    Glide.with(this).load(Uri.fromFile(imageFile)).into(image1)
                }
            }

            if (!StringUtils.isEmpty(imageWords[1].imagePath)) {
                val imageFile =
                    File("$filesDir/${imageWords[1].imagePath}")
                if (imageFile.exists()) {
                    Glide.with(this).load(Uri.fromFile(imageFile)).into(image2)
                }
            }

            if (!StringUtils.isEmpty(imageWords[2].imagePath)) {
                val imageFile =
                    File("$filesDir/${imageWords[2].imagePath}")
                if (imageFile.exists()) {
                    Glide.with(this).load(Uri.fromFile(imageFile)).into(image3)
                }
            }
        } else {
            // Without three words, the whole scroll area holding the board is hidden instead.
            contentScroll.visibility = View.GONE
        }
    }

    /**
     * INVISIBLE keeps the space each view takes, so the layout does not shift when the views are
     * shown again by nextRound or restart.
     */
    fun hideRound() {
        term1.visibility = View.INVISIBLE
        term2.visibility = View.INVISIBLE
        term3.visibility = View.INVISIBLE
        imageCard1.visibility = View.INVISIBLE
        imageCard2.visibility = View.INVISIBLE
        imageCard3.visibility = View.INVISIBLE
    }
}
