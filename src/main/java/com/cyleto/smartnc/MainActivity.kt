/*
 * Lets the user type text, sums a numerology value for it as they type, and opens DetailActivity
 * with the reduced result. Each edit in etMainContent hides the result buttons behind a looping
 * Lottie animation, recomputes totalValue with computeNumerology and writes it into resultButton's
 * text. That text change fires a second watcher, which reduces the total to one digit in
 * inputValue and, 1.5 seconds after the last edit, shows the digit on sumButton in a random
 * colour. The switch selects which letter tables computeNumerology reads, and the options menu
 * handles about, rating, sharing and theme choice.
 */
package com.cyleto.smartnc

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.base.data.model.Constant
import app.base.data.model.ThemeMode
import app.base.service.ads.AdManager
import app.base.service.analytics.AnalyticsEvent
import app.analytics.AnalyticsManager
import app.base.service.analytics.AnalyticsParam
import app.util.AppHelper
import app.util.Logger
import app.base.util.ThemeManager
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.google.android.gms.ads.AdView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import java.util.Locale
import java.util.Random

class MainActivity : AppCompatActivity() {
    /**
     * Raw sum of the current input text, set by the input watcher and read by the result watcher.
     */
    private var totalValue = 0
    /**
     * Colour last drawn behind sumButton, passed to the detail screen.
     */
    private var selectedColor = 0
    /**
     * Single-digit reduction of totalValue; 0 means there is nothing to open.
     */
    private var inputValue = 0

    private lateinit var switchType: SwitchCompat

    private lateinit var sumButton: AppCompatButton

    private lateinit var resultButton: AppCompatButton

    private lateinit var infoIcon: ImageView

    private lateinit var animationView: LottieAnimationView

    /**
     * Letter tables used when switchType is checked. Each array holds the characters worth its
     * number, with that digit first, so a digit string sums to its digit sum. Every array must
     * stay in ascending character order, because computeNumerology looks characters up with
     * binarySearch, which only finds entries in a sorted list.
     */
    private val chaldean1Letters = charArrayOf('1', 'A', 'J', 'S')

    private val chaldean2Letters = charArrayOf('2', 'B', 'K', 'T')

    private val chaldean3Letters = charArrayOf('3', 'C', 'L', 'U')

    private val chaldean4Letters = charArrayOf('4', 'D', 'M', 'V')

    private val chaldean5Letters = charArrayOf('5', 'E', 'N', 'W')

    private val chaldean6Letters = charArrayOf('6', 'F', 'O', 'X')

    private val chaldean7Letters = charArrayOf('7', 'G', 'P', 'Y')

    private val chaldean8Letters = charArrayOf('8', 'H', 'Q', 'Z')

    private val chaldean9Letters = charArrayOf('9', 'I', 'R')

    /**
     * Tables used when the switch is unchecked. Together they cover all 26 letters once each.
     * pythagorean9Letters holds only the digit, so no letter counts 9 in this mode.
     */
    private val pythagorean1Letters = charArrayOf('1', 'A', 'I', 'J', 'Q', 'Y')

    private val pythagorean2Letters = charArrayOf('2', 'B', 'K', 'R')

    private val pythagorean3Letters = charArrayOf('3', 'C', 'G', 'L', 'S')

    private val pythagorean4Letters = charArrayOf('4', 'D', 'M', 'T')

    private val pythagorean5Letters = charArrayOf('5', 'E', 'H', 'N', 'X')

    private val pythagorean6Letters = charArrayOf('6', 'U', 'V', 'W')

    private val pythagorean7Letters = charArrayOf('7', 'O', 'Z')

    private val pythagorean8Letters = charArrayOf('8', 'F', 'P')

    private val pythagorean9Letters = charArrayOf('9')

    private val logTag= MainActivity::class.java.simpleName

