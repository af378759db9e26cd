/*
 * Robolectric tests for the e-book settings screen and the Chinese script conversion. Both rely on
 * AppUtils globals, which setUp points at the test application and a private preferences file. The
 * first test saves background choices before the activity is built, then reads every TextView it
 * shows. The second flips AppUtils.isChineseLanguage and checks convert on each ChineseScript
 * value.
 */
package alook.browser.ebook

import alook.browser.AppUtils
import alook.browser.R
import android.app.Application
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookConfigActivityTest {
    /**
     * Collects the text of every TextView under v, depth first, so assertions can look for labels
     * without knowing the layout.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppUtils.appContext = app
        AppUtils.defaultPrefs = app.getSharedPreferences("prefs", Context.MODE_PRIVATE)
    }

    @Test
    fun settingsShowTheSavedBackgrounds() {
        // Saved before buildActivity, so the screen finds both values when it is set up.
        AppUtils.defaultPrefs.edit().putInt("bookBackground", 2).putInt("bookDarkBackground", 5).apply()
        val activity = Robolectric.buildActivity(BookConfigActivity::class.java).setup().get()
        val shown = texts(activity.window.decorView)
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.sepia)))
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.dark_gray)))
    }

    @Test
    fun scriptConversionOnlyInChinese() {
        // With the language flag off, Simplified returns its input unchanged; once the flag is on,
        // the same call converts, and the Latin x passes through untouched.
        AppUtils.isChineseLanguage = false
        assertEquals("愛書", ChineseScript.Simplified.convert("愛書"))
        AppUtils.isChineseLanguage = true
        assertEquals("爱书x", ChineseScript.Simplified.convert("愛書x"))
        assertEquals("愛x", ChineseScript.Traditional.convert("爱x"))
        assertEquals("爱", ChineseScript.None.convert("爱"))
    }
}
