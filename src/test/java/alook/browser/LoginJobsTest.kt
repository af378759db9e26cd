/*
 * Tests saving and offering logins under Robolectric: login forms reported by the page script,
 * HTTP Basic logins to local servers, and the password list in settings behind the device lock.
 * Each test starts with no tabs, a fresh page server and no SavedLogin rows in the default Realm.
 * Results are checked by reading the rows back through saved(). Form submissions are fed to the
 * tab as the page script's JSON. HTTP logins go through door servers that accept one fixed user
 * and password, and each door is stopped in a finally block.
 */
package alook.browser

import alook.browser.Screens.open
import alook.browser.Screens.tapSheet
import alook.browser.Screens.views
import alook.browser.settings.BrowserSettingActivity
import android.app.Activity
import android.app.KeyguardManager
import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import app.data.SavedLogin
import app.settings.RunAtRow
import app.settings.SettingsFragment
import app.settings.actions.PasswordListAdapter
import app.settings.actions.PasswordListFragment
import app.settings.actions.PasswordViewHolder
import app.settings.actions.SaveLoginTransaction
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tabs.TabManager
import tabs.clickDialogButton
import tabs.idle
import tabs.pageServer
import tabs.resetTabs
import tabs.waitUntil
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    /**
     * lateinit because setUp starts a new server for each test; origin reads its port only after
     * that.
     */
    private lateinit var server: HttpServer
    private val origin get() = "http://127.0.0.1:${server.address.port}"

    @Before fun setUp() {
        resetTabs()
        server = pageServer()
        // An empty store makes single() and the dialog counts below start from nothing.
        AppUtils.getDefaultRealm().executeTransaction { it.delete(SavedLogin::class.java) }
    }
    @After fun tearDown() = server.stop(0)

    /**
     * Copies the current rows into a plain list for the assertions.
     */
    private fun saved() = AppUtils.getDefaultRealm().where(SavedLogin::class.java).findAll().toList()

    /** What the page's script sends when a login form is sent. */
    private fun sendForm(user: String, password: String) =
        Screens.loginMessage("""{"type":"submit","username":"$user","password":"$password","formSubmitURL":"$origin/in","usernameField":"u","passwordField":"p"}""")

    @Test
    fun aSentLoginFormIsSavedEncryptedThenAChangedPasswordUpdatesIt() {
        val main = open("$origin/login")
        // A first submit for a user unseen on this origin raises the save prompt.
        sendForm("ann", "pw1")
        // The screen holds its save prompt while it is open.
        assertTrue(main.saveLoginDialog!!.isShowing)
        // Accepting stores the login, and the screen drops its prompt.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(null, main.saveLoginDialog)
        val login = saved().single()
        assertEquals(origin, login.hostname)
        assertEquals("$origin/in", login.actionUrl)
        // The stored password is not the plain text, yet it decrypts back to it.
        assertNotEquals("pw1", login.password)
        assertEquals("pw1", login.getDecryptedPassword())
        // The same login again asks nothing; a new password for the user asks to update.
        val prompts = ShadowDialog.getShownDialogs().size
        sendForm("ann", "pw1")
        assertEquals(prompts, ShadowDialog.getShownDialogs().size)
        // A changed password for the same user raises an update prompt; accepting leaves one row,
        // now with pw2.
        sendForm("ann", "pw2")
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("pw2"), saved().map { it.getDecryptedPassword() })
        // A form with no password, or one sent in private mode or with the password manager off, is not offered.
        tabs.PrivateMode.isPrivate = true
        sendForm("bob", "pw3")
        tabs.PrivateMode.isPrivate = false
        AppUtils.putBoolean("isDisableLoginManager", true)
        sendForm("bob", "pw3")
        AppUtils.putBoolean("isDisableLoginManager", false)
        sendForm("bob", "")
        assertEquals(prompts + 1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun anHttpLoginIsKeptAndOfferedAgain() {
        // Two doors on this host: the engine keeps a login per host and port for its run, the saved login is per host.
        val doors = List(2) { Screens.door() }
        try {
            val main = open("http://127.0.0.1:${doors[0].address.port}/door")
            for (time in 1..2) {
                // The 401 from the door raises the credentials dialog.
                waitUntil { main.currentDialog != null }
                // The first two EditTexts are the user name and the password.
                val fields = views(main.currentDialog!!.window!!.decorView).filterIsInstance<EditText>()
                // The first round types the one pair the door accepts.
                if (time == 1) {
                    fields[0].setText("ann")
                    fields[1].setText("pw")
                } else {
                    // The saved login fills the dialog.
                    assertEquals(listOf("ann", "pw"), fields.map { it.text.toString() })
                }
                clickDialogButton(DialogInterface.BUTTON_POSITIVE)
                waitUntil { TabManager.currentTab()!!.webView!!.title == "inside" }
                // Advances the main looper 1100 ms so that work posted with a delay after the load
                // runs before the next step.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
                if (time == 1) {
                    // In the first round a second positive press answers the prompt after the
                    // successful login. Then the second door, on another port of the same host, is
                    // loaded.
                    clickDialogButton(DialogInterface.BUTTON_POSITIVE)
                    main.loadUrlInCurrentTab("http://127.0.0.1:${doors[1].address.port}/door", false)
                }
            }
            // Both doors leave one row with blacklisted set and the typed password.
            val login = saved().single()
            assertTrue(login.blacklisted)
            assertEquals("pw", login.getDecryptedPassword())
        } finally {
            // Both doors stop even when an assertion fails.
            doors.forEach { it.stop(0) }
        }
    }

    @Test
    fun severalHttpLoginsForAHostAreOfferedToPickFrom() {
        AppUtils.getDefaultRealm().executeTransaction { realm ->
            for ((user, password) in listOf("ann" to "pw", "bob" to "pw2")) realm.insert(SavedLogin("127.0.0.1", user, password).apply { blacklisted = true })
        }
        val door = Screens.door()
        try {
            val main = open("http://127.0.0.1:${door.address.port}/door")
            waitUntil { main.currentDialog != null }
            // With two saved logins for the host, the first dialog is a list to pick from.
            val picker = main.currentDialog as androidx.appcompat.app.AlertDialog
            picker.listView.performItemClick(null, 1, 1)
            // Identity comparison waits until the picker is replaced by the credentials dialog.
            waitUntil { main.currentDialog !== picker }
            // Picking position 1 fills the fields with the second inserted login.
            assertEquals(listOf("bob", "pw2"), views(main.currentDialog!!.window!!.decorView).filterIsInstance<EditText>().map { it.text.toString() })
        } finally {
            door.stop(0)
        }
    }

    @Test
    fun thePasswordPageBehindTheDeviceLockListsSearchesShowsAndDeletesLogins() {
        // Two logins on two hosts, stored through the app's own transaction.
        AppUtils.getDefaultRealm().executeTransaction(SaveLoginTransaction("https://a.test", "ann", "apw"))
        AppUtils.getDefaultRealm().executeTransaction(SaveLoginTransaction("https://b.test", "bob", "bpw"))
        val main = open("$origin/page")
        main.openSettings()
        val page = Robolectric.buildActivity(BrowserSettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val keyguard = shadowOf(page.getSystemService(KeyguardManager::class.java))
        // A secure keyguard makes the password page ask for the device credential before listing
        // anything.
        keyguard.setIsKeyguardSecure(true)
        keyguard.setIsDeviceSecure(true)
        val root = page.supportFragmentManager.fragments.last { it is SettingsFragment } as SettingsFragment
        (holder(root, root.items.indexOfFirst { it.title == R.string.password }) as RunAtRow).rowView.performClick()
        idle()
        // The last fragment added is taken as the password list.
        val passwords = page.supportFragmentManager.fragments.last() as PasswordListFragment
        // Nothing is listed until the device's lock is passed.
        val asked = shadowOf(page).nextStartedActivityForResult
        // The action constant is read by reflection from KeyguardManager and compared with the
        // started intent's action.
        assertEquals(KeyguardManager::class.java.getField("ACTION_CONFIRM_DEVICE_CREDENTIAL").get(null), asked.intent.action)
        assertEquals(0, listed(passwords))
        // Returning RESULT_OK to that request unlocks the list.
        shadowOf(page).receiveResult(asked.intent, Activity.RESULT_OK, null)
        idle()
        assertEquals(2, listed(passwords))
        page.getRightAddButton().performClick()
        passwords.searchBar!!.inputView.setText("BOB")
        idle()
        // After the right-hand button, typing BOB leaves one listed login, so the search ignores
        // case.
        assertEquals(1, listed(passwords))
        // The login's menu shows its password decrypted, then deletes it.
        (holder(passwords, passwords.items.size) as PasswordViewHolder).container.performClick()
        idle()
        tapSheet(page, page.getString(R.string.view_password))
        // View password shows the decrypted password in a dialog.
        assertTrue(views(ShadowDialog.getLatestDialog().window!!.decorView).any { it is TextView && it.text.toString() == "bpw" })
        ShadowDialog.getLatestDialog().dismiss()
        // Edit stores what is typed over the login.
        (holder(passwords, passwords.items.size) as PasswordViewHolder).container.performClick()
        idle()
        tapSheet(page, page.getString(R.string.edit))
        // Index 1 holds the user name, as the sorted names checked next show.
        views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<EditText>()[1].setText("bobby")
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("ann", "bobby"), saved().map { it.username }.sorted())
        (holder(passwords, passwords.items.size) as PasswordViewHolder).container.performClick()
        idle()
        tapSheet(page, page.getString(R.string.delete))
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        // Delete, once confirmed, removes the row from the Realm.
        assertEquals(listOf("ann"), saved().map { it.username })
    }

    /**
     * Size of the adapter's items3; this is 0 until the device lock is passed.
     */
    private fun listed(fragment: PasswordListFragment) = (fragment.recyclerView.adapter as PasswordListAdapter).items3.size

    /**
     * The recycler is laid out whole so that the holder exists for any position; !! fails the test
     * if the row is not built.
     */
    private fun holder(fragment: SettingsFragment, at: Int) = Screens.laidOut(fragment.recyclerView).findViewHolderForAdapterPosition(at)!!
}