    /**
     * Upper-cases input with the default locale and adds the table value of each character.
     * Characters in no array, such as spaces, punctuation or '0', add nothing, so empty input
     * gives 0. For "cat" the checked tables give C3+A1+T2 = 6 and the unchecked ones C3+A1+T4 = 8.
     * Digits 1 to 9 map to themselves in both modes, so a number's decimal string returns its
     * digit sum. The result watcher relies on this to reduce totals.
     */
    private fun computeNumerology(input: String): Int {
        Logger.instance.logMessage(logTag, "computeNumerology()->$input")
        var total = 0
        try {
            val chars = input.uppercase(Locale.getDefault()).toCharArray()
            for (c in chars) {
                // The switch is read for each character, so the whole string uses whichever mode
                // is set when the call is made.
                if (switchType.isChecked) {
                    // The tests are independent rather than else-if. Each character sits in at
                    // most one array per mode, so it adds at most one value.
                    if (chaldean1Letters.toList().binarySearch(c) >= 0) {
                        total += 1
                    }
                    if (chaldean2Letters.toList().binarySearch(c) >= 0) {
                        total += 2
                    }
                    if (chaldean3Letters.toList().binarySearch(c) >= 0) {
                        total += 3
                    }
                    if (chaldean4Letters.toList().binarySearch(c) >= 0) {
                        total += 4
                    }
                    if (chaldean5Letters.toList().binarySearch(c) >= 0) {
                        total += 5
                    }
                    if (chaldean6Letters.toList().binarySearch(c)>= 0) {
                        total += 6
                    }
                    if (chaldean7Letters.toList().binarySearch(c) >= 0) {
                        total += 7
                    }
                    if (chaldean8Letters.toList().binarySearch(c) >= 0) {
                        total += 8
                    }
                    if (chaldean9Letters.toList().binarySearch(c) >= 0) {
                        total += 9
                    }
                } else {
                    if (pythagorean1Letters.toList().binarySearch(c) >= 0) {
                        total += 1
                    }
                    if (pythagorean2Letters.toList().binarySearch(c) >= 0) {
                        total += 2
                    }
                    if (pythagorean3Letters.toList().binarySearch(c) >= 0) {
                        total += 3
                    }
                    if (pythagorean4Letters.toList().binarySearch(c) >= 0) {
                        total += 4
                    }
                    if (pythagorean5Letters.toList().binarySearch(c) >= 0) {
                        total += 5
                    }
                    if (pythagorean6Letters.toList().binarySearch(c) >= 0) {
                        total += 6
                    }
                    if (pythagorean7Letters.toList().binarySearch(c) >= 0) {
                        total += 7
                    }
                    if (pythagorean8Letters.toList().binarySearch(c) >= 0) {
                        total += 8
                    }
                    if (pythagorean9Letters.toList().binarySearch(c) >= 0) {
                        total += 9
                    }
                }
            }
        } catch (ex: Throwable) {
            Logger.instance.logThrowable(ex)
        }
        return total
    }

    /**
     * Draws a random entry of R.array.color_array as an oval behind sumButton and stores it in
     * selectedColor, so the detail screen gets the same colour. An empty array makes nextInt
     * throw; that is caught and logged, and the previous colour is kept.
     */
    private fun changeColor() {
        Logger.instance.logMessage(logTag, "changeColor()")
        try {
            val shape = GradientDrawable()
            shape.shape = GradientDrawable.OVAL
            val colors = resources.getIntArray(R.array.color_array)
            val random = Random()
            selectedColor = colors[random.nextInt(colors.size)]
            shape.setColor(selectedColor)
            sumButton.background = shape
        } catch (ex: Exception) {
            Logger.instance.logThrowable(ex)
        }
    }

    /**
     * Opens DetailActivity with inputValue and selectedColor as extras, animating from the tapped
     * view as a shared element. When the text is empty or has no counted characters, inputValue is
     * 0, so a snackbar asks for a value and focus returns to the input instead.
     */
    private fun openDetail(v: View) {
        try {
            // The keyboard is hidden first on both branches.
            hideKeyboard()
            if (inputValue > 0) {
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    this,
                    v,
                    ""
                )
                val detailIntent = Intent(this, DetailActivity::class.java)
                detailIntent.putExtra(Constant.getValueKey(), inputValue)
                detailIntent.putExtra(Constant.getColorKey(), selectedColor)
                ContextCompat.startActivity(this, detailIntent, options.toBundle())
            } else {
                Snackbar.make(
                    findViewById(android.R.id.content),
                    resources.getString(R.string.enter_value),
                    Snackbar.LENGTH_LONG
                ).show()
                findViewById<TextInputEditText>(R.id.etMainContent).requestFocus()
            }
        } catch (th: Throwable) {
            Logger.instance.logThrowable(th)
        }
    }

    /**
     * Stores the choice with ThemeManager, where onPrepareOptionsMenu reads it back. It then maps
     * the choice onto AppCompat's default night mode and logs it to analytics.
     */
    private fun applyTheme(theme: ThemeMode) {
        try {
            ThemeManager.instance.setTheme(theme)
            when (theme) {
                ThemeMode.AUTO -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_TIME)
                ThemeMode.LIGHT -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                ThemeMode.DARK -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
            AnalyticsManager.instance.logEvent(AnalyticsEvent.THEME.name, theme.name)
        } catch (ex: Exception) {
            Logger.instance.logThrowable(ex)
        }
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    private fun hideKeyboard() {
        try {
            val view = currentFocus
            if (view != null) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        } catch (th: Throwable) {
            Logger.instance.logThrowable(th)
        }
    }

    /**
     * Shows the app name and the installed versionName from PackageManager in a snackbar. A failed
     * lookup is caught and logged.
     */
    private fun showAbout() {
        try {
            AnalyticsManager.instance.logEvent(AnalyticsEvent.ABOUT.name, AnalyticsParam.OPTION_MENU.name)
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            Snackbar.make(
                findViewById(android.R.id.content),
                resources.getString(R.string.app_name) + " V" + packageInfo.versionName + " is design & develop by Lumen Works",
                Snackbar.LENGTH_LONG
            ).show()
        } catch (ex: Exception) {
            Logger.instance.logThrowable(ex)
        }
    }

    /**
     * Logs the rate event, then hands this package's name to AppHelper to open its store listing.
     */
    private fun rateApp() {
        try {
            AnalyticsManager.instance.logEvent(AnalyticsEvent.RATE.name, AnalyticsParam.OPTION_MENU.name)
            val info = packageManager.getPackageInfo(packageName, 0)
            AppHelper.instance.openInStore(this, info.packageName)
        } catch (ex: Exception) {
            Logger.instance.logThrowable(ex)
        }
    }

    /**
     * Sends a plain-text share intent holding the app name and the play_link string, through a
     * chooser titled with share_using.
     */
    private fun shareApp() {
        try {
            AnalyticsManager.instance.logEvent(AnalyticsEvent.SHARE.name, AnalyticsParam.OPTION_MENU.name)
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "text/plain"
            sendIntent.putExtra(
                Intent.EXTRA_TEXT,
                "${resources.getString(R.string.app_name)}\n${resources.getString(R.string.play_link)}"
            )
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.play_link))
            startActivity(
                Intent.createChooser(
                    sendIntent,
                    resources.getString(R.string.share_using)
                )
            )
        } catch (ex: Exception) {
            Logger.instance.logThrowable(ex)
        }
    }

    /**
     * The order of wiring matters. The input watchers are registered before animationView and
     * sumButton are assigned, and they only touch those views when the text changes. The
     * setText("") near the end is the first such change, so it must stay after every lateinit
     * assignment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.toolbar))

        switchType = findViewById(R.id.sw_type)
        // Flipping the mode updates the label, then sets the input to its own text. This reruns
        // the input watchers, so the total is recomputed with the other tables. setText does not
        // keep the cursor position, so the selection is moved back to the end.
        switchType.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                buttonView: CompoundButton,
                isChecked: Boolean
            ) {
                switchType.text =
                    if (isChecked) getString(R.string.pythagorean) else getString(
                        R.string.chaldean
                    )
                findViewById<TextInputEditText>(R.id.etMainContent).setText(
                    findViewById<TextInputEditText>(
                        R.id.etMainContent
                    ).text
                )
                findViewById<TextInputEditText>(R.id.etMainContent).setSelection(
                    findViewById<TextInputEditText>(
                        R.id.etMainContent
                    ).text!!.length
                )
            }
        })

        findViewById<TextInputEditText>(R.id.etMainContent).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
                // Runs before each edit. Unless the animation is already playing, the result
                // buttons are hidden and a looping animation starts, so a burst of typing starts
                // it only once. The text read here is still the text before the edit: bounce plays
                // when editing existing text, and bg plays when starting from empty.
                if (!animationView.isAnimating) {
                    sumButton.visibility = View.INVISIBLE
                    resultButton.visibility = View.INVISIBLE
                    animationView.visibility = View.VISIBLE
                    val isValue = findViewById<TextInputEditText>(R.id.etMainContent).text!!.isNotEmpty()
                    animationView.setAnimation(if (isValue) R.raw.bounce else R.raw.bg)
                    animationView.repeatCount = LottieDrawable.INFINITE
                    animationView.playAnimation()
                }
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            // Recomputes the raw total for the whole text and writes it into resultButton. That
            // text change triggers resultButton's own watcher below, so the reduction and display
            // steps depend on this assignment.
            override fun afterTextChanged(s: Editable) {
                try {
                    totalValue =
                        computeNumerology(findViewById<TextInputEditText>(R.id.etMainContent).text.toString())
                    resultButton.text =
                        String.format(
                            getString(R.string.total),
                            totalValue.toString()
                        )
                } catch (th: Throwable) {
                    Logger.instance.logThrowable(th)
                }
            }
        })

        animationView = findViewById(R.id.animation_view)

        sumButton = findViewById(R.id.btn_result_sum)
        // Raises sumButton above overlapping siblings in its parent, so the coloured circle is
        // drawn on top.
        sumButton.bringToFront()
        // Both result buttons and the floating button open the detail screen. Only the two buttons
        // log which one was tapped.
        sumButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AnalyticsManager.instance.logEvent(AnalyticsEvent.TOTAL.name, AnalyticsParam.TOTAL_SUM.name)
                openDetail(v)
            }
        })
        sumButton.text = getString(R.string.zero)

        resultButton = findViewById(R.id.btn_result)
        resultButton.isAllCaps = false
        resultButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AnalyticsManager.instance.logEvent(AnalyticsEvent.TOTAL.name, AnalyticsParam.TOTAL.name)
                openDetail(v)
            }
        })
        // Initial label shown before any input.
        resultButton.text = String.format(
            getString(R.string.total),
            getString(R.string.zero)
        )
        // Makes resultButton the hand-off point between computing and displaying: each new total
        // is reduced here, and the reveal is debounced.
        resultButton.addTextChangedListener(object : TextWatcher {
            // Kept across text changes so a pending result update can be cancelled and rescheduled
            private val handler = Handler(Looper.getMainLooper())
            // Reveal step: picks a new colour, shows the reduced digit on sumButton, shows both
            // buttons, then stops and removes the animation that beforeTextChanged started.
            private val showResult = Runnable {
                try {
                    changeColor()
                    sumButton.text = inputValue.toString()
                    sumButton.visibility = View.VISIBLE
                    resultButton.visibility = View.VISIBLE
                    animationView.cancelAnimation()
                    animationView.visibility = View.GONE
                } catch (th: Throwable) {
                    Logger.instance.logThrowable(th)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {
                try {
                    // Reduces the total by repeated digit sums until it is a single digit. For 38:
                    // "38" gives 3+8 = 11, then "11" gives 1+1 = 2. A total of 0 stays 0. Each
                    // pass shrinks any value above 9, so the loop ends.
                    inputValue = totalValue
                    while (inputValue > 9) {
                        inputValue = computeNumerology(inputValue.toString())
                    }
                    // Removing the pending runnable before posting again restarts the 1500 ms wait
                    // on every change, so the result appears 1.5 seconds after the last edit.
                    // Without the removal, each keystroke would trigger its own reveal.
                    handler.removeCallbacks(showResult)
                    handler.postDelayed(showResult, 1500)
                } catch (th: Throwable) {
                    Logger.instance.logThrowable(th)
                }
            }
        })

        infoIcon = findViewById(R.id.iv_info)
        // Shows the system_info text in a dialog. The OK button has no listener, so it only
        // dismisses the dialog.
        infoIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val alertDialogBuilder = AlertDialog.Builder(
                    this@MainActivity,
                    R.style.AppCompatAlertDialogStyle
                )
                alertDialogBuilder.setMessage(getString(R.string.system_info))
                alertDialogBuilder.setPositiveButton(
                    "OK",
                    null
                )
                alertDialogBuilder.show()
            }
        })

        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openDetail(v)
            }
        })

        // First change to the input. It runs both input watchers on empty text, giving a total of
        // 0 and starting the bg animation. The result watcher then posts the reveal of 0.
        findViewById<TextInputEditText>(R.id.etMainContent).setText("")

        // Starts loading the banner into adView through AdManager.
        AdManager.instance.loadAd(findViewById<AdView>(R.id.adView))

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)

        return true
    }

    /**
     * Ids not listed fall through. Every selection is still passed to the superclass, and its
     * result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_about_us -> showAbout()
            R.id.menu_rate_us -> rateApp()
            R.id.menu_share_me -> shareApp()
            R.id.menu_theme_auto -> applyTheme(ThemeMode.AUTO)
            R.id.menu_theme_light -> applyTheme(ThemeMode.LIGHT)
            R.id.menu_theme_dark -> applyTheme(ThemeMode.DARK)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Tints the icon of the menu item for the stored theme with colorAccent, marking the current
     * choice. getTheme returns an int that is compared with ThemeMode ordinals, so the enum's
     * order must match what ThemeManager stores. menu is assumed non-null here.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val theme = ThemeManager.instance.getTheme()
        if (theme == ThemeMode.LIGHT.ordinal) {
            var menuItem = menu!!.findItem(R.id.menu_theme_light)
            var color = ContextCompat.getColor(applicationContext, R.color.colorAccent)
            var wrapDrawable = DrawableCompat.wrap(menuItem.icon)
            DrawableCompat.setTint(wrapDrawable, color)
        } else if (theme == ThemeMode.DARK.ordinal) {
            var menuItem = menu!!.findItem(R.id.menu_theme_dark)
            var color = ContextCompat.getColor(applicationContext, R.color.colorAccent)
            var wrapDrawable = DrawableCompat.wrap(menuItem.icon)
            DrawableCompat.setTint(wrapDrawable, color)
        } else if (theme == ThemeMode.AUTO.ordinal) {
            var menuItem = menu!!.findItem(R.id.menu_theme_auto)
            var color = ContextCompat.getColor(applicationContext, R.color.colorAccent)
            var wrapDrawable = DrawableCompat.wrap(menuItem.icon)
            DrawableCompat.setTint(wrapDrawable, color)
        }
        return super.onPrepareOptionsMenu(menu)
    }

}
